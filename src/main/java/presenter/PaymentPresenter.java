package presenter;

/**
 * What the payment screen asks of its presenter.
 */
public interface PaymentPresenter {
    /**
     * Gets the signed payment request and posts it to finalUrl.
     */
    void loadPayment(String finalUrl);

    void onBackPressed();
}

package interactor;

/**
 * Payment business logic held by the presenter; the WebView flow needs none of its own.
 */
public class PaymentInteractor {
}

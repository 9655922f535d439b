package payment.sis;

/**
 * A failed payment step: a code and a message that can be shown to the user.
 */
public class PaymentError {
    public final String code;
    public final String message;

    public PaymentError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}

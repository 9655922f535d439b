package payment.sis;

/**
 * The payment service ServiceHolder keeps; callers use no member of it.
 */
public interface PaymentService {
}

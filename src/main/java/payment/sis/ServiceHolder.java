/*
 * One public static PaymentService slot shared across the process; it is null until some code
 * assigns it.
 */
package payment.sis;

public class ServiceHolder {
    public static PaymentService instance;
}

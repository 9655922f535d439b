package model;

/**
 * Body of a signing request: the payment parameters and the merchant they belong to.
 */
public class SignedRequest {
    public PaymentParams paymentParams;
    public String terminal;
    public String fuc;
    public String bundle;
    public String so;
    public String version;
}

package response;

/**
 * Reply of the signing endpoint: code "0" carries the signed values the payment page takes,
 * any other code a message.
 */
public class ErrorResponse {
    public String code;
    public String message;
    public String signatureVersion;
    public String merchantParameters;
    public String signature;
}

/*
 * Public mutable fields, one per merchant parameter, set by callers and serialized as they stand.
 * Gson leaves any field that is still null out of the JSON.
 */
package model;

import java.util.Map;

/**
 * The merchant's payment parameters sent for signing.
 */
public class PaymentParams {
    public String merchantCode;
    public String transactionType;
    public String terminal;
    public String urlOk;
    public String urlKo;
    public String amount;
    public String currency;
    public String order;
    /**
     * extras is a map, so it serializes as a nested JSON object inside the parameters, not as flat
     * fields.
     */
    public Map<String, String> extras;
    public String directPayment;
    public String consumerLanguage;
    public String merchantUrl;
    public String merchantDescriptor;
    public String group;
    public String identifier;
    public String payMethods;
    public String merchantName;
    public String merchantData;
    public String extraParams;
    public String productDescription;
    public String merchantSignature;
    public String titular;
}

/*
 * Holds one shared copy of payment, merchant, card, URL, formatting and display settings as
 * private static fields, and every field has a static getter. Every caller in the process reads
 * the same values. Several similar-looking fields are separate, each with its own getter: currency
 * and currencyCode, terminal and terminalId, and the two continue texts.
 */
package payment.sis;

/**
 * Static, process-wide payment settings. Each getter returns one field unchanged, except
 * getUserAgent(), which returns a fixed literal. Fields without an initializer are null until
 * assigned.
 */
public class PaymentConfig {

    private static String productDescription;
    private static String progressBarColor;
    /**
     * Typed as the ErrorMessages class, whose messages are reached through static getters, so the
     * messages stay reachable even while this field is null.
     */
    private static ErrorMessages errorMessages;
    private static String extras;

    /**
     * Kept as a string, so getAmount returns whatever text was stored, with no numeric parsing or
     * formatting.
     */
    private static String amount;
    private static String transactionType;

    /**
     * currencyCode and the later currency field are distinct, as are terminalId and terminal.
     * getCurrencyCode, getCurrency, getTerminalId and getTerminal each read only their own field.
     */
    private static String currencyCode;
    private static String terminalId;
    private static String merchantCode;

    private static String payMethods;
    private static String consumerLanguage;
    private static String merchantName;
    private static String merchantDescriptor;
    private static String cardNumber;
    private static String urlOk;

    private static String  group;

    /**
     * Defaults to "1". getProtocolVersion() returns this value.
     */
    private static String protocolVersion = "1";
    private static String urlKo;

    // FORMATING
    private static String dateFormat;
    private static String hourFormat;
    private static String expiryDateFormat;

    private static String order;
    private static String  identifier;
    private static String  currency;
    /**
     * Default texts: the KO and OK results and the two continue texts.
     */
    private static String resultKoText = "Result KO";
    private static String resultOkText = "Result OK";
    private static String continueLabel = "Continue";
    private static String continueButtonText = "Continue";

    private static String merchantUrl;
    private static String signatureKey;
    private static String merchantData;
    /**
     * Hex color text in #AARRGGBB form; this default is fully opaque white.
     */
    private static String lightBackground = "#FFFFFFFF";

    private static String terminal;
    private static String bundle;


    // EXTRA PARAMETERS
    private static String extraParams;

    // DEBUG
    private static boolean debugMode = false;

    /**
     * Boxed Boolean, unlike debugMode. It starts as false, so getPaymentEnabled() returns a non-null value unless
     * the field is set to null.
     */
    private static Boolean paymentEnabled = false;

    /**
     * getContinueLabel and getContinueButtonText read different fields, even though both start as
     * "Continue", so changing one leaves the other unchanged.
     */
    public static String getContinueLabel() {
        return continueLabel;
    }

    public static String getContinueButtonText() {
        return continueButtonText;
    }

    public static String getMerchantName() {
        return merchantName;
    }

    public static String getExpiryDateFormat() {
        return expiryDateFormat;
    }

    public static String getMerchantData() {
        return merchantData;
    }

    public static String getTerminal() {
        return terminal;
    }

    public static String getExtraParams() {
        return extraParams;
    }

    public static ErrorMessages getErrorMessages() {
        return errorMessages;
    }

    public static String getUrlKo() {
        return urlKo;
    }

    public static String getUrlOk() {
        return urlOk;
    }

    /**
     * A primitive, so it is false by default and can never be null, unlike getPaymentEnabled.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Boolean getPaymentEnabled() {
        return paymentEnabled;
    }

    public static String getDateFormat() {
        return dateFormat;
    }

    public static String getAmount() {
        return amount;
    }

    public static String getCurrency() {
        return currency;
    }

    public static String getProductDescription() {
        return productDescription;
    }

    public static String getProtocolVersion() {
        return protocolVersion;
    }

    public static String getExtras() {
        return extras;
    }

    public static String getMerchantCode() {
        return merchantCode;
    }

    public static String getGroup() {
        return group;
    }

    public static String getIdentifier() {
        return identifier;
    }

    public static String getCurrencyCode() {
        return currencyCode;
    }

    public static String getTerminalId() {
        return terminalId;
    }

    public static String getCardNumber() {
        return cardNumber;
    }

    public static String getMerchantUrl() {
        return merchantUrl;
    }

    public static String getMerchantDescriptor() {
        return merchantDescriptor;
    }

    public static String getConsumerLanguage() {
        return consumerLanguage;
    }

    public static String getUserAgent() {
        return "PSis_Android";
    }

    public static String getTransactionType() {
        return transactionType;
    }

    public static String getOrder() {
        return order;
    }

    public static String getBundle() {
        return bundle;
    }

    public static String getSignatureKey() {
        return signatureKey;
    }

    public static String getPayMethods() {
        return payMethods;
    }

    public static String getHourFormat() {
        return hourFormat;
    }

    /**
     * Has no default, unlike lightBackground, so this returns null until the field is assigned.
     */
    public static String getProgressBarColor() {
        return progressBarColor;
    }

    public static String getLightBackground() {
        return lightBackground;
    }

    public static String getResultKoText() {
        return resultKoText;
    }

    public static String getResultOkText() {
        return resultOkText;
    }
}

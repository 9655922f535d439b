package payment.sis;

/**
 * Static, process-wide payment settings. Each single-letter getter returns one field unchanged,
 * except p(), which returns a fixed literal. Fields without an initializer are null until
 * assigned.
 */
public class PaymentConfig {

    private static String sisUrl;
    private static String sessionToken;
    private static ErrorMessages errorMessages;
    private static String userAgent;

    private static String apiUrl;
    private static String secretKey;

    private static String currencyCode;
    private static String terminalId;
    private static String merchantCode;

    private static String cardCountry;
    private static String cardBrand;
    private static String cardBrandName;
    private static String cardType;
    private static String cardNumber;
    private static String languageCode;

    private static String  koUrl;

    /**
     * Defaults to "1". getProtocolVersion() returns this value.
     */
    private static String protocolVersion = "1";
    private static String screenName;

    // FORMATING
    private static String dateFormat;
    private static String hourFormat;
    private static String expiryDateFormat;

    private static String urlBase;
    private static String  okText;
    private static String  responseCode;
    /**
     * Default texts. y() and z() return the KO and OK texts, and A() and B() return the two
     * continue texts.
     */
    private static String resultKoText = "Result KO";
    private static String resultOkText = "Result OK";
    private static String continueLabel = "Continue";
    private static String continueButtonText = "Continue";

    private static String identifier;
    private static String signatureKey;
    private static String extraParams;
    /**
     * Eight-digit ARGB hex: alpha FF followed by white.
     */
    private static String lightBackground = "#FFFFFFFF";

    private static String orderNumber;
    private static String transactionCode;


    // AMOUNT
    private static String amountText;

    // DEBUG
    private static boolean debugMode = false;

    /**
     * Boxed Boolean, unlike debugMode. It starts as false, so L() returns a non-null value unless
     * the field is set to null.
     */
    private static Boolean paymentEnabled = false;

    public static String A() {
        return continueLabel;
    }

    public static String B() {
        return continueButtonText;
    }

    public static String getCardType2() {
        return cardBrandName;
    }

    public static String D() {
        return expiryDateFormat;
    }

    public static String getMerchantData() {
        return extraParams;
    }

    public static String getOrderNumber() {
        return orderNumber;
    }

    public static String getAmountText() {
        return amountText;
    }

    public static ErrorMessages H() {
        return errorMessages;
    }

    public static String getScreenName() {
        return screenName;
    }

    public static String getLanguageCode() {
        return languageCode;
    }

    public static boolean K() {
        return debugMode;
    }

    public static Boolean L() {
        return paymentEnabled;
    }

    public static String a() {
        return dateFormat;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static String getResponseCode() {
        return responseCode;
    }

    public static String getSisUrl2() {
        return sisUrl;
    }

    public static String getProtocolVersion() {
        return protocolVersion;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getMerchantCode() {
        return merchantCode;
    }

    public static String getKoUrl() {
        return koUrl;
    }

    public static String getOkText() {
        return okText;
    }

    public static String j() {
        return currencyCode;
    }

    public static String k() {
        return terminalId;
    }

    public static String l() {
        return cardNumber;
    }

    public static String getIdentifier() {
        return identifier;
    }

    public static String getCardType() {
        return cardType;
    }

    public static String getCardBrand() {
        return cardBrand;
    }

    /**
     * This is the only getter that reads no field; it returns the same literal on every call.
     */
    public static String p() {
        return "PSis_Android";
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static String getUrlBase() {
        return urlBase;
    }

    public static String getTransactionCode() {
        return transactionCode;
    }

    public static String t() {
        return signatureKey;
    }

    public static String getCardCountry() {
        return cardCountry;
    }

    public static String v() {
        return hourFormat;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String x() {
        return lightBackground;
    }

    public static String y() {
        return resultKoText;
    }

    public static String z() {
        return resultOkText;
    }
}

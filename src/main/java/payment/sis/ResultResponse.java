/*
 * Collects the fields of a payment result as strings, with one setter per field. The class has no
 * getters, so toString is the only way shown here to read the values back, and it renders them in
 * declaration order. Fields never set stay null.
 */
package payment.sis;

public class ResultResponse {
    /**
     * Every field is a String, including amount, date and hour, so no parsing or validation
     * happens when values are stored.
     */
    private String amount;
    private String currency;
    private String order;
    private String merchantCode;
    private String terminal;
    private String responseCode;
    private String authorisationCode;
    private String transactionType;
    private String securePayment;
    private String language;
    private String cardNumber;
    private String cardType;
    private String merchantData;
    private String cardCountry;
    private String date;
    private String hour;
    private String identifier;
    private String signature;
    private String expiryDate;
    private String cardBrand;
    /**
     * The only field whose null-ness changes the output of toString.
     */
    private String extraParams;

    /**
     * Each setter stores its argument unchanged, and null and empty strings are accepted.
     */
    public  void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthorisationCode(String authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setCardCountry(String cardCountry) {
        this.cardCountry = cardCountry;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * A non-null value, even an empty string, makes toString add an extraParams entry, and setting
     * it back to null removes that entry.
     */
    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMerchantData(String merchantData) {
        this.merchantData = merchantData;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setSecurePayment(String securePayment) {
        this.securePayment = securePayment;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Builds one line of text with each field as name='value', and a null field prints as 'null'
     * inside the quotes. For example, with only amount set to "10", the result is
     * ResultResponse{amount='10', currency='null', ... , cardBrand='null'}.
     */
    @Override
    public String toString() {
        // Without extra parameters the text ends after cardBrand. The second branch below is
        // identical except for the trailing extraParams entry.
        if (extraParams == null) {
            return "ResultResponse{" +
                    "amount='" + amount + '\'' +
                    ", currency='" + currency + '\'' +
                    ", order='" + order + '\'' +
                    ", merchantCode='" + merchantCode + '\'' +
                    ", terminal='" + terminal + '\'' +
                    ", responseCode='" + responseCode + '\'' +
                    ", authorisationCode='" + authorisationCode + '\'' +
                    ", transactionType='" + transactionType + '\'' +
                    ", securePayment='" + securePayment + '\'' +
                    ", language='" + language + '\'' +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", cardType='" + cardType + '\'' +
                    ", merchantData='" + merchantData + '\'' +
                    ", cardCountry='" + cardCountry + '\'' +
                    ", date='" + date + '\'' +
                    ", hour='" + hour + '\'' +
                    ", identifier='" + identifier + '\'' +
                    ", signature='" + signature + '\'' +
                    ", expiryDate='" + expiryDate + '\'' +
                    ", cardBrand='" + cardBrand + '\'' +
                    '}';
        }
        // Reached only when extraParams is non-null, so its value is never printed as 'null'.
        return "ResultResponse{" +
                "amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", order='" + order + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", terminal='" + terminal + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", authorisationCode='" + authorisationCode + '\'' +
                ", transactionType='" + transactionType + '\'' +
                ", securePayment='" + securePayment + '\'' +
                ", language='" + language + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardType='" + cardType + '\'' +
                ", merchantData='" + merchantData + '\'' +
                ", cardCountry='" + cardCountry + '\'' +
                ", date='" + date + '\'' +
                ", hour='" + hour + '\'' +
                ", identifier='" + identifier + '\'' +
                ", signature='" + signature + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", cardBrand='" + cardBrand + '\'' +
                ", extraParams='" + extraParams + '\'' +
                '}';
    }


}

/*
 * Public static string constants with no behavior. passTypeId and okValue are the only fields
 * whose names do not end in Key. None of the fields is final, so any code can reassign them.
 */
package app.ui;

/**
 * What matters here are the string values, and several differ from their field names. For example,
 * userNameKey holds "nameUser", and the three station keys are shortened to stO, stC and stD.
 */
public class PassKeys {

    public static String barcodeKey = "barcode";
    public static String boardingPassKey = "boardingPass";

    /**
     * Unlike its neighbours, this holds a dotted identifier rather than a short key name.
     */
    public static String passTypeId = "pass.com.garsanor-GarsanorTicket";
    public static String passTypeIdentifierKey = "passTypeIdentifier";

    public static String stationListKey = "stO";
    public static String stationCodeKey = "stC";
    public static String stationNameKey = "stD";

    /**
     * Abbreviated like the station keys: the value is "lastUp", not the full name.
     */
    public static String lastUpdateKey = "lastUp";

    public static String typologyKey = "typology";
    public static String typologyIdKey = "typologyId";
    public static String typologyDescriptionKey = "typologyDescription";

    public static String errorCodeKey = "errorCode";
    public static String errorDescriptionKey = "errorDescription";

    public static String ticketNumberKey = "ticketNumber";
    public static String coachNumberKey = "coachNumber";
    public static String seatNumberKey = "seatNumber";

    public static String departureDateTimeKey = "departureDateTime";
    public static String arrivalDateTimeKey = "arrivalDateTime";
    public static String departureStationCodeKey = "departureStationCode";
    public static String departureStationDescriptionKey = "departureStationDescription";
    public static String arrivalStationCodeKey = "arrivalStationCode";
    public static String arrivalStationDescriptionKey = "arrivalStationDescription";

    public static String userNameKey = "nameUser";

    public static String finishedKey = "isFinished";
    public static String stateCodeKey = "stateCode";
    public static String stateDescriptionKey = "stateDescription";

    public static String infoCodeKey = "infoCode";
    public static String infoDescriptionKey = "infoDescription";
    /**
     * The only all-capitals value here; the other fields hold camel-case names.
     */
    public static String okValue = "OK";

    public static String verbatimKey = "verbatim";
}

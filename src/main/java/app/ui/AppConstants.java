/*
 * Public static values shared across the app: string keys, menu option codes, screen names,
 * regular expressions for ticket numbers, and a table of two language entries filled once when the
 * class loads. None of the fields is final, so any code can reassign one and every later reader
 * sees the new value.
 */
package app.ui;

import com.garsanor.renfeatendo.bean.Idioma;

import java.util.Hashtable;
import java.util.Locale;

public class AppConstants {

    /**
     * Matched as a whole (as String.matches does), this accepts a first digit other than 7 or 9,
     * then twelve more digits, then any text. For example, "1234567890123" and "1234567890123.X"
     * both match, while "7234567890123" does not.
     */
    public static String ticketNumberPattern = "[01234568][0-9]{12}.*";

    /**
     * 13 is the digit count required by ticketNumberPattern and ticketTypeSevenPattern. The 12
     * below is that of ticketTypeNinePattern, which is a 9 followed by eleven digits.
     */
    public static int ticketNumberLength = 13;
    public static int shortTicketLength = 12;
    
    public static String preferencesName = "PREFERENCES";

    public static String languageKey = "IDIOMA";
    public static String encryptedTicketKey = "NUMERO_BILLETE_ENCRIPTADO";

    public static String logTag = "RENFEATENDO_LOG";

    public static String ticketsKey = "BILLETEs";
    public static String myTripKey = "MIVIAJE";
    public static String stationServiceKey = "ESTACION_SERVICIO";
    public static String messageKey = "MENSAJE";
    public static String literalKey = "LITERAL";

    public static String formTicketNumberKey = "FORM_NUM_BILLETE";
    public static String formTravelDateKey = "FORM_FECHA_VIAJE";
    public static String formOriginCodeKey = "FORM_COD_ORIGEN";
    public static String formDestinationCodeKey = "FORM_COD_DESTINO";

    public static String optionOne = "1";
    public static String optionTwo = "2";
    public static String optionThree = "3";
    public static String optionFour = "4";
    public static String noOption = "-1";

    public static String appPackageName = "com.renfeviajeros.ticket";

    public static String stationsKey = "ESTACIONES";

    public static String typologyKey = "TIPOLOGIA";

    public static String defaultLiteralCode = "L001";

    /**
     * A number starting with 7 has 13 digits and one starting with 9 has 12. Either may be
     * followed by a dot and six letters or digits, giving 20 or 19 characters in total.
     */
    public static String ticketTypeSevenPattern = "7[0-9]{12}([.][0-9a-zA-Z]{6})?";
    public static String ticketTypeNinePattern = "9[0-9]{11}([.][0-9a-zA-Z]{6})?";

    /**
     * Fixed-width layout: 13 digits, then groups of 5, 5, 6, 5 and 3 digits, 3 alphanumerics, 3
     * digits, an 8-character block (eight alphanumerics, or six followed by two dots) and 5
     * alphanumerics. That gives 56 characters, or 63 with the optional dot suffix.
     */
    public static String longTicketPattern7 = "7[0-9]{12}[0-9]{5}[0-9]{5}[0-9]{6}" + "[0-9]{5}[0-9]{3}[0-9a-zA-Z]{3}"
            + "[0-9]{3}([0-9a-zA-Z]{8}|[0-9a-zA-Z]{6}[.]{2})"
            + "[0-9a-zA-Z]{5}([.][0-9a-zA-Z]{6})?";

    /**
     * Same layout as longTicketPattern7, except the leading block is a 9 plus eleven digits, so
     * the lengths are 55 or 62.
     */
    public static String longTicketPattern9 = "9[0-9]{11}[0-9]{5}[0-9]{5}[0-9]{6}" + "[0-9]{5}[0-9]{3}[0-9a-zA-Z]{3}"
            + "[0-9]{3}([0-9a-zA-Z]{8}|[0-9a-zA-Z]{6}[.]{2})"
            + "[0-9a-zA-Z]{5}([.][0-9a-zA-Z]{6})?";

    public static String shortTicketPattern7 = "7[0-9]{12}.*";
    public static String shortTicketPattern9 = "9[0-9]{11}.*";

    /**
     * Keyed 1 and 2, with the locales es_ES and en_GB, and filled by the static block below when
     * the class is first loaded.
     */
    public static Hashtable<Integer, Idioma> languages = new Hashtable<Integer, Idioma>();

    static {
        languages.put(1, new Idioma(1, "", "es", new Locale("es", "ES")));
        languages.put(2, new Idioma(2, "", "en", new Locale("en", "GB")));
    }

    public static String screenMyTrips = "MISVIAJES";
    public static String screenHowItWorks = "COMOFUNCIONA";
    public static String screenSettings = "CONFIGURACION";
    public static String screenForm = "FORMULARIO";
    public static String screenResult = "RESULTADO";
    public static String screenSelectTypology = "SELECCIONARTIPOLOGIA";
    public static String screenSelectPkpass = "SELECCIONARPKPASS";
    public static String screenRequestService = "SOLICITARSERVICIO";
    public static String screenRequestServiceFinal = "SOLICITARSERVICIOFINAL";
    public static String screenScanCode = "ESCANEARCODIGO";
    public static String screenOtherApps = "OTRASAPPS";
    public static String garsanorTickets = "RENFETICKETS";
}

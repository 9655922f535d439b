package webservice;

import java.io.IOException;

/**
 * Asks the web service about a ticket.
 */
public class SolicitudFactory {

    public String queryTicket(String numero, String fecha, String origen, String destino, String urlFormat) throws IOException {
        return new WebServiceClient().getFormatted(urlFormat, numero, fecha, origen, destino);
    }
}

package webservice;

import android.util.Log;

import app.ui.AppConstants;

import java.io.IOException;

/**
 * Sends an assistance request for a ticket to the web service.
 */
public class SolicitudService {

    /**
     * Returns the service's answer, or null when it could not be reached.
     */
    public String altaSolicitud(String numero, String fecha, String origen, String destino, String tipologia,
                                String nombre, String telefono, String urlFormat) {
        try {
            return new WebServiceClient().getFormatted(urlFormat, numero, fecha, origen, destino, tipologia, nombre, telefono);
        } catch (IOException e) {
            Log.e(AppConstants.logTag, String.valueOf(e.getMessage()));
            return null;
        }
    }
}

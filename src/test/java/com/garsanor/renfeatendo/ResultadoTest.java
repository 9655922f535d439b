/*
 * Drives the trip result screen from a submitted ticket query and inspects what it shows. A ticket
 * in state 2 lists its details and continues to case selection, carrying the encrypted ticket and
 * the trip. Other answers hide the request button and show a notice instead.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.travel.Trip;
import app.ui.AppConstants;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultadoTest extends TripFlowBase {

    /**
     * Builds the result screen through its whole lifecycle on the intent the form started, so the
     * screen reads exactly the extras the form set.
     */
    static ResultadoActivity resultado(Intent fromForm) {
        return Robolectric.buildActivity(ResultadoActivity.class, fromForm).setup().get();
    }

    @Test
    public void stateTwoShowsTicketAndContinuesToCaseSelection() {
        Intent fromForm = query("7012345678901", "15/03/2027", "60000", "71801");
        ResultadoActivity screen = resultado(fromForm);
        // Each field is checked against the string resource filled with the expected values. The
        // departure and arrival dates arrive formatted as day, month name and year.
        assertEquals(screen.getString(R.string.billete_numero) + " 7012345678901", text(screen, R.id.txtBillete));
        assertEquals(screen.getString(R.string.billete_cocheplaza, "005", "08A"), text(screen, R.id.txtCochePlaza));
        assertEquals(screen.getString(R.string.billete_salida, "15 March 2027", "08:30"), text(screen, R.id.txtSalida));
        assertEquals(screen.getString(R.string.billete_llegada, "15 March 2027", "11:20"), text(screen, R.id.txtLlegada));
        assertEquals(screen.getString(R.string.billete_estacion, "Madrid-Puerta de Atocha"), text(screen, R.id.txtEstacionSalida));
        assertEquals(screen.getString(R.string.billete_estacion, "Barcelona-Sants"), text(screen, R.id.txtEstacionLlegada));
        assertEquals("Puede solicitar asistencia para este viaje", text(screen, R.id.textView2));

        screen.findViewById(R.id.btnSolicitar).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeleccionarCasoActivity.class.getName(), next.getComponent().getClassName());
        // The encrypted ticket extra passes unchanged from the form to case selection, and the
        // trip's status is still the string "2".
        assertEquals(fromForm.getStringExtra(AppConstants.encryptedTicketKey), next.getStringExtra(AppConstants.encryptedTicketKey));
        assertEquals("2", ((Trip) next.getSerializableExtra(AppConstants.myTripKey)).getStatus());
    }

    @Test
    public void otherStateHidesContinueButton() {
        // Only the query differs from the state-2 case; this ticket's answer offers no assistance,
        // so the button is gone.
        ResultadoActivity screen = resultado(query("912345678901", "02/04/2027", "65000", "60000"));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSolicitar).getVisibility());
        assertEquals("Este trayecto no admite solicitud de asistencia", text(screen, R.id.textView2));
    }

    @Test
    public void finishedTicketShowsClosedPeriodWithoutButton() {
        // A ticket whose request period has passed shows the closed-period text and no button.
        ResultadoActivity screen = resultado(query("7098765432109", "10/11/2026", "04040", "71801"));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSolicitar).getVisibility());
        assertEquals(screen.getString(R.string.periodo_superado), text(screen, R.id.textView2));
    }
}

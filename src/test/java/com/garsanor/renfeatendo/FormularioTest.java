/*
 * Tests the ticket form, which collects a ticket number, a date and origin and destination
 * stations, queries the rail service, and stores the answer as encrypted Billete and Viaje
 * records. pick opens a station field's picker dialog, optionally filters it by a search term,
 * clicks the row holding the named station, and checks that the dialog closes and the field shows
 * the station. The tests cover a full submission that opens the result screen, the required-fields
 * alert, a ticket with a recorded request, an unknown ticket, and prefilling from a ticket code
 * string.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garsanor.renfeatendo.bean.Billete;
import com.garsanor.renfeatendo.bean.Viaje;
import com.garsanor.renfeatendo.view.DateChooserDialogActivity;

import app.travel.Ticket;
import app.travel.Trip;
import app.ui.AppConstants;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FormularioTest extends TripFlowBase {

    private static void pick(FormularioActivity form, int field, String search, String station) {
        // Clicking a station field opens a dialog with a searchable station list.
        form.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listaEstaciones);
        if (search != null) {
            ((EditText) picker.findViewById(R.id.buscarEstacion)).setText(search);
            // Filtering finishes asynchronously, so the search term must leave exactly one station
            // or the wait never ends.
            waitFor(() -> list.getAdapter().getCount() == 1);
        }
        // The scan has no bound, so the station must be present in the list.
        int position = 0;
        while (!station.equals(list.getItemAtPosition(position))) {
            position++;
        }
        // Only the position matters here, so no view or id is passed.
        list.performItemClick(null, position, 0);
        assertFalse(picker.isShowing());
        assertEquals(station, text(form, field));
    }

    @Test
    public void ticketFromPickerAndDateChooserIsStoredEncryptedAndOpensResult() {
        FormularioActivity form = form(null);
        ((EditText) form.findViewById(R.id.eTxtBillete)).setText("7012345678901");
        form.findViewById(R.id.txtFecha2).performClick();
        // The date field starts the chooser activity, whose result is simulated below with a fixed
        // date.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(DateChooserDialogActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("fecha", "15/03/2027"));
        assertEquals("15/03/2027", text(form, R.id.txtFecha2));
        pick(form, R.id.txtOrigen, null, "Madrid-Puerta de Atocha");
        pick(form, R.id.txtDestino, "Barc", "Barcelona-Sants");

        // submit gives the next started intent, or null when no screen opened.
        Intent result = submit(form);
        assertEquals(ResultadoActivity.class.getName(), result.getComponent().getClassName());
        Billete billete = Billete.listAll(Billete.class).get(0);
        Viaje viaje = Viaje.listAll(Viaje.class).get(0);
        // Stored fields are encrypted and decrypt back to the entered number and the destination
        // station's code.
        assertEquals("7012345678901", decrypt(billete.getNumero()));
        assertEquals("71801", decrypt(billete.getCodigoDestino()));
        // The trip refers to its ticket by the ticket's encrypted number, compared as stored.
        assertEquals(billete.getNumero(), viaje.getNumeroBillete());
        assertEquals("2", decrypt(viaje.getEstado()));
        // The result screen receives the encrypted number plus plain Ticket and Trip objects as
        // serializable extras.
        assertEquals(billete.getNumero(), result.getStringExtra(AppConstants.encryptedTicketKey));
        assertEquals("7012345678901", ((Ticket) result.getSerializableExtra(AppConstants.ticketsKey)).getTicketNumber());
        assertEquals("2", ((Trip) result.getSerializableExtra(AppConstants.myTripKey)).getStatus());
    }

    @Test
    public void oneEmptyFieldShowsRequiredFieldsAlert() {
        // A first form is opened before the prefilled one, as the prefill tests in this document
        // also do.
        form(null);
        // The second value, the date, is empty. The number and both station codes are present, so
        // this is the only missing field.
        FormularioActivity form = form(prefilled("7012345678901", "", "60000", "71801"));
        form.findViewById(R.id.btnFormSolicitar).performClick();
        assertEquals(form.getString(R.string.formulario_validacion), alertMessage());
        // No screen opens when validation fails.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void ticketWithARecordedRequestStoresItsUserAndReason() {
        // The stub holds a recorded request for this ticket, and the stored trip takes its user
        // and reason from it.
        query("8123456789012", "25/03/2027", "60000", "51003");
        Viaje viaje = Viaje.listAll(Viaje.class).get(0);
        assertEquals("Ana García", decrypt(viaje.getUsuarioServicio()));
        assertEquals("Silla de ruedas", decrypt(viaje.getMotivoUso()));
    }

    @Test
    public void unknownTicketPrefilledFromExtrasShowsServiceError() {
        form(null);
        // The prefill expands the two-digit year to 2027, shows station names instead of codes,
        // and locks the ticket number field.
        FormularioActivity form = form(prefilled("7000000000000", "15/03/27", "60000", "71801"));
        assertEquals("Madrid-Puerta de Atocha", text(form, R.id.txtOrigen));
        assertEquals("15/03/2027", text(form, R.id.txtFecha2));
        assertFalse(form.findViewById(R.id.eTxtBillete).isEnabled());
        assertNull(submit(form));
        // The alert carries the service's reply naming the ticket, the date at 12:00:00.000 and
        // both station codes, and no trip is stored.
        assertEquals("No hay ningún billete 7000000000000 del día 15-03-2027 12:00:00.000 entre 60000 y 71801", alertMessage());
        assertTrue(Viaje.listAll(Viaje.class).isEmpty());
    }

    @Test
    public void ticketCodeUnderTicketsKeyPrefillsTheForm() {
        form(null);
        FormularioActivity form = form(new Intent(RuntimeEnvironment.getApplication(), FormularioActivity.class)
                .putExtra(AppConstants.ticketsKey, "7012345678901" + "60000" + "71801" + "150327" + "04321" + "005" + "08A"));
        assertEquals("7012345678901", text(form, R.id.eTxtBillete));
        assertEquals("Barcelona-Sants", text(form, R.id.txtDestino));
        assertEquals("15/03/2027", text(form, R.id.txtFecha2));
        assertEquals(ResultadoActivity.class.getName(), submit(form).getComponent().getClassName());
    }
}

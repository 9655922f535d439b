/*
 * Follows an assistance request from the result screen through case selection to confirmation,
 * against the ticket service. Case selection loads typologies from the service into a list dialog
 * and checks the typology and the phone. It then records the request remotely, stores the trip
 * locally in state 3 and starts the confirmation for result. Accepting the confirmation finishes
 * both screens in turn. The service-type screen opens the same case selection for each of its
 * three kinds.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garsanor.renfeatendo.bean.Viaje;

import app.ui.AppConstants;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import webservice.WebServiceClient;

public class SolicitudAsistenciaTest extends TripFlowBase {

    /** Case selection as the result screen opens it for the stand-in's ticket in state 2. */
    private static SeleccionarCasoActivity caso() {
        // The same state-2 ticket as in the result test, so the trip reaches case selection with
        // status 2.
        ResultadoActivity resultado = ResultadoTest.resultado(query("7012345678901", "15/03/2027", "60000", "71801"));
        resultado.findViewById(R.id.btnSolicitar).performClick();
        // Built from the intent the result screen started, so it carries the encrypted ticket and
        // the trip.
        return Robolectric.buildActivity(SeleccionarCasoActivity.class, shadowOf(resultado).getNextStartedActivity()).setup().get();
    }

    /** Taps the typology field: the typologies are loaded from the service and offered in a list. */
    private static ListView typologies(SeleccionarCasoActivity caso) {
        caso.findViewById(R.id.txtSolicitarServicio2).performClick();
        // Typologies load behind a progress dialog; once it closes, the latest dialog is the list
        // picker.
        awaitProgress();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listaEstaciones);
        // The service offers three typologies.
        assertEquals(3, list.getAdapter().getCount());
        return list;
    }

    private static void request(SeleccionarCasoActivity caso, String typology, String name, String phone) {
        // A null typology skips the picker entirely and leaves the field unset, which the
        // validation test needs.
        if (typology != null) {
            ListView list = typologies(caso);
            int position = 0;
            // A linear search by label with no end check, so the label must be one of the listed
            // typologies.
            while (!typology.equals(list.getItemAtPosition(position))) {
                position++;
            }
            list.performItemClick(null, position, 0);
            assertEquals(typology, text(caso, R.id.txtSolicitarServicio2));
        }
        ((EditText) caso.findViewById(R.id.editTextNombre)).setText(name);
        ((EditText) caso.findViewById(R.id.editTextTelefono)).setText(phone);
        caso.findViewById(R.id.btnSolicitar).performClick();
        // Sending also runs behind a progress dialog, and waiting for it makes the outcome
        // visible.
        awaitProgress();
    }

    @Test
    public void requestIsRecordedStoredAsStateThreeAndConfirmed() throws Exception {
        SeleccionarCasoActivity caso = caso();
        request(caso, "Movilidad reducida", "Ana", "600111222");
        IntentForResult confirm = shadowOf(caso).getNextStartedActivityForResult();
        assertEquals(SolicitarServicioFinalActivity.class.getName(), confirm.intent.getComponent().getClassName());
        // The confirmation opens for result with request code 1.
        assertEquals(1, confirm.requestCode);
        // The stored estado is encrypted; decrypted, it has moved from 2 to 3.
        assertEquals("3", decrypt(Viaje.listAll(Viaje.class).get(0).getEstado()));
        // Reading the ticket back from the service shows state 3, the user's name and typology id
        // 2 for the chosen typology.
        String ticket = new WebServiceClient().get("http://wsm.rail.example/billete?numero=7012345678901&fecha=15-03-2027&origen=60000&destino=71801");
        assertTrue(ticket, ticket.contains("\"stateCode\":\"3\"") && ticket.contains("\"nameUser\":\"Ana\"")
                && ticket.contains("\"typologyId\":\"2\""));
    }

    @Test
    public void requestWithoutTypologyOrPhoneShowsTheValidationAndIsNotSent() {
        SeleccionarCasoActivity caso = caso();
        request(caso, null, "Ana", "600111222");
        assertEquals(caso.getString(R.string.solictar_validacion), alertMessage());
        // A phone of one space fails the same check as a missing typology.
        request(caso, "Movilidad reducida", "Ana", " ");
        assertEquals(caso.getString(R.string.solictar_validacion), alertMessage());
        assertNull(shadowOf(caso).getNextStartedActivity());
        // Neither failed attempt changed the stored state.
        assertEquals("2", decrypt(Viaje.listAll(Viaje.class).get(0).getEstado()));
    }

    @Test
    public void acceptingConfirmationClosesTheChain() {
        SeleccionarCasoActivity caso = caso();
        request(caso, "Silla de ruedas", "Ana", "600111222");
        Intent confirm = shadowOf(caso).getNextStartedActivityForResult().intent;
        // The confirmation screen is built from the very intent case selection started.
        SolicitarServicioFinalActivity last = Robolectric.buildActivity(SolicitarServicioFinalActivity.class, confirm).setup().get();
        last.findViewById(R.id.btnAceptar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertTrue(last.isFinishing());
        // Feeding its result back makes case selection set RESULT_OK and finish as well.
        shadowOf(caso).receiveResult(confirm, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(caso).getResultCode());
        assertTrue(caso.isFinishing());
    }

    @Test
    public void serviceTypeButtonsOpenCaseSelectionWithTypologiesAndOkClosesScreen() {
        CrearModificarServicioActivity screen = Robolectric.buildActivity(CrearModificarServicioActivity.class).setup().get();
        // Buttons and the service kinds they pass are paired by index.
        int[] buttons = {R.id.imbSalida, R.id.imbLlegada, R.id.imbSalidaLlegada};
        String[] kinds = {"SALIDA", "LLEGADA", "SALIDALLEGADA"};
        IntentForResult started = null;
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            started = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(SeleccionarCasoActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(kinds[i], started.intent.getStringExtra(AppConstants.stationServiceKey));
            assertEquals(1, started.requestCode);
            SeleccionarCasoActivity caso = Robolectric.buildActivity(SeleccionarCasoActivity.class, started.intent).setup().get();
            // For every kind the name and phone fields are shown and the typology list still
            // loads.
            assertTrue(caso.findViewById(R.id.editTextNombre).isShown() && caso.findViewById(R.id.editTextTelefono).isShown());
            typologies(caso);
        }
        // Only the last started request is answered; an OK result finishes the service-type
        // screen.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Tests the My trips screen, which lists stored trips and refreshes them from the rail service in
 * the background. openAndRefresh builds the activity and waits until the list holds exactly one
 * row showing the given status message; row renders the first row and reads one text view from it.
 * Trips are seeded with storeTrip. The tests cover which trips survive a refresh, trips without a
 * ticket, a stopped service, rewriting plain records in encrypted form, the empty view's links,
 * and opening a trip's detail decrypted.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanor.renfeatendo.bean.Billete;
import com.garsanor.renfeatendo.bean.Viaje;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import stubs.RailServiceStub;
import webservice.WebServiceClient;

public class MisViajesTest extends TripFlowBase {

    /**
     * Set by openAndRefresh and read by row, so row is valid only after a refresh.
     */
    private MisViajesActivity screen;
    private ListView list;

    /** Opens My trips and waits until its background refresh lists one trip with the given message. */
    private void openAndRefresh(String message) {
        screen = Robolectric.buildActivity(MisViajesActivity.class).setup().get();
        list = screen.findViewById(R.id.listView);
        // The row's message is part of the wait condition, so the wait ends only once the expected
        // status is displayed.
        waitFor(() -> list.getAdapter().getCount() == 1 && row(R.id.txtViajeMensaje).equals(message));
    }

    private String row(int id) {
        // A null convertView makes the adapter build a fresh row view on each call.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void refreshKeepsChangedTripAndDropsFinishedAndUnknownOnes() throws Exception {
        // the refresh drops a finished trip only when its answer carries a recorded request
        new WebServiceClient().get("http://wsm.rail.example/altasolicitud?numero=7098765432109&fecha=10-11-2026"
                + "&origen=04040&destino=71801&tipologia=1&nombre=Eva&telefono=600111222");
        // Arguments are the plain-record flag, number, date, origin, destination and status. The
        // first trip changes status, the second is finished, and the third is unknown to the
        // service.
        storeTrip(false, "6123456789012", "05-04-2027 16:45:00.000", "71801", "04040", "2");
        storeTrip(false, "7098765432109", "10-11-2026 07:00:00.000", "04040", "71801", "2");
        storeTrip(false, "7000000000000", "15-03-2027 08:30:00.000", "60000", "71801", "2");
        openAndRefresh("Asistencia confirmada por la estación");
        assertEquals("6123456789012", row(R.id.txtViajeNumero));
        // The stored date 05-04-2027 16:45:00.000 is shown as 05/04/2027 16:45.
        assertEquals("05/04/2027 16:45", row(R.id.txtViajeFecha));
        // Stations are listed as origin code then destination code.
        assertEquals("71801 - 04040", row(R.id.txtViajeEstaciones));
        List<Viaje> trips = Viaje.listAll(Viaje.class);
        assertEquals(1, trips.size());
        // Only the changed trip remains, now with status 4, and only its ticket is left.
        assertEquals("4", decrypt(trips.get(0).getEstado()));
        assertEquals(1, Billete.listAll(Billete.class).size());
    }

    @Test
    public void tripWithoutTicketIsSkippedAndTripsStayListedWhileTheServiceIsDown() {
        storeTrip(false, "6123456789012", "05-04-2027 16:45:00.000", "71801", "04040", "2");
        // All tickets are removed after the first trip is stored, so only that trip lacks a
        // ticket; the second storeTrip adds its own.
        Billete.deleteAll(Billete.class);
        storeTrip(false, "8123456789012", "25-03-2027 12:00:00.000", "60000", "51003", "3");
        openAndRefresh("Asistencia solicitada");
        assertEquals("8123456789012", row(R.id.txtViajeNumero));
        // With the service down, a new screen still lists the stored trip with its stored message.
        RailServiceStub.stop();
        openAndRefresh("Asistencia solicitada");
        assertEquals("8123456789012", row(R.id.txtViajeNumero));
    }

    @Test
    public void legacyPlainRecordIsRewrittenEncrypted() {
        // true stores the fields in plain text instead of encrypted.
        storeTrip(true, "8123456789012", "25-03-2027 12:00:00.000", "60000", "51003", "3");
        openAndRefresh("Asistencia solicitada");
        Viaje trip = Viaje.listAll(Viaje.class).get(0);
        Billete ticket = Billete.listAll(Billete.class).get(0);
        // After the refresh, the stored number differs from the plain value but decrypts to it,
        // and the ticket uses the same stored value.
        assertNotEquals("8123456789012", trip.getNumeroBillete());
        assertEquals("8123456789012", decrypt(trip.getNumeroBillete()));
        assertEquals(trip.getNumeroBillete(), ticket.getNumero());
        assertEquals("51003", decrypt(ticket.getCodigoDestino()));
    }

    @Test
    public void emptyViewLinksToRequestServiceAndTicketStore() {
        screen = Robolectric.buildActivity(MisViajesActivity.class).setup().get();
        // With no trips, the empty view is shown instead of the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollVacio).getVisibility());
        screen.findViewById(R.id.btnEnlaceSolicitar).performClick();
        assertEquals(SolicitarServicioActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.imgGarsanorTicket).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a VIEW intent for the ticket app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.renfeviajeros.ticket", store.getDataString());
    }

    @Test
    public void tappingTripOpensItsDetailDecrypted() {
        storeTrip(false, "6123456789012", "05-04-2027 16:45:00.000", "71801", "04040", "2");
        openAndRefresh("Asistencia confirmada por la estación");
        list.performItemClick(null, 0, 0);
        // The detail screen is started for a result with request code 1.
        IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, detail.requestCode);
        assertEquals(ViajeDetalleActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Building the detail from that intent checks that the values passed to it show decrypted.
        ViajeDetalleActivity shown = Robolectric.buildActivity(ViajeDetalleActivity.class, detail.intent).setup().get();
        assertEquals(shown.getString(R.string.detalle_numero, "6123456789012"), text(shown, R.id.txtDetalleNumero));
        assertEquals(shown.getString(R.string.detalle_origen, "71801"), text(shown, R.id.txtDetalleOrigen));
        assertEquals(shown.getString(R.string.detalle_estado, "Asistencia confirmada por la estación"), text(shown, R.id.txtDetalleEstado));
        assertEquals(shown.getString(R.string.detalle_usuario, "Luis Pérez"), text(shown, R.id.txtDetalleUsuario));
        assertEquals(shown.getString(R.string.detalle_motivo, "Discapacidad visual"), text(shown, R.id.txtDetalleMotivo));
    }
}

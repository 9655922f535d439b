/*
 * Verifies the form's station download. Opening the form replaces the stored stations with the
 * service's list and records the load time in preferences. The origin picker then filters that
 * list by typed text. When the service is down, the form shows an alert whose button returns to
 * the trips screen.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanor.renfeatendo.bean.Estacion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dao.StationRepository;
import stubs.RailServiceStub;
import testing.RobolectricBase;

public class StationLoadTest extends RobolectricBase {

    private FormularioActivity form;

    private void openForm() {
        form = Robolectric.buildActivity(FormularioActivity.class).setup().get();
        // The first shown dialog is the loading progress, and the form is ready once it hides.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void stationsAreLoadedAndOriginIsPickedFromTheFilteredList() {
        Estacion stale = new Estacion();
        stale.setCodigo("99999");
        // A station missing from the service's list must be gone after loading, so the store is
        // replaced, not merged.
        StationRepository.save(stale);
        openForm();
        assertEquals(5, StationRepository.findAll().size());
        assertNull(StationRepository.findByCodigo("99999"));
        // The load time is stored under ESTACIONES as day-month-year with hours, minutes, seconds
        // and milliseconds.
        assertEquals("01-12-2026 06:00:00.000", form.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("ESTACIONES", null));

        form.findViewById(R.id.txtOrigen).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listaEstaciones);
        assertEquals(5, list.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.buscarEstacion)).setText("sev");
        // Filtering runs asynchronously; "sev" leaves one station of the five.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Sevilla-Santa Justa", ((TextView) form.findViewById(R.id.txtOrigen)).getText().toString());
        // Picking sets both the visible name and the station code the form keeps.
        assertEquals("51003", form.codigoOrigen);
        assertFalse(picker.isShowing());
    }

    @Test
    public void serviceDownShowsAnAlertThatLeadsToMyTrips() {
        RailServiceStub.stop();
        openForm();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler start the trips screen and finish the
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MisViajesActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }
}

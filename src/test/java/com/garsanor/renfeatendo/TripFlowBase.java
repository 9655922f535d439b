package com.garsanor.renfeatendo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garsanor.renfeatendo.bean.Billete;
import com.garsanor.renfeatendo.bean.Viaje;

import app.ui.AppConstants;
import crypto.RsaStringCipher;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import testing.RobolectricBase;

/** Shared steps of the ticket and assistance screens: form, progress waits, stored trips. */
public abstract class TripFlowBase extends RobolectricBase {

    /** Opens the database and key store first: their first opening is slow on this host. */
    @Before
    public void warmUp() {
        Viaje.listAll(Viaje.class);
        new RsaStringCipher();
    }

    static void awaitProgress() {
        Dialog progress = ShadowDialog.getLatestDialog();
        if (progress instanceof ProgressDialog) {
            waitFor(() -> !progress.isShowing());
        }
    }

    static FormularioActivity form(Intent intent) {
        FormularioActivity form = Robolectric.buildActivity(FormularioActivity.class, intent).setup().get();
        awaitProgress();
        return form;
    }

    static Intent submit(FormularioActivity form) {
        form.findViewById(R.id.btnFormSolicitar).performClick();
        awaitProgress();
        return shadowOf(form).getNextStartedActivity();
    }

    static Intent prefilled(String numero, String fecha, String origen, String destino) {
        return new Intent(RuntimeEnvironment.getApplication(), FormularioActivity.class)
                .putExtra(AppConstants.formTicketNumberKey, numero).putExtra(AppConstants.formTravelDateKey, fecha)
                .putExtra(AppConstants.formOriginCodeKey, origen).putExtra(AppConstants.formDestinationCodeKey, destino);
    }

    /** Stations are loaded by a first visit to the form, then the prefilled form is submitted. */
    static Intent query(String numero, String fecha, String origen, String destino) {
        form(null);
        return submit(form(prefilled(numero, fecha, origen, destino)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String decrypt(String value) {
        return new RsaStringCipher().decryptAll(value);
    }

    /** Stores a Billete and Viaje pair as the form does (encrypted), or as a legacy plain record. */
    static void storeTrip(boolean plain, String numero, String salida, String origen, String destino, String estado) {
        RsaStringCipher rsa = new RsaStringCipher();
        String[] v = {numero, salida, origen, destino, estado, "estado " + estado};
        for (int i = 0; i < v.length && !plain; i++) {
            v[i] = rsa.encryptAll(v[i]);
        }
        new Billete(v[0], v[2], v[3], v[1], null, null, null, null, null, v[1], v[1]).save();
        new Viaje(v[0], v[1], v[4], v[2], v[3], v[5], null, null, v[1], v[1]).save();
    }
}

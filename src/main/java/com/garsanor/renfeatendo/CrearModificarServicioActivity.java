/*
 * Screen where the user picks a departure, arrival or combined service; the choice goes as a type
 * string to SeleccionarCasoActivity, and a successful result from there closes this screen with
 * RESULT_OK too.
 */
package com.garsanor.renfeatendo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.AppConstants;

public class CrearModificarServicioActivity extends BaseActitivity implements View.OnClickListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used in onClick; any other code or result leaves this screen
        // open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays empty if the clicked view is none of the three buttons, and is still sent.
        String serviceType = "";
        switch (v.getId()) {
            case R.id.imbSalida:
                serviceType = "SALIDA";
                break;
            case R.id.imbLlegada:
                serviceType = "LLEGADA";
                break;
            case R.id.imbSalidaLlegada:
                serviceType = "SALIDALLEGADA";

                break;
        }


        Intent i = new Intent(this, SeleccionarCasoActivity.class);
        i.putExtra(AppConstants.stationServiceKey, serviceType);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crearmodificarservicio);
        setupNavigation(AppConstants.screenRequestService);
    }
}

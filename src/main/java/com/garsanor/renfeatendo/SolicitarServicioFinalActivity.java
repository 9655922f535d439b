package com.garsanor.renfeatendo;

import android.os.Bundle;
import android.view.View;

import app.ui.AppConstants;

/**
 * Confirms that the assistance request was accepted. Accepting returns RESULT_OK, so the screens
 * that led here close too.
 */
public class SolicitarServicioFinalActivity extends BaseActitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_servicio_final);
        findViewById(R.id.btnAceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        setupNavigation(AppConstants.screenRequestService);
        trackAction(AppConstants.screenRequestServiceFinal);
    }
}

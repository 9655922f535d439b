/*
 * Shows the outcome of a service request. The Ticket extra supplies the ticket number, coach and
 * seat, departure and arrival times, and station names, and the Trip extra supplies a status
 * message. When the trip's status equals AppConstants.optionTwo, the button forwards the trip and
 * the encrypted-ticket string to SeleccionarCasoActivity; with any other status the button is
 * hidden.
 */
package com.garsanor.renfeatendo;

import app.travel.Ticket;
import app.travel.Trip;

import app.ui.AppConstants;
import app.ui.FormatUtils;
import crypto.RsaStringCipher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultadoActivity extends BaseActitivity {
    RsaStringCipher stringCodec = new RsaStringCipher();
    Ticket ticketData = null;
    Trip serviceStatus = null;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);
        // Stays empty when the intent has no extras, and that value is what the button would
        // forward.
        String encryptedTicketExtra = "";
        if(getIntent().getExtras() != null) {
            // Either extra may be absent; its section of the screen is then skipped.
            ticketData = (Ticket) getIntent().getExtras().getSerializable(AppConstants.ticketsKey);
            serviceStatus = (Trip) getIntent().getExtras().getSerializable(AppConstants.myTripKey);
            encryptedTicketExtra = getIntent().getExtras().getString(AppConstants.encryptedTicketKey);
        }
        if(ticketData != null) {
            TextView billeteTV = findViewById(R.id.txtBillete);
            billeteTV.setText(getString(R.string.billete_numero) + " " + ticketData.getTicketNumber());
            if( ticketData.getCoachNumber().equals("") ){
                ticketData.setCoachNumber("");
            }
            if(ticketData.getSeatNumber().equals("")){
                ticketData.setSeatNumber("");
            }
            // Coach and seat fill the two placeholders of the billete_cocheplaza resource.
            String valorCochePlaza = String.format(getString(R.string.billete_cocheplaza), ticketData.getCoachNumber(), ticketData.getSeatNumber());
            TextView cochePlazaTV = findViewById(R.id.txtCochePlaza);
            cochePlazaTV.setText(valorCochePlaza);


            String fechaSalida = ticketData.getDepartureDateTime();
            String fechaLlegada = ticketData.getArrivalDateTime();
            // Each timestamp is converted twice from the same input pattern: once to a long date,
            // once to hours and minutes.
            String salida = String.format(getString(R.string.billete_salida), FormatUtils.convertDate("dd-MM-yyyy HH:mm:ss.SSS", "dd MMMM yyyy", fechaSalida), FormatUtils.convertDate("dd-MM-yyyy HH:mm:ss.SSS", "HH:mm", fechaSalida));
            String llegada = String.format(getString(R.string.billete_llegada), FormatUtils.convertDate("dd-MM-yyyy HH:mm:ss.SSS", "dd MMMM yyyy", fechaLlegada), FormatUtils.convertDate("dd-MM-yyyy HH:mm:ss.SSS", "HH:mm", fechaLlegada));
            TextView salidaTV = findViewById(R.id.txtSalida);
            TextView estacionOrigenTV = findViewById(R.id.txtEstacionSalida);
            salidaTV.setText(salida);

            estacionOrigenTV.setText(String.format(getString(R.string.billete_estacion), ticketData.getDepartureStationDescription()));

            TextView llegadaTV = findViewById(R.id.txtLlegada);

            TextView estacionDestinoTV = findViewById(R.id.txtEstacionLlegada);

            llegadaTV.setText(llegada);
            estacionDestinoTV.setText(String.format(getString(R.string.billete_estacion), ticketData.getArrivalStationDescription()));
        }
        final Button continuarBTN = findViewById(R.id.btnSolicitar);
        // A final copy so the anonymous click listener can capture it.
        final String encryptedTicket = encryptedTicketExtra;
        final TextView complementoServicioTV = findViewById(R.id.textView2);
        // Without a trip extra the button gets no listener and the message view is left as the
        // layout defines it.
        if( serviceStatus != null ){

            if( serviceStatus.getStatus().equals(AppConstants.optionTwo) ) {
                continuarBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final Bundle data = new Bundle();
                        data.putSerializable(AppConstants.myTripKey, serviceStatus);
                        data.putString(AppConstants.encryptedTicketKey, encryptedTicket);
                        final Intent intent = new Intent().setClass(ResultadoActivity.this, SeleccionarCasoActivity.class);
                        intent.putExtras(data);
                        startActivity(intent);
                    }
                });
            } else {
                continuarBTN.setVisibility(View.GONE);
            }

            complementoServicioTV.setText(serviceStatus.getMessage());
            complementoServicioTV.setVisibility(View.VISIBLE);
        }
        // Navigation uses the request-service screen id, while tracking uses the result screen id.
        setupNavigation(AppConstants.screenRequestService);
        trackAction(AppConstants.screenResult);
        setTitle(getString(R.string.title_activity_resultado));
    }
}

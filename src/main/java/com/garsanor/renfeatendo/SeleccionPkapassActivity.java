/*
 * Lists the stored tickets and opens FormularioActivity for the one tapped. It passes that
 * ticket's number, travel date and origin and destination codes as form extras.
 */
package com.garsanor.renfeatendo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsanor.renfeatendo.bean.Billete;

import app.ui.AppConstants;
import app.ui.FormatUtils;
import app.ui.TicketListAdapter;

import java.util.List;

public class SeleccionPkapassActivity extends BaseActitivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionpkapass);
        setupNavigation(AppConstants.screenRequestService);
        trackAction(AppConstants.screenSelectPkpass);
        // Tickets come from the static loader on SolicitarServicioActivity.
        final List<Billete> tickets = SolicitarServicioActivity.loadBilletesFromStorage();
        final ListView listView = findViewById(R.id.listView2);
        listView.setAdapter(new TicketListAdapter(getBaseContext(), tickets));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                // The tapped row is read through the adapter; a null item does nothing.
                Billete ticket = (Billete)adapter.getItemAtPosition(position);
                if(ticket != null) {
                    final Intent intent = new Intent().setClass(SeleccionPkapassActivity.this, FormularioActivity.class);
                    intent.putExtra(AppConstants.formTicketNumberKey, ticket.getNumero());
                    // Only the width of the year changes, from two digits to four; the day and
                    // month keep their slash-separated form.
                    String fecha = FormatUtils.convertDate("dd/MM/yy", "dd/MM/yyyy", ticket.getFechaViaje());
                    intent.putExtra(AppConstants.formTravelDateKey, fecha);
                    intent.putExtra(AppConstants.formOriginCodeKey, ticket.getCodigoOrigen());
                    intent.putExtra(AppConstants.formDestinationCodeKey, ticket.getCodigoDestino());
                    // Started with request code 1.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

}

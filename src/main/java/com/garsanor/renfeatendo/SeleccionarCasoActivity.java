/*
 * Lets the user choose a request typology for one stored trip, enter a name and phone number, and
 * send the request to a web service. onCreate looks up the trip from the ticket number in the
 * launch extras. Tapping the typology field runs LoadTipologiasTask, which refreshes the local
 * typology store from the service and then calls mostrarTipologias to show a picker. Picking an
 * entry sets tipologiaCodigo. The request button checks the inputs and runs SubmitSolicitudTask,
 * which reads the UI-thread fields nombre, telefono and tipologiaCodigo on its background thread.
 * On acceptance it starts the final screen with request code 1, and a RESULT_OK from that screen
 * closes this one with the same result.
 */
package com.garsanor.renfeatendo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.travel.Trip;

import app.ui.AppConstants;
import app.ui.PassKeys;
import app.ui.StringListAdapter;

import dao.BilleteRepository;
import dao.PreferenceStore;
import dao.TipologiaRepository;
import dao.TripRepository;

import com.garsanor.renfeatendo.bean.Billete;
import com.garsanor.renfeatendo.bean.Tipologia;
import com.garsanor.renfeatendo.bean.Viaje;

import crypto.RsaStringCipher;

import webservice.SolicitudService;
import webservice.WebServiceClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeleccionarCasoActivity extends BaseActitivity {

	/**
	 * Holds the name shown for the chosen typology; the code sent in the request lives in
	 * tipologiaCodigo.
	 */
	String selectedTipologia;
	EditText nombreInput, telefonoInput;
	/**
	 * The same codec decrypts stored ticket fields before sending and encrypts the new trip state
	 * before saving it.
	 */
	RsaStringCipher fieldCodec = new RsaStringCipher();
	
	TextView tipologiaView;
	StringListAdapter tipologiaAdapter;
	/**
	 * An empty string means no typology has been picked yet; the request button's validation
	 * refuses to submit while it is empty.
	 */
	String tipologiaCodigo = "";
    /**
     * nombre and telefono are copied from the inputs when the button is pressed, so the background
     * task sends exactly what passed validation.
     */
    String nombre = "";
    String telefono = "";
    String numeroBillete = "";
    /**
     * Stays null when no trip matches the ticket number, and then the request button gets no click
     * listener at all.
     */
    Viaje viaje = null;

    /**
     * Builds the picker from whatever is currently in the local typology store, in repository
     * order, reusing the stations dialog layout with its search box hidden.
     */
    private void mostrarTipologias() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge);
        dialog.setContentView(R.layout.estaciones_dialog);
        // The dialog closes only through a list selection or the exit button; back and outside
        // touches are ignored.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button salirButton = (Button) dialog.findViewById(R.id.button);
        ListView listaEstaciones = (ListView) dialog.findViewById(R.id.listaEstaciones);
        EditText buscarEstacion = (EditText) dialog.findViewById(R.id.buscarEstacion);
        buscarEstacion.setVisibility(View.GONE);

        int i = 0;
        String[] opcionesDialog = null;
        List<Tipologia> tipologias = TipologiaRepository.getTipologias();
        if (tipologias != null && tipologias.size() > 0) {
            opcionesDialog = new String[tipologias.size()];
            for (Tipologia tipologia : tipologias) {
                opcionesDialog[i] = tipologia.getNombre();
                i++;
            }

            dialog.setTitle(getString(R.string.seleccionar_tipologia));
            // The adapter receives the typology names by position, so item position i is the name
            // of the i-th stored typology.
            tipologiaAdapter = new StringListAdapter(this, R.layout.list_item, R.id.txtEstaciones, opcionesDialog, 1);
            listaEstaciones.setAdapter(tipologiaAdapter);
            listaEstaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedValue = (String) parent.getItemAtPosition(position);
                    if (selectedValue != null) {
                        tipologiaView.setText(selectedValue);
                        selectedTipologia = selectedValue;
                        // The code is recovered by looking the displayed name up again, so the
                        // stored name is the only link back to its code.
                        tipologiaCodigo = TipologiaRepository.findByNombre(selectedValue).getCodigo();
                    }
                    dialog.dismiss();
                }
            });

            salirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Reached when the store is null or empty, for example after a failed load on first
            // use.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.formulario_titulo_error))
                    .setMessage(getString(R.string.noexisten_tipologias))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    private void guardarTipologia(Tipologia tipologia) {
        if (tipologia != null) TipologiaRepository.insert(tipologia);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (1) : {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seleccionarcaso);
		setTitle(getString(R.string.title_activity_viajedetalle));
		Trip myTrip = null;
		if (getIntent().getExtras() != null) myTrip = (Trip)getIntent().getExtras().getSerializable(AppConstants.myTripKey);

		// The ticket number from the extras is the key used to find the trip in TripRepository.
		numeroBillete = getIntent().getExtras().getString(AppConstants.encryptedTicketKey);
		viaje = TripRepository.findByNumeroBillete(numeroBillete);
		nombreInput = (EditText)findViewById(R.id.editTextNombre);
		telefonoInput = (EditText)findViewById(R.id.editTextTelefono);

        tipologiaView = (TextView) findViewById(R.id.txtSolicitarServicio2);
        Button botonSolicitar = (Button) findViewById(R.id.btnSolicitar);

        if (viaje != null) {
            botonSolicitar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    nombre = nombreInput.getText().toString();
                    telefono = telefonoInput.getText().toString();
                    final String textoValidacion = getString(R.string.solictar_validacion);

                    // Name and phone must contain something other than whitespace, but the
                    // untrimmed values are what gets sent.
                    if (nombre.trim().isEmpty() || telefono.trim().isEmpty() || tipologiaCodigo.isEmpty()) {
                        new AlertDialog.Builder(SeleccionarCasoActivity.this).setTitle(getString(R.string.formulario_titulo_error))
                                .setMessage(textoValidacion).setPositiveButton(getString(R.string.formulario_boton_mensaje), null).show();
                    } else {
                        new SubmitSolicitudTask().execute(viaje);
                    }
                }
            });
        }


        tipologiaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap fetches the list from the service again before the picker is shown.
                new LoadTipologiasTask().execute();
            }
        });

        setupNavigation(AppConstants.screenRequestService);
        trackAction(AppConstants.screenSelectTypology);
	}
	
	/**
	 * Background state is passed to onPostExecute through solicitudAceptada and mensaje, not
	 * through the task's return value, which is always null.
	 */
	private class SubmitSolicitudTask extends AsyncTask<Viaje, Void, Viaje> {

		ProgressDialog progressDialog;
        boolean solicitudAceptada = false;
        String mensaje = "";
		String pkpassNombre = "";
		SolicitudService servicio;

		private SubmitSolicitudTask() {
			servicio = new SolicitudService();
		}
		
		@Override
		protected Viaje doInBackground(Viaje... arg0) {
			try {
				Viaje viaje = arg0[0];
				// The ticket row is found by the trip's ticket number, and its stored fields are
				// encrypted.
				Billete billete = BilleteRepository.findByNumero((viaje.getNumeroBillete()));
				String url = getString(R.string.ws_json_altasolicitud);
				// Ticket fields are stored encrypted and are decrypted before sending. The type
				// code, name and phone, checked before this task starts, are sent as they are.
				String response = servicio.altaSolicitud(fieldCodec.decryptAll(billete.getNumero()), fieldCodec.decryptAll(billete.getFechaViaje()), fieldCodec.decryptAll(billete.getCodigoOrigen()),
						fieldCodec.decryptAll(billete.getCodigoDestino()), tipologiaCodigo, nombre, telefono, url);
				
				// The service response is classified by substring. If it contains the error key,
				// its error description becomes the message. If it contains the info key and that
				// code equals okValue (ignoring case), the request is accepted. Any other info
				// code supplies its info description instead. A null, blank or unrecognised
				// response leaves both fields unset.
				if (response != null && !response.trim().isEmpty()) {
					if (response.contains(PassKeys.errorCodeKey)) {
						JSONObject jsonResponse = new JSONObject(response);
						mensaje = jsonResponse.getString(PassKeys.errorDescriptionKey);
					} else if (response.contains(PassKeys.infoCodeKey)) {
						JSONObject jsonResponse = new JSONObject(response);
						String infoCode = jsonResponse.getString(PassKeys.infoCodeKey);
						if (infoCode.equalsIgnoreCase(PassKeys.okValue)) {
							solicitudAceptada = true;
							// On acceptance the trip's state is set to the encrypted optionThree
							// value and saved, before the UI moves on.
							viaje.setEstado(fieldCodec.encryptAll(AppConstants.optionThree));
							TripRepository.update(viaje);
						} else {
							mensaje = jsonResponse.getString(PassKeys.infoDescriptionKey);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed JSON body is reported to the user with the parser's message.
				mensaje = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Viaje result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// When the request is not accepted and mensaje is still empty, no dialog appears and
			// the user simply stays on the form.
			if (!solicitudAceptada) {
				AlertDialog.Builder dialogo = new AlertDialog.Builder(SeleccionarCasoActivity.this);
				if (!mensaje.isEmpty()) {
					dialogo
					.setTitle(getString(R.string.formulario_titulo_error))
					.setMessage(mensaje)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).create().show();
				}
			} else {
				Intent intent = new Intent().setClass(SeleccionarCasoActivity.this, SolicitarServicioFinalActivity.class);			    	
		    	intent.putExtra(AppConstants.messageKey, pkpassNombre);
		    	// Started for result with code 1 so that onActivityResult can close this screen
		    	// when the flow completes.
		    	SeleccionarCasoActivity.this.startActivityForResult(intent, 1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancellable, indeterminate dialog blocks the form while the request is in
			// flight.
			progressDialog = new ProgressDialog(SeleccionarCasoActivity.this);
			progressDialog.setTitle(getString(R.string.comofunciona_titulo_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.comofunciona_contenido_dialog));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

	}

    /**
     * Fetches the typology list, stamps the load time in preferences, and replaces the local
     * store. onPostExecute then shows either an error or the picker.
     */
    private class LoadTipologiasTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String errorMessage = "";
        WebServiceClient client = new WebServiceClient();

        @Override
        @SuppressLint("StringFormatInvalid")
        protected Void doInBackground(Void... arg0) {
            try {
                String url = getString(R.string.ws_json_tipologias);
                String response = client.get(url);
                // An empty or error response returns without setting errorMessage, so the picker
                // still opens with whatever was stored before, or with the no-typologies alert if
                // nothing was stored.
                if (response == null || response.isEmpty() || response.contains(PassKeys.errorCodeKey)) {
                    return null;
                }

                JSONObject jsonResponse = new JSONObject(response);
                JSONArray jsonTipologias = jsonResponse.getJSONArray(PassKeys.typologyKey);
                if (jsonTipologias == null || jsonTipologias.length() <= 0) {
                    return null;
                }

                Date fechaCarga = new Date();
                // The pattern fixes seconds at 00.000, so a load at 14:37:52 is stored as
                // 14:37:00.000 on that date.
                SimpleDateFormat formatoGuardar = new SimpleDateFormat("dd-MM-yyyy HH:mm:00.000");
                PreferenceStore.put(AppConstants.typologyKey, formatoGuardar.format(fechaCarga));
                // Old typologies are deleted only after the response has parsed and has at least
                // one entry. If a later entry fails, the catch ends the loop and the store keeps
                // just the entries inserted before it.
                TipologiaRepository.deleteAll();

                for (int cont = 0; cont < jsonTipologias.length(); cont++) {
                    // A non-object entry yields null here, and the next line then throws into the
                    // catch below.
                    JSONObject jsonTipologia = jsonTipologias.optJSONObject(cont);
                    String codigoLeido = jsonTipologia.getString(PassKeys.typologyIdKey);
                    String nombreLeido = jsonTipologia.getString(PassKeys.typologyDescriptionKey);
                    Tipologia tipologia = new Tipologia(codigoLeido, nombreLeido);
                    guardarTipologia(tipologia);
                }

            } catch (Exception e) {
                Log.e(AppConstants.logTag, String.valueOf(e.getMessage()));
                errorMessage = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            AlertDialog.Builder dialogo = new AlertDialog.Builder(SeleccionarCasoActivity.this);

            // A null message, which comes from an exception without one, also takes the error
            // branch; only an empty message leads to the picker.
            if (errorMessage == null || !errorMessage.isEmpty()) {
                dialogo
                        .setTitle(getString(R.string.formulario_titulo_error))
                        .setMessage(errorMessage)
                        .setCancelable(false).setPositiveButton(getString(R.string.formulario_boton_mensaje),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                mostrarTipologias();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SeleccionarCasoActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.comofunciona_titulo_dialog));
            progressDialog.setMessage(getString(R.string.comofunciona_contenido_dialog));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }
}

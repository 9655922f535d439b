/*
 * Lists the user's stored trips and refreshes them against the web service. Any trip whose ticket
 * number is still plain digits is first re-saved in encrypted form. onCreate runs
 * syncTripsWithTickets and then reads the repository again, so both the list shown and the
 * background task's input are the migrated records. showTripsOrEmpty either wires the empty-state
 * view or installs a TripAdapter on the list, and TripLoaderTask calls it again with the trips it
 * kept. A trip and its ticket are linked by the trip's stored ticket number, which is the key
 * given to the repositories' find and delete methods.
 */
package com.garsanor.renfeatendo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garsanor.renfeatendo.bean.Billete;
import com.garsanor.renfeatendo.bean.Viaje;

import app.ui.AppConstants;
import app.ui.FormatUtils;
import app.ui.PassKeys;
import app.ui.TripAdapter;
import dao.BilleteRepository;
import dao.TripRepository;
import crypto.RsaStringCipher;
import webservice.SolicitudFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MisViajesActivity extends BaseActitivity {
    private ListView listView;
    private ScrollView emptyScrollView;
    Button requestButton;
    ImageView ticketImageView;
    /**
     * Replaced by showTripsOrEmpty and by onPostExecute; item clicks and onActivityResult read
     * whichever adapter was set last.
     */
    private TripAdapter tripAdapter;
    /**
     * Used only by syncTripsWithTickets; TripLoaderTask has its own cipher instance.
     */
    RsaStringCipher stringCodec = new RsaStringCipher();

    /**
     * A null or empty list takes the first branch. That branch only makes the empty view visible
     * and attaches click listeners; it does not touch the list view or its adapter.
     */
    public void showTripsOrEmpty(final List<Viaje> trips) {
        if (trips == null || trips.size() <= 0) {
            emptyScrollView.setVisibility(View.VISIBLE);

            // The views are looked up again and their listeners replaced each time the empty case
            // is reached, including the call from onPostExecute.
            requestButton = findViewById(R.id.btnEnlaceSolicitar);
            ticketImageView = findViewById(R.id.imgGarsanorTicket);

            requestButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Intent action = new Intent(getApplicationContext(), SolicitarServicioActivity.class);
                    startActivity(action);
                }
            });

            ticketImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The action is tracked before the intent is built and started.
                    trackAction(AppConstants.garsanorTickets);

                    // The intent comes from the base-class helper for the package named by
                    // AppConstants.appPackageName.
                    Intent intent = buildOpenAppIntent(getApplicationContext(), AppConstants.appPackageName);

                    startActivity(intent);

                }
            });
        } else {
            // A fresh adapter is built on every non-empty call rather than refreshing the old one.
            tripAdapter = new TripAdapter(this, trips);
            listView.setAdapter(tripAdapter);
        }
    }

    // Encrypts trips still stored with a plain numeric ticket number and replaces the old records.
    public void syncTripsWithTickets(final List<Viaje> trips) {
        // trips must not be null here, because size() is called on it directly.
        for (int i = 0; i < trips.size(); i++) {
            final Viaje trip = trips.get(i);
            final String ticketNumber = trip.getNumeroBillete();
            // A trip with no ticket number is left as it is.
            if (trip.getNumeroBillete() != null) {
                // Pattern.matches needs the whole string to be digits, so "0123" matches while
                // "12A" and "" do not; only matching trips are treated as not yet encrypted.
                if (Pattern.matches("[0-9]+", ticketNumber)) {
                    trip.setEstacionOrigen(stringCodec.encryptAll(trip.getEstacionOrigen()));
                    trip.setEstacionDestino(stringCodec.encryptAll(trip.getEstacionDestino()));
                    trip.setEstado(stringCodec.encryptAll(trip.getEstado()));

                    trip.setHoraSalida(stringCodec.encryptAll(trip.getHoraSalida()));
                    trip.setFecha(stringCodec.encryptAll(trip.getFecha()));
                    trip.setHoraLlegada(stringCodec.encryptAll(trip.getHoraLlegada()));
                    trip.setMensaje(stringCodec.encryptAll(trip.getMensaje()));
                    trip.setMotivoUso(stringCodec.encryptAll(trip.getMotivoUso()));
                    trip.setNumeroBillete(stringCodec.encryptAll(trip.getNumeroBillete()));
                    trip.setUsuarioServicio(stringCodec.encryptAll(trip.getUsuarioServicio()));
                    // The encrypted copy is saved before the delete. The delete uses the old plain
                    // number, which differs from the encrypted number the saved copy now carries.
                    TripRepository.save(trip);
                    TripRepository.deleteByNumero(ticketNumber);
                    // The ticket is still stored under the plain number, so it is looked up with
                    // the value read before encryption.
                    final Billete ticket = BilleteRepository.findByNumero(ticketNumber);
                    if (ticket != null) {
                        // The number, times, date and stations are copied from the trip's already
                        // encrypted values, so both records hold identical strings and stay linked
                        // by number. The remaining ticket fields are encrypted from the ticket's
                        // own values.
                        ticket.setNumero(trip.getNumeroBillete());
                        ticket.setHoraLlegada(trip.getHoraLlegada());
                        ticket.setHoraSalida(trip.getHoraSalida());
                        ticket.setFechaViaje(trip.getFecha());
                        ticket.setAsiento(stringCodec.encryptAll(ticket.getAsiento()));
                        ticket.setAllData(stringCodec.encryptAll(ticket.getAllData()));
                        ticket.setCombinadoCercanias(stringCodec.encryptAll(ticket.getCombinadoCercanias()));
                        ticket.setLocalizador(stringCodec.encryptAll(ticket.getLocalizador()));
                        ticket.setCodigoDestino(stringCodec.encryptAll(ticket.getCodigoDestino()));
                        ticket.setCodigoOrigen(stringCodec.encryptAll(ticket.getCodigoOrigen()));
                        ticket.setCoche(stringCodec.encryptAll(ticket.getCoche()));
                        ticket.setTren(stringCodec.encryptAll(ticket.getTren()));
                        ticket.setEstacionDestino(trip.getEstacionDestino());
                        ticket.setEstacionOrigen(trip.getEstacionOrigen());
                        // Same order as for the trip: the encrypted copy is saved, then the record
                        // under the plain number is deleted.
                        BilleteRepository.save(ticket);
                        BilleteRepository.deleteByNumero(ticketNumber);
                    }
                }
            }
        }
    }

    /**
     * Request code 1 matches the startActivityForResult call in the list's item-click listener. On
     * RESULT_OK the current adapter only redraws its rows; nothing is reloaded from the
     * repository.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                tripAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misviajes);
        emptyScrollView = findViewById(R.id.scrollVacio);
        listView = findViewById(R.id.listView);
        // Migration must run before the list is read. findAll is then called a second time so the
        // screen and the task see the re-saved records, not the ones before migration.
        syncTripsWithTickets(TripRepository.findAll());
        final List<Viaje> trips = TripRepository.findAll();
        showTripsOrEmpty(trips);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                // The item comes from tripAdapter, which after the task finishes is the adapter
                // holding only the trips it kept.
                Viaje selectedTrip = (Viaje) tripAdapter.getItem(position);
                final Intent intent = new Intent().setClass(MisViajesActivity.this, ViajeDetalleActivity.class);
                intent.putExtra(AppConstants.myTripKey, selectedTrip);
                // Request code 1 is the value checked in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        setupNavigation(AppConstants.screenMyTrips);

        trackAction(AppConstants.screenMyTrips);

        setTitle(getString(R.string.title_activity_misviajes));

        // A newly built task is always PENDING, so in practice the check depends on the list being
        // non-empty. A new task is created on each onCreate because an AsyncTask can be executed
        // only once.
        TripLoaderTask taskLoader = new TripLoaderTask();
        if(taskLoader.getStatus() == AsyncTask.Status.PENDING && trips != null && trips.size() > 0) {
            taskLoader.execute(trips);
        }
    }

    // Refreshes each stored trip with the state returned by the web service.
    @SuppressLint("StaticFieldLeak")
    private class TripLoaderTask extends AsyncTask<List<Viaje>,Void,List<Viaje>> {

        /**
         * Both objects belong to the task and are used only from doInBackground.
         */
        SolicitudFactory wsClient = new SolicitudFactory();
        RsaStringCipher stringCodec = new RsaStringCipher();

        @SuppressLint("StringFormatInvalid")
        @Override
        protected List<Viaje> doInBackground(final List<Viaje> ... trips) {
            // Only the first varargs element is read; onCreate passes exactly one list.
            final List<Viaje> storedTrips = trips[0];
            List<Viaje> cleanTrips = null;
            try{
                // Passed unchanged as the last argument of every queryTicket call.
                final String billeteFormato = getString(R.string.ws_json_billete);

                // cleanTrips stays null for an empty or missing input, so the outer return gives
                // null.
                if (storedTrips != null && storedTrips.size() > 0) {
                    cleanTrips = new ArrayList<>();
                    for (Viaje trip : storedTrips) {
                        // The trip's stored number is used as the ticket key. A trip with no
                        // ticket is skipped, and the loop goes on with the next one.
                        final Billete ticket = BilleteRepository.findByNumero(trip.getNumeroBillete());
                        if (ticket == null) {
                            continue;
                        }
                        // Ticket and trip fields are stored encrypted and are decrypted here to
                        // build the request and to compare with the response.
                        final String billeteNumber = stringCodec.decryptAll(ticket.getNumero());
                        final String fechaViaje = stringCodec.decryptAll(ticket.getFechaViaje());
                        final String codigoOrigen = stringCodec.decryptAll(ticket.getCodigoOrigen());
                        final String codigoDestino = stringCodec.decryptAll(ticket.getCodigoDestino());
                        String currentEstado = stringCodec.decryptAll(trip.getEstado());
                        String currentMensaje = stringCodec.decryptAll(trip.getMensaje());
                        // Only the day, month and year come from the stored date; the target
                        // pattern spells out a fixed time part for every request.
                        final String fechaViajeWS = FormatUtils.convertDate("dd-MM-yyyy HH:mm:SS.000", "dd-MM-yyyy 12:00:00.000", fechaViaje);
                        try {
                            final String response = wsClient.queryTicket(billeteNumber, fechaViajeWS, codigoOrigen, codigoDestino, billeteFormato);
                            // A null or blank response keeps the trip unchanged and lists it, in
                            // the else branch further down.
                            if (response != null && response.trim().length() > 0) {
                                // A response containing the error-code key deletes both records,
                                // and the trip is not listed.
                                if( response.contains(PassKeys.errorCodeKey)) {
                                    BilleteRepository.deleteByNumero(ticket.getNumero());
                                    TripRepository.deleteByNumero(trip.getNumeroBillete());
                                } else {
                                    // A parse failure here jumps to the JSONException handler: the
                                    // trip is neither changed in storage nor listed.
                                    JSONObject jobject = new JSONObject(response);
                                    // Matching ticket number: the stored records are updated in
                                    // place. Otherwise the records are replaced with new ones
                                    // built from the response.
                                    if(billeteNumber.equals(jobject.getString(PassKeys.ticketNumberKey))) {
                                        try {
                                            // Coach and seat are filled in only when missing
                                            // locally; existing values are never overwritten.
                                            if(ticket.getCoche() == null || ticket.getCoche().isEmpty()) {
                                                final String coach = jobject.getString(PassKeys.coachNumberKey);
                                                ticket.setCoche(stringCodec.encryptAll(coach));
                                            }
                                            if(ticket.getAsiento() == null || ticket.getAsiento().isEmpty()) {
                                                final String seat = jobject.getString(PassKeys.seatNumberKey);
                                                ticket.setAsiento(stringCodec.encryptAll(seat));
                                            }
                                            // State and message are compared in plain text and
                                            // re-encrypted only when they differ from what is
                                            // stored.
                                            final String myEstado = jobject.getString(PassKeys.stateCodeKey);
                                            if (!(currentEstado.equals(myEstado))) {
                                                trip.setEstado(stringCodec.encryptAll(myEstado));
                                            }
                                            final String myMensaje = jobject.getString(PassKeys.stateDescriptionKey);
                                            if (!(currentMensaje.equals(myMensaje))) {
                                                trip.setMensaje(stringCodec.encryptAll(myMensaje));
                                            }
                                            // The user name is set only when it is missing locally
                                            // and the response carries the key.
                                            if((trip.getUsuarioServicio() == null || trip.getUsuarioServicio().isEmpty()) && jobject.has(PassKeys.userNameKey)) {
                                                final String userName = jobject.getString(PassKeys.userNameKey);
                                                trip.setUsuarioServicio(stringCodec.encryptAll(userName));
                                            }

                                            // The user name and typology are there only once
                                            // assistance has been requested.
                                            final JSONObject typologyObject = jobject.optJSONObject(PassKeys.typologyKey);
                                            // optJSONObject gives null when the key is absent or
                                            // its value is not an object, so the typology step is
                                            // skipped in those cases.
                                            if(typologyObject != null) {
                                                final String motivoUso = typologyObject.getString(PassKeys.typologyDescriptionKey);
                                                if(trip.getMotivoUso() == null || trip.getMotivoUso().isEmpty()) {
                                                    trip.setMotivoUso(stringCodec.encryptAll(motivoUso));
                                                }
                                            }
                                            // A missing or non-boolean value leaves the flag
                                            // false, and the trip is then kept.
                                            boolean finalizado = false;
                                            try {
                                                finalizado = jobject.getBoolean(PassKeys.finishedKey);
                                            } catch (Exception ex) {}

                                            // Finished trips are deleted and left out of the list.
                                            // Any other trip is saved with its ticket and listed.
                                            if (finalizado) {
                                                BilleteRepository.deleteByNumero(ticket.getNumero());
                                                TripRepository.deleteByNumero(trip.getNumeroBillete());
                                            } else {
                                                BilleteRepository.save(ticket);
                                                TripRepository.save(trip);
                                                cleanTrips.add(trip);
                                            }
                                        } catch (Exception ex) {
                                            // Any failure in this block skips both saves, so
                                            // changes made to the objects above are not stored and
                                            // the trip is not listed.
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        // A different number in the response produces new ticket
                                        // and trip records that replace the stored ones.
                                        final Billete newTicket = new Billete();
                                        final Viaje newTrip = new Viaje();
                                        // A missing ticket field keeps the old records; the user
                                        // name and typology are optional.
                                        try {
                                            // Every getString here throws JSONException when its
                                            // key is missing. The catch below then skips to the
                                            // next trip, leaving the old records in storage and
                                            // the trip off the list.
                                            newTicket.setNumero(stringCodec.encryptAll(jobject.getString(PassKeys.ticketNumberKey)));
                                            newTicket.setHoraSalida(stringCodec.encryptAll(jobject.getString(PassKeys.departureDateTimeKey)));
                                            newTicket.setHoraLlegada(stringCodec.encryptAll(jobject.getString(PassKeys.arrivalDateTimeKey)));
                                            newTicket.setCodigoOrigen(stringCodec.encryptAll(jobject.getString(PassKeys.departureStationCodeKey)));
                                            newTicket.setEstacionOrigen(stringCodec.encryptAll(jobject.getString(PassKeys.departureStationDescriptionKey)));
                                            newTicket.setCodigoDestino(stringCodec.encryptAll(jobject.getString(PassKeys.arrivalStationCodeKey)));
                                            newTicket.setEstacionDestino(stringCodec.encryptAll(jobject.getString(PassKeys.arrivalStationDescriptionKey)));
                                            // The travel date reuses the encrypted departure time,
                                            // so the ticket and trip share the same string.
                                            newTicket.setFechaViaje(newTicket.getHoraSalida());
                                            newTicket.setCoche(stringCodec.encryptAll(jobject.getString(PassKeys.coachNumberKey)));
                                            newTicket.setAsiento(stringCodec.encryptAll(jobject.getString(PassKeys.seatNumberKey)));

                                            // The trip copies the ticket's encrypted values,
                                            // keeping the two records linked by the same number.
                                            newTrip.setNumeroBillete(newTicket.getNumero());
                                            newTrip.setFecha(newTicket.getHoraSalida());
                                            newTrip.setEstacionOrigen(newTicket.getEstacionOrigen());
                                            newTrip.setEstacionDestino(newTicket.getEstacionDestino());
                                            newTrip.setEstado(stringCodec.encryptAll(jobject.getString(PassKeys.stateCodeKey)));
                                            newTrip.setHoraLlegada(newTicket.getHoraLlegada());
                                            newTrip.setHoraSalida(newTicket.getHoraSalida());
                                            newTrip.setMensaje(stringCodec.encryptAll(jobject.getString(PassKeys.stateDescriptionKey)));
                                            if (jobject.has(PassKeys.userNameKey)) {
                                                newTrip.setUsuarioServicio(stringCodec.encryptAll(jobject.getString(PassKeys.userNameKey)));
                                            }
                                            if (jobject.has(PassKeys.typologyKey)) {
                                                newTrip.setMotivoUso(stringCodec.encryptAll(jobject.getJSONObject(PassKeys.typologyKey).getString(PassKeys.typologyDescriptionKey)));
                                            }
                                        } catch (JSONException missing) {
                                            continue;
                                        }
                                        // Both old records are deleted by the trip's stored number
                                        // before the new pair is saved. The new trip is not added
                                        // to cleanTrips, so it appears only the next time the list
                                        // is loaded.
                                        TripRepository.deleteByNumero(trip.getNumeroBillete());
                                        BilleteRepository.deleteByNumero(trip.getNumeroBillete());
                                        TripRepository.save(newTrip);
                                        BilleteRepository.save(newTicket);
                                    }
                                }
                            } else {
                                cleanTrips.add(trip);
                            }
                        }
                        catch (JSONException j) {
                            // A parse failure leaves storage untouched and leaves the trip off the
                            // list.
                            j.printStackTrace();
                        } catch (IOException e) {
                            // The service could not be reached: the trip is kept unchanged and listed.
                            cleanTrips.add(trip);
                        }
                    }
                    // Holds only the trips that were kept, in input order.
                    return cleanTrips;
                } else {
                    // A null result for an empty input makes onPostExecute leave the list as it
                    // is.
                    return null;
                }
            } catch (Exception ex) {
                // String.valueOf turns a null message into the text "null". The list built so far
                // is returned below.
                Log.e(AppConstants.logTag, String.valueOf(ex.getMessage()));
            }
            // Trips processed before the error are still returned.
            return cleanTrips;
        }

        @Override
        protected void onPostExecute(List<Viaje> cleanTrips) {
            // Runs on the UI thread. A null result leaves the current list and adapter as they
            // are.
            super.onPostExecute(cleanTrips);

            if (cleanTrips != null) {
                // For an empty result this installs an empty adapter, and showTripsOrEmpty then
                // shows the empty view. For a non-empty result showTripsOrEmpty sets another
                // adapter over the same list.
                tripAdapter = new TripAdapter(getBaseContext(), cleanTrips);
                listView.setAdapter(tripAdapter);
                showTripsOrEmpty(cleanTrips);
            }
        }

        @Override
        protected void onPreExecute() {
            // Does nothing beyond the superclass call.
            super.onPreExecute();
        }

    }

}

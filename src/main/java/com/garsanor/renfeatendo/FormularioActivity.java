/*
 * Runs the ticket-query form: the user enters a ticket number, travel date and origin and
 * destination stations, or these are prefilled from intent extras or from a ticket file opened
 * through a content, file or web URI. On create, LoadEstacionesTask refreshes the local station
 * table from the web service, then reads any ticket file in the intent and fills the form. The
 * station pickers read names from that table and store the matching codes in codigoOrigen and
 * codigoDestino, which the submit button sends through SolicitarBilleteTask. A successful reply is
 * saved as a Viaje and a Billete with encrypted fields, and ResultadoActivity is opened with plain
 * Ticket and Trip objects.
 */
package com.garsanor.renfeatendo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dao.BilleteRepository;
import dao.PreferenceStore;
import dao.StationRepository;
import dao.TripRepository;

import webservice.SolicitudFactory;
import webservice.WebServiceClient;

import app.travel.Ticket;
import app.travel.Trip;

import app.ui.AppConstants;
import app.ui.FormatUtils;
import app.ui.PassKeys;
import app.ui.StringListAdapter;

import crypto.RsaStringCipher;

import com.garsanor.renfeatendo.bean.Billete;
import com.garsanor.renfeatendo.bean.Estacion;
import com.garsanor.renfeatendo.bean.Viaje;
import com.garsanor.renfeatendo.view.DateChooserDialogActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared between the UI listeners and the inner AsyncTasks; the tasks touch views
 * from onPreExecute and onPostExecute, plus one runOnUiThread call in LoadEstacionesTask.
 */
public class FormularioActivity extends BaseActitivity {

	//Services
	WebServiceClient wsClient =  new WebServiceClient();

	//values to send as params to URL
	String[] estaciones;
	/**
	 * These hold station codes, not display names, and they are what the request sends. The picker
	 * and fillForm set them together with the matching view text; they stay empty until one of
	 * those runs.
	 */
	String codigoDestino="";
	String codigoOrigen="";

	/**
	 * Tags passed to showEstacionDialog. Only origenTag is tested there, so any other value,
	 * including an empty selectedTag, opens the destination picker.
	 */
	String destinoTag="DESTINO";
	String	origenTag="ORIGEN";
	/**
	 * Tag of the picker opened last, set by the origin and destination click listeners.
	 */
	String selectedTag="";

	//user interface
	TextView fechaView;

	/**
	 * Rebuilt each time a picker opens; the search box filters it in place.
	 */
	StringListAdapter estacionesAdapter;

	/**
	 * Date that updateFechaView formats as dd/MM/yyyy.
	 */
	Calendar calendar = Calendar.getInstance();

	//Apuntan a los combos en la pantalla
	TextView origenView;				//estacion de origen
	TextView destinoView;				//estacion de destino

	/**
	 * fillForm disables this field, so a number that came from an extra or a ticket file cannot be
	 * edited.
	 */
	EditText billeteInput;  			//numero de billete

	// date picker listener, not attached to any view
	{
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH,	dayOfMonth);
				updateFechaView();
			}
		};
	}

	/**
	 * @param tag valor que determina si se esta seleccionando estacion de origen o de destino
	 */
	private void showEstacionDialog(View context,final String tag)
	{
		// Back and outside touches cannot close this dialog; only the cancel button or a tap on a
		// station closes it.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.estaciones_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Button cancel = (Button) dialog.findViewById(R.id.button);
		ListView listView = (ListView) dialog.findViewById(R.id.listaEstaciones);
		EditText search = (EditText) dialog.findViewById(R.id.buscarEstacion);
		String[] estaciones=null;
		// Names are rebuilt from the station table on every open, so they reflect the latest
		// refresh. A null or empty table leaves estaciones null and takes the error branch below.
		List<Estacion> estacionList = StationRepository.findAll();
		if((estacionList!=null)&&(estacionList.size()>0)){
			estaciones = new String[estacionList.size()];
			int i=0;
			for(Estacion e:estacionList)
			{
				estaciones[i++]=e.getNombre();
			}
		}
		// The title names the origin list only for origenTag; every other tag gets the destination
		// title.
		dialog.setTitle(getString(tag.equals(origenTag)?R.string.formulario_estacionorigen:R.string.formulario_estacionodestino));
		if(estaciones!=null){
			estacionesAdapter = new StringListAdapter(this,R.layout.list_item, R.id.txtEstaciones, estaciones, 0);
			listView.setAdapter(estacionesAdapter);

			// Each change to the search text filters the adapter by the typed characters.
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					// When user changed the Text
					estacionesAdapter.getFilter().filter(cs);
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String selected;
					// A null item leaves both fields unchanged, but the dialog is still dismissed
					// below.
					selected = (String) parent.getItemAtPosition(position);
					if(selected!=null)
					{
						if(tag.equals(origenTag))
						{
							origenView.setText(selected);
							// The view shows the name, while the code that is actually submitted
							// is looked up from that name.
							codigoOrigen = StationRepository.findCodigo(selected);
						}
						else
						{
							destinoView.setText(selected);
							codigoDestino = StationRepository.findCodigo(selected);
						}
					}
					dialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		else
		{
			// With no stations to choose from, an alert replaces the picker.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.formulario_titulo_error)).setMessage(getString(R.string.formulario_error_descripcion))
			.setCancelable(false).setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}



	/**
	 * @return instance of Billete from Intent received
	 */
	private Billete loadBilleteFromIntent(){
		// Returns null when the intent has no URI or reading fails. It also returns null for http
		// and https, because FetchBilleteTask fills the form later for those.
		Billete b=null;
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null) {
			// Figure out what to do based on the intent type
			String scheme = data.getScheme();
			if ("content".equals(scheme)) {
				try {
					InputStream fin = getContentResolver().openInputStream(data);
					b=Billete.handleZipInput(fin);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				String filePath = data.getPath();
				// Any scheme other than content, http or https is treated as a local path. It is
				// read only when it lies outside the app's own data directory.
				if(scheme.equals("http")||scheme.equals("https")){
					String url = data.toString();
					// ... download data from url and use that
					new FetchBilleteTask().execute(url);
				}else if(!isPrivateAppFile(filePath)){
					try {
						b=Billete.handleZipInput(new FileInputStream(filePath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return b;
	}

	/**
	 * @param filePath ruta del fichero recibido
	 * @return true si el fichero esta dentro del directorio de datos de la aplicacion
	 */
	private boolean isPrivateAppFile(String filePath){
		// Both paths are made canonical, so ".." segments and symbolic links are resolved before
		// the comparison. With a data directory of /data/user/0/app, the path
		// /data/user/0/app/../app/x resolves to /data/user/0/app/x and counts as private.
		// /data/user/0/app2/x does not count, because the prefix check needs a separator after the
		// directory.
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String canonical = new File(filePath).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file counts as private, so
			// loadBilleteFromIntent skips it.
			return true;
		}
	}


	private void saveEstacion(Estacion estacion){
		// Null stations are skipped; LoadEstacionesTask calls this once for each parsed row.
		if(estacion!=null)
		{
			StationRepository.save(estacion);
		}
	}
	private void saveStringPreference(String key, String value){
		PreferenceStore.put(key, value);
	}



	/**
	 * @param numero del billete
	 * @param fecha viaje del billete
	 * @param origen codigo estación origen
	 * @param destino codigo estación destino
	 */
	private void fillForm(String numero, String fecha,String origen, String destino){
		// Called from onCreate, FetchBilleteTask and LoadEstacionesTask, so whichever of them runs
		// last decides the form's contents.
		String fechaViaje = fecha;
		billeteInput.setText(numero);
		billeteInput.setEnabled(false);
		// Unknown codes leave the shown names empty while the codes are still stored. The blank
		// names then fail the empty-field check when the user submits.
		Estacion estOrigen = StationRepository.findByCodigo(origen);
		Estacion estDestino = StationRepository.findByCodigo(destino);

		String origenName="";
		String destinoName="";

		if(estOrigen!=null)
		{
			origenName=estOrigen.getNombre();
		}
		if(estDestino!=null)
		{
			destinoName=estDestino.getNombre();
		}

		origenView.setText(origenName);
		codigoOrigen=origen;

		destinoView.setText(destinoName);
		codigoDestino=destino;


		// Two-digit years become four digits. Text already in dd/MM/yyyy also parses and comes out
		// unchanged. Text that fails to parse is shown as it arrived.
		SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yy"); // formato de fecha de entrada
		Date fd;
		try {
			fd = formatter.parse(fechaViaje);
			fechaViaje = new SimpleDateFormat("dd/MM/yyyy").format(fd); //formato de salida
		} catch (ParseException e) {}
		fechaView.setText(fechaViaje);
	}


	/**
	 * Writes the dd/MM/yyyy form that the date click handler and the request conversion both
	 * parse.
	 */
	private void updateFechaView() {
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
		fechaView.setText(sdf.format(calendar.getTime()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted. The only activity started for a result here is the date
		// chooser, with code 100, and its "fecha" extra is shown exactly as returned.
		if (resultCode == RESULT_OK) {
			String fecha = data.getStringExtra("fecha");
			fechaView.setText(fecha);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formulario);


		//Numero de billete
		billeteInput = (EditText) findViewById(R.id.eTxtBillete);

		//estaciones de origen y destino
		origenView = (TextView) findViewById(R.id.txtOrigen);
		destinoView = (TextView) findViewById(R.id.txtDestino);

		//fecha
		fechaView = (TextView) findViewById(R.id.txtFecha2);

		TextView userInformation = (TextView) findViewById(R.id.info_users_form);
		userInformation.setMovementMethod(LinkMovementMethod.getInstance());
		//Cargar los valores del bundle
		Bundle passengerExtra = getIntent().getExtras();
		if(passengerExtra!=null)
		{
			// Any extras at all switch the screen to the prefilled title. The ticket is tried
			// first as a serialized Billete, then as four separate extras.
			setTitle(getString(R.string.title_formulario_relleno));
			boolean extraLoaded = false;
			//Es un bundle con un billete
			try {
				@SuppressWarnings("unchecked")
				Billete billete = new Billete((String) getIntent().getExtras().getSerializable(AppConstants.ticketsKey));
				// extraLoaded is set before fillForm, so once a Billete is built the separate
				// extras are never tried, even if fillForm then throws.
				extraLoaded = true;
				fillForm(billete.getNumero(),billete.getFechaViaje(),billete.getCodigoOrigen(),billete.getCodigoDestino());
			} catch (Exception e) {
			}
			if(!extraLoaded){
				try
				{
					@SuppressWarnings("unchecked")
					String numero = getIntent().getStringExtra(AppConstants.formTicketNumberKey);
					// A missing extra comes back as null and is passed on to fillForm. Any
					// exception from fillForm is caught here, leaving the form partly filled.
					String fecha = getIntent().getStringExtra(AppConstants.formTravelDateKey);
					String origen = getIntent().getStringExtra(AppConstants.formOriginCodeKey);
					String destino = getIntent().getStringExtra(AppConstants.formDestinationCodeKey);
					fillForm(numero,fecha,origen,destino);
				} catch (Exception e) {
				}
			}
		}
		else
		{
			setTitle(getString(R.string.formulario_titulo));
			// Without extras the form starts empty, with a hint in the ticket field.
			billeteInput.setHint(R.string.fomulario_billete_hint);
		}

		//Si se selecciona el campo de la fecha
		fechaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown date is passed to the chooser as dd/MMMM/yyyy, where MMMM is the full
				// month name. For example, 05/03/2024 becomes 05/March/2024 in an English locale.
				// An empty or unparseable field sends today's date instead.
				Date selectedDate = new Date();
				CharSequence formattedDate = null;
				if(fechaView!=null){
					if(!fechaView.getText().toString().isEmpty()){
						SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
						Date date;
						try {
							date = formatter.parse(fechaView.getText().toString());
							formattedDate = DateFormat.format("dd/MMMM/yyyy", date.getTime());
						} catch (ParseException e) {
							formattedDate = DateFormat.format("dd/MMMM/yyyy", selectedDate.getTime());
						}
					}else{
						formattedDate = DateFormat.format("dd/MMMM/yyyy", selectedDate.getTime());
					}
				}

				Intent intent = new Intent(FormularioActivity.this,DateChooserDialogActivity.class);
				intent.putExtra("fecha", formattedDate.toString());
				// The chosen date comes back through onActivityResult.
				startActivityForResult(intent, 100);
			}
		});


		//Si se selecciona el campo de destino
		destinoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records which picker is open before showing it.
				selectedTag=destinoTag;
				showEstacionDialog(v, selectedTag);
			}
		});


		//Si se selecciona el campo de origen
		origenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedTag=origenTag;
				showEstacionDialog(v, selectedTag);
			}
		});


		//Si se selecciona el boton de solicitar o aplicar
		((Button)findViewById(R.id.btnFormSolicitar)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Validation checks the visible texts, but the request carries codigoOrigen and
				// codigoDestino rather than the names.
				String billete="";
				if(billeteInput!=null)
				{
					billete = billeteInput.getText().toString();
				}
				String fecha = fechaView.getText().toString();
				String origen = origenView.getText().toString();
				String destino = destinoView.getText().toString();
				String camposObligatorios = getString(R.string.formulario_validacion);

				//si algun campo esta es vacio
				if( billete.trim().isEmpty() || fecha.trim().isEmpty() || origen.trim().isEmpty() || destino.trim().isEmpty() )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(FormularioActivity.this);
					builder.setTitle(getString(R.string.formulario_titulo_error)).setMessage(camposObligatorios)
					.setCancelable(false).setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				else
				{
					// The map holds a single entry keyed by the ticket number.
					// SolicitarBilleteTask reads only the first value.
					HashMap<String, Object> params = new HashMap<String,Object>();
					Billete b = new Billete();
					b.setNumero(billete);
					b.setFechaViaje(fecha);
					b.setCodigoDestino(codigoDestino);
					b.setCodigoOrigen(codigoOrigen);
					params.put(billete, b);
					new SolicitarBilleteTask().execute(params);
				}
			}
		});

		setupNavigation(AppConstants.screenRequestService);
		trackAction(AppConstants.screenForm);

		// Stations load last, with showForm false, so that when loading finishes the form is
		// prefilled from the intent data instead of opening the picker. Started after fillForm, so
		// the task's refresh of the station table cannot empty the station names looked up there.
		new LoadEstacionesTask(false).execute();
	}

	/**
	 * AsyncTask, downloads a Billete from a URL
	 */
	private class FetchBilleteTask extends AsyncTask<String, Void, Billete>{

		@Override
		protected Billete doInBackground(String... urls) {
			// Runs off the UI thread. Any I/O or URL failure is logged and yields null, which
			// onPostExecute ignores.
			String url = urls[0];
			try {
				return Billete.handleZipInput(new URL(url).openStream());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Billete billete) {
			if(billete!=null){
				// The date reaches fillForm in whatever format the ticket file holds, and fillForm
				// expands it if it parses as dd/MM/yy.
				fillForm(billete.getNumero(),billete.getFechaViaje(),billete.getCodigoOrigen(),billete.getCodigoDestino());
			}
		}
	}

	/**
	 * AsyncTask, loads Estaciones from the web service
	 */
	private class LoadEstacionesTask extends AsyncTask<Void, Void, Void>{

		/**
		 * loaded becomes true only when doInBackground finishes without an exception, even if the
		 * service sent no data. errorMessage keeps the exception text for the alert.
		 */
		ProgressDialog progressDialog;
		boolean showForm=true;
		boolean loaded=false;
		String errorMessage = "";

		/**
		 * true opens the station picker after loading; false fills the form from the intent's
		 * ticket file instead.
		 */
		protected LoadEstacionesTask(boolean showForm){
			this.showForm=showForm;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A spinner that cannot be cancelled blocks the form until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(FormularioActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.comofunciona_titulo_dialog));
			progressDialog.setMessage(getString(R.string.comofunciona_contenido_dialog));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				estaciones = StationRepository.findAllAsArray();
				String wsURL = getString(R.string.ws_json_estaciones);
				String response = wsClient.get(wsURL);

				// An empty reply, or one equal to an empty JSON object plus a newline, counts as
				// no data. The existing table is kept and only a message is shown.
				if((response!=null)&&(!response.isEmpty())&&(!response.equals("{}\n"))){
					JSONObject responseObject = new JSONObject(response);
					// getJSONArray and getString throw when their key is absent, and this happens
					// before the table is cleared, so the old stations survive a reply missing
					// either key.
					JSONArray estacionesJSON = responseObject.getJSONArray(PassKeys.stationListKey);

					//saves lastUpdateTime
					String lastUpdate = responseObject.getString(PassKeys.lastUpdateKey);
					//saves lastUpdateKey in preferences
					saveStringPreference(AppConstants.stationsKey, lastUpdate);

					//Empty stations
					StationRepository.deleteAll();
					// Rows are saved one at a time after deleteAll. A non-object row, or one
					// without a name or code key, throws mid-loop. That leaves only the rows saved
					// so far, and loaded stays false.
					if((estacionesJSON!=null)&&(estacionesJSON.length()>0))
					{
						for(int i=0;i<estacionesJSON.length();i++)
						{
							JSONObject row = estacionesJSON.optJSONObject(i);
							Estacion estacion = new Estacion();
							estacion.setNombre(row.getString(PassKeys.stationNameKey));
							estacion.setCodigo(row.getString(PassKeys.stationCodeKey));
							saveEstacion(estacion);
						}
					}
				}
				else
				{
					// The progress dialog belongs to the UI thread, so its message is changed
					// through runOnUiThread.
					runOnUiThread(() -> progressDialog.setMessage("no se han obtenido datos"));
					Log.e(AppConstants.logTag, "no se han obtenido datos");
				}
				//mark as loaded
				loaded=true;
			} catch (Exception exception) {
				//error loading stations
				Log.e(AppConstants.logTag,String.valueOf(exception.getMessage()));
				// getMessage can be null; onPostExecute then falls back to a generic text.
				errorMessage=exception.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			if(progressDialog!=null)
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}

			// After a failed load, confirming the alert opens MisViajesActivity and closes this
			// screen.
			if(!loaded)
			{
				//there was a problem loading data
				AlertDialog.Builder builder = new AlertDialog.Builder(FormularioActivity.this);
				if(errorMessage == null || errorMessage.isEmpty()){
					errorMessage = getString(R.string.noobenidodatos);
				}
				builder.setTitle(getString(R.string.formulario_titulo_error)).setMessage(errorMessage)
				.setCancelable(false).setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
					@SuppressWarnings("unused")
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
						Intent intent = new Intent(FormularioActivity.this, MisViajesActivity.class);
						startActivity(intent);
						finish();
					}
				});
				builder.create().show();
			}else if(showForm){
				//if the data was loaded we can ask for a request if needed
				try{
					// selectedTag is empty unless a picker was already opened, so this path shows
					// the destination list.
					showEstacionDialog(null,selectedTag);
				}catch(Exception e){}
			}else{
				// For web URIs this returns null, and the form is filled later by
				// FetchBilleteTask.
				Billete billete = loadBilleteFromIntent();
				//Rellenar los campos del formulario desde los datos de la invitacion
				if(billete!=null){
					// Billete holds dates as dd/MM/yy. For example "05/03/24" becomes
					// "05/03/2024", which fillForm keeps as a four-digit year.
					String fecha = FormatUtils.convertDate("dd/MM/yy","dd/MM/yyyy" ,billete.getFechaViaje());
					fillForm(billete.getNumero(),fecha,billete.getCodigoOrigen(),billete.getCodigoDestino());
				}
			}
		}
	}


	/**
	 * Asynctask inner class, it lets solicit a ticket to service
	 */
	private class SolicitarBilleteTask  extends AsyncTask<HashMap<String, Object>, Void, HashMap<String,Object>>{

		/**
		 * success is set only after the reply has been fully parsed and saved. errorMessage holds
		 * the service's own error description.
		 */
		ProgressDialog progressDialog;
		boolean success = false;
		String errorMessage="";
		SolicitudFactory billeteService = new SolicitudFactory();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(FormularioActivity.this);
			progressDialog.setTitle(getString(R.string.comofunciona_titulo_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.comofunciona_contenido_dialog));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected HashMap<String,Object> doInBackground(HashMap<String, Object>... params) {
			HashMap<String,Object> result = null;

			RsaStringCipher encrypt =  new RsaStringCipher();

			try {
				// Takes the one value from the map built by the submit handler.
				Object[] billetes =  params[0].values().toArray();
				Billete b = (Billete)billetes[0];
				String numero = b.getNumero();
				String  fecha = b.getFechaViaje();
				String origen = b.getCodigoOrigen();
				String destino = b.getCodigoDestino();
				String wsUrl = getString(R.string.ws_json_billete);


				// With these patterns, a form date like 05/03/2024 is sent as 05-03-2024
				// 12:00:00.000.
				String fechaParseada = FormatUtils.convertDate("dd/MM/yyyy","dd-MM-yyyy 12:00:00.000",fecha);
				String response = billeteService.queryTicket(numero, fechaParseada, origen, destino, wsUrl);

				if((response!=null)&&(!response.trim().isEmpty())){
					// Any reply containing the error-code key is treated as an error. Only its
					// description is read, and success stays false.
					if(response.contains(PassKeys.errorCodeKey))
					{
						JSONObject errorObj = new JSONObject(response);
						errorMessage = errorObj.getString(PassKeys.errorDescriptionKey);
					}
					else
					{
						final Billete billete = new Billete();
						final Ticket ticket = new Ticket();
						final ArrayList<Ticket> ticketArray = new ArrayList<Ticket>();

						result = new HashMap<String,Object>();
						JSONObject billeteObj = new JSONObject(response);

						// Two parallel records are built. Billete and Viaje receive values passed
						// through encryptAll for local storage, while Ticket and Trip keep the
						// plain values for ResultadoActivity.
						String plainTicketNumber = billeteObj.getString(PassKeys.ticketNumberKey);
						String numeroBillete = encrypt.encryptAll(plainTicketNumber);
						billete.setNumero(numeroBillete);

						result.put(AppConstants.encryptedTicketKey, numeroBillete);
						ticket.setTicketNumber(billeteObj.getString(PassKeys.ticketNumberKey));

						// Este valor no siempre esta
						try
						{
							String numeroCoche = encrypt.encryptAll(billeteObj.getString(PassKeys.coachNumberKey));
							billete.setCoche(numeroCoche);
							ticket.setCoachNumber(billeteObj.getString(PassKeys.coachNumberKey));
						}
						catch(Exception e){

						}
						// Coach and seat are optional, and a missing key skips only that field. A
						// missing required key below throws instead, ending the request with
						// success false.
						try{// Este valor no siempre esta
							String numeroAsiento = encrypt.encryptAll(billeteObj.getString(PassKeys.seatNumberKey));
							billete.setAsiento(numeroAsiento);
							ticket.setSeatNumber(billeteObj.getString(PassKeys.seatNumberKey));
						}
						catch(Exception e)
						{

						}

						String horaSalida = encrypt.encryptAll(billeteObj.getString(PassKeys.departureDateTimeKey));
						billete.setHoraSalida(horaSalida);
						String horaLlegada = encrypt.encryptAll(billeteObj.getString(PassKeys.arrivalDateTimeKey));
						billete.setHoraLlegada(horaLlegada);
						String codigoEstacionOrigen = encrypt.encryptAll(billeteObj.getString(PassKeys.departureStationCodeKey));
						billete.setCodigoOrigen(codigoEstacionOrigen);
						String estacionOrigen = encrypt.encryptAll(billeteObj.getString(PassKeys.departureStationDescriptionKey));
						billete.setEstacionOrigen(estacionOrigen);

						String codigoEstacionDestino = encrypt.encryptAll(billeteObj.getString(PassKeys.arrivalStationCodeKey));
						billete.setCodigoDestino(codigoEstacionDestino);
						String estacionDestino = encrypt.encryptAll(billeteObj.getString(PassKeys.arrivalStationDescriptionKey));
						billete.setEstacionDestino(estacionDestino);
						// The stored travel date is the encrypted departure date-time from the
						// reply, not the date typed in the form.
						String fechaViaje = billete.getHoraSalida();
						billete.setFechaViaje(fechaViaje);

						//Guarda la respuesta del servicio
						ticket.setDepartureDateTime(billeteObj.getString(PassKeys.departureDateTimeKey));
						ticket.setArrivalDateTime(billeteObj.getString(PassKeys.arrivalDateTimeKey));
						ticket.setDepartureStationCode(billeteObj.getString(PassKeys.departureStationCodeKey));
						ticket.setDepartureStationDescription(billeteObj.getString(PassKeys.departureStationDescriptionKey));
						ticket.setArrivalStationCode(billeteObj.getString(PassKeys.arrivalStationCodeKey));
						ticket.setArrivalStationDescription(billeteObj.getString(PassKeys.arrivalStationDescriptionKey));
						ticket.setNoteOne(billeteObj.getString(PassKeys.departureDateTimeKey));

						result.put(AppConstants.ticketsKey, ticket);


						final Viaje viaje = new Viaje();
						final Trip myTrip = new Trip();
						//Añadirle el numero de billete
						viaje.setNumeroBillete(billete.getNumero());
						viaje.setFecha(billete.getHoraSalida());
						viaje.setEstacionOrigen(billete.getEstacionOrigen());
						viaje.setEstacionDestino(billete.getEstacionDestino());
						String codigoestado = encrypt.encryptAll(billeteObj.getString(PassKeys.stateCodeKey));
						viaje.setEstado(codigoestado);
						viaje.setHoraLlegada(billete.getHoraLlegada());
						viaje.setHoraSalida(billete.getHoraSalida());

						String mensaje = encrypt.encryptAll(billeteObj.getString(PassKeys.stateDescriptionKey));
						viaje.setMensaje(mensaje);

						// Trip copies its plain values from the Ticket built above, and its status
						// and message come straight from the reply.
						myTrip.setTicketNumber(ticket.getTicketNumber());
						myTrip.setDate(ticket.getDepartureDateTime());
						myTrip.setOriginStation(ticket.getDepartureStationDescription());
						myTrip.setDestinationStation(ticket.getArrivalStationDescription());
						myTrip.setStatus(billeteObj.getString(PassKeys.stateCodeKey));
						myTrip.setArrivalTime(ticket.getArrivalDateTime());
						myTrip.setDepartureTime(ticket.getDepartureDateTime());
						myTrip.setMessage(billeteObj.getString(PassKeys.stateDescriptionKey));


						// Añadir el usuario si se encuentra en la respuesta
						try
						{
							// User and typology are optional. A JSONException in either skips the
							// rest of this block without failing the request.
							if(response.contains(PassKeys.userNameKey))
							{
								String usuarioServicio = encrypt.encryptAll(billeteObj.getString(PassKeys.userNameKey));
								String usuarioServicioBackup = billeteObj.getString(PassKeys.userNameKey);
								viaje.setUsuarioServicio(usuarioServicio);
								myTrip.setServiceUser(usuarioServicioBackup);
							}
							if(response.contains(PassKeys.typologyKey))
							{
								JSONObject tipologia = billeteObj.getJSONObject(PassKeys.typologyKey);
								if(tipologia!=null)
								{
									String motivoUso = encrypt.encryptAll(tipologia.getString(PassKeys.typologyDescriptionKey));
									String motivoUsoBackup = tipologia.getString(PassKeys.typologyDescriptionKey);
									viaje.setMotivoUso(motivoUso);
									myTrip.setUsageReason(motivoUsoBackup);
								}
							}
						}
						catch(JSONException jException)
						{

						}

						try{
							// A finished ticket overrides the reply's status and message with
							// noOption and the period-exceeded text, in both Viaje and Trip.
							if((response.contains(PassKeys.finishedKey)) && (billeteObj.getBoolean(PassKeys.finishedKey)))
							{
								//TICKET FINALIZED, changes status and message
								String finishedMessage = encrypt.encryptAll(getString(R.string.periodo_superado));
								viaje.setMensaje(finishedMessage);
								String statusMessage = encrypt.encryptAll(AppConstants.noOption);
								viaje.setEstado(statusMessage);
								myTrip.setMessage(getString(R.string.periodo_superado));
								myTrip.setStatus(AppConstants.noOption);
							}
						}catch(JSONException jException){}
						//Hay que borrar las informaciones previas,
						TripRepository.deleteByNumero(numero);
						BilleteRepository.deleteByNumero(numero);

						//Guardar el Viaje y el billete
						TripRepository.save(viaje);
						BilleteRepository.save(billete);
						//Asigna el valor del objeto viaje
						result.put(AppConstants.myTripKey, myTrip);

						// Reached only when every required field was parsed and both records were
						// saved, so result holds all three entries.
						success=true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String,Object> result) {
			super.onPostExecute(result);
			// onPreExecute always shows the dialog, so it can be dismissed here without a null
			// check.
			progressDialog.dismiss();
			if(success)
			{
				//Application can go to resultActivity
				Bundle bundle = new Bundle();
				Intent intent = new Intent().setClass(FormularioActivity.this, ResultadoActivity.class);
				// The bundle carries the encrypted number plus the plain Ticket and Trip; result
				// cannot be null here, because success and the entries are set on the same path.
				bundle.putString(AppConstants.encryptedTicketKey, (String)result.get(AppConstants.encryptedTicketKey));
				bundle.putSerializable(AppConstants.ticketsKey, ((Ticket) result.get(AppConstants.ticketsKey)));
				bundle.putSerializable(AppConstants.myTripKey, (Trip) result.get(AppConstants.myTripKey));
				bundle.putString(AppConstants.literalKey, (String) result.get(AppConstants.literalKey));

				intent.putExtras(bundle);
				startActivity(intent);
			}
			else
			{
				//Show a dialog there is an error or exception

				AlertDialog.Builder builder = new AlertDialog.Builder(FormularioActivity.this);
				// The service's own error text is preferred. Exceptions and empty replies leave
				// errorMessage empty and fall back to the generic error description.
				if(!errorMessage.isEmpty())
				{
					builder.setTitle(getString(R.string.formulario_titulo_error)).setMessage(errorMessage)
					.setCancelable(false).setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				else
				{
					builder.setTitle(getString(R.string.formulario_titulo_error)).setMessage(getString(R.string.formulario_error_descripcion))
					.setCancelable(false).setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
			}

		}
	}
}

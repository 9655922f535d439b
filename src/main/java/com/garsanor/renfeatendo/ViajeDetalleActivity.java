/*
 * Reads the Viaje from the starting intent and fills nine labels, one showField call each, in
 * layout order. Each call decrypts one stored field and inserts it into a string resource used as
 * a format. Navigation is then set up under the My trips screen and the title is set from
 * resources.
 */
package com.garsanor.renfeatendo;

import android.os.Bundle;
import android.widget.TextView;

import com.garsanor.renfeatendo.bean.Viaje;

import app.ui.AppConstants;
import crypto.RsaStringCipher;

/**
 * Shows the fields of the trip chosen in My trips, decrypted.
 */
public class ViajeDetalleActivity extends BaseActitivity {

    private final RsaStringCipher stringCodec = new RsaStringCipher();

    /**
     * formatId must name a string resource with one placeholder; the decrypted text is its only
     * format argument.
     */
    private void showField(int viewId, int formatId, String encrypted) {
        ((TextView) findViewById(viewId)).setText(getString(formatId, stringCodec.decryptAll(encrypted)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viajedetalle);
        // The starting intent must carry a serialized Viaje under myTripKey; its fields are read
        // below with no null check.
        Viaje viaje = (Viaje) getIntent().getSerializableExtra(AppConstants.myTripKey);
        showField(R.id.txtDetalleNumero, R.string.detalle_numero, viaje.getNumeroBillete());
        showField(R.id.txtDetalleFecha, R.string.detalle_fecha, viaje.getFecha());
        showField(R.id.txtDetalleOrigen, R.string.detalle_origen, viaje.getEstacionOrigen());
        showField(R.id.txtDetalleDestino, R.string.detalle_destino, viaje.getEstacionDestino());
        showField(R.id.txtDetalleSalida, R.string.detalle_salida, viaje.getHoraSalida());
        showField(R.id.txtDetalleLlegada, R.string.detalle_llegada, viaje.getHoraLlegada());
        showField(R.id.txtDetalleEstado, R.string.detalle_estado, viaje.getMensaje());
        showField(R.id.txtDetalleUsuario, R.string.detalle_usuario, viaje.getUsuarioServicio());
        showField(R.id.txtDetalleMotivo, R.string.detalle_motivo, viaje.getMotivoUso());
        setupNavigation(AppConstants.screenMyTrips);
        setTitle(getString(R.string.title_activity_viajedetalle));
    }
}

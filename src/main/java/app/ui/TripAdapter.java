/*
 * Backs a list view of stored trips. getView inflates item_viaje only when it is given no recycled
 * row, then fills four text views from the Viaje at that position. Each encrypted field goes
 * through the one RsaStringCipher this adapter owns.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanor.renfeatendo.R;
import com.garsanor.renfeatendo.bean.Viaje;

import crypto.RsaStringCipher;

import java.util.List;

/**
 * Rows of My trips: each stored trip's number, date, stations and state message, decrypted.
 */
public class TripAdapter extends BaseAdapter {

    private final Context context;
    private final List<Viaje> trips;
    private final RsaStringCipher stringCodec = new RsaStringCipher();

    public TripAdapter(Context context, List<Viaje> trips) {
        this.context = context;
        this.trips = trips;
    }

    public int getCount() {
        return trips.size();
    }

    public Object getItem(int position) {
        return trips.get(position);
    }

    public long getItemId(int position) {
        // Positions stand in for ids, so an id names a row slot, not a trip, and it shifts when an
        // earlier trip leaves the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has this layout, so only inflation is skipped; every text view
        // below is set again, so no text from the trip it showed before is left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_viaje, parent, false);
        }
        Viaje trip = trips.get(position);
        // The stored date is decrypted first, because the conversion works on plain text in the
        // dash pattern and returns it in the slash pattern.
        String fecha = FormatUtils.convertDate("dd-MM-yyyy HH:mm", "dd/MM/yyyy HH:mm", stringCodec.decryptAll(trip.getFecha()));
        ((TextView) convertView.findViewById(R.id.txtViajeNumero)).setText(stringCodec.decryptAll(trip.getNumeroBillete()));
        ((TextView) convertView.findViewById(R.id.txtViajeFecha)).setText(fecha);
        ((TextView) convertView.findViewById(R.id.txtViajeEstaciones)).setText(
                stringCodec.decryptAll(trip.getEstacionOrigen()) + " - " + stringCodec.decryptAll(trip.getEstacionDestino()));
        ((TextView) convertView.findViewById(R.id.txtViajeMensaje)).setText(stringCodec.decryptAll(trip.getMensaje()));
        return convertView;
    }
}

/*
 * Adapts a list of Billete tickets to billetes_item rows showing the number, travel date and
 * departure time, and builds a spoken description from the same three values. The travel date goes
 * through FormatUtils.convertDate so that a two-digit year is shown with four digits.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanor.renfeatendo.R;
import com.garsanor.renfeatendo.bean.Billete;

import java.util.List;

public class TicketListAdapter extends BaseAdapter {

    private Context context;
    private List<Billete> tickets;
    
    public TicketListAdapter(Context contextP, List<Billete> billetes) {
        context = contextP;
        tickets = billetes;
    }
    

    public int getCount() {
        return tickets.size();
    }

    public Object getItem( int position ) {
        return tickets.get( position );
    }

    public long getItemId( int position ) {
        return position;
    }

    /**
     * Reuses convertView when one is given and inflates billetes_item only otherwise. A null
     * ticket leaves a recycled row with its previous values and description.
     */
    public View getView( int position, View convertView, ViewGroup parent ) {
        if(convertView == null)
        {
            LayoutInflater inflater = ( LayoutInflater ) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate( R.layout.billetes_item, parent, false );
        }

        TextView txtNumeroBillete = ( TextView ) convertView
                .findViewById(R.id.txtNumeroBillete);

        TextView txtFecha = ( TextView ) convertView
                .findViewById(R.id.txtDatoFecha);
        
        TextView txtHora = ( TextView ) convertView
                .findViewById(R.id.txtDatoHoraSalida);

        Billete billeteLbl = tickets.get( position );
        
        if(billeteLbl != null){
            String numeroBillete = null;
            String fecha = null;
			String hora = null;
			
			numeroBillete = billeteLbl.getNumero();

            // A date such as "05/03/24" becomes "05/03/2024". One that does not parse as dd/MM/yy
            // becomes an empty string, which is then both shown and spoken.
            fecha = FormatUtils.convertDate("dd/MM/yy",
                    "dd/MM/yyyy", billeteLbl.getFechaViaje());                       
			hora = billeteLbl.getHoraSalida();
			
			txtNumeroBillete.setText( numeroBillete );
            txtFecha.setText( fecha );
            txtHora.setText(hora);
            // The order is pkpass_billete, number, space, pkpass_fecha, date, space,
            // pkpass_horasalida, time, then pkpass_pulsar. No space is placed before the last
            // resource text.
            StringBuilder descContent = new StringBuilder();
            descContent.append( context.getString( R.string.pkpass_billete ) );
            descContent.append( numeroBillete );
            descContent.append( " " );
            descContent.append( context.getString( R.string.pkpass_fecha ) );
            descContent.append( fecha );
            descContent.append( " " );
			descContent.append(context.getString(R.string.pkpass_horasalida));
			descContent.append(hora);
            descContent.append( context.getString( R.string.pkpass_pulsar ) );
            
            convertView.setContentDescription(descContent.toString());
        }

        return convertView;
    }
}

/*
 * Adapts a list of OpcionMenu items to rows built from the menu_item layout. Each row shows the
 * item's title and icon and gets an accessibility description. The adapter keeps the list it was
 * given, so getCount and getView read its current contents on every call.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsanor.renfeatendo.R;
import com.garsanor.renfeatendo.bean.OpcionMenu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<OpcionMenu> menuItems;

    public MenuAdapter(Context contextP, List<OpcionMenu> options) {
        context = contextP;
        menuItems = options;
    }

    public OpcionMenu getItem(int position) {
        return menuItems.get(position);
    }

    public int getCount() {
        return menuItems.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list passes one in and inflates menu_item only otherwise. The
     * text and icon views are looked up again on each call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.menu_item, parent, false);
        }

        TextView txtOpcion = (TextView) convertView
                .findViewById(R.id.texto_menu);

        ImageView imgIcono = (ImageView) convertView
                .findViewById(R.id.icono_menu);

        OpcionMenu elementoMenu = menuItems.get(position);
        // A null entry leaves a recycled row showing whatever the previous item set.
        if (elementoMenu != null) {

            String titulo = "";
            int icono = 0;

            titulo = elementoMenu.getNombreMenu();
            icono = elementoMenu.getIcono();


            txtOpcion.setText(titulo);
            imgIcono.setImageResource(icono);

            String descripcion = titulo;

            // Only the three menu_lateral_misaplicaciones titles get the
            // menu_lateral_misaplicaciones_content text and a space placed before them in the
            // description. Other titles are used as they are.
            if (titulo.equals(context.getString(R.string.menu_lateral_misaplicaciones_1))
                    || titulo.equals(context.getString(R.string.menu_lateral_misaplicaciones_2))
                    || titulo.equals(context.getString(R.string.menu_lateral_misaplicaciones_3))) {
                descripcion = context.getString(R.string.menu_lateral_misaplicaciones_content) + " "+ titulo;
            }

            StringBuilder descContent = new StringBuilder();
            descContent.append(descripcion);
            descContent.append(", ");
            // The description always has ", " after the title, and the seleccionado string is
            // added only for the selected item. For example, an unselected plain title T gives "T,
            // ".
            if( elementoMenu.isSelected() ){
                descContent.append( context.getResources().getString( R.string.seleccionado ) );
            }
            convertView.setContentDescription(descContent.toString());
        }

        return convertView;
    }

}

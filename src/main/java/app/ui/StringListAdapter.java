/*
 * Array adapter for plain strings that fills a TextView in each row and sets a spoken description
 * built from the string plus one of two string resources. getView delegates to bindView, which
 * recycles the row, finds the TextView, and writes both the text and the description.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garsanor.renfeatendo.R;

import java.util.Arrays;
import java.util.List;

public class StringListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private int itemLayoutId;
    /**
     * 0 means the whole inflated row is itself the TextView. Any other value is looked up inside
     * the row.
     */
    private int textViewResourceId = 0;
    /**
     * 0 selects the list_item resource for the description, and any other value selects
     * list_item_caso.
     */
    private int caseVariant = 0;

    public StringListAdapter(Context context, int itemLayout, int textViewResourceId, List<String> data, int caseVariant) {
        super(context, itemLayout, textViewResourceId, data);
        inflater = LayoutInflater.from(context);
        itemLayoutId = itemLayout;
        this.textViewResourceId = textViewResourceId;
        this.caseVariant = caseVariant;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so adapter calls that add or
     * remove items on this instance throw UnsupportedOperationException.
     */
    public StringListAdapter(Context context, int itemLayout, int textViewResourceId, String[] data, int caseVariant) {
        this(context, itemLayout, textViewResourceId, Arrays.asList(data), caseVariant);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        return bindView(inflater, position, convertView, parent, itemLayoutId);
    }

    private View bindView(LayoutInflater inflater, int position, View view, ViewGroup parent, int itemLayoutId) {
        view = (view == null) ? inflater.inflate(itemLayoutId, parent, false) : view;

        TextView textView;

        try {
            if (textViewResourceId == 0) {
                textView = (TextView) view;
            } else {
                textView = (TextView) view.findViewById(textViewResourceId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        String txt = getItem(position);
        String strContentDescription = "";
        if (caseVariant == 0) {
            strContentDescription = getContext().getString(R.string.list_item);
        } else {
            strContentDescription = getContext().getString(R.string.list_item_caso);
        }
        textView.setText(txt);
        // The resource text is appended directly to the item text, with no separator.
        view.setContentDescription(txt + strContentDescription);

        return view;
    }
}

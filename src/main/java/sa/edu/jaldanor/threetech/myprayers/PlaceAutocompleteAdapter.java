package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows geocoded Address results with the locality on the first line and the country on the
 * second. It keeps its own list rather than ArrayAdapter's storage, which is why getCount and
 * getItem are overridden.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<Address>  {
    private static final String TAG = "PlaceAdapter";
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    /**
     * Current results returned by this adapter.
     */
    private List<Address> mResultList = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
    }

    /**
     * Returns the number of results currently held by this adapter.
     */
    @Override
    public int getCount() {
        return mResultList.size();
    }

    /**
     * Returns an item from the current results.
     */
    @Override
    public Address getItem(int position) {
        return mResultList.get(position);
    }

    /**
     * Returns the view for a specific item in the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super view is reused only to inflate the two-line layout. Its text is replaced just
        // below.
        View row = super.getView(position, convertView, parent);
        Address item = getItem(position);

        // Sets the primary and secondary text for a row.
        TextView textPrimary = row.findViewById(android.R.id.text1);
        TextView textSecondary = row.findViewById(android.R.id.text2);
        textPrimary.setText(item.getLocality());
        textSecondary.setText(item.getCountryName());
        textPrimary.setTextColor(this.getContext().getColor(R.color.colorText));
        textSecondary.setTextColor(this.getContext().getColor(R.color.colorText));
        return row;
    }

    /**
     * Updates the list of results.
     *
     * @param resultList The new results to display.
     */
    public void setData(List<Address> resultList) {
        // The list is kept by reference, not copied, and no notifyDataSetChanged call is made
        // here, so the caller must trigger a redraw.
        mResultList = resultList;
    }
}

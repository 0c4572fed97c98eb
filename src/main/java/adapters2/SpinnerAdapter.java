/*
 * Adapts a list of CustomerDevice entries for a spinner, showing each entry's name in a row
 * inflated from the layout given to the constructor. Rows are reused through a holder stored in
 * the row's tag.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;
import invoicemodel.CustomerDevice;

public class SpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<CustomerDevice> items;
    private LayoutInflater inflater;
    int layoutResource;

    public SpinnerAdapter(Context context, int layoutResource, ArrayList<CustomerDevice> items) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.items = items;
        // The inflater is created once here and reused by every getView call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter's getDropDownView falls back to this method, so the dropdown list uses the same
     * row layout as the selected view.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {

        SpinnerHolder holder = null;
        if (row == null) {
            row = inflater.inflate(layoutResource, null);
            holder = new SpinnerHolder();
            holder.label = row.findViewById(R.id.sp_list_item);
            row.setTag(holder);
        } else {
            holder = (SpinnerHolder) row.getTag();
        }
        holder.label.setText(items.get(position).getName());
        return row;
    }

    static class SpinnerHolder {

        TextView label;
    }
}

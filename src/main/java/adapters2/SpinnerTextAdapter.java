/*
 * Shows the label of each SpinnerItem, inflating the adapter's layout id and caching its label
 * view in a holder on the view's tag.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import invoicemodel.SpinnerItem;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class SpinnerTextAdapter extends BaseAdapter {
    Context context;
    int layout;
    ArrayList<SpinnerItem> spinnerItems;
    private LayoutInflater inflater;
    public SpinnerTextAdapter(Context context, int layout, ArrayList<SpinnerItem> spinnerItems) {
        this.context = context;
        this.layout=layout;
        this.spinnerItems = spinnerItems;
        // The inflater is made once here and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return spinnerItems.size();
    }

    @Override
    public Object getItem(int i) {
        return spinnerItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SpinnerTextViewHolder holder;
        if (view == null) {
            // The constructor's layout must contain a TextView with id sp_list_item, or the
            // holder's label is null and setText throws.
            view = inflater.inflate(layout,null);
            holder = new SpinnerTextViewHolder();
            holder.label = view.findViewById(R.id.sp_list_item);
            view.setTag(holder);
        } else {
            holder = (SpinnerTextViewHolder) view.getTag();
        }
        holder.label.setText(spinnerItems.get(i).getLabel());
        return view;
    }
    /**
     * Static and package-visible; SpinnerTextItemAdapter in this package also creates it and casts
     * tags to it.
     */
    static class SpinnerTextViewHolder{
        TextView label;
    }
}

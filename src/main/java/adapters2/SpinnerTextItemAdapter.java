/*
 * Serves a list of SpinnerOptionItem entries, inflating the given layout and binding each entry's
 * label into its sp_list_item text view.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import invoicemodel.SpinnerOptionItem;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

/**
 * Shows the label of each SpinnerOptionItem, using the view-holder type from SpinnerTextAdapter.
 */
public class SpinnerTextItemAdapter extends BaseAdapter  {
    Context context;
    int layout;
    ArrayList<SpinnerOptionItem> spinnerItems;
    private LayoutInflater inflater;
    public SpinnerTextItemAdapter(Context context, int layout, ArrayList<SpinnerOptionItem> spinnerItems) {
        this.context = context;
        this.layout=layout;
        // Held by reference, so the count and rows follow later changes to the list once the
        // widget refreshes.
        this.spinnerItems = spinnerItems;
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
        // Ids are positions and change when entries move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view must have been tagged with SpinnerTextAdapter.SpinnerTextViewHolder, or
        // the cast fails.
        SpinnerTextAdapter.SpinnerTextViewHolder holder;
        if (view == null) {
            // As in SpinnerTextAdapter, the layout must hold a TextView with id sp_list_item for
            // the label.
            view = inflater.inflate(layout,null);
            holder = new SpinnerTextAdapter.SpinnerTextViewHolder();
            holder.label = view.findViewById(R.id.sp_list_item);
            view.setTag(holder);
        } else {
            holder = (SpinnerTextAdapter.SpinnerTextViewHolder) view.getTag();
        }

        // Set on every call, so a recycled row drops its previous entry's label.
        holder.label.setText(spinnerItems.get(i).getLabel());
        return view;
    }
}

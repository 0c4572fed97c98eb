/*
 * Feeds a list widget one row per ConsumerCornerItem, showing only the item's name. getView
 * inflates a row only when no recycled view is offered. It stores the row's looked-up views in a
 * holder on the view's tag, and on later calls with a recycled view it reads that holder back
 * instead of searching the row again.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import invoicemodel.ConsumerCornerItem;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class ConsumerCornerAdapter extends BaseAdapter {
    Context context;
    int layout;
    ArrayList<ConsumerCornerItem> consumerCornerItems;

    public ConsumerCornerAdapter(Context context, int layout, ArrayList<ConsumerCornerItem> consumerCornerItems) {
        this.context = context;
        this.layout=layout;
        this.consumerCornerItems = consumerCornerItems;
    }
    @Override
    public int getCount() {
        // The count comes straight from the list given to the constructor. That list is held by
        // reference, so later changes to it show up in the count.
        return consumerCornerItems.size();
    }

    @Override
    public Object getItem(int i) {
        return consumerCornerItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ConsumerCornerViewHolder consumerCornerViewHolder;
        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_consumercorner, null);
            consumerCornerViewHolder = new ConsumerCornerViewHolder();
            consumerCornerViewHolder.nameLabel = view.findViewById(R.id.tv_consumercornername);
            consumerCornerViewHolder.icon = view.findViewById(R.id.igv_ccorner);
            view.setTag(consumerCornerViewHolder);
        }else {
            consumerCornerViewHolder = (ConsumerCornerViewHolder) view.getTag();
        }
        // The name is set on every call, recycled or new, so it overwrites the text left by the
        // row's previous item.
        consumerCornerViewHolder.nameLabel.setText(consumerCornerItems.get(i).getName());
        return view;
    }

    private class ConsumerCornerViewHolder{
        TextView nameLabel;
        ImageView icon;
    }
}

/*
 * Backs a ListView of customers, one row per customer with their name and account number. getView
 * inflates row_multiplecustomers only when no view is recycled and keeps the two TextViews in a
 * holder stored as the view's tag. It rewrites both texts on every call, so a reused row shows no
 * stale data.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import invoicemodel.CustomerItem;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter {

    Context context;
    int layoutId;
    ArrayList<CustomerItem> items;
    private LayoutInflater inflater;

    public CustomerListAdapter(Context context, int layoutId, ArrayList<CustomerItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomerViewHolder row;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.row_multiplecustomers,null);
            row = new CustomerViewHolder();
            row.nameText = convertView.findViewById(R.id.tv_mc_name);
            row.accNoText = convertView.findViewById(R.id.tv_mc_accno);
            convertView.setTag(row);
        }
        else {
            // Recycled views come back with the holder set at inflation, so findViewById does not
            // run again.
            row = (CustomerViewHolder) convertView.getTag();
        }

            row.accNoText.setText(items.get(position).getAccountNo());
        row.nameText.setText(items.get(position).getName());
        return convertView;
    }

    private class CustomerViewHolder{
        TextView accNoText;
        TextView nameText;
    }

}

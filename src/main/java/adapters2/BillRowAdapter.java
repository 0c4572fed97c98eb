/*
 * Shows bill items in a RecyclerView, one row per item with its name and price, and opens a dialog
 * with the item's SD and HD counts when a row's icon is tapped. onCreateViewHolder inflates the
 * layout given to the constructor, and the holder looks up its three views once. onBindViewHolder
 * then fills those views for a position. The price prefix depends on the shared
 * HomeScreen.dealerIdNumber and HomeScreen.currencySymbol, so both must be set before rows bind.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import invoicemodel.BillItem;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class BillRowAdapter extends RecyclerView.Adapter<BillRowAdapter.BillRowViewHolder> {

    Context context;
    int layoutId;
    /**
     * Kept by reference, not copied, so the adapter reads the caller's current list. getItemCount
     * reads its size on every call, so it must be non-null.
     */
    ArrayList<BillItem> items;

    public BillRowAdapter(Context context, int layoutId, ArrayList<BillItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BillRowViewHolder holder, final int position) {
        holder.nameText.setText(items.get(position).getName());
        // A dealerIdNumber of 0 uses the shared currency symbol, and any other value uses a fixed
        // rupee sign. For a price of 250 and a symbol of $, the text is $250.
        if (HomeScreen.dealerIdNumber==0){
            holder.priceText.setText(HomeScreen.currencySymbol +items.get(position).getPrice());
        }
        else
        holder.priceText.setText("₹"+items.get(position).getPrice());

        // The listener captures the final position, so it shows the item that was at that position
        // when the row was bound. A rebind replaces the listener.
        holder.remainingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li=LayoutInflater.from(context);
                // With no parent, the dialog's own view sets the layout params, since the view is
                // not placed in a list.
                final View promptsView=li.inflate(R.layout.row_billrow,null);

                AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
                // set row_billrow.xml to alertdialog builder
                alertDialogBuilder.setView(promptsView);

                final TextView sdCountText=promptsView.findViewById(R.id.tv_sddddd);
                final TextView hdCountText =promptsView.findViewById(R.id.tv_hdddd);
                final TextView pname =promptsView.findViewById(R.id.pname_row);
                pname.setText(items.get(position).getName());
                sdCountText.setText(items.get(position).getSdCount());
                hdCountText.setText(items.get(position).getHdCount());

                //creating alert dialog
                alertDialogBuilder.create();
                alertDialogBuilder.show();

            }
        });
    }

    @Override
    public BillRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new BillRowViewHolder(itemView);
    }


    public class BillRowViewHolder extends RecyclerView.ViewHolder {

        TextView nameText,priceText;
        ImageView remainingIcon;

        public BillRowViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_prodnameeee);
            remainingIcon = itemView.findViewById(R.id.igv_remaining);
            priceText = itemView.findViewById(R.id.tv_pricesssssss);

        }
    }
}

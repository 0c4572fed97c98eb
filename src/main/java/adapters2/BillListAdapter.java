/*
 * Shows one row per BillItem2 with its product name and a rupee-prefixed price. Tapping the row's
 * icon opens a dialog with that product's name and its SD and HD counts. onCreateViewHolder
 * inflates the row layout passed to the constructor, BillViewHolder finds the three views once,
 * and onBindViewHolder fills them and attaches the icon's listener.
 */
package adapters2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import invoicemodel.BillItem2;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.BillViewHolder> {

    Context context;
    ArrayList<BillItem2> items;
    int layoutResource;

    public BillListAdapter(Context context, int layoutResource, ArrayList<BillItem2> items) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameText.setText(items.get(position).getProductName());
        // The rupee sign is prepended to whatever getPrice returns, and no number formatting is
        // done here.
        holder.priceText.setText("₹" + items.get(position).getPrice());

        // Shows the item details in a dialog
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog view is inflated on every tap, so no values carry over from one
                // dialog to the next.
                View dialogView = LayoutInflater.from(context).inflate(R.layout.row_billrow, null);

                // The inflated view becomes the dialog's whole content, so its text views are
                // filled before show() displays it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);

                TextView sdCountText = dialogView.findViewById(R.id.tv_sddddd);
                TextView hdCountText = dialogView.findViewById(R.id.tv_hdddd);
                TextView tvPack = dialogView.findViewById(R.id.pname_row);

                tvPack.setText(items.get(position).getProductName());
                sdCountText.setText(items.get(position).getSdCount());
                hdCountText.setText(items.get(position).getHdCount());

                builder.create();
                builder.show();
            }
        });
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResource, viewGroup, false);

        return new BillViewHolder(itemView);
    }

    public class BillViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;
        TextView priceText;


        public BillViewHolder(View itemView) {
            super(itemView);

            // The ids are looked up once per inflated row and reused across binds.
            nameText = itemView.findViewById(R.id.tv_prodnameeee);
            icon = itemView.findViewById(R.id.igv_remaining);
            priceText = itemView.findViewById(R.id.tv_pricesssssss);
        }


    }

}

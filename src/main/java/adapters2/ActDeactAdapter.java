/*
 * Binds each ActDeactItem in a list to a RecyclerView row showing its serial, pack name, operation
 * type, status and creation date. onCreateViewHolder inflates the row layout given to the
 * constructor, and ActDeactViewHolder looks up the row's views once. onBindViewHolder then
 * reformats the date, cleans the status and fills the values. For a recognised app language it
 * also sets the context locale before bindLabels reloads the label strings. Each row has a details
 * section that collapses on every bind and that its own click listener toggles.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.LocaleHelper;
import invoicemodel.ActDeactItem;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActDeactAdapter extends RecyclerView.Adapter<ActDeactAdapter.ActDeactViewHolder> {

    Context context;
    ArrayList<ActDeactItem> items;
    int layoutResource;

    /**
     * Keeps the caller's list by reference, so getItemCount and onBindViewHolder always read its
     * current contents.
     */
    public ActDeactAdapter(Context context, int layoutResource, ArrayList<ActDeactItem> items) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ActDeactViewHolder holder3, int position) {

        final ActDeactAdapter.ActDeactViewHolder holder = holder3;

        // The creation date arrives as yyyy-MM-dd and is shown as dd-MM-yyyy, so the same day
        // moves from year-first to day-first order. If parsing fails, the exception is only
        // printed and dateReq stays null, which is what crDate then receives.
        SimpleDateFormat spf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat spf2 = new SimpleDateFormat("dd-MM-yyyy");
        Date date;
        String dateReq = null;
        try {
            date = spf1.parse(items.get(position).getCrDate());
            dateReq = spf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String status = "";
        // An empty status is replaced by a fixed message so the status cell is never blank.
        if (items.get(position).getStatus().equals("")) {
            status = "Request is in Process";
        } else {
            status = items.get(position).getStatus();
        }

        // String.replace removes every occurrence of <br>, not just the first, so a multi-line
        // status becomes one run of text.
        if (status.contains("<br>")) {
            status = status.replace("<br>", "");
        }

        holder.crDate.setText(dateReq);
        holder.status.setText(status);
        holder.opType.setText(items.get(position).getOpType());
        holder.packName.setText(items.get(position).getPackName());
        holder.serial.setText((items.get(position).getSerial()));

        // Each recognised language name, matched case-insensitively, maps to a locale code. That
        // locale is applied before bindLabels because the labels are read from the context's
        // resources, and they would otherwise come out in the previous locale. Any other value
        // skips both steps and leaves the labels as the layout or an earlier bind left them.
        if (MainActivity.language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(context, "en");
            bindLabels(holder);
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(context, "te");
            bindLabels(holder);
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(context, "hi");
            bindLabels(holder);
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(context, "kn");
            bindLabels(holder);
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(context, "ta");
            bindLabels(holder);
        } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(context, "ml");
            bindLabels(holder);
        } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(context, "or");
            bindLabels(holder);
        }

        // A recycled row may still show another request's details, so each bind starts collapsed.
        holder.moreText.setText("More Details");
        holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow, 0);
        holder.invoiceLayout.setVisibility(View.GONE);
        // The listener shows this row's details when they are hidden, else hides them.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything other than VISIBLE, including INVISIBLE, counts as hidden, so the first
                // tap after a bind always expands the section.
                if (holder.invoiceLayout.getVisibility() != View.VISIBLE) {
                    holder.moreText.setText("Hide Details");
                    holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.uparrow, 0);
                    holder.invoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.moreText.setText("More Details");
                    holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow, 0);
                    holder.invoiceLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Resolves all five label strings through the context at call time, so the result depends on
     * whichever locale was set just before.
     */
    public void bindLabels(ActDeactViewHolder holder) {
        holder.serialLabel.setText(context.getResources().getString(R.string.serial));
        holder.packNameLabel.setText(context.getResources().getString(R.string.pname));
        holder.statusLabel.setText(context.getResources().getString(R.string.status));
        holder.opTypeLabel.setText(context.getResources().getString(R.string.optype));
        holder.crDateLabel.setText(context.getResources().getString(R.string.crdate));
    }


    @Override
    public ActDeactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself;
        // passing the parent still lets the layout's own size attributes apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResource, viewGroup, false);

        return new ActDeactViewHolder(itemView);
    }

    /**
     * An inner holder whose views are looked up once when the row is inflated and reused on every
     * later bind.
     */
    public class ActDeactViewHolder extends RecyclerView.ViewHolder {

        TextView serialLabel, packNameLabel, statusLabel, opTypeLabel, crDateLabel;
        TextView serial, packName, status, opType, crDate, moreText, arrowText;
        LinearLayout invoiceLayout, moreLayout;


        public ActDeactViewHolder(View itemView) {
            super(itemView);

            // Ids ending in 1 are the label views that bindLabels fills; the matching ids without
            // the suffix hold the values.
            serialLabel = itemView.findViewById(R.id.actdeact_itemlist_serial1);
            packNameLabel = itemView.findViewById(R.id.actdeact_packname1);
            statusLabel = itemView.findViewById(R.id.actdeact_status1);
            opTypeLabel = itemView.findViewById(R.id.actdeact_optype1);
            crDateLabel = itemView.findViewById(R.id.actdeact_crdate1);

            serial = itemView.findViewById(R.id.actdeact_itemlist_serial);
            packName = itemView.findViewById(R.id.actdeact_packname);
            status = itemView.findViewById(R.id.actdeact_status);
            opType = itemView.findViewById(R.id.actdeact_optype);
            crDate = itemView.findViewById(R.id.actdeact_crdate);
            // invoiceLayout is the section toggled by taps on moreLayout, and moreText and
            // arrowText show whether it is open.
            invoiceLayout = itemView.findViewById(R.id.ll_inv);
            moreLayout = itemView.findViewById(R.id.ll_morenhide);
            moreText = itemView.findViewById(R.id.tv_morenhide);
            arrowText = itemView.findViewById(R.id.tv_arrow);
        }
    }
}

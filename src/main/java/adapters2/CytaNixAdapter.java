/*
 * Binds complaint records to a RecyclerView, one row per ComplaintRecord, showing date,
 * description, category, ticket number and status. Each bind also fills the field labels in the
 * language named by MainActivity.language and resets an expandable details panel to collapsed. A
 * click on the row's toggle area then shows or hides that panel. The holder looks up all views
 * once when a row is created, so binding only sets text and visibility.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.net.LocaleHelper;
import invoicemodel.ComplaintRecord;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class CytaNixAdapter extends RecyclerView.Adapter<CytaNixAdapter.ComplaintViewHolder>{
    Context context;
    int layout;
    ArrayList<ComplaintRecord> complaintRecords;
    /**
     * Keeps the context for resource lookups in bindLabels and the layout id that
     * onCreateViewHolder inflates; the list is held by reference.
     */
    public CytaNixAdapter(Context context, int layout,ArrayList<ComplaintRecord> complaintRecords) {
        this.context = context;
        this.layout=layout;
        this.complaintRecords = complaintRecords;
    }
    @Override
    public CytaNixAdapter.ComplaintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The adapter's layout id is inflated against the parent so its layout params apply, with
        // attachToRoot false because the RecyclerView adds the row itself.
        return new CytaNixAdapter.ComplaintViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(layout,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintViewHolder holder, final int position) {
        holder.date.setText(complaintRecords.get(position).getDate());
        holder.complaint.setText(complaintRecords.get(position).getComplaint());
        // getCategory must not return null here, since equalsIgnoreCase is called on its result.
        // The text "null" in any letter case, such as "NULL", is shown as "NA".
        String categoryValue = complaintRecords.get(position).getCategory();
        if (categoryValue.equalsIgnoreCase("null"))
        {
            categoryValue = "NA";
        }
        holder.category.setText(categoryValue);
        holder.ticketNumber.setText(complaintRecords.get(position).getTicketNumber());
        holder.status.setText(complaintRecords.get(position).getStatus());
        // Each known language name, matched ignoring case, passes its two-letter code to
        // LocaleHelper.setLocale and then rereads the labels; for example "hindi" gives "hi". A
        // name outside these seven leaves the labels as the row last had them.
        // MainActivity.language must be non-null.
        if(MainActivity.language.equalsIgnoreCase("English")){
            LocaleHelper.setLocale(context, "en");
            bindLabels(holder);
        }
        else if(MainActivity.language.equalsIgnoreCase("Telugu")){
            LocaleHelper.setLocale(context, "te");
            bindLabels(holder);
        }
        else if(MainActivity.language.equalsIgnoreCase("Hindi")){
            LocaleHelper.setLocale(context, "hi");
            bindLabels(holder);
        }
        else if(MainActivity.language.equalsIgnoreCase("Kannada")){
            LocaleHelper.setLocale(context, "kn");
            bindLabels(holder);
        }
        else if(MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(context, "ta");
            bindLabels(holder);
        }
        else if(MainActivity.language.equalsIgnoreCase("Malayalam")){
            LocaleHelper.setLocale(context, "ml");
            bindLabels(holder);
        }
        else if(MainActivity.language.equalsIgnoreCase("Odia")){
            LocaleHelper.setLocale(context, "or");
            bindLabels(holder);
        }
        // A recycled row may still show another complaint's details, so each bind starts collapsed.
        holder.moreHideText.setText("More Details");
        holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
        holder.detailsLayout.setVisibility(View.GONE);
        // A new listener is set on every bind so that it acts on the holder being bound, replacing
        // the one left from an earlier position.
        holder.moreHideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this row's details when they are hidden, else hides them. Showing switches
                // to the up arrow and the "Hide Details" text, and hiding reverses both.
                if(holder.detailsLayout.getVisibility() != View.VISIBLE)
                {
                    holder.moreHideText.setText("Hide Details");
                    holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.uparrow,0);
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.moreHideText.setText("More Details");
                    holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
                    holder.detailsLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Reads each label from the context's resources at call time, so it returns the strings for
     * whatever locale the context has then. onBindViewHolder calls it right after setLocale.
     */
    public void bindLabels(CytaNixAdapter.ComplaintViewHolder holder) {
        holder.ticketLabel.setText(context.getResources().getString(R.string.tcktnumb));
        holder.dateLabel.setText(context.getResources().getString(R.string.date));
        holder.categoryLabel.setText(context.getResources().getString(R.string.category));
        holder.complaintLabel.setText(context.getResources().getString(R.string.description));
        holder.statusLabel.setText(context.getResources().getString(R.string.status));

    }

    @Override
    public int getItemCount() {
        // Same size as the list given to the constructor.
        return complaintRecords.size();
    }
    /**
     * Holds the row's value views, their label views, the collapsible details layout, and the
     * toggle's text and arrow views, all found once in the constructor.
     */
    public class ComplaintViewHolder extends RecyclerView.ViewHolder{
        TextView date,complaint,category,status,ticketNumber;
        TextView ticketLabel,dateLabel,categoryLabel,complaintLabel,statusLabel;
        LinearLayout detailsLayout,moreHideLayout;
        TextView moreHideText,arrowText;
        public ComplaintViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.cytanix_row__date);
            complaint = itemView.findViewById(R.id.cytanix_row_Complaint);
            ticketNumber=itemView.findViewById(R.id.cytanix_row_tickt);
            category = itemView.findViewById(R.id.cytanix_row_category);
            status = itemView.findViewById(R.id.cytanix_row_Status);
            ticketLabel = itemView.findViewById(R.id.cytanix_row_tickt1);
            dateLabel = itemView.findViewById(R.id.cytanix_row__date1);
            categoryLabel = itemView.findViewById(R.id.cytanix_row_category1);
            complaintLabel = itemView.findViewById(R.id.cytanix_row_Complaint1);
            statusLabel = itemView.findViewById(R.id.cytanix_row_Status1);
            detailsLayout = itemView.findViewById(R.id.ll_inv);
            moreHideLayout = itemView.findViewById(R.id.ll_morenhide);
            moreHideText =  itemView.findViewById(R.id.tv_morenhide);
            arrowText = itemView.findViewById(R.id.tv_arrow);
        }
    }
}

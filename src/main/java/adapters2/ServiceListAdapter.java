/*
 * Backs a RecyclerView of services, each row a package summary with a coloured status strip and an
 * arrow that shows or hides further details. onBindViewHolder resets the row to collapsed, then
 * fills it in one of two ways chosen by the shared HomeScreen.dealerIdNumber. When that value is
 * 0, the item's type name, quantity and status text are shown as given. Otherwise the type is
 * derived from the base and a-la-carte flags, and the status from the active flag. Both ways
 * reformat the start and end dates from year-first to day-first. Last, MainActivity.language picks
 * a locale and the header labels are reread.
 */
package adapters2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.LocaleHelper;
import invoicemodel.ServiceItem;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {

    Context context;
    int layoutId;
    /**
     * Kept by reference. getItemCount and every bind read it, so it must be non-null.
     */
    ArrayList<ServiceItem> items;

    public ServiceListAdapter(Context context, int layoutId, ArrayList<ServiceItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads the five header strings from the context's resources when called. onBindViewHolder
     * calls it only after a matching setLocale.
     */
    public void setHeaderLabels(ServiceViewHolder holder){
        holder.typeLabel.setText(context.getResources().getString(R.string.type));
        holder.statusLabel.setText(context.getResources().getString(R.string.status));
        holder.quantityLabel.setText(context.getResources().getString(R.string.quantity));
        holder.startDateLabel.setText(context.getResources().getString(R.string.sdate));
        holder.endDateLabel.setText(context.getResources().getString(R.string.edate));
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        // A recycled holder may still show another service's details, so each bind starts collapsed.
        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
        holder.remainingLayout.setVisibility(View.GONE);
        // A value of 0 takes this branch, and any other value takes the flag-based branch below.
        if (HomeScreen.dealerIdNumber == 0){
            holder.packageText.setText(items.get(position).getPackageName());
            holder.typeText.setText(items.get(position).getTypeName());
            holder.quantityText.setText(items.get(position).getQuantity());
            // The formatters are created for each bind, so none is shared across threads or binds.
            // Input must be yyyy-MM-dd, and the output is dd-MM-yyyy, day first.
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat spf2 = new SimpleDateFormat("dd-MM-yyyy");
            String startDate= null, endDate = null;
            try {
                // A ParseException on the start date also skips the end date, so both texts go
                // empty. A ParseException on the end date leaves only the end text empty, since
                // setText(null) shows nothing.
                Date newDate = spf.parse(items.get(position).getStartDate());
                startDate= spf2.format(newDate);
                Date newDate2 = spf.parse(items.get(position).getEndDate());
                endDate= spf2.format(newDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.startDateText.setText(startDate);
            holder.endDateText.setText(endDate);
            // getStatus must be non-null. Only the exact, case-sensitive string Active gets the
            // first colour, and anything else, including active in lower case, gets the second.
            if (items.get(position).getStatus().contentEquals("Active")){
                holder.statusText.setText(items.get(position).getStatus());
                holder.colorStrip.setBackgroundColor(Color.parseColor("#689f38"));
            }
            else {
                holder.statusText.setText(items.get(position).getStatus());
                holder.colorStrip.setBackgroundColor(Color.parseColor("#E74C3C"));
            }

            // The click toggles on the holder's current visibility rather than on stored state, so
            // it stays correct after the reset at the top of the bind.
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.remainingLayout.getVisibility() != View.VISIBLE){
                        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.uparrow,0);
                        holder.remainingLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
                        holder.remainingLayout.setVisibility(View.GONE);
                    }
                }
            });

        }
        else{
            holder.packageText.setText(items.get(position).getPackageName());
            String type = "";
            // Flags are compared as strings: base 1 and a-la-carte 0 give Base, both 0 give Add
            // On, and base 0 with a-la-carte 1 gives A-la-carte. Any other pair, such as both 1,
            // leaves the type empty. Both getters must return non-null.
            if (items.get(position).getBaseFlag().equals("1") && items.get(position).getAlacarteFlag().equals("0")){
                type = "Base";
            }
            else if (items.get(position).getBaseFlag().equals("0") && items.get(position).getAlacarteFlag().equals("0")){
                type = "Add On";
            }
            else if (items.get(position).getBaseFlag().equals("0") && items.get(position).getAlacarteFlag().equals("1")){
                type = "A-la-carte";
            }
            holder.typeText.setText(type);

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat spf2 = new SimpleDateFormat("dd-MM-yyyy");
            String startDate= null, endDate = null;
            try {
                Date newDate = spf.parse(items.get(position).getStartDate());
                startDate= spf2.format(newDate);
                Date newDate2 = spf.parse(items.get(position).getEndDate());
                endDate= spf2.format(newDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.startDateText.setText(startDate);
            holder.endDateText.setText(endDate);
            // Only an active flag of exactly 1 shows Active. A flag of 0, an empty string or any
            // other string shows Deactive.
            if (items.get(position).getActiveFlag().contentEquals("1")){
                holder.statusText.setText("Active");
                holder.colorStrip.setBackgroundColor(Color.parseColor("#689f38"));
            }
            else {
                holder.statusText.setText("Deactive");
                holder.colorStrip.setBackgroundColor(Color.parseColor("#E74C3C"));
            }

            // The same toggle as in the first branch; each bind sets a fresh listener over this
            // holder.
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.remainingLayout.getVisibility() != View.VISIBLE){
                        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.uparrow,0);
                        holder.remainingLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
                        holder.remainingLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Runs after the data is filled, so the early return below cannot leave a row without its
        // values. Matching ignores case, and MainActivity.language must be non-null.
        if (MainActivity.language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(context, "en");
        }
        else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(context, "te");
        }
        else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(context, "hi");
        }
        else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(context, "kn");
        }
        else if (MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(context, "ta");
        }
        else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(context, "ml");
        }
        else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(context, "or");
        }
        else {
            // unknown language: header labels stay as they are
            return;
        }

        // Reached only after one of the seven languages matched and setLocale ran.
        setHeaderLabels(holder);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed so
        // that the layout's params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ServiceViewHolder(itemView);
    }


    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        TextView packageText, typeText, quantityText, statusText, startDateText, endDateText,
                typeLabel, quantityLabel, statusLabel, startDateLabel, endDateLabel;
        ImageView colorStrip;

        TextView arrowView;
        LinearLayout remainingLayout;

        /**
         * All views are looked up once here and reused across binds. Each id must exist in the
         * layout given to the constructor, or its field is null.
         */
        public ServiceViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.profile_service_active);
            packageText = itemView.findViewById(R.id.profile_service_list_package);
            typeText = itemView.findViewById(R.id.profile_service_list_type);
            quantityText = itemView.findViewById(R.id.profile_service_list_quantity);
            startDateText = itemView.findViewById(R.id.profile_service_list_startdate);
            endDateText = itemView.findViewById(R.id.profile_service_list_endDate);

            typeLabel = itemView.findViewById(R.id.profile_service_list_type1);
            statusLabel = itemView.findViewById(R.id.profile_service_active1);
            quantityLabel = itemView.findViewById(R.id.profile_service_list_quantity1);
            startDateLabel = itemView.findViewById(R.id.profile_service_list_startdate1);
            endDateLabel = itemView.findViewById(R.id.profile_service_list_endDate1);

            arrowView = itemView.findViewById(R.id.tv_arrow);
            remainingLayout = itemView.findViewById(R.id.ll_remaining);

            colorStrip = itemView.findViewById(R.id.igb_clr);

        }
    }

}

/*
 * Shows a list of payment records in a RecyclerView, one row per item, with paid-on date, payment
 * mode, receipt number, amount and remarks. onCreateViewHolder inflates the row layout given to
 * the constructor, and each holder looks up its views once. onBindViewHolder then fills the values
 * and picks the amount prefix from HomeScreen's static fields. It also calls the locale helper
 * with a code chosen from MainActivity.language and relabels the headers. Finally it collapses the
 * row's details section and sets a click handler on the toggle area that expands or collapses it.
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
import invoicemodel.HistoryItem;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    /**
     * The list is kept exactly as passed and read by position, so it must be non-null and stay in
     * step with what the RecyclerView was last told about its size.
     */
    ArrayList<HistoryItem> items;
    int layoutId;
    Context context;



    /**
     * layoutId is the row layout inflated for every holder, and context supplies the string
     * resources for the header labels and the locale call.
     */
    public HistoryAdapter(Context context, int layoutId, ArrayList<HistoryItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }


    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Value views show the item's data. The label views are filled only by bindHeaders.
         */
        TextView invoiceDate,paymentMode,amount,receiptNo,remarks,receiptNoLabel,dateLabel,paymentModeLabel,amountLabel,remarksLabel;
        LinearLayout detailsLayout;
        LinearLayout toggleLayout;
        TextView moreText,arrowView;

        public HistoryViewHolder(View v) {
            super(v);
            invoiceDate =  v.findViewById(R.id.history_row_invoicedate);
            paymentMode =  v.findViewById(R.id.history_row__paymentmode);
            amount = v.findViewById(R.id.history_row_amount);
            receiptNo = v.findViewById(R.id.history_row_receiptno);
            remarks = v.findViewById(R.id.history_row_remarks);

            receiptNoLabel = v.findViewById(R.id.history_row_receiptno1);
            dateLabel = v.findViewById(R.id.history_row_invoicedate1);
            paymentModeLabel = v.findViewById(R.id.history_row__paymentmode1);
            amountLabel= v.findViewById(R.id.history_row_amount1);
            remarksLabel = v.findViewById(R.id.history_row_remarks1);

            detailsLayout = v.findViewById(R.id.ll_inv);
            toggleLayout = v.findViewById(R.id.ll_morenhide);
            moreText = v.findViewById(R.id.tv_morenhide);
            arrowView = v.findViewById(R.id.tv_arrow);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at the moment of the call, so an empty list shows no
        // rows.
        return items.size();
    }


    /**
     * Reads each header text from the adapter's context resources at call time, so the labels
     * follow whatever resources are current when it runs.
     */
    public void bindHeaders(HistoryViewHolder holder){
        holder.receiptNoLabel.setText(context.getResources().getString(R.string.recno));
        holder.dateLabel.setText(context.getResources().getString(R.string.date));
        holder.paymentModeLabel.setText(context.getResources().getString(R.string.paymode));
        holder.amountLabel.setText(context.getResources().getString(R.string.amt));
        holder.remarksLabel.setText(context.getResources().getString(R.string.remarks));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {

        // Every field is set on each bind, so a recycled holder shows nothing left over from the
        // row it held before.
        holder.invoiceDate.setText(items.get(position).getPaidOn());
        holder.paymentMode.setText(items.get(position).getPaymentMode());
        holder.receiptNo.setText(items.get(position).getReceiptNo());
        // When dealerIdNumber is 0, the prefix is HomeScreen.currencySymbol; otherwise it is a
        // fixed rupee sign. Either way the amount follows with no space, e.g. symbol "$" and
        // amount 250 give "$250".
        if(HomeScreen.dealerIdNumber==0)
        holder.amount.setText(HomeScreen.currencySymbol+items.get(position).getAmount());
        else
        holder.amount.setText("₹"+items.get(position).getAmount());
        String remarks = items.get(position).getRemarks();
        // Remarks whose text is the word null, in any letter case, show as "NA". getRemarks must
        // not return null here, or equalsIgnoreCase cannot be called.
        if(remarks.equalsIgnoreCase("null"))
            remarks = "NA";
        holder.remarks.setText(remarks);

        /******************** Translation ********************/
        if(MainActivity.language.equalsIgnoreCase("English")) {
            // Each branch passes a two-letter language code to LocaleHelper.setLocale and only
            // then calls bindHeaders, so the labels are read after the locale call. The match
            // ignores case, and a language matching none of the seven names leaves the labels with
            // the layout's own text.
            LocaleHelper.setLocale(context,"en");
            bindHeaders(holder);
        }else if(MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(context,"te");
            bindHeaders(holder);
        }else if(MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(context,"hi");
            bindHeaders(holder);
        }else if(MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(context,"kn");
            bindHeaders(holder);
        }else if(MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(context,"ta");
            bindHeaders(holder);
        }else if(MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(context,"ml");
            bindHeaders(holder);
        }else if(MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(context,"or");
            bindHeaders(holder);
        }


        // A new listener is set on every bind, so a recycled holder never keeps the previous row's
        // listener. Its details may still be shown for the previous row, so each bind collapses
        // them.
        holder.moreText.setText("More Details");
        // Zero for left, top and bottom means no drawable on those sides, so only a right-side
        // arrow shows.
        holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
        holder.detailsLayout.setVisibility(View.GONE);
        holder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding (when this row's details are hidden) shows the details and an up arrow.
                // Collapsing hides them with GONE so they take no space.
                if(holder.detailsLayout.getVisibility() != View.VISIBLE){
                    holder.moreText.setText("Hide Details");
                    holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.uparrow,0);
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.moreText.setText("More Details");
                    holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
                    holder.detailsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row gets layout params suited to it.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        HistoryViewHolder vh = new HistoryViewHolder(v);
        return vh;
    }
}

/*
 * Binds invoices to a RecyclerView, one row per InvoiceItem. Each bind reformats the invoice and
 * due dates and prefixes the base price and total with a currency sign. It also fills the labels
 * in the language named by MainActivity.language and resets the row's details panel to collapsed;
 * the toggle area then shows or hides that panel on click. Views are looked up once per row in
 * InvoiceViewHolder, so binding only sets text and visibility.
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
import invoicemodel.InvoiceItem;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvoiceItemAdapter extends RecyclerView.Adapter<InvoiceItemAdapter.InvoiceViewHolder> {

    Context context;
    int layout;
    ArrayList<InvoiceItem> invoiceItems;
    /**
     * Keeps the context for label lookups and the layout id that onCreateViewHolder inflates; the
     * list is held by reference, not copied.
     */
    public InvoiceItemAdapter(Context context, int layout, ArrayList<InvoiceItem> invoiceItems) {
        this.context = context;
        this.layout=layout;
        this.invoiceItems = invoiceItems;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates the adapter's layout id with the parent so its layout params apply, but with
        // attachToRoot false, since RecyclerView attaches the row itself.
        return new InvoiceViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(layout,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {

        // Stored dates are read as year-month-day and shown as day-month-year, so the same three
        // numbers are reordered with their dashes kept. Both formatters are made fresh on each
        // bind, so none is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        String invoiceDate = null;
        String dueDate = null;
        // Both dates are parsed in one try block. If the invoice date fails, both display strings
        // stay null; if only the due date fails, the invoice date is already formatted and the due
        // date stays null. Either way the stack trace is printed and binding carries on with those
        // values.
        try {
            date = sdf.parse(invoiceItems.get(position).getInvoiceDate());
            invoiceDate = sdf2.format(date);
            date = sdf.parse(invoiceItems.get(position).getDueDate());
            dueDate = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.invoiceDate.setText(invoiceDate);
        holder.packageName.setText(invoiceItems.get(position).getPackageName());
        holder.invoiceNumber.setText(invoiceItems.get(position).getInvoiceNumber());
        holder.dueDate.setText(dueDate);
        // A dealerIdNumber of 0 uses HomeScreen.currencySymbol, and any other value uses the rupee
        // sign. For a base price of 250 and a nonzero dealer id, the text is "₹250". The amounts
        // are concatenated as returned, with no number formatting.
        if (HomeScreen.dealerIdNumber==0){
            holder.basePrice.setText(HomeScreen.currencySymbol + invoiceItems.get(position).getBasePrice());
            holder.totalAmount.setText(HomeScreen.currencySymbol + invoiceItems.get(position).getTotalAmount());
        }else {
            holder.basePrice.setText("₹" + invoiceItems.get(position).getBasePrice());
            holder.totalAmount.setText("₹" + invoiceItems.get(position).getTotalAmount());
        }
        holder.serial.setText(invoiceItems.get(position).getSerial());
        holder.vc.setText(invoiceItems.get(position).getVc());
        // Known language names, matched ignoring case, pass their code to LocaleHelper and then
        // reread the labels, so "Tamil" gives "ta". Any other name leaves the labels as they were
        // from the row's last bind or from the layout.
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
        // A recycled row may still show another invoice's details, so each bind starts collapsed.
        holder.moreHideText.setText("More Details");
        holder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
        holder.detailsLayout.setVisibility(View.GONE);
        // Replaced on every bind so the listener works on the holder now being bound.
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
     * Reads all eight labels from the context's resources when called, so they follow whatever
     * locale the context has at that moment. onBindViewHolder calls it right after the locale is
     * set.
     */
    public void bindLabels(InvoiceItemAdapter.InvoiceViewHolder holder) {
        holder.totalAmountLabel.setText(context.getResources().getString(R.string.ttlamt));
        holder.basePriceLabel.setText(context.getResources().getString(R.string.baseprc));
        holder.dueDateLabel.setText(context.getResources().getString(R.string.duedate));
        holder.packageLabel.setText(context.getResources().getString(R.string.pack));
        holder.invoiceDateLabel.setText(context.getResources().getString(R.string.invdate));
        holder.invoiceNumberLabel.setText(context.getResources().getString(R.string.invnum));
        holder.vcLabel.setText(context.getResources().getString(R.string.vc));
        holder.serialLabel.setText(context.getResources().getString(R.string.serial));
    }

    @Override
    public int getItemCount() {
        // The row count is the held list's size.
        return invoiceItems.size();
    }

    /**
     * Caches the eight value views, their eight label views, the collapsible details layout, and
     * the toggle's text and arrow views.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder{
        TextView invoiceDate,invoiceNumber,basePrice,packageName,dueDate,totalAmount,vc,serial;
        TextView totalAmountLabel,basePriceLabel,dueDateLabel,packageLabel,invoiceDateLabel,
                invoiceNumberLabel,vcLabel,serialLabel;
        LinearLayout detailsLayout,moreHideLayout;
        TextView moreHideText,arrowText;
        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            totalAmountLabel=itemView.findViewById(R.id.invoice_itemlist_totalamount1);
            basePriceLabel=itemView.findViewById(R.id.invoice_itemlist_baseprice1);
            dueDateLabel=itemView.findViewById(R.id.invoice_itemlist_duedate1);
            packageLabel=itemView.findViewById(R.id.invoice_itemlist_package1);
            invoiceDateLabel=itemView.findViewById(R.id.invoice_itemlist_invoicedate1);
            invoiceNumberLabel=itemView.findViewById(R.id.invoice_itemlist_invoicenumber1);
            serialLabel=itemView.findViewById(R.id.invoice_itemlist_serial1);
            vcLabel=itemView.findViewById(R.id.invoice_itemlist_vc1);
            invoiceDate = itemView.findViewById(R.id.invoice_itemlist_invoicedate);
            packageName = itemView.findViewById(R.id.invoice_itemlist_package);
            invoiceNumber=itemView.findViewById(R.id.invoice_itemlist_invoicenumber);
            basePrice = itemView.findViewById(R.id.invoice_itemlist_baseprice);
            dueDate = itemView.findViewById(R.id.invoice_itemlist_duedate);
            totalAmount = itemView.findViewById(R.id.invoice_itemlist_totalamount);
            serial=itemView.findViewById(R.id.invoice_itemlist_serial);
            vc = itemView.findViewById(R.id.invoice_itemlist_vc);
            detailsLayout = itemView.findViewById(R.id.ll_inv);
            moreHideLayout = itemView.findViewById(R.id.ll_morenhide);
            moreHideText =  itemView.findViewById(R.id.tv_morenhide);
            arrowText = itemView.findViewById(R.id.tv_arrow);
        }
    }
}

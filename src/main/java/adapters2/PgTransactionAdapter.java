/*
 * Fills a list row for each PgTransaction with payment, transaction and contact fields, reusing
 * rows through the view-holder pattern. getView inflates a row only when none is offered for
 * reuse. It caches the looked-up TextViews in a PgTransactionHolder stored as the row's tag, and
 * on every call it writes all value fields from the item at that position. After the values are
 * written, a recognised app language sets the context locale and bindLabels reloads the label
 * texts from resources in that locale.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.net.LocaleHelper;
import invoicemodel.PgTransaction;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class PgTransactionAdapter extends BaseAdapter {

    Context context;
    ArrayList<PgTransaction> items;
    int layoutResource;

    /**
     * The list is held by reference, so getCount, getItem and getView always see its current
     * contents.
     */
    public PgTransactionAdapter(Context context, int layoutResource, ArrayList<PgTransaction> items) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id stays stable only while the list order does not
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        PgTransactionHolder holder = null;

        // A null row means the list has no view to recycle, so a new one is inflated and every
        // field is looked up once. Later calls reuse both through the tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.row_pgtransaction, null);
            holder = new PgTransactionHolder();

            // Views without a 1 suffix show the transaction's values; paymentId, code, status and
            // createDate have no matching label view.
            holder.paymentId = row.findViewById(R.id.pg_trans_paymentid);
            holder.payDate = row.findViewById(R.id.pg_trans_paydate);
            holder.amount = row.findViewById(R.id.pg_trans_amount);
            holder.transactionNo = row.findViewById(R.id.pg_trans_transactionno);
            holder.mode = row.findViewById(R.id.pg_trans_mode);
            holder.transactionId = row.findViewById(R.id.pg_trans_transactionid);
            holder.status = row.findViewById(R.id.pg_trans_status);
            holder.respMsg = row.findViewById(R.id.pg_trans_respmsg);
            holder.transType = row.findViewById(R.id.pg_trans_transtype);
            holder.createDate = row.findViewById(R.id.pg_trans_cdate);
            holder.tries = row.findViewById(R.id.pg_trans_tries);
            holder.dispName = row.findViewById(R.id.pg_trans_dispname);
            holder.discode = row.findViewById(R.id.pg_trans_discode);
            holder.subDiscode = row.findViewById(R.id.pg_trans_subdiscode);
            holder.name = row.findViewById(R.id.pg_trans_name);
            holder.code = row.findViewById(R.id.pg_trans_code);
            holder.lcoCode = row.findViewById(R.id.pg_trans_lcocode);
            holder.bName = row.findViewById(R.id.pg_trans_bname);
            holder.email = row.findViewById(R.id.pg_trans_email);
            holder.mobile = row.findViewById(R.id.pg_trans_mobi);

            // Views with the 1 suffix are the label captions that bindLabels fills.
            holder.payDate1 = row.findViewById(R.id.pg_trans_paydate1);
            holder.amount1 = row.findViewById(R.id.pg_trans_amount1);
            holder.transactionNo1 = row.findViewById(R.id.pg_trans_transactionno1);
            holder.mode1 = row.findViewById(R.id.pg_trans_mode1);
            holder.transactionId1 = row.findViewById(R.id.pg_trans_transactionid1);
            holder.respMsg1 = row.findViewById(R.id.pg_trans_respmsg1);
            holder.transType1 = row.findViewById(R.id.pg_trans_transtype1);
            holder.tries1 = row.findViewById(R.id.pg_trans_tries1);
            holder.dispName1 = row.findViewById(R.id.pg_trans_dispname1);
            holder.discode1 = row.findViewById(R.id.pg_trans_discode1);
            holder.subDiscode1 = row.findViewById(R.id.pg_trans_subdiscode1);
            holder.name1 = row.findViewById(R.id.pg_trans_name1);
            holder.lcoCode1 = row.findViewById(R.id.pg_trans_lcocode1);
            holder.bName1 = row.findViewById(R.id.pg_trans_bname1);
            holder.email1 = row.findViewById(R.id.pg_trans_email1);
            holder.mobile1 = row.findViewById(R.id.pg_trans_mobi1);

            // Storing the holder as the tag is what lets the else branch skip findViewById when
            // this row is recycled.
            row.setTag(holder);

        } else {
            holder = (PgTransactionHolder) row.getTag();
        }

        // The payment id is hidden on every bind, including recycled rows, yet it is still filled.
        // Appending an empty string turns it into a String before setText.
        holder.paymentId.setVisibility(View.GONE);
        holder.paymentId.setText(items.get(position).getPaymentId() + "");
        // Every value field is rewritten on each call, so a recycled row never keeps another
        // transaction's data.
        holder.payDate.setText(items.get(position).getPayDate());
        holder.amount.setText(items.get(position).getAmount());
        holder.transactionNo.setText(items.get(position).getTransactionNo());
        holder.mode.setText(items.get(position).getMode());
        holder.transactionId.setText(items.get(position).getTransactionId());
        holder.status.setText(items.get(position).getStatus());
        holder.respMsg.setText(items.get(position).getRespMsg());
        holder.transType.setText(items.get(position).getTransType());
        holder.createDate.setText(items.get(position).getCreateDate());
        holder.tries.setText(items.get(position).getTries());
        holder.dispName.setText(items.get(position).getDispName());
        holder.discode.setText(items.get(position).getDiscode());
        holder.subDiscode.setText(items.get(position).getSubDiscode());
        holder.name.setText(items.get(position).getName());
        holder.code.setText(items.get(position).getCode());
        holder.lcoCode.setText(items.get(position).getLcoCode());
        holder.bName.setText(items.get(position).getBName());
        holder.email.setText(items.get(position).getEmail());
        holder.mobile.setText(items.get(position).getMobile());

        // Labels are only refreshed for a known language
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
        // The same view is returned whether it is new or recycled, now filled for this position.
        return row;
    }

    /**
     * Reads each caption from the context's current resources, so a call without a preceding
     * setLocale gives labels in whichever locale was last set.
     */
    public void bindLabels(PgTransactionHolder holder) {

        holder.dispName1.setText(context.getResources().getString(R.string.pg));
        holder.amount1.setText(context.getResources().getString(R.string.amount));
        holder.payDate1.setText(context.getResources().getString(R.string.paidon));
        holder.transactionNo1.setText(context.getResources().getString(R.string.transno));
        holder.mode1.setText(context.getResources().getString(R.string.mode));
        holder.transactionId1.setText(context.getResources().getString(R.string.gateway));
        holder.lcoCode1.setText(context.getResources().getString(R.string.lcocode));
        holder.subDiscode1.setText(context.getResources().getString(R.string.subdistcode));
        holder.discode1.setText(context.getResources().getString(R.string.discode));
        holder.bName1.setText(context.getResources().getString(R.string.businame));
        holder.name1.setText(context.getResources().getString(R.string.name));
        holder.mobile1.setText(context.getResources().getString(R.string.mobile));
        holder.email1.setText(context.getResources().getString(R.string.email));
        holder.transType1.setText(context.getResources().getString(R.string.transtype));
        // The response message caption uses the status string, so the response message appears
        // under the status label.
        holder.respMsg1.setText(context.getResources().getString(R.string.status));
        holder.tries1.setText(context.getResources().getString(R.string.tries));

    }

    /**
     * A plain holder with no logic; it is private and inner, so only this adapter creates or reads
     * it.
     */
    private class PgTransactionHolder {

        TextView amount, transactionNo, mode, payDate, name, code, lcoCode, bName, email, mobile, paymentId,
                transactionId, status, respMsg, transType, createDate, tries, discode, subDiscode, dispName;
        TextView amount1, transactionNo1, mode1, payDate1, name1, lcoCode1, bName1, email1, mobile1,
                transactionId1, respMsg1, transType1, tries1, discode1, subDiscode1, dispName1;
    }
}

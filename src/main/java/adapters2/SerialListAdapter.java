/*
 * Backs a ListView of serial entries, each row showing an item's serial and VC numbers beside
 * three labels. getView reuses rows through a holder kept as the view's tag. It then maps the
 * shared MainActivity.language to a locale code, passes that code to LocaleHelper.setLocale and
 * rebinds the labels through bindLabels before writing the two numbers.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.LocaleHelper;
import invoicemodel.SerialItem;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class SerialListAdapter extends BaseAdapter {

    Context context;
    int layoutId;
    ArrayList<SerialItem> items;
    private LayoutInflater inflater;

    public SerialListAdapter(Context context, int layoutId, ArrayList<SerialItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the label strings from the context's resources at call time. getView calls it after
     * setLocale, so it reads resources as that call left them. It changes only the three labels,
     * never the numbers.
     */
    public void bindLabels(SerialViewHolder holder){
        holder.serialLabel.setText(context.getResources().getString(R.string.serial));
        holder.vcLabel.setText(context.getResources().getString(R.string.vc));
        holder.viewText.setText(context.getResources().getString(R.string.view));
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SerialViewHolder row;
        // Only a fresh inflation looks up the six views. Recycled rows get them from the tag.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.row_profile_listlay,null);
            row = new SerialViewHolder();
            row.container = convertView.findViewById(R.id.relative);
            row.serialText = convertView.findViewById(R.id.profile_serial_num);
            row.vcText = convertView.findViewById(R.id.profile_vc_num);

            row.serialLabel = convertView.findViewById(R.id.tv_serial);
            row.vcLabel = convertView.findViewById(R.id.tv_vc);
            row.viewText = convertView.findViewById(R.id.tv_view);
            convertView.setTag(row);
        }
        else {
            row = (SerialViewHolder) convertView.getTag();
        }

        // MainActivity.language must be non-null, since equalsIgnoreCase is called on it. Matching
        // ignores case, so "english" also maps to en. A language outside these seven skips both
        // setLocale and bindLabels, leaving a recycled row's labels as they were.
        if (MainActivity.language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(context, "en");
            bindLabels(row);
        }
        else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(context, "te");
            bindLabels(row);
        }
        else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(context, "hi");
            bindLabels(row);
        }
        else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(context, "kn");
            bindLabels(row);
        }
        else if (MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(context, "ta");
            bindLabels(row);
        }
        else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(context, "ml");
            bindLabels(row);
        }
        else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(context, "or");
            bindLabels(row);
        }

            // The numbers are written for every row, whatever the language.
            row.serialText.setText(items.get(position).getSerialNo());
        row.vcText.setText(items.get(position).getVcNo());
        return convertView;
    }

    private class SerialViewHolder{
        LinearLayout container;
        TextView serialText, vcText, serialLabel, vcLabel, viewText;
    }

}

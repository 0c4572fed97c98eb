/*
 * Backs a ListView of pack groups, each row a title from packNames with an arrow that expands a
 * nested list of matching channel packages. On expand, the click handler scans the shared
 * ServicesHome.broadPackages, collects every entry whose name equals the row title, and hands that
 * list to a new PackChannelAdapter on the row's nested ListView. Collapse just hides that list.
 * getView resets each row to collapsed, so expanded state is not kept across recycling.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import invoicemodel.ChannelInfo;
import itp.com.ezybill_selfcare.Activities.ServicesHome;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;
import java.util.List;

public class PackGroupAdapter extends BaseAdapter {

    private Context context;
    int layoutId;

    /**
     * Replaced by a new list on every expand, so it holds only the matches of the row expanded
     * last.
     */
    private ArrayList<ChannelInfo> items;
    /**
     * Static, so every instance shares one list, and the most recently constructed adapter's names
     * drive getCount and getView for all of them.
     */
    public static List<String> packNames;
    PackChannelAdapter selectAdapter;
    ChannelInfo selectedItem;

    public PackGroupAdapter(Context context, int layoutId, List<String> packNames) {
        this.context = context;
        this.layoutId = layoutId;
        PackGroupAdapter.packNames = packNames;
    }

    @Override
    public int getCount() {
        return packNames.size();
    }

    @Override
    public Object getItem(int position) {
        return packNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PackGroupViewHolder row;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_broadlist, null);
            row = new PackGroupViewHolder();
            row.titleText = convertView.findViewById(R.id.tv_morenhide);
            row.arrowView = convertView.findViewById(R.id.tv_arrow);
            row.listView = convertView.findViewById(R.id.rc_nodalofc);
            convertView.setTag(row);
        } else {
            row = (PackGroupViewHolder) convertView.getTag();
        }

        row.titleText.setText(packNames.get(position));
        // A reused row may still show the previous pack's channels, so each bind starts collapsed.
        row.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow, 0);
        row.listView.setVisibility(View.GONE);
        // The listener is replaced on each bind and reads position and row from this bind, so it
        // acts on the pack now shown.
        row.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Visibility is the expand state: anything not VISIBLE counts as collapsed, so a
                // click expands it.
                if (row.listView.getVisibility() != View.VISIBLE) {
                    items = new ArrayList<ChannelInfo>();
                    // A linear scan runs on each expand. With no match, the nested list is shown
                    // empty.
                    for (int j =0; j < ServicesHome.broadPackages.size(); j++){
                        ServicesHome.broadPackages.get(j).getCategory();
                        // The title is a broadcaster's name, and a package matches when its
                        // broadcaster's name is that title.
                        if (row.titleText.getText().toString().equals(ServicesHome.broadPackages.get(j).getName())){
                            // Each match is copied into a new ChannelInfo. The nested adapter gets
                            // the matching package itself.
                            selectedItem = new ChannelInfo();
                            selectedItem.setChannelId(ServicesHome.broadPackages.get(j).getChannelId());
                            selectedItem.setType(ServicesHome.broadPackages.get(j).getType());
                            selectedItem.setPackageName(ServicesHome.broadPackages.get(j).getPackageName());
                            selectedItem.setStatus(ServicesHome.broadPackages.get(j).getStatus());
                            selectedItem.setBroadcaster(ServicesHome.broadPackages.get(j).getBroadcaster());
                            selectedItem.setPrice(ServicesHome.broadPackages.get(j).getPrice());
                            selectedItem.setRemarks(ServicesHome.broadPackages.get(j).getRemarks());
                            items.add(ServicesHome.broadPackages.get(j));
                        }
                    }
                    row.titleText.setText(packNames.get(position));
                    row.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.uparrow, 0);
                    row.listView.setVisibility(View.VISIBLE);
                    // A new adapter is built on every expand, so re-expanding rescans
                    // broadPackages and picks up its current contents.
                    selectAdapter = new PackChannelAdapter(PackGroupAdapter.this.context, R.layout.row_packs_select, items);
                    row.listView.setAdapter(selectAdapter);
                    // Lets the nested list scroll inside the outer one.
                    row.listView.setNestedScrollingEnabled(true);
                } else {
                    row.titleText.setText(packNames.get(position));
                    row.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow, 0);
                    row.listView.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }


    private class PackGroupViewHolder {
        TextView titleText, arrowView;
        ListView listView;
    }

}

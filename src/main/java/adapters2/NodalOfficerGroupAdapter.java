/*
 * Shows one row per group string, each with a header, an arrow and a nested ListView of officers.
 * Every bind starts a row collapsed. Clicking the arrow of a collapsed row filters
 * NodalOfficerActivity.nodalOfficers to the officers whose state name occurs in the header text,
 * copies them into new NodalOfficer objects, and gives them to a fresh NodalOfficerAdapter on the
 * nested list. Clicking again hides the list without clearing it.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import invoicemodel.NodalOfficer;
import itp.com.ezybill_selfcare.Activities.NodalOfficerActivity;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;
import java.util.List;

public class NodalOfficerGroupAdapter extends BaseAdapter {
    Context context;
    int layout;
    List<String> groups;
    /**
     * These are set anew whenever any row expands, so they hold the last expanded row's data
     * rather than one set per row.
     */
    NodalOfficerAdapter officerAdapter;
    ArrayList<NodalOfficer> officers;
    NodalOfficer node;
    public NodalOfficerGroupAdapter(Context context, int layout, List<String> groups) {
        this.context = context;
        this.layout=layout;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        NodalGroupViewHolder groupViewHolder;

        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_nodal_two, null);
            groupViewHolder = new NodalGroupViewHolder();
            groupViewHolder.headerText = view.findViewById(R.id.tv_morenhide);
            groupViewHolder.arrowText = view.findViewById(R.id.tv_arrow);
            groupViewHolder.officerList = view.findViewById(R.id.rc_nodalofc);
            view.setTag(groupViewHolder);
        }else {
            groupViewHolder = (NodalGroupViewHolder) view.getTag();
        }
        // A final copy lets the click listener capture the holder.
        final NodalGroupViewHolder finalGroupViewHolder = groupViewHolder;
        finalGroupViewHolder.headerText.setText(groups.get(i));
        // A reused row may still show the previous group's officers, so each bind starts collapsed.
        finalGroupViewHolder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
        finalGroupViewHolder.officerList.setVisibility(View.GONE);


        // Replaced on every bind, so the listener uses the row's current group position i.
        finalGroupViewHolder.arrowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalGroupViewHolder.officerList.getVisibility() != View.VISIBLE)
                {

                    // The list is rebuilt on each expand, so officers added to the shared list
                    // since the last expand show up. The shared list must be filled before the
                    // first click.
                    officers = new ArrayList<>();
                    for (int j = 0; j < NodalOfficerActivity.nodalOfficers.size(); j++) {

                        String abc = NodalOfficerActivity.nodalOfficers.get(j).getStateName();
                        // This is a substring test, not equality: an officer matches when the
                        // header contains its state name anywhere. One officer can therefore
                        // appear under several headers whose text holds the same name. A null
                        // state name throws.
                        if (finalGroupViewHolder.headerText.getText().toString().contains(NodalOfficerActivity.nodalOfficers.get(j).getStateName())) {
                            node = new NodalOfficer();
                            node.setName(NodalOfficerActivity.nodalOfficers.get(j).getName());
                            node.setMobile(NodalOfficerActivity.nodalOfficers.get(j).getMobile());
                            node.setAddress(NodalOfficerActivity.nodalOfficers.get(j).getAddress());
                            node.setEmail(NodalOfficerActivity.nodalOfficers.get(j).getEmail());
                            node.setStateName(NodalOfficerActivity.nodalOfficers.get(j).getStateName());
                            node.setCityName(NodalOfficerActivity.nodalOfficers.get(j).getCityName());
                            officers.add(node);
                        }
                    }

                    finalGroupViewHolder.headerText.setText(groups.get(i));
                    finalGroupViewHolder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.uparrow,0);
                    finalGroupViewHolder.officerList.setVisibility(View.VISIBLE);
                    // A new NodalOfficerAdapter is made on every expand, over the freshly built
                    // list.
                    officerAdapter =new NodalOfficerAdapter(context,R.layout.row_nodal_officer,officers);
                    finalGroupViewHolder.officerList.setAdapter(officerAdapter);
                    finalGroupViewHolder.officerList.setNestedScrollingEnabled(true);

                }else {
                    finalGroupViewHolder.headerText.setText(groups.get(i));
                    finalGroupViewHolder.arrowText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow,0);
                    finalGroupViewHolder.officerList.setVisibility(View.GONE);
                }

            }
        });

        return view;
    }

    /**
     * Private holder for this adapter's rows; reuse through the tag relies on every row coming
     * from this getView.
     */
    private class NodalGroupViewHolder{
        TextView headerText,arrowText;
        ListView officerList;
    }
}

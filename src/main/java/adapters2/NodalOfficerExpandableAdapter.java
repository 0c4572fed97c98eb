/*
 * Backs an expandable list whose groups are strings and whose children are the NodalOfficer
 * entries mapped to each group string. Group rows show the string in bold, and child rows show one
 * officer's name, email, mobile, address, city and state. Child lookups go through the group
 * string: the position picks a string from groups, and that string picks the child list from the
 * map.
 */
package adapters2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import invoicemodel.NodalOfficer;
import itp.com.ezybill_selfcare.R;

import java.util.HashMap;
import java.util.List;

public class NodalOfficerExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;
    private HashMap<String, List<NodalOfficer>> childrenByGroup;
    /**
     * Shared by every child row. getChildView reassigns these on each call, so after a call they
     * point at the last row bound and say nothing about other rows.
     */
    TextView mobile,email,address,name,cityName,stateName;
    public NodalOfficerExpandableAdapter(Context context,
                                         List<String> groups,
                                         HashMap<String, List<NodalOfficer>> childrenByGroup) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup=childrenByGroup;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every group string must be a key in childrenByGroup, or the map returns null and this
        // call throws. For example, group 1 named "Delhi" reads the list stored under "Delhi" and
        // returns its entry at childPosition.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NodalOfficer node = (NodalOfficer)getChild(groupPosition,childPosition);
        // Inflates only when no view is offered for reuse.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_nodal_officer, null);
        }
        // Look the views up on the row being bound, also when it is a recycled one
        stateName = convertView.findViewById(R.id.tv_statename);
        mobile = convertView.findViewById(R.id.tv_mob);
        name = convertView.findViewById(R.id.tv_name);
        email = convertView.findViewById(R.id.tv_email);
        address = convertView.findViewById(R.id.tv_address);
        cityName = convertView.findViewById(R.id.tv_cityname);
        name.setText(node.getName());
        email.setText(node.getEmail());
        mobile.setText(node.getMobile());
        address.setText(node.getAddress());
        cityName.setText(node.getCityName());
        stateName.setText(node.getStateName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same key rule as getChild: a group without a list in the map throws here.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        // Bold is set on each bind, so reused header rows keep it.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which do not hold across data changes, hence false.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as selectable, so child clicks reach the list's listener.
        return true;
    }
}

/*
 * Shows a list of NodalOfficer entries, one row each with name, mobile, email, city, state and
 * address. getView inflates the officer row only when no recycled view is offered. It keeps the
 * row's six text views in a holder on the view's tag and reads them back on reuse.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import invoicemodel.NodalOfficer;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

public class NodalOfficerAdapter extends BaseAdapter {
    Context context;
    int layout;
    ArrayList<NodalOfficer> officers;

    /**
     * The list is held by reference, so getCount and getView see later changes to it.
     */
    public NodalOfficerAdapter(Context context, int layout, ArrayList<NodalOfficer> officers) {
        this.context = context;
        this.layout=layout;
        this.officers = officers;
    }

    @Override
    public int getCount() {
        return officers.size();
    }

    @Override
    public Object getItem(int i) {
        return officers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NodalOfficerViewHolder nodalOfficerViewHolder;

        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_nodal_officer, null);
            nodalOfficerViewHolder = new NodalOfficerViewHolder();
            nodalOfficerViewHolder.address = view.findViewById(R.id.tv_address);
            nodalOfficerViewHolder.stateName = view.findViewById(R.id.tv_statename);
            nodalOfficerViewHolder.cityName = view.findViewById(R.id.tv_cityname);
            nodalOfficerViewHolder.email = view.findViewById(R.id.tv_email);
            nodalOfficerViewHolder.mobile = view.findViewById(R.id.tv_mob);
            nodalOfficerViewHolder.name = view.findViewById(R.id.tv_name);

            view.setTag(nodalOfficerViewHolder);
        }else {
            nodalOfficerViewHolder = (NodalOfficerViewHolder) view.getTag();
        }

        // All six fields are set on every call, so a recycled row keeps none of its previous
        // officer's text.
        nodalOfficerViewHolder.name.setText(officers.get(i).getName());
        nodalOfficerViewHolder.mobile.setText(officers.get(i).getMobile());
        nodalOfficerViewHolder.email.setText(officers.get(i).getEmail());
        nodalOfficerViewHolder.cityName.setText(officers.get(i).getCityName());
        nodalOfficerViewHolder.stateName.setText(officers.get(i).getStateName());
        nodalOfficerViewHolder.address.setText(officers.get(i).getAddress());
        return view;
    }

    /**
     * Private to this adapter; a view tagged by another adapter would fail the cast in getView.
     */
    private class NodalOfficerViewHolder{
        TextView stateName,name,mobile,email,address,cityName;
    }
}

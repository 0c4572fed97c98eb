/*
 * Shows nodal officers grouped by state in an expandable list. onCreate wires up the list and its
 * listeners, then calls fetchNodalOfficers, which posts a fixed auth_key to an endpoint built from
 * HomeScreen.registrationFields[0]. On status 0, state_names fills stateNames, response_details
 * becomes NodalOfficer objects, and each state is mapped to the officers whose state_name matches.
 * Those two structures feed NodalOfficerExpandableAdapter and are read again by the group and
 * child listeners. Status 1 shows the server message and goes back to RegistrationNewActivity;
 * higher codes show an error dialog.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import adapters2.NodalOfficerExpandableAdapter;

import invoicemodel.NodalOfficer;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Nodal2Activity extends androidx.appcompat.app.AppCompatActivity {
    ExpandableListView expandableList;
    NodalOfficerExpandableAdapter adapter;
    /**
     * Group labels in server order. The adapter and all listeners index into it by group position,
     * so it must stay in step with childrenByGroup.
     */
    List<String> stateNames;
    /**
     * Maps each state name to its officers. It is replaced with a new map on every successful
     * response.
     */
    HashMap<String, List<NodalOfficer>> childrenByGroup;
    /**
     * This field initializer runs when the activity instance is constructed, before onCreate, so
     * HomeScreen.registrationFields must already be filled by then.
     */
    String nodalUrl = HomeScreen.registrationFields[0] + "/index.php/selfcare_rest_mobileapp/nodal_officer_data_app_selfcare";
    int statusCode;
    String statusMsg;
    ArrayList<NodalOfficer> officers;
    String responseDetails, stateNamesJson, stateName;
    /**
     * Static. After a response it holds the last officer built: a copy from the grouping loop if
     * any officer matched a state, otherwise the last one parsed.
     */
    public static NodalOfficer currentOfficer;

    //region Nodal Officer
    public void fetchNodalOfficers() {

        // Shown at once and dismissed at the start of onResponse or in the error listener.
        final ProgressDialog progressDialog = ProgressDialog.show(Nodal2Activity.this, "", "Loading...Please wait...");
        progressDialog.show();
        //Map to hold nodal officer request data
        HashMap<String, Object> nodalMap = new HashMap<String, Object>();
        // The request body is only this key, sent as plain JSON without the hex encoding that
        // MultipleCustomers uses.
        nodalMap.put("auth_key", "AUTH_KEY_PLACEHOLDER");

        //Convert map to JSON payload
        JSONObject nodalJsonObject = new JSONObject(nodalMap);
        final Request<JSONObject> nodalRequest = new JsonObjectRequest(nodalUrl, nodalJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Logs the full response at error level before any parsing.
                            Log.e("nodalresponse:", String.valueOf(response));
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // getInt and getString throw when status_code or status_msg is
                            // missing. That goes to the catch and its generic error dialog.
                            JSONObject nodalJsonObject = new JSONObject(String.valueOf(response));
                            statusCode = nodalJsonObject.getInt("status_code");
                            statusMsg = nodalJsonObject.getString("status_msg");
                            if (statusCode == 0) {
                                //state names of the nodal officers
                                stateNamesJson = nodalJsonObject.getString("state_names");

                                //iterator for jsonarray
                                JSONArray statesArray = new JSONArray(stateNamesJson);

                                for (int l = 0; l < statesArray.length(); l++) {
                                    stateName = statesArray.getString(l);
                                    stateNames.add(stateName);
                                }

                                // response_details is read the same way. Each entry must have all
                                // six string keys, or the whole response falls into the catch.
                                responseDetails = nodalJsonObject.getString("response_details");

                                //iterator for jsonarray
                                JSONArray officerArray = new JSONArray(responseDetails);

                                childrenByGroup = new HashMap<>();
                                officers = new ArrayList<NodalOfficer>();
                                for (int k = 0; k < officerArray.length(); k++) {
                                    JSONObject nodal_officer_data = officerArray.getJSONObject(k);

                                    String name = nodal_officer_data.getString("name");
                                    String mobile = nodal_officer_data.getString("mobile_no");
                                    String email = nodal_officer_data.getString("email");
                                    String address = nodal_officer_data.getString("address");
                                    String stateName = nodal_officer_data.getString("state_name");
                                    String cityName = nodal_officer_data.getString("city_name");

                                    // Constructor order is name, mobile, address, email, state,
                                    // city, which differs from the order the keys are read.
                                    currentOfficer = new NodalOfficer(name, mobile, address, email, stateName, cityName);
                                    officers.add(currentOfficer);
                                }

                                // Grouping is an exact, case-sensitive match of each state name
                                // against each officer's state. With states [A, B] and officers in
                                // A, B, A, group A gets two officers and B gets one. An officer
                                // whose state is not in state_names appears in no group. A
                                // repeated state name gets the same officers again, because put
                                // replaces its list.
                                for (int j = 0; j < stateNames.size(); j++) {
                                    childrenByGroup.put(stateNames.get(j), new ArrayList<NodalOfficer>());
                                    for (int i = 0; i < officers.size(); i++) {
                                        if (stateNames.get(j).equals(officers.get(i).getStateName())) {
                                            // Each grouped entry is a new NodalOfficer copied
                                            // field by field, not the instance held in officers.
                                            currentOfficer = new NodalOfficer(officers.get(i).getName(), officers.get(i).getMobile(), officers.get(i).getAddress(),
                                                    officers.get(i).getEmail(), officers.get(i).getStateName(), officers.get(i).getCityName());
                                            childrenByGroup.get(stateNames.get(j)).add(currentOfficer);
                                        }
                                    }
                                }
                                // The adapter receives the same list and map that the listeners
                                // read, so group positions match.
                                adapter = new NodalOfficerExpandableAdapter(Nodal2Activity.this, stateNames, childrenByGroup);
                                expandableList.setAdapter(adapter);
                            }
                            //error msg dialog
                            if (statusCode == 1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Nodal2Activity.this);
                                builder.setMessage(statusMsg)
                                        .setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                                onBackPressed();
                                            }
                                        });
                                androidx.appcompat.app.AlertDialog alert = builder.create();
                                alert.show();
                            }
                            // Codes above 1 use the framework AlertDialog with a fixed message and
                            // stay on this screen.
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Nodal2Activity.this);
                                builder.setMessage("Connectivity Error nodal").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure shows an error dialog with an empty message. The
                            // progress dialog was already dismissed if parsing got past the first
                            // dismiss.
                            new AlertDialog.Builder(Nodal2Activity.this).setMessage("").setTitle("Error :Nodal !")
                                    .setPositiveButton("OK", null).create().show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures show the error dialog and dismiss the progress dialog
                // immediately, not only on OK.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(Nodal2Activity.this);
                builder.setMessage("").setTitle("Error :Nodal !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                progressDialog.dismiss();
            }
        });
//Adding request to request queue
        Ezybill_selfcare.getRequestQueue().add(nodalRequest);
    }
    //endregion



    @Override
    public void onBackPressed() {
        // Back always goes to RegistrationNewActivity, passing its static msoDetails as the
        // msodetails extra, and finishes this screen.
        Intent intent=new Intent(Nodal2Activity.this,RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodal2);

        expandableList = findViewById(R.id.lvExp);

        // group names for the expandable list
        stateNames = new ArrayList<String>();

        // adapter is still null here, so the list stays empty until fetchNodalOfficers sets one
        // from the response.
        expandableList.setAdapter(adapter);

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // Returning false lets the list handle expand and collapse itself.
                return false;
            }
        });

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Shows the group's state name. Groups exist only after the adapter is set, so
                // stateNames is filled by then.
                Toast.makeText(getApplicationContext(),
                        stateNames.get(groupPosition) + " Expanded",
                        Toast.LENGTH_SHORT).show();
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        stateNames.get(groupPosition) + " Collapsed",
                        Toast.LENGTH_SHORT).show();

            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Shows the state and the string form of the tapped NodalOfficer. Returning false
                // leaves the default handling in place.
                Toast.makeText(
                        getApplicationContext(),
                        stateNames.get(groupPosition)
                                + " : "
                                + childrenByGroup.get(
                                stateNames.get(groupPosition)).get(
                                childPosition), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        });

        //region Nodal Officer
        fetchNodalOfficers();
        //endregion
    }
}

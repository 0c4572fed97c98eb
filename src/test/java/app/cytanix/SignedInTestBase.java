package app.cytanix;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Helpers of the signed-in screens' tests: the screen shown, a view's text, a customer of a kind. */
public abstract class SignedInTestBase extends AppTestBase {

    /** The fragment in MainActivity's container. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The account number of the first MSO (dealer false) or dealer customer of the model with at least this many boxes. */
    protected String account(boolean dealer, int boxes) throws Exception {
        JSONArray customers = server.data().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            if ((dealer ? c.getInt("digi_dealer_id") > 0 : c.getInt("digi_dealer_id") == 0) && c.getJSONArray("boxes").length() >= boxes) {
                return c.getString("account_number");
            }
        }
        throw new AssertionError("stubs/data.json has no " + (dealer ? "dealer" : "MSO") + " customer with " + boxes + " boxes");
    }

    /** The account number of the first MSO customer with nothing under its customer id in data {@code key} (complaints, invoices). */
    protected String msoWithout(String key) throws Exception {
        JSONArray customers = server.data().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            if (c.getInt("digi_dealer_id") == 0 && !server.data().getJSONObject(key).has(c.getString("customer_id"))) {
                return c.getString("account_number");
            }
        }
        throw new AssertionError("stubs/data.json has no MSO customer without " + key);
    }

    /** Sets the server's direct_act_deact_from_selfcare flag for this customer ("0" shows the act/deact report card). */
    protected void actDeactFlag(String account, String flag) throws Exception {
        server.data().getJSONObject("selfcare_settings").put("direct_act_deact_from_selfcare", flag);
        customer(account).put("direct_act_deact_from_selfcare", flag);
    }
}

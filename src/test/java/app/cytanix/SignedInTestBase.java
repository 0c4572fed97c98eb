/*
 * Base for the signed-in screen tests: lookups that pick a customer of a given kind from the
 * server data model, and a setter for the act/deact flag. The lookups scan customers in model
 * order and return the first match. When the data lacks one, they throw an AssertionError naming
 * the missing kind, so the test fails with a clear message.
 */
package app.cytanix;

import itp.com.ezybill_selfcare.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;

/** Helpers of the signed-in screens' tests: a customer of a kind, the act/deact flag. */
public abstract class SignedInTestBase extends AppTestBase {

    /** The account number of the first MSO (dealer false) or dealer customer of the model with at least this many boxes. */
    protected String account(boolean dealer, int boxes) throws Exception {
        JSONArray customers = server.data().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            // A digi_dealer_id above 0 marks a dealer and 0 an MSO customer; the box count is a
            // minimum, not an exact number.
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
            // The key names a data object keyed by customer id, so a customer is chosen only when
            // that object has no entry for it.
            if (c.getInt("digi_dealer_id") == 0 && !server.data().getJSONObject(key).has(c.getString("customer_id"))) {
                return c.getString("account_number");
            }
        }
        throw new AssertionError("stubs/data.json has no MSO customer without " + key);
    }

    /** Sets the server's direct_act_deact_from_selfcare flag for this customer ("0" shows the act/deact report card). */
    protected void actDeactFlag(String account, String flag) throws Exception {
        // The flag is written both in the shared settings and on the customer, so either place the
        // server reads gives the same value.
        server.data().getJSONObject("selfcare_settings").put("direct_act_deact_from_selfcare", flag);
        customer(account).put("direct_act_deact_from_selfcare", flag);
    }
}

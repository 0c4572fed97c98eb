// Stands in for the operator's self-care server: OTP registration (cvwm, coval), account choice by box
// (validatecustomerforselfcare), customer env keys (custek, cusek), the two logins (authser, logi), toll-free numbers (tfnas).
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Stands in for the operator's self-care server's subscriber endpoints. The subscribers are data
 * "customers"; an OTP is made here, kept in data "otps" (by mobile, with its expiry) and checked when
 * it comes back; custek/cusek hand out a customer env key (kept as the customer's "env_key"), which
 * {@link #customerOf(Call)} finds again in later requests.
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("cvwm", AccountEndpoints::requestOtp);
        server.handle("coval", AccountEndpoints::validateOtp);
        server.handle("custek", AccountEndpoints::customerEnvKey);
        server.handle("cusek", AccountEndpoints::dealerCustomerEnvKey);
        server.handle("authser", AccountEndpoints::login);
        server.handle("logi", AccountEndpoints::dealerLogin);
        server.handle("tfnas", AccountEndpoints::tollFree);
        server.route("validatecustomerforselfcare",
                path -> path.endsWith("/index.php/selfcare_rest_mobileapp/validatecustomerforselfcare"),
                AccountEndpoints::validateCustomer);
    }

    /** The customer whose issued env key the wrapped request carries (hash checked), or null. */
    static JSONObject customerOf(Call call) {
        try {
            return call.hashMatches() ? StandInServer.find(call.data().getJSONArray("customers"), "env_key", call.envKey()) : null;
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }

    /** Sends an OTP to the mobile (of its accounts, or of the account whose box has the serial/VC given). */
    static Reply requestOtp(Call call) throws JSONException {
        if (!call.authentic()) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        String mobile = request.optString("mobile");
        String box = request.optString("vc_serial_number");
        if (!mobile.matches("[0-9]{10}")) {
            return Reply.wrapped(Wire.status(1, "Invalid Mobile Number").put("get_patch_version", call.data().getString("patch_version")));
        }
        JSONArray accounts = new JSONArray();
        if (!box.isEmpty()) {
            JSONObject owner = boxOwner(call.data(), box);
            if (owner == null) {
                return Reply.wrapped(Wire.status(1, "Invalid Serial/VC Number").put("get_patch_version", call.data().getString("patch_version")));
            }
            accounts.put(owner);
        } else {
            JSONArray customers = call.data().getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                if (customers.getJSONObject(i).getString("mobile").equals(mobile)) {
                    accounts.put(customers.getJSONObject(i));
                }
            }
            if (accounts.length() == 0) {
                return Reply.wrapped(Wire.status(2, "Mobile number not registered, enter Serial/VC Number")
                        .put("get_patch_version", call.data().getString("patch_version")));
            }
        }
        String otp = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        JSONArray numbers = new JSONArray();
        JSONArray details = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            numbers.put(accounts.getJSONObject(i).getString("account_number"));
            details.put(new JSONObject().put("account_number", accounts.getJSONObject(i).getString("account_number"))
                    .put("digi_dealer_id", String.valueOf(accounts.getJSONObject(i).getInt("digi_dealer_id"))));
        }
        call.data().getJSONObject("otps").put(mobile, new JSONObject().put("otp", otp).put("accounts", numbers)
                .put("expires", System.currentTimeMillis() + 1000L * call.data().getInt("otp_seconds")));
        return Reply.wrapped(Wire.status(0, "OTP sent successfully")
                .put("response_details", "OTP sent to " + mobile)
                .put("mobile", mobile)
                .put("auth_key", request.optString("authKey"))
                .put("get_patch_version", call.data().getString("patch_version"))
                .put("customer_details", details));
    }

    /** Checks the OTP sent to the mobile and answers its accounts. */
    static Reply validateOtp(Call call) throws JSONException {
        if (!call.authentic()) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        JSONObject sent = call.data().getJSONObject("otps").optJSONObject(request.optString("mobile"));
        if (sent == null || sent.optBoolean("used")) {
            return Reply.wrapped(Wire.status(1, "Please request an OTP"));
        }
        if (System.currentTimeMillis() > sent.getLong("expires")) {
            return Reply.wrapped(Wire.status(1, "OTP Expired"));
        }
        if (!sent.getString("otp").equals(request.optString("otp"))) {
            return Reply.wrapped(Wire.status(1, "Invalid OTP"));
        }
        sent.put("used", true);
        JSONArray accounts = sent.getJSONArray("accounts");
        JSONArray details = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject customer = account(call.data(), accounts.getString(i));
            details.put(new JSONObject().put("account_number", customer.getString("account_number"))
                    .put("first_name", customer.getString("first_name"))
                    .put("digi_dealer_id", customer.getInt("digi_dealer_id"))
                    .put("digi_customer_id", customer.getInt("digi_customer_id")));
        }
        return Reply.wrapped(Wire.status(0, "Success")
                .put("is_multiple", details.length() > 1 ? 1 : 0)
                .put("digi_quick_pay_url", "http://" + call.server().hostPort() + "/customer_portal/Authentication/logIn")
                .put("response_details", details));
    }

    /** MultipleCustomers: the chosen account is confirmed by the serial or VC of one of its boxes. */
    static Reply validateCustomer(Call call) throws JSONException {
        if (!call.authentic()) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        JSONObject customer = account(call.data(), request.optString("account_number"));
        String serial = request.optString("serial");
        String vc = request.optString("vcnumber");
        JSONObject status = Wire.status(1, "Serial/VC Number does not match the account");
        if (customer != null && (!serial.isEmpty() || !vc.isEmpty())) {
            JSONArray boxes = customer.getJSONArray("boxes");
            for (int i = 0; i < boxes.length(); i++) {
                JSONObject b = boxes.getJSONObject(i);
                if ((serial.isEmpty() || serial.equals(b.getString("serial_number")))
                        && (vc.isEmpty() || vc.equals(b.getString("vc_number")))) {
                    status = Wire.status(0, "Success");
                }
            }
        }
        // this endpoint's payload is hex of the JSON, one layer (what MultipleCustomers decodes)
        return Reply.json(new JSONObject().put("payload", Wire.hex(status.toString())));
    }

    /** HomeScreen on opening, MSO customer: the env key, for the registered account (OTP) or the key held. */
    static Reply customerEnvKey(Call call) throws JSONException {
        if (!call.authentic()) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        JSONObject customer = heldKey(call, request);
        if (customer == null && request.optString("customer_env_key").isEmpty()) {
            customer = registered(call.data(), request.optString("account_nmber"), request.optString("mobile"));
            JSONObject sent = call.data().getJSONObject("otps").optJSONObject(request.optString("mobile"));
            if (customer != null && !sent.getString("otp").equals(request.optString("otp"))) {
                customer = null;
            }
        }
        return envKeyReply(call, customer, Wire.status(0, "Success"));
    }

    /** HomeScreen on opening, dealer customer: the env key and the patch version. */
    static Reply dealerCustomerEnvKey(Call call) throws JSONException {
        if (!call.authentic()) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        JSONObject customer = heldKey(call, request);
        if (customer == null && request.optString("customer_env_key").isEmpty()) {
            JSONArray customers = call.data().getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject c = customers.getJSONObject(i);
                if (String.valueOf(c.getInt("digi_customer_id")).equals(request.optString("digi_customer_id"))) {
                    customer = registered(call.data(), c.getString("account_number"), request.optString("mobile"));
                }
            }
        }
        if (customer != null && !String.valueOf(customer.getInt("digi_dealer_id")).equals(request.optString("dealer_id"))) {
            customer = null;
        }
        return envKeyReply(call, customer, Wire.status(0, "Success").put("get_patch_version", call.data().getString("patch_version")));
    }

    /** MSO customer's login (authser): the account's details and its selfcare flags (its own, else selfcare_settings). */
    static Reply login(Call call) throws JSONException {
        JSONObject c = customerOf(call);
        if (c == null) {
            return Reply.notAuthenticated();
        }
        if (!c.getString("account_number").equals(call.payload().optString("account_no"))) {
            return Reply.wrapped(Wire.status(1, "Invalid Account Number"));
        }
        JSONObject details = common(c)
                .put("account_number", c.getString("account_number"))
                .put("business_name", c.getString("business_name"))
                .put("password", c.getString("password"))
                .put("city", c.getString("city"))
                .put("user_name", c.getString("account_number"))
                .put("passtoken", c.getString("passtoken"))
                .put("caf_no", c.getString("caf_no"))
                .put("emp_business_name", c.getString("business_name"))
                .put("employee_name", c.getString("employee_name"))
                .put("created_by", c.getString("employee_name"))
                .put("reseller_id", c.getString("employee_id"))
                .put("balance", c.getString("balance"));
        JSONObject reply = Wire.status(0, "Success").put("response_details", details.toString());
        JSONObject settings = call.data().getJSONObject("selfcare_settings");
        for (java.util.Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, c.optString(key, settings.getString(key)));
        }
        return Reply.wrapped(reply);
    }

    /** Dealer customer's login (logi): the customer's data. */
    static Reply dealerLogin(Call call) throws JSONException {
        JSONObject c = customerOf(call);
        if (c == null) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        if (!String.valueOf(c.getInt("digi_customer_id")).equals(request.optString("digi_customer_id"))
                || !String.valueOf(c.getInt("digi_dealer_id")).equals(request.optString("dealer_id"))) {
            return Reply.wrapped(Wire.status(1, "Invalid Customer"));
        }
        JSONObject billing = call.data().getJSONObject("billing");
        JSONObject data = common(c)
                .put("customnumber", c.getString("account_number"))
                .put("pending", c.getString("balance"))
                .put("employee_id", c.getString("employee_id"))
                .put("crf", c.getString("caf_no"))
                .put("business_name", c.getString("business_name"))
                .put("alt_cust_id", c.getString("customer_id"))
                .put("sms_host", billing.getString("sms_host"))
                .put("host_ip_name", billing.getString("host_ip_name"))
                .put("database_name", billing.getString("database_name"))
                .put("ezybill_dealer_id", c.getString("dealer_id"))
                .put("ezybill_emp_id", c.getString("employee_id"))
                .put("ezybill_customer_id", c.getString("customer_id"));
        return Reply.wrapped(Wire.status(0, "Success").put("customer_data", data.toString()));
    }

    /** Toll-free numbers: wrapped for HomeScreen (env key checked), plain for the dashboard (auth_key one of data "auth_keys"). */
    static Reply tollFree(Call call) throws JSONException {
        JSONArray numbers = call.data().getJSONArray("toll_free_numbers");
        JSONArray details = new JSONArray();
        for (int i = 0; i < numbers.length(); i++) {
            details.put(new JSONObject().put("description", numbers.getString(i)));
        }
        JSONObject reply = numbers.length() == 0 ? Wire.status(1, "No Toll Free Numbers")
                : Wire.status(0, "Success").put("response_details", details.toString());
        if (!call.json().has("payload")) {
            return Reply.json(StandInServer.contains(call.data().getJSONArray("auth_keys"), call.json().optString("auth_key"))
                    ? reply : Wire.status(1, "Invalid Auth Key"));
        }
        if (customerOf(call) == null && !call.authentic()) {
            return Reply.notAuthenticated();
        }
        return Reply.wrapped(reply);
    }

    private static JSONObject common(JSONObject c) throws JSONException {
        return new JSONObject()
                .put("customer_id", c.getString("customer_id"))
                .put("dealer_id", c.getString("dealer_id"))
                .put("first_name", c.getString("first_name"))
                .put("last_name", c.getString("last_name"))
                .put("customer_name", c.getString("first_name") + " " + c.getString("last_name"))
                .put("address1", c.getString("address1"))
                .put("address2", c.getString("address2"))
                .put("mobile_no", c.getString("mobile"))
                .put("email", c.getString("email"));
    }

    /** The customer holding the customer_env_key sent, or null. */
    private static JSONObject heldKey(Call call, JSONObject request) throws JSONException {
        return StandInServer.find(call.data().getJSONArray("customers"), "env_key", request.optString("customer_env_key"));
    }

    /** The account, if an OTP to this mobile was validated for it. */
    private static JSONObject registered(JSONObject data, String accountNumber, String mobile) throws JSONException {
        JSONObject sent = data.getJSONObject("otps").optJSONObject(mobile);
        if (sent == null || !sent.optBoolean("used")) {
            return null;
        }
        JSONArray accounts = sent.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getString(i).equals(accountNumber)) {
                return account(data, accountNumber);
            }
        }
        return null;
    }

    /** {"payload": status, "env_key": {"app_env_key": the customer's key ("" if none)}}; a new key is issued once. */
    private static Reply envKeyReply(Call call, JSONObject customer, JSONObject ok) throws JSONException {
        if (customer != null && !customer.has("env_key")) {
            customer.put("env_key", "ck" + Long.toHexString(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE));
        }
        JSONObject status = customer == null ? Wire.status(1, "Invalid Customer") : ok;
        String key = customer == null ? "" : customer.getString("env_key");
        return Reply.json(new JSONObject().put("payload", Wire.encodeResponse(status.toString()))
                .put("env_key", Wire.encodeResponse(new JSONObject().put("app_env_key", key).toString())));
    }

    static JSONObject account(JSONObject data, String accountNumber) throws JSONException {
        return StandInServer.find(data.getJSONArray("customers"), "account_number", accountNumber);
    }

    /** The customer with a box of this serial or VC number, or null. */
    static JSONObject boxOwner(JSONObject data, String serialOrVc) throws JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONArray boxes = customers.getJSONObject(i).getJSONArray("boxes");
            for (int j = 0; j < boxes.length(); j++) {
                JSONObject b = boxes.getJSONObject(j);
                if (serialOrVc.equals(b.getString("serial_number")) || serialOrVc.equals(b.getString("vc_number"))) {
                    return customers.getJSONObject(i);
                }
            }
        }
        return null;
    }
}

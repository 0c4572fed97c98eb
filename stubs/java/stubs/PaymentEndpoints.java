// Stands in for the operator's payment pages (mpv, pg), payment status (ctr, gctn), payment history (payhist, payhis),
// gateway transactions report (pgtrans), the quick-pay page (route "customerpay"), and, plainly, for the payment
// gateway itself (route "gateway").
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stands in for the self-care server's payment endpoints. The payment pages (the form the app's web
 * views post) start a gateway transaction (data "pg_transactions") for the customer; the gateway is
 * not rebuilt: a transaction stays "not paid" (TXN_FAILURE) unless a test's own POST to
 * /stand-in/gateway/paid (form "transactionno") marks it paid, which adds the payment to the
 * customer's history (data "payments", by customer id), lowers the customer's due and then carries
 * out what a package bill was paid for, as PlanEndpoints does for a zero bill. The status,
 * history and report endpoints answer from those. data "payment_server_online" false makes them
 * answer status 2 (the server cannot reach billing). The quick-pay page answers an account number
 * with the customer's due and a UPI link to the operator's UPI id (data "billing" upi_id).
 */
final class PaymentEndpoints {
    static final String PAID_REMARK = "Payment successfully completed with transaction number ";

    private PaymentEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("mpv", PaymentEndpoints::msoPaymentPage);
        server.handle("pg", PaymentEndpoints::dealerPaymentPage);
        server.handle("ctr", PaymentEndpoints::msoStatus);
        server.handle("gctn", PaymentEndpoints::dealerStatus);
        server.handle("payhist", PaymentEndpoints::msoHistory);
        server.handle("payhis", PaymentEndpoints::dealerHistory);
        server.handle("pgtrans", PaymentEndpoints::transactions);
        server.route("customerpay", path -> path.endsWith("/index.php/customerpay/"), PaymentEndpoints::quickPay);
        server.route("gateway", path -> path.equals("/stand-in/gateway/paid"), PaymentEndpoints::gatewayPaid);
    }

    /** PaymentWebViewFragment's form: auth_key, employee_id, dealer_id, customer_id, amount (+ the package fields). */
    static Reply msoPaymentPage(Call call) throws JSONException {
        Map<String, String> form = Wire.form(call.text());
        if (!StandInServer.contains(call.data().getJSONArray("auth_keys"), form.get("auth_key"))) {
            return Reply.error(403, "Invalid auth key");
        }
        return startPayment(call, form, form.get("amount"), "Selfcare Mobile");
    }

    /** PaymentWebViewFragment2's form: dealer_id, customer_id, total_price, rtpe, passtoken, postActiveData, ... */
    static Reply dealerPaymentPage(Call call) throws JSONException {
        Map<String, String> form = Wire.form(call.text());
        return startPayment(call, form, form.get("total_price"), form.getOrDefault("rtpe", ""));
    }

    private static Reply startPayment(Call call, Map<String, String> form, String amount, String type) throws JSONException {
        JSONObject customer = customer(call.data(), form.get("dealer_id"), form.get("customer_id"));
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (RuntimeException e) {
            value = 0;
        }
        if (customer == null || value <= 0) {
            return page("Payment", customer == null ? "Invalid customer" : "Invalid amount");
        }
        int id = call.data().optInt("next_payment_id", 9001);
        call.data().put("next_payment_id", id + 1);
        JSONObject txn = new JSONObject()
                .put("paymentid", String.valueOf(id))
                .put("customer_id", customer.getString("customer_id"))
                .put("transactionno", "TXN" + id)
                .put("amount", PlanEndpoints.money(value))
                .put("paydate", LocalDate.now().toString())
                .put("createddate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("mode", "Online")
                .put("transaction_id", "null")
                .put("status", "TXN_FAILURE")
                .put("responsemsg", "Payment not completed")
                .put("transaction_type", type)
                .put("tries", "1")
                .put("form", new JSONObject(form));
        call.data().getJSONArray("pg_transactions").put(txn);
        return page("Payment", "Amount " + txn.getString("amount") + ", reference " + txn.getString("transactionno")
                + ": waiting for the payment gateway");
    }

    /** Quickpay's page: a form for the account number, which it answers with that customer's due and a UPI link. */
    static Reply quickPay(Call call) throws JSONException {
        String account = Wire.form(call.text()).get("account_number");
        String form = "<form method=\"post\"><input name=\"account_number\" placeholder=\"Account number\">"
                + "<button type=\"submit\">Continue</button></form>";
        JSONObject customer = StandInServer.find(call.data().getJSONArray("customers"), "account_number", account);
        if (customer == null) {
            return page("Quick Pay", (account == null ? "Enter your account number." : "No customer has that account number.") + form);
        }
        String due = PlanEndpoints.money(PlanEndpoints.due(customer));
        String text = customer.getString("first_name") + " " + customer.getString("last_name") + ", your due is " + due + ". ";
        if (PlanEndpoints.due(customer) <= 0) {
            return page("Quick Pay", text + "Nothing is to be paid.");
        }
        String link = "upi://pay?pa=" + call.data().getJSONObject("billing").getString("upi_id")
                + "&pn=" + URLEncoder.encode(customer.getString("business_name"), StandardCharsets.UTF_8) + "&am=" + due + "&cu=INR";
        return page("Quick Pay", text + "<a href=\"" + link.replace("&", "&amp;") + "\">Pay " + due + " by UPI</a>");
    }

    /** The gateway stand-in: a test's own call marks the transaction paid. */
    static Reply gatewayPaid(Call call) throws JSONException {
        String no = Wire.form(call.text()).get("transactionno");
        JSONObject txn = null;
        JSONArray all = call.data().getJSONArray("pg_transactions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("transactionno").equals(no)) {
                txn = all.getJSONObject(i);
            }
        }
        if (txn == null || paid(txn)) {
            return Reply.error(409, "No unpaid transaction " + no);
        }
        txn.put("status", "TXN_SUCCESS").put("responsemsg", "Txn Success").put("transaction_id", "GW" + txn.getString("paymentid"));
        String customerId = txn.getString("customer_id");
        JSONObject payments = call.data().getJSONObject("payments");
        if (!payments.has(customerId)) {
            payments.put(customerId, new JSONArray());
        }
        payments.getJSONArray(customerId).put(new JSONObject()
                .put("paid_on", LocalDate.now().toString())
                .put("payment_mode", "Online")
                .put("paid_amount", txn.getString("amount"))
                .put("receipt_no", "R" + txn.getString("paymentid"))
                .put("remarks", PAID_REMARK + no));
        JSONObject customer = customer(call.data(), null, customerId);
        double amount = Double.parseDouble(txn.getString("amount"));
        PlanEndpoints.charge(customer, -amount);
        if (customer.has("normal_due")) {
            customer.put("normal_due", PlanEndpoints.money(Math.max(0, Double.parseDouble(customer.getString("normal_due")) - amount)));
        }
        carryOut(call.data(), customer, txn.optJSONObject("form"));
        return Reply.json(Wire.status(0, "Paid").put("transactionno", no));
    }

    /** What a paid bill was for: the MSO page's packs (product_ids on stock_id) or the dealer page's postActiveData. */
    private static void carryOut(JSONObject data, JSONObject customer, JSONObject form) throws JSONException {
        if (form != null && "1".equals(form.optString("from_mobile_customer_pay_activate"))) {
            JSONObject box = PlanEndpoints.stockBox(customer, form.optString("stock_id"));
            if (box != null && PlanEndpoints.unavailable(data, box, form.optString("product_ids")) == null) {
                PlanEndpoints.activate(data, customer, box, PlanEndpoints.split(form.optString("product_ids")));
            }
        } else if (form != null && !form.optString("postActiveData").isEmpty()) {
            JSONArray items = new JSONArray().put(new JSONObject(form.getString("postActiveData")));
            if (PlanEndpoints.refusal(data, customer, items, false) == null) {
                PlanEndpoints.carryOut(data, customer, items);
            }
        }
    }

    /** PaymentResponseActivity (MSO): the latest transaction of the customer of the env key. */
    static Reply msoStatus(Call call) throws JSONException {
        return status(call, AccountEndpoints.customerOf(call), false);
    }

    /** PaymentResponseActivity (dealer): {dealer_id, customer_id, digi_customer_id}. */
    static Reply dealerStatus(Call call) throws JSONException {
        return status(call, dealerCustomer(call), true);
    }

    private static Reply status(Call call, JSONObject customer, boolean dealer) throws JSONException {
        if (customer == null) {
            return Reply.notAuthenticated();
        }
        JSONObject txn = latest(call.data(), customer);
        if (!online(call) || txn == null) {
            return Reply.wrapped(online(call) ? Wire.status(1, "No Transaction Found") : offline());
        }
        JSONObject details = new JSONObject().put("transactionno", txn.getString("transactionno")).put("amount", txn.getString("amount"));
        if (dealer) {
            details.put("remarks", paid(txn) ? PAID_REMARK + txn.getString("transactionno") : "Payment not completed");
            return Reply.wrapped(Wire.status(0, "Success").put("customer_transaction", details.toString()));
        }
        details.put("responsemsg", txn.getString("responsemsg")).put("status", txn.getString("status"))
                .put("first_name", customer.getString("first_name")).put("last_name", customer.getString("last_name"));
        return Reply.wrapped(Wire.status(0, "Success").put("response_details", details.toString()));
    }

    static Reply msoHistory(Call call) throws JSONException {
        return history(call, AccountEndpoints.customerOf(call), "payments_details", "remarks");
    }

    static Reply dealerHistory(Call call) throws JSONException {
        return history(call, dealerCustomer(call), "payment_history", "rem");
    }

    private static Reply history(Call call, JSONObject customer, String listKey, String remarksKey) throws JSONException {
        if (customer == null) {
            return Reply.notAuthenticated();
        }
        JSONArray payments = call.data().getJSONObject("payments").optJSONArray(customer.getString("customer_id"));
        if (!online(call) || payments == null || payments.length() == 0) {
            return Reply.wrapped(online(call) ? Wire.status(1, "No Payments Found") : offline());
        }
        JSONArray out = new JSONArray();
        for (int i = payments.length() - 1; i >= 0; i--) {
            JSONObject p = payments.getJSONObject(i);
            out.put(new JSONObject().put("paid_on", p.getString("paid_on")).put("payment_mode", p.getString("payment_mode"))
                    .put("paid_amount", p.getString("paid_amount")).put("receipt_no", p.getString("receipt_no"))
                    .put(remarksKey, p.getString("remarks")));
        }
        return Reply.wrapped(Wire.status(0, "Success").put(listKey, out.toString()));
    }

    /** PgTransactionFragment: the customer's gateway transactions, payment_status -1 all, 1 paid, 2 not paid. */
    static Reply transactions(Call call) throws JSONException {
        JSONObject customer = AccountEndpoints.customerOf(call);
        if (customer == null) {
            return Reply.notAuthenticated();
        }
        String wanted = call.payload().optString("payment_status");
        if (!online(call) || !wanted.matches("-1|1|2")) {
            return Reply.wrapped(online(call) ? Wire.status(2, "Invalid payment status") : offline());
        }
        JSONArray all = call.data().getJSONArray("pg_transactions");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("customer_id").equals(customer.getString("customer_id"))
                    && (wanted.equals("-1") || wanted.equals(paid(t) ? "1" : "2"))) {
                out.put(new JSONObject(t, new String[]{"paymentid", "paydate", "amount", "transactionno", "mode",
                        "transaction_id", "status", "responsemsg", "transaction_type", "createddate", "tries"})
                        .put("displayname", "Billdesk")
                        .put("distributor_code", "NA")
                        .put("subdistributor_code", "NA")
                        .put("name", customer.getString("first_name") + " " + customer.getString("last_name"))
                        .put("code", customer.getString("account_number"))
                        .put("lco_code", customer.getString("dealer_id"))
                        .put("business_name", customer.getString("business_name"))
                        .put("mobile_no", customer.getString("mobile"))
                        .put("email", customer.getString("email")));
            }
        }
        if (out.length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Transactions Found"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("payments_details", out.toString()));
    }

    /** The customer of the env key, if the request's dealer ids are that customer's (SignedInEndpoints' check). */
    private static JSONObject dealerCustomer(Call call) throws JSONException {
        JSONObject customer = SignedInEndpoints.dealerCustomer(call);
        return customer == null || !customer.has("customer_id") ? null : customer;
    }

    private static JSONObject customer(JSONObject data, String dealerId, String customerId) throws JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            if (c.getString("customer_id").equals(customerId) && (dealerId == null || c.getString("dealer_id").equals(dealerId))) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject latest(JSONObject data, JSONObject customer) throws JSONException {
        JSONArray all = data.getJSONArray("pg_transactions");
        JSONObject out = null;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("customer_id").equals(customer.getString("customer_id"))) {
                out = all.getJSONObject(i);
            }
        }
        return out;
    }

    private static boolean paid(JSONObject txn) throws JSONException {
        return txn.getString("status").equals("TXN_SUCCESS");
    }

    private static boolean online(Call call) {
        return call.data().optBoolean("payment_server_online", true);
    }

    private static JSONObject offline() throws JSONException {
        return Wire.status(2, "Billing server not reachable");
    }

    private static Reply page(String title, String text) {
        String html = "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

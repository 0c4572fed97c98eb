// Stands in for the operators' self-care (MSO) and billing (dealer) servers' account endpoints after login:
// dues (gcda, gcpa), the packs of a box (prodser, gpi), complaints (ets, gcsc, comcre, compcat, crecomp, comphist,
// complist), invoices (invser, invlist), the act/deact report (gpackadr, gpadp) and the operator's logo.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the operators' self-care (MSO, wrapped {"data":"emptydata"}: the customer is the
 * env key's) and billing (dealer: dealer_id, customer_id and digi_customer_id, checked against the
 * env key's customer) servers' account endpoints. Complaints ("complaints", by customer id) are
 * kept and given a ticket number; invoices ("invoices", by customer id); the act/deact report lists
 * data "act_deact_log"; a configg key listed in data "outages" answers that status_code (an HTTP
 * code from 400 up is answered as an HTTP error), as a server that is down would.
 */
final class SignedInEndpoints {
    private SignedInEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("gcda", SignedInEndpoints::dashboard);
        server.handle("gcpa", SignedInEndpoints::pendingAmount);
        server.handle("prodser", SignedInEndpoints::productServices);
        server.handle("gpi", SignedInEndpoints::packageInfo);
        server.handle("ets", call -> categories(call, false));
        server.handle("compcat", call -> categories(call, true));
        server.handle("gcsc", SignedInEndpoints::subCategories);
        server.handle("comcre", call -> createComplaint(call, false));
        server.handle("crecomp", call -> createComplaint(call, true));
        server.handle("comphist", call -> complaints(call, false));
        server.handle("complist", call -> complaints(call, true));
        server.handle("invser", call -> invoices(call, false));
        server.handle("invlist", call -> invoices(call, true));
        server.handle("gpackadr", call -> actDeactReport(call, false));
        server.handle("gpadp", call -> actDeactReport(call, true));
        // Any path ending in /documents/logo.png gets the same generated 120 x 120 image, whatever
        // operator the path names, and not that operator's own logo.
        server.route("operator-logo", path -> path.endsWith("/documents/logo.png"), call ->
                Reply.bytes("image/png", Png.placeholder(120, 120, 0x1F5F8F)));
    }

    /** MSO dashboard: the due, split as the server does for customers with unpaid bills (capitalised status keys). */
    static Reply dashboard(Call call) throws JSONException {
        JSONObject c = AccountEndpoints.customerOf(call);
        Reply refused = refused(call, c);
        if (refused != null) {
            return refused;
        }
        return Reply.wrapped(new JSONObject().put("Status_code", 0).put("Status_msg", "Success")
                .put("customer_due_amount", PlanEndpoints.due(c))
                .put("unpaid_customer", c.optInt("unpaid_customer", 0)).put("normal_due", c.optString("normal_due", "0")));
    }

    /** Dealer customer's pending amount. */
    static Reply pendingAmount(Call call) throws JSONException {
        JSONObject c = dealerCustomer(call);
        Reply refused = refused(call, c);
        if (refused != null || !c.has("customer_id")) {
            return refused != null ? refused : Reply.wrapped(Wire.status(1, "Invalid Customer"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("customer_pending_amount", c.optString("due", "0")));
    }

    /** MSO: the services of every box, keyed by serial number (the app keeps the tapped box's rows). */
    static Reply productServices(Call call) throws JSONException {
        JSONObject c = AccountEndpoints.customerOf(call);
        if (c == null) {
            return Reply.notAuthenticated();
        }
        JSONArray serials = new JSONArray();
        JSONObject details = new JSONObject();
        for (JSONObject box : PlanEndpoints.boxes(c)) {
            JSONArray rows = new JSONArray();
            JSONArray services = PlanEndpoints.services(call.data(), box);
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                JSONObject pack = PlanEndpoints.pack(call.data(), service.getString("pack"));
                String type = pack.getString("type");
                rows.put(new JSONObject().put("serial_number", box.getString("serial_number"))
                        .put("product_id", pack.getString("id")).put("product_name", pack.getString("name"))
                        .put("service_start_date", service.getString("start_date"))
                        .put("service_end_date", service.getString("end_date"))
                        .put("stock_id", box.getString("stock_id")).put("mac_vc_number", box.getString("vc_number"))
                        .put("bill_amount", (int) Double.parseDouble(pack.getString("price")))
                        .put("status", box.getString("status")).put("quantity", "1")
                        .put("type", type.equals("alacarte") ? "1" : type.equals("base") ? "3" : "2"));
            }
            serials.put(box.getString("serial_number"));
            details.put(box.getString("serial_number"), rows);
        }
        if (serials.length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Devices"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("stb_list", serials.toString())
                .put("products_details", details.toString()));
    }

    /** Dealer: the packs of the box (box_id and cas_id of one of the customer's boxes). */
    static Reply packageInfo(Call call) throws JSONException {
        JSONObject c = dealerCustomer(call);
        if (c == null) {
            return Reply.notAuthenticated();
        }
        JSONObject request = call.payload();
        for (JSONObject box : c.has("boxes") ? PlanEndpoints.boxes(c) : new java.util.ArrayList<JSONObject>()) {
            if (box.getString("box_id").equals(request.optString("box_id"))
                    && box.getString("stock_id").equals(request.optString("cas_id"))) {
                JSONArray rows = new JSONArray();
                JSONArray services = PlanEndpoints.services(call.data(), box);
                for (int i = 0; i < services.length(); i++) {
                    JSONObject service = services.getJSONObject(i);
                    JSONObject pack = PlanEndpoints.pack(call.data(), service.getString("pack"));
                    rows.put(new JSONObject().put("name", pack.getString("name")).put("price", pack.getString("price"))
                            .put("is_base", pack.getString("type").equals("base") ? "1" : "0")
                            .put("is_al_a_carte", pack.getString("type").equals("alacarte") ? "1" : "0")
                            .put("start_date", service.getString("start_date"))
                            .put("end_date", service.getString("end_date"))
                            .put("status", box.getString("status")));
                }
                return Reply.wrapped(Wire.status(0, "Success").put("package_info", rows.toString()));
            }
        }
        return Reply.wrapped(Wire.status(1, "Invalid Box"));
    }

    /** Complaint categories: MSO "error types" (ets) or the dealer's categories (compcat). */
    static Reply categories(Call call, boolean dealer) throws JSONException {
        JSONObject c = caller(call, dealer);
        Reply refused = refused(call, c);
        if (refused != null) {
            return refused;
        }
        JSONArray all = call.data().getJSONArray("complaint_categories");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.getJSONObject(i);
            out.put(dealer ? new JSONObject().put("complaint_category_id", category.getString("id")).put("category", category.getString("name"))
                    : new JSONObject().put("error_id", category.getString("id")).put("error_code", category.getString("name")));
        }
        if (out.length() == 0 || !c.has("customer_id")) {
            return Reply.wrapped(Wire.status(1, "No Complaint Categories"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put(dealer ? "complaint_categories" : "errors_details", out.toString()));
    }

    /** MSO sub-categories of a category. */
    static Reply subCategories(Call call) throws JSONException {
        if (AccountEndpoints.customerOf(call) == null) {
            return Reply.notAuthenticated();
        }
        JSONObject category = StandInServer.find(call.data().getJSONArray("complaint_categories"), "id", call.payload().optString("complaintcategory"));
        JSONArray subs = category == null ? new JSONArray() : category.getJSONArray("sub");
        JSONArray out = new JSONArray();
        for (int i = 0; i < subs.length(); i++) {
            out.put(new JSONObject().put("complaint_category_id", subs.getJSONObject(i).getString("id"))
                    .put("complaint_category_name", subs.getJSONObject(i).getString("name")));
        }
        if (out.length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Sub Categories"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("errors_details", out.toString()));
    }

    /** Records a complaint (MSO: comp_type is a category or sub-category id; dealer: complaint_category) with a new ticket. */
    static Reply createComplaint(Call call, boolean dealer) throws JSONException {
        JSONObject c = caller(call, dealer);
        Reply refused = refused(call, c);
        if (refused != null) {
            return refused;
        }
        JSONObject request = call.payload();
        String text = request.optString(dealer ? "message" : "description").trim();
        String type = request.optString(dealer ? "complaint_category" : "comp_type");
        String category = null;
        JSONArray all = call.data().getJSONArray("complaint_categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject main = all.getJSONObject(i);
            if (main.getString("id").equals(type)) {
                category = main.getString("name");
            }
            for (int j = 0; !dealer && j < main.getJSONArray("sub").length(); j++) {
                if (main.getJSONArray("sub").getJSONObject(j).getString("id").equals(type)) {
                    category = main.getString("name") + " - " + main.getJSONArray("sub").getJSONObject(j).getString("name");
                }
            }
        }
        if (!c.has("customer_id") || category == null || text.isEmpty()) {
            return Reply.wrapped(Wire.status(1, !c.has("customer_id") ? "Invalid Customer"
                    : category == null ? "Invalid Complaint Category" : "Complaint description is required"));
        }
        int ticket = call.data().getInt("next_ticket");
        call.data().put("next_ticket", ticket + 1);
        JSONObject byCustomer = call.data().getJSONObject("complaints");
        if (!byCustomer.has(c.getString("customer_id"))) {
            byCustomer.put(c.getString("customer_id"), new JSONArray());
        }
        byCustomer.getJSONArray(c.getString("customer_id")).put(new JSONObject().put("tkt_number", "TKT" + ticket)
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("description", text)
                .put("status", "Open").put("category", category));
        return Reply.wrapped(Wire.status(0, "Complaint registered, ticket number TKT" + ticket));
    }

    /** The customer's complaints, oldest first. */
    static Reply complaints(Call call, boolean dealer) throws JSONException {
        JSONObject c = caller(call, dealer);
        Reply refused = refused(call, c);
        if (refused != null) {
            return refused;
        }
        JSONArray list = call.data().getJSONObject("complaints").optJSONArray(c.optString("customer_id"));
        if (list == null || list.length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Complaints"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put(dealer ? "complaint_list" : "complaints_details", list.toString()));
    }

    /** The customer's invoices: an empty list when there are none. */
    static Reply invoices(Call call, boolean dealer) throws JSONException {
        JSONObject c = caller(call, dealer);
        Reply refused = refused(call, c);
        if (refused != null || !c.has("customer_id")) {
            return refused != null ? refused : Reply.wrapped(Wire.status(1, "Invalid Customer"));
        }
        JSONArray bills = call.data().getJSONObject("invoices").optJSONArray(c.getString("customer_id"));
        JSONArray out = new JSONArray();
        for (int i = 0; bills != null && i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            JSONObject box = PlanEndpoints.customerBox(c, bill.getString("serial_number"), null);
            JSONObject pack = PlanEndpoints.pack(call.data(), bill.getString("pack"));
            JSONObject row = new JSONObject().put("bill_no", bill.getString("bill_no"))
                    .put("bill_date", bill.getString("bill_date")).put("due_date", bill.getString("due_date"))
                    .put("bill_amount", bill.getString("bill_amount")).put("tax_amount", bill.getString("tax_amount"))
                    .put("total_amount", bill.getString("total_amount"));
            if (dealer) {
                row.put("box_number", box.getString("serial_number")).put("vc_number", box.getString("vc_number"))
                        .put("price", pack.getString("price")).put("pname", pack.getString("name"));
            } else {
                row.put("serial_number", box.getString("serial_number")).put("mac_vc_number", box.getString("vc_number"))
                        .put("base_price", pack.getString("price")).put("product_name", pack.getString("name"))
                        .put("quantity", "1").put("discount_amount", "0.00")
                        .put("customer_service_id", bill.getString("bill_no")).put("billing_id", bill.getString("bill_no"));
            }
            out.put(row);
        }
        return Reply.wrapped(Wire.status(0, "Success").put(dealer ? "invoice_list" : "invoices_details", out.toString()));
    }

    /** The activations/deactivations of the customer's boxes between start_date and end_date (yyyy-MM-dd), both included. */
    static Reply actDeactReport(Call call, boolean dealer) throws JSONException {
        JSONObject c = caller(call, dealer);
        Reply refused = refused(call, c);
        if (refused != null) {
            return refused;
        }
        JSONObject request = call.payload();
        String from = request.optString("start_date").trim();
        String to = request.optString("end_date").trim();
        if (!c.has("customer_id") || !from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.wrapped(Wire.status(2, c.has("customer_id") ? "Invalid date format" : "Invalid Customer"));
        }
        JSONArray log = call.data().optJSONArray("act_deact_log");
        JSONArray out = new JSONArray();
        for (int i = 0; log != null && i < log.length(); i++) {
            JSONObject entry = log.getJSONObject(i);
            String day = entry.getString("created_on").substring(0, 10);
            if (entry.getString("customer_id").equals(c.getString("customer_id")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                JSONObject row = new JSONObject().put("box_number", entry.getString("box_number"))
                        .put("created_on", entry.getString("created_on")).put("operation_type", entry.getString("operation_type"));
                out.put(dealer ? row.put("name", entry.getString("pname")).put("error_msg", entry.getString("status"))
                        : row.put("pname", entry.getString("pname")).put("status", entry.getString("status")));
            }
        }
        if (out.length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Records"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("customer_package_act_deact", out.toString()));
    }

    /**
     * The env key's customer when the dealer ids sent are its own; a customer-less object (answered
     * "Invalid Customer") when they are not; null when the env key is not known.
     */
    static JSONObject dealerCustomer(Call call) throws JSONException {
        JSONObject c = AccountEndpoints.customerOf(call);
        if (c == null) {
            return null;
        }
        JSONObject request = call.payload();
        boolean same = c.getString("dealer_id").equals(request.optString("dealer_id"))
                && c.getString("customer_id").equals(request.optString("customer_id"))
                && String.valueOf(c.getInt("digi_customer_id")).equals(request.optString("digi_customer_id"));
        return same ? c : new JSONObject();
    }

    /** The calling customer: the dealer customer that dealerCustomer checks, or the env key's (MSO). */
    static JSONObject caller(Call call, boolean dealer) throws JSONException {
        return dealer ? dealerCustomer(call) : AccountEndpoints.customerOf(call);
    }

    /** The reply that ends the call: "NA" when there is no calling customer, else the outage's (or null). */
    static Reply refused(Call call, JSONObject customer) throws JSONException {
        return customer == null ? Reply.notAuthenticated() : outage(call);
    }

    /** The answer of a service that data "outages" marks as down, or null. */
    static Reply outage(Call call) throws JSONException {
        JSONObject outages = call.data().optJSONObject("outages");
        if (outages == null || !outages.has(call.key)) {
            return null;
        }
        int code = outages.getInt(call.key);
        if (code >= 400) {
            return Reply.error(code, "<html><head><title>Service Unavailable</title></head></html>");
        }
        return Reply.wrapped(call.key.equals("gcda") ? new JSONObject().put("Status_code", code).put("Status_msg", "Service Unavailable")
                : Wire.status(code, "Service Unavailable"));
    }
}

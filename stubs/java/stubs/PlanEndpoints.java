// Stands in for the operators' plan and package endpoints: boxes, packs, bills, (de)activation, renewal.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the operators' self-care (MSO) and billing (dealer) servers' plan and package
 * endpoints: the customer's boxes (gcd, gcb), the packs on a box and the packs it can take
 * (gcpas, gap, gcpack), validation and the bill of chosen packs (gbppvcas, gbaas, selfser), and
 * activation, deactivation, change requests and renewal (asas, deser, selfser), which change the
 * model (data "box_packs", keyed by the box's stock id, and "pack_requests"). What is activated,
 * renewed or extended is charged to the customer's due: the MSO bill (prices plus the operator's
 * taxes) or the dealer bill (prices). The catalogue is data "packs" (its channels are served by
 * HomeEndpoints' gci).
 */
final class PlanEndpoints {
    private PlanEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("gcd", PlanEndpoints::devices);
        server.handle("gcb", PlanEndpoints::boxes);
        server.handle("gcpas", PlanEndpoints::products);
        server.handle("gbppvcas", PlanEndpoints::validate);
        server.handle("gbaas", PlanEndpoints::bill);
        server.handle("asas", PlanEndpoints::activateServices);
        server.handle("deser", PlanEndpoints::deactivate);
        server.handle("gap", call -> dealerPacks(call, false));
        server.handle("gcpack", call -> dealerPacks(call, true));
        server.handle("selfser", PlanEndpoints::selfService);
    }

    /** MSO boxes: wrapped (plan activation; the customer is the env key's) or plain (plan renewal). */
    static Reply devices(Call call) throws JSONException {
        JSONObject customer = customer(call);
        if (customer == null) {
            return failure(call, 1, "Invalid Customer");
        }
        JSONArray out = new JSONArray();
        for (JSONObject box : boxes(customer)) {
            out.put(new JSONObject().put("serial_number", box.getString("serial_number"))
                    .put("vc_number", box.getString("vc_number")).put("stock_id", box.getString("stock_id"))
                    .put("status", box.getString("status")));
        }
        if (out.length() == 0) {
            return answer(call, Wire.status(1, "No Devices"));
        }
        return answer(call, Wire.status(0, "Success").put("customer_devices_details", out.toString()));
    }

    /** Dealer boxes; a renewal is offered (is_show) for a box with packs. */
    static Reply boxes(Call call) throws JSONException {
        JSONObject customer = customer(call);
        if (customer == null) {
            return failure(call, 1, "Invalid Customer");
        }
        JSONArray out = new JSONArray();
        for (JSONObject box : boxes(customer)) {
            out.put(new JSONObject().put("box_number", box.getString("serial_number"))
                    .put("vc_number", box.getString("vc_number")).put("cas_server_id", box.getString("stock_id"))
                    .put("box_id", box.getString("box_id")).put("is_show", services(call.data(), box).length() > 0 ? 1 : 0));
        }
        if (out.length() == 0) {
            return answer(call, Wire.status(1, "No Boxes"));
        }
        return answer(call, Wire.status(0, "Success").put("customer_boxes", out.toString()));
    }

    /** MSO packs of a box: the assigned ones (getAssignedProducts=1) or the ones it can take. */
    static Reply products(Call call) throws JSONException {
        JSONObject request = request(call);
        JSONObject box = box(call, request.optString("stock_id"));
        if (box == null) {
            return failure(call, 1, "Invalid Box");
        }
        boolean assigned = "1".equals(request.optString("getAssignedProducts"));
        JSONObject reply = Wire.status(0, "Success");
        String[][] sections = {{"base", "base_packages"}, {"addon", "addon_packages"}, {"alacarte", "alacarte_packages"},
            {"fta", "FTA_packages"}, {"broad", "broad_packages"}};
        int count = 0;
        for (String[] section : sections) {
            JSONArray out = new JSONArray();
            for (JSONObject pack : packs(call.data(), section[0])) {
                JSONObject service = service(call.data(), box, pack.getString("id"));
                if (assigned == (service != null)) {
                    JSONObject item = new JSONObject().put("product_id", pack.getString("id"))
                            .put("pname", pack.getString("name")).put("base_price", pack.getString("price"))
                            .put("sd_channels_count", pack.getString("sd")).put("hd_channels_count", pack.getString("hd"))
                            .put("monthly_or_yearly", pack.getString("cycle")).put("validity", pack.getString("validity"))
                            .put("validity_days", pack.getString("validity_days"))
                            .put("channel_name", "").put("channel_language", "").put("channel_logo", "").put("channel_price", "")
                            .put("alacarte", section[0].equals("alacarte") ? "1" : "0")
                            .put("is_base_package", section[0].equals("base") ? "1" : "0");
                    if (service != null) {
                        item.put("customer_service_id", service.getString("service_id"))
                                .put("bill_period_end_date", service.getString("end_date"));
                    } else {
                        item.put("bill_period_end_date", "");
                    }
                    out.put(item);
                    count++;
                }
            }
            reply.put(section[1], out.toString());
        }
        if (count == 0) {
            return answer(call, Wire.status(1, assigned ? "No Active Packages" : "No Packages"));
        }
        return answer(call, reply);
    }

    /** Validates chosen packs for a box: known, not active, one quantity each. */
    static Reply validate(Call call) throws JSONException {
        JSONObject request = request(call);
        JSONObject box = box(call, request.optString("stock_id"));
        String error = box == null ? "Invalid Box" : unavailable(call.data(), box, request.optString("package"));
        if (error == null && split(request.optString("quantities")).size() != split(request.optString("package")).size()) {
            error = "Invalid Quantities";
        }
        if (error != null) {
            return answer(call, Wire.status(1, error).put("error_code", "E101"));
        }
        return answer(call, Wire.status(0, "Valid").put("error_code", "0"));
    }

    /** The MSO bill of chosen packs: the packs' prices and the operator's tax rates. */
    static Reply bill(Call call) throws JSONException {
        JSONObject request = request(call);
        JSONObject box = boxBySerial(call, request.optString("serial_number"));
        String error = box == null ? "Invalid Box" : unavailable(call.data(), box, request.optString("package"));
        if (error != null) {
            return answer(call, Wire.status(1, error));
        }
        JSONArray rates = call.data().getJSONArray("pack_tax_percent");
        JSONObject packages = new JSONObject();
        double sum = 0;
        double lco = 0;
        for (String id : split(request.optString("package"))) {
            JSONObject pack = pack(call.data(), id);
            double price = Double.parseDouble(pack.getString("price"));
            double tax = price * (rates.getDouble(0) + rates.getDouble(1)) / 100;
            sum += price;
            lco += price / 5;
            int sd = pack.getInt("sd");
            int hd = pack.getInt("hd");
            packages.put(id, new JSONObject().put("pname", pack.getString("name")).put("sd_channels_count", pack.getString("sd"))
                    .put("hd_channels_count", pack.getString("hd")).put("total_channels_count", String.valueOf(sd + hd))
                    .put("lco_share", price / 5).put("mso_share", price - price / 5).put("bill_amount", price)
                    .put("tax_amount", tax).put("total_amount", price + tax));
        }
        JSONObject basePrice = new JSONObject().put("lco_share", money(lco)).put("mso_share", money(sum - lco))
                .put("pending_mso_share", "0.00").put("ncf_amount", "0.00").put("extra_ncf_amount", "0.00")
                .put("ncf_display_name", "NCF").put("encf_display_name", "Extra NCF")
                .put("productId", request.optString("package"));
        for (int i = 0; i < 6; i++) {
            basePrice.put("tax" + (i + 1), money(sum * rates.getDouble(i) / 100));
        }
        basePrice.put("total_amount", money(billTotal(call.data(), split(request.optString("package")))));
        return answer(call, Wire.status(0, "Success")
                .put("responseArray", new JSONObject().put("basePrice", basePrice).put("customer_portal_packages", packages)));
    }

    /**
     * activateServices: activates packs on a box (operation_type Activate) or records a request:
     * activation (Request, selfcarerequestType 1), deactivation of services (Request, 2) or
     * renewal of the box's packs (save, activation_type 2, plain).
     */
    static Reply activateServices(Call call) throws JSONException {
        JSONObject request = request(call);
        JSONObject box = box(call, request.optString("stock_id"));
        if (box == null || !box.getString("serial_number").equals(request.optString("serial_number"))) {
            return failure(call, 1, "Invalid Box");
        }
        String ids = request.optString("product_id");
        String operation = request.optString("operation_type");
        String type;
        String error;
        if ("2".equals(request.optString("selfcarerequestType"))) {
            type = "deactivation";
            error = inactiveServices(call.data(), box, ids);
        } else if ("save".equals(operation) && "2".equals(request.optString("activation_type"))) {
            type = "renewal";
            error = inactivePacks(call.data(), box, ids);
        } else if ("Activate".equals(operation) || "Request".equals(operation)) {
            type = "activation";
            error = unavailable(call.data(), box, ids);
        } else {
            return failure(call, 1, "Invalid Operation");
        }
        if (error != null) {
            return failure(call, 1, error);
        }
        if ("Activate".equals(operation)) {
            activate(call.data(), customer(call), box, split(ids));
            return answer(call, Wire.status(0, "Packages Activated Successfully"));
        }
        call.data().getJSONArray("pack_requests").put(new JSONObject().put("stock_id", box.getString("stock_id"))
                .put("type", type).put("ids", ids).put("remarks", request.optString("remarks")));
        for (String id : type.equals("renewal") ? new ArrayList<String>() : split(ids)) {
            log(call.data(), customer(call), box, type.equals("activation") ? id : serviceById(call.data(), box, id).getString("pack"),
                    type.equals("activation") ? "Activation" : "Deactivation", "");
        }
        return answer(call, Wire.status(0, "Request Sent Successfully"));
    }

    /** Deactivates services (customer service ids) of a box. */
    static Reply deactivate(Call call) throws JSONException {
        JSONObject request = request(call);
        JSONObject box = box(call, request.optString("stock_id"));
        String error = box == null ? "Invalid Box" : inactiveServices(call.data(), box, request.optString("service_id"));
        if (error != null) {
            return answer(call, Wire.status(1, error));
        }
        for (String id : split(request.optString("service_id"))) {
            log(call.data(), customer(call), box, serviceById(call.data(), box, id).getString("pack"), "Deactivation", "Success");
            removeService(call.data(), box, id);
        }
        return answer(call, Wire.status(0, "Services Deactivated Successfully"));
    }

    /** Dealer packs of a box: its current ones (gcpack) or the ones it can take (gap). */
    static Reply dealerPacks(Call call, boolean current) throws JSONException {
        JSONObject request = request(call);
        JSONObject box = box(call, request.optString("cas_id"));
        if (box == null || !box.getString("box_id").equals(request.optString("box_id"))) {
            return answer(call, Wire.status(1, "Invalid Box"));
        }
        JSONObject sections = new JSONObject();
        int count = 0;
        for (String[] section : new String[][] {{"base", "is_base"}, {"addon", "is_add_on"}, {"alacarte", "is_al_a_carte"}}) {
            JSONArray out = new JSONArray();
            for (JSONObject pack : packs(call.data(), section[0])) {
                JSONObject service = service(call.data(), box, pack.getString("id"));
                if (current == (service != null)) {
                    JSONObject item = new JSONObject().put("package_id", pack.getString("id"))
                            .put("name", pack.getString("name")).put("price", pack.getString("price"))
                            .put("sd_channels_count", pack.getString("sd")).put("hd_channels_count", pack.getString("hd"))
                            .put("sms_package_id", pack.getString("sms_package_id"))
                            .put("pricing_structure_type", pack.getString("pricing_structure_type"));
                    if (service != null) {
                        item.put("bill_customer_service_id", service.getString("service_id"));
                    }
                    out.put(item);
                    count++;
                }
            }
            sections.put(section[1], out.toString());
        }
        if (count == 0) {
            return answer(call, Wire.status(1, current ? "No Active Packages" : "No Packages"));
        }
        return answer(call, Wire.status(0, "Success").put("customer_packages", sections.toString()));
    }

    /**
     * The dealer billing server's self service: the bill of a service extension (service_type 1),
     * of an activation (2) or of a renewal (4); and (3) the activation of a paid-for or zero bill
     * (zero_pay, activeData: carried out as a paid one is) or the deactivation of packs (deactiveData).
     */
    static Reply selfService(Call call) throws JSONException {
        JSONObject request = request(call);
        JSONObject customer = customer(call);
        if (customer == null) {
            return failed(call, "Invalid Customer");
        }
        String type = request.optString("service_type");
        if (type.equals("3")) {
            String active = request.optString("activeData");
            JSONArray items = new JSONArray(active.isEmpty() ? request.optString("deactiveData", "[]") : active);
            String error = refusal(call.data(), customer, items, active.isEmpty());
            for (int i = 0; error == null && !active.isEmpty() && i < items.length(); i++) {
                if (!"1".equals(request.optString("zero_pay"))
                        || price(call.data(), split(items.getJSONObject(i).optString("pck_id"))) + due(customer) > 0) {
                    error = "Payment Pending";
                }
            }
            if (error != null) {
                return failed(call, error);
            }
            if (!active.isEmpty()) {
                carryOut(call.data(), customer, items);
            } else {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject box = customerBox(customer, item.optString("serial_no"), item.optString("box_id"));
                    for (String id : split(item.getString("pck_id"))) {
                        removeService(call.data(), box, service(call.data(), box, id).getString("service_id"));
                        log(call.data(), customer, box, id, "Deactivation", "Success");
                    }
                }
            }
            return answer(call, Wire.status(0, "Success")
                    .put("data", new JSONObject().put("reason", "Successful").toString()));
        }
        JSONObject box = customerBox(customer, request.optString("serial_no"), request.optString("box_id"));
        if (box == null) {
            return failed(call, "Invalid Box");
        }
        List<String> ids;
        String error;
        if (type.equals("2")) {
            ids = split(request.optString("pck_id"));
            error = unavailable(call.data(), box, request.optString("pck_id"));
            List<String> sms = split(request.optString("sms_pack_id"));
            for (int i = 0; error == null && i < ids.size(); i++) {
                if (i >= sms.size() || !sms.get(i).equals(pack(call.data(), ids.get(i)).getString("sms_package_id"))) {
                    error = "Invalid SMS Package";
                }
            }
        } else if (type.equals("1")) {
            ids = split(request.optString("pck_id"));
            error = inactivePacks(call.data(), box, request.optString("pck_id"));
        } else if (type.equals("4")) {
            ids = new ArrayList<>();
            JSONArray services = services(call.data(), box);
            for (int i = 0; i < services.length(); i++) {
                ids.add(services.getJSONObject(i).getString("pack"));
            }
            error = ids.isEmpty() ? "No Active Packages" : null;
        } else {
            return failed(call, "Invalid Service Type");
        }
        if (error != null) {
            return failed(call, error);
        }
        JSONArray pids = new JSONArray();
        JSONArray names = new JSONArray();
        JSONArray prices = new JSONArray();
        for (String id : ids) {
            JSONObject pack = pack(call.data(), id);
            pids.put(Integer.parseInt(id));
            names.put(pack.getString("name"));
            prices.put(pack.getString("price"));
        }
        double sum = price(call.data(), ids);
        double due = due(customer);
        JSONObject activeData = new JSONObject().put("service_type", type).put("serial_no", box.getString("serial_number"))
                .put("box_id", box.getString("box_id")).put("pck_id", String.join(",", ids));
        JSONObject reason = new JSONObject()
                .put("arr_tr", new JSONObject().put("int_pid", pids.toString()).put("str_pname", names.toString())
                        .put("float_price", prices.toString()).toString())
                .put("customer_due", money(due)).put("total_price", String.valueOf(Math.max(0, sum + due)))
                .put("active_post_data", activeData.toString()).put("passtoken", customer.optString("passtoken"));
        return answer(call, Wire.status(0, "Success").put("data", new JSONObject().put("reason", reason.toString()).toString()));
    }

    // ---- the request and its customer ----

    static boolean wrapped(Call call) throws JSONException {
        return call.json().has("payload");
    }

    static JSONObject request(Call call) throws JSONException {
        return wrapped(call) ? call.payload() : call.json();
    }

    /** The wrapped reply, or "NA" when the env key is no customer's; plain JSON for plain requests. */
    static Reply answer(Call call, JSONObject reply) throws JSONException {
        if (!wrapped(call)) {
            return Reply.json(reply);
        }
        return AccountEndpoints.customerOf(call) != null ? Reply.wrapped(reply) : Reply.notAuthenticated();
    }

    static Reply failure(Call call, int code, String msg) throws JSONException {
        return answer(call, Wire.status(code, msg));
    }

    /** A self-service failure: the reason travels in data.reason. */
    static Reply failed(Call call, String reason) throws JSONException {
        return answer(call, Wire.status(1, "Failed").put("data", new JSONObject().put("reason", reason).toString()));
    }

    /**
     * The calling customer: a wrapped request's is the one whose env key it carries (and who is
     * the customer_id/dealer_id it names, if any); a plain request's is the one it names, if its
     * auth_key is one of data "auth_keys".
     */
    static JSONObject customer(Call call) throws JSONException {
        JSONObject request = request(call);
        if (wrapped(call)) {
            JSONObject customer = AccountEndpoints.customerOf(call);
            return customer == null || request.has("customer_id") && !named(customer, request) ? null : customer;
        }
        JSONArray customers = call.data().getJSONArray("customers");
        JSONArray keys = call.data().getJSONArray("auth_keys");
        for (int i = 0; i < customers.length(); i++) {
            if (named(customers.getJSONObject(i), request) && StandInServer.contains(keys, request.optString("auth_key"))) {
                return customers.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean named(JSONObject customer, JSONObject request) throws JSONException {
        return customer.getString("customer_id").equals(request.optString("customer_id"))
                && customer.getString("dealer_id").equals(request.optString("dealer_id"));
    }

    static List<JSONObject> boxes(JSONObject customer) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray boxes = customer.getJSONArray("boxes");
        for (int i = 0; i < boxes.length(); i++) {
            out.add(boxes.getJSONObject(i));
        }
        return out;
    }

    /** The calling customer's box with this stock id. */
    static JSONObject box(Call call, String stockId) throws JSONException {
        JSONObject customer = customer(call);
        return customer == null ? null : stockBox(customer, stockId);
    }

    static JSONObject stockBox(JSONObject customer, String stockId) throws JSONException {
        for (JSONObject box : boxes(customer)) {
            if (box.getString("stock_id").equals(stockId)) {
                return box;
            }
        }
        return null;
    }

    static JSONObject boxBySerial(Call call, String serial) throws JSONException {
        JSONObject customer = customer(call);
        return customer == null ? null : customerBox(customer, serial, null);
    }

    /** The customer's box with this serial (and box id, when given). */
    static JSONObject customerBox(JSONObject customer, String serial, String boxId) throws JSONException {
        for (JSONObject box : boxes(customer)) {
            if (box.getString("serial_number").equals(serial) && (boxId == null || box.getString("box_id").equals(boxId))) {
                return box;
            }
        }
        return null;
    }

    // ---- packs and the boxes' services ----

    static List<JSONObject> packs(JSONObject data, String type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray packs = data.getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("type").equals(type)) {
                out.add(packs.getJSONObject(i));
            }
        }
        return out;
    }

    static JSONObject pack(JSONObject data, String id) throws JSONException {
        return StandInServer.find(data.getJSONArray("packs"), "id", id);
    }

    static JSONArray services(JSONObject data, JSONObject box) throws JSONException {
        JSONObject all = data.getJSONObject("box_packs");
        if (!all.has(box.getString("stock_id"))) {
            all.put(box.getString("stock_id"), new JSONArray());
        }
        return all.getJSONArray(box.getString("stock_id"));
    }

    /** The box's service of this pack, or null. */
    static JSONObject service(JSONObject data, JSONObject box, String packId) throws JSONException {
        JSONArray services = services(data, box);
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getString("pack").equals(packId)) {
                return services.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject serviceById(JSONObject data, JSONObject box, String serviceId) throws JSONException {
        JSONArray services = services(data, box);
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getString("service_id").equals(serviceId)) {
                return services.getJSONObject(i);
            }
        }
        return null;
    }

    /** Appends an activation or deactivation to data "act_deact_log" (the act/deact report's). */
    static void log(JSONObject data, JSONObject customer, JSONObject box, String packId, String operation, String status)
            throws JSONException {
        data.getJSONArray("act_deact_log").put(new JSONObject().put("customer_id", customer.getString("customer_id"))
                .put("box_number", box.getString("serial_number")).put("pname", pack(data, packId).getString("name"))
                .put("operation_type", operation).put("status", status)
                .put("created_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())));
    }

    /** A new service of the pack: from today for the pack's validity_days. */
    static void addService(JSONObject data, JSONObject box, String packId) throws JSONException {
        int next = data.getInt("next_service_id");
        data.put("next_service_id", next + 1);
        services(data, box).put(new JSONObject().put("service_id", String.valueOf(next)).put("pack", packId)
                .put("start_date", LocalDate.now().toString())
                .put("end_date", LocalDate.now().plusDays(pack(data, packId).getInt("validity_days")).toString()));
    }

    /** MSO activation of packs on the customer's box, charged with their bill. */
    static void activate(JSONObject data, JSONObject customer, JSONObject box, List<String> ids) throws JSONException {
        for (String id : ids) {
            addService(data, box, id);
            log(data, customer, box, id, "Activation", "Success");
        }
        charge(customer, billTotal(data, ids));
    }

    /**
     * Why the dealer's active data (items of serial_no, box_id, pck_id and service_type: 2 activation,
     * 4 renewal, 1 extension) or deactivation data cannot be carried out for the customer, or null.
     */
    static String refusal(JSONObject data, JSONObject customer, JSONArray items, boolean deactivation) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject box = customerBox(customer, item.optString("serial_no"), item.optString("box_id"));
            String error = box == null ? "Invalid Box" : !deactivation && item.optString("service_type").equals("2")
                    ? unavailable(data, box, item.optString("pck_id")) : inactivePacks(data, box, item.optString("pck_id"));
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /**
     * Carries out the dealer's active data, each item charged with its packs' prices: activates its
     * packs, or (renewal, extension) moves their services' end dates on by the packs' validity_days.
     */
    static void carryOut(JSONObject data, JSONObject customer, JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject box = customerBox(customer, item.optString("serial_no"), item.optString("box_id"));
            for (String id : split(item.getString("pck_id"))) {
                if (item.optString("service_type").equals("2")) {
                    addService(data, box, id);
                    log(data, customer, box, id, "Activation", "Success");
                } else {
                    JSONObject service = service(data, box, id);
                    service.put("end_date", LocalDate.parse(service.getString("end_date"))
                            .plusDays(pack(data, id).getInt("validity_days")).toString());
                }
            }
            charge(customer, price(data, split(item.getString("pck_id"))));
        }
    }

    static void removeService(JSONObject data, JSONObject box, String serviceId) throws JSONException {
        services(data, box).remove(indexOf(services(data, box), serviceById(data, box, serviceId)));
    }

    static int indexOf(JSONArray array, JSONObject item) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Why these pack ids cannot be activated on the box, or null. */
    static String unavailable(JSONObject data, JSONObject box, String ids) throws JSONException {
        if (split(ids).isEmpty()) {
            return "No Packages";
        }
        for (String id : split(ids)) {
            if (pack(data, id) == null) {
                return "Invalid Package " + id;
            }
            if (service(data, box, id) != null) {
                return "Package " + id + " Already Active";
            }
        }
        return null;
    }

    /** Why these pack ids are not all active on the box, or null. */
    static String inactivePacks(JSONObject data, JSONObject box, String ids) throws JSONException {
        for (String id : split(ids)) {
            if (service(data, box, id) == null) {
                return "Package " + id + " Not Active";
            }
        }
        return split(ids).isEmpty() ? "No Packages" : null;
    }

    /** Why these customer service ids are not all services of the box, or null. */
    static String inactiveServices(JSONObject data, JSONObject box, String ids) throws JSONException {
        for (String id : split(ids)) {
            if (serviceById(data, box, id) == null) {
                return "Service " + id + " Not Active";
            }
        }
        return split(ids).isEmpty() ? "No Services" : null;
    }

    static double price(JSONObject data, List<String> ids) throws JSONException {
        double sum = 0;
        for (String id : ids) {
            sum += Double.parseDouble(pack(data, id).getString("price"));
        }
        return sum;
    }

    /** The MSO bill of these packs: their prices plus the operator's six tax rates (data "pack_tax_percent"). */
    static double billTotal(JSONObject data, List<String> ids) throws JSONException {
        double sum = price(data, ids);
        double total = sum;
        for (int i = 0; i < 6; i++) {
            total += sum * data.getJSONArray("pack_tax_percent").getDouble(i) / 100;
        }
        return total;
    }

    /** The customer's due (negative: credit). */
    static double due(JSONObject customer) {
        return Double.parseDouble(customer.optString("due", "0"));
    }

    static void charge(JSONObject customer, double amount) throws JSONException {
        customer.put("due", money(due(customer) + amount));
    }

    static List<String> split(String csv) {
        return csv == null || csv.isEmpty() ? new ArrayList<>() : Arrays.asList(csv.split(","));
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}

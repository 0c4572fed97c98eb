// Stands in for the central server's operator directory (gs, gc, gds, dpoinf) and the operators' logos.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the central server's operator directory: states (gs), cities (gc), operators of a
 * city (gds), operator details and device registration (dpoinf); and for the operators' logos at
 * parent_url/app_logo_path. Plain JSON requests and replies.
 */
final class RegistrationEndpoints {
    private RegistrationEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("gs", RegistrationEndpoints::states);
        server.handle("gc", RegistrationEndpoints::cities);
        server.handle("gds", RegistrationEndpoints::dealers);
        server.handle("dpoinf", RegistrationEndpoints::dealerInfo);
        server.route("logo", path -> logoDealer(server.data(), path) != null, RegistrationEndpoints::logo);
    }

    static Reply states(Call call) throws JSONException {
        JSONArray states = call.data().getJSONArray("states");
        JSONArray out = new JSONArray();
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            out.put(new JSONObject().put("id", state.getString("id")).put("name", state.getString("name")));
        }
        if (out.length() == 0) {
            return Reply.json(Wire.status(1, "No States"));
        }
        return Reply.json(Wire.status(0, "Success").put("data", out));
    }

    static Reply cities(Call call) throws JSONException {
        JSONObject state = StandInServer.find(call.data().getJSONArray("states"), "id", call.json().optString("int_state_id"));
        JSONArray out = new JSONArray();
        if (state != null) {
            JSONArray cities = state.getJSONArray("cities");
            for (int i = 0; i < cities.length(); i++) {
                out.put(new JSONObject().put("city", cities.getString(i)));
            }
        }
        if (out.length() == 0) {
            return Reply.json(Wire.status(1, "No Cities"));
        }
        return Reply.json(Wire.status(0, "Success").put("data", out));
    }

    static Reply dealers(Call call) throws JSONException {
        JSONObject request = call.json();
        String stateId = request.optString("int_state_id");
        String city = request.optString("str_city");
        JSONArray dealers = call.data().getJSONArray("dealers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < dealers.length(); i++) {
            JSONObject dealer = dealers.getJSONObject(i);
            if (dealer.getString("state_id").equals(stateId) && dealer.getString("city").equals(city)) {
                out.put(new JSONObject().put("dealer_id", dealer.getString("dealer_id"))
                        .put("business_name", dealer.getString("business_name")));
            }
        }
        if (out.length() == 0) {
            return Reply.json(Wire.status(1, "No Operators"));
        }
        return Reply.json(Wire.status(0, "Success").put("data", out));
    }

    /** Registers the device with the operator and answers the operator's details. */
    static Reply dealerInfo(Call call) throws JSONException {
        JSONObject request = call.json();
        JSONObject dealer = StandInServer.find(call.data().getJSONArray("dealers"), "dealer_id", request.optString("int_dealer_id"));
        if (dealer == null) {
            return Reply.json(Wire.status(1, "Invalid Operator"));
        }
        call.data().getJSONArray("devices").put(new JSONObject()
                .put("imei", request.opt("imei"))
                .put("dealer_id", dealer.getString("dealer_id"))
                .put("devinfo", request.optString("devinfo"))
                .put("app_version_value", request.optString("app_version_value")));
        JSONObject info = new JSONObject()
                .put("business_name", dealer.getString("business_name"))
                .put("http_flag", dealer.getString("http_flag"))
                .put("parent_url", call.server().hostPort())
                .put("app_logo_path", dealer.getString("app_logo_path"))
                .put("selfcare_app_version", call.data().getString("selfcare_app_version"));
        return Reply.json(Wire.status(0, "Success").put("data", new JSONArray().put(info)));
    }

    static Reply logo(Call call) throws JSONException {
        JSONObject dealer = logoDealer(call.data(), call.path());
        int id = Integer.parseInt(dealer.getString("dealer_id"));
        // The band colour comes only from dealer_id, so each operator gets a fixed generated image
        // here and not its own picture. With dealer_id 1 the product 0x05F3A1 is masked to
        // 0x057321. Each channel stays at 127 or less, so the band is never lighter than mid-grey.
        int rgb = (id * 0x5F3A1) & 0x7F7F7F;
        return Reply.bytes("image/png", Png.placeholder(240, 96, rgb));
    }

    /** The dealer whose logo is at this path (/app_logo_path), or null. */
    static JSONObject logoDealer(JSONObject data, String path) {
        try {
            return StandInServer.find(data.getJSONArray("dealers"), "app_logo_path", path.substring(1));
        } catch (JSONException e) {
            return null;
        }
    }
}

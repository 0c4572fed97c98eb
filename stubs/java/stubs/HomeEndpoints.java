// Stands in for the operator's self-care server behind the home screen's own screens: active products, channels of a
// pack and their logos, consumer corner, chat log and nodal officers.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the operator's self-care server endpoints of ServicesHome (active products, channels of a pack
 * (gci), channel logos (chimg)), ConsumerCornerActivity, LiveChatActivity (iclas: kept in "chat_log") and the two
 * nodal officer screens. Wrapped requests must carry a known env key; the nodal officers also answer the plain
 * request form {"auth_key"} of Nodal2Activity.
 */
final class HomeEndpoints {
    private static final String REST = "/index.php/selfcare_rest_mobileapp/";

    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("getActiveproducts", path -> path.endsWith(REST + "getActiveproducts_app_selfcare"),
                HomeEndpoints::activeProducts);
        server.handle("gci", HomeEndpoints::channels);
        server.handle("chimg", HomeEndpoints::channelLogo);
        server.route("consumer_corner", path -> path.endsWith(REST + "consumer_corner_app_selfcare"),
                HomeEndpoints::consumerCorner);
        server.handle("iclas", HomeEndpoints::chatLog);
        server.route("nodal_officer_data", path -> path.endsWith(REST + "nodal_officer_data_app_selfcare"),
                HomeEndpoints::nodalOfficers);
    }

    /**
     * The packs active on the customer's active boxes (data "box_packs", services not past their end date), once each: the operator's own bouquets (base,
     * addon, fta) as dpo_packages, the a-la-carte channels and the broadcasters' bouquets with their broadcasters.
     */
    static Reply activeProducts(Call call) throws JSONException {
        JSONObject customer = AccountEndpoints.customerOf(call);
        if (customer == null) {
            return Reply.notAuthenticated();
        }
        JSONObject out = Wire.status(0, "Success").put("dpo_packages", new JSONArray())
                .put("alacarte_packages", new JSONArray()).put("broad_packages", new JSONArray())
                .put("broadcaster_names", new JSONArray());
        List<String> seen = new ArrayList<>();
        JSONArray boxes = customer.getJSONArray("boxes");
        for (int b = 0; b < boxes.length(); b++) {
            JSONObject box = boxes.getJSONObject(b);
            JSONArray services = box.getString("status").equals("1")
                    ? call.data().getJSONObject("box_packs").optJSONArray(box.getString("stock_id")) : null;
            for (int i = 0; services != null && i < services.length(); i++) {
                JSONObject pack = PlanEndpoints.pack(call.data(), services.getJSONObject(i).getString("pack"));
                if (pack == null || seen.contains(pack.getString("id"))
                        || LocalDate.parse(services.getJSONObject(i).getString("end_date")).isBefore(LocalDate.now())) {
                    continue;
                }
                seen.add(pack.getString("id"));
                String type = pack.getString("type");
                JSONObject item = new JSONObject().put("product_id", pack.getString("id")).put("pname", pack.getString("name"))
                        .put("base_price", pack.getString("price")).put("sd_channels_count", pack.getString("sd"))
                        .put("hd_channels_count", pack.getString("hd")).put("monthly_or_yearly", pack.getString("cycle"))
                        .put("validity", pack.getString("validity")).put("alacarte", type.equals("alacarte") ? "1" : "0")
                        .put("is_base_package", type.equals("base") ? "1" : "0");
                if (type.equals("broad")) {
                    out.getJSONArray("broad_packages").put(item.put("broadcaster_id", pack.getString("broadcaster_id"))
                            .put("broadcaster_name", pack.getString("broadcaster_name")));
                    if (!StandInServer.contains(out.getJSONArray("broadcaster_names"), pack.getString("broadcaster_name"))) {
                        out.getJSONArray("broadcaster_names").put(pack.getString("broadcaster_name"));
                    }
                } else {
                    out.getJSONArray(type.equals("alacarte") ? "alacarte_packages" : "dpo_packages").put(item);
                }
            }
        }
        return Reply.wrapped(seen.isEmpty() ? Wire.status(1, "No Active Products") : out);
    }

    /** The channels of a pack of the catalogue (data "packs"). */
    static Reply channels(Call call) throws JSONException {
        if (!known(call)) {
            return Reply.notAuthenticated();
        }
        JSONObject pack = PlanEndpoints.pack(call.data(), call.payload().optString("product_id"));
        if (pack == null || pack.getJSONArray("channels").length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Channels Found"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("channels_info", pack.getJSONArray("channels")));
    }

    /** A channel's logo (chimg directory + channel_image): a placeholder picture in a colour of its own. */
    static Reply channelLogo(Call call) throws JSONException {
        String name = call.path().substring(call.path().lastIndexOf('/') + 1);
        if (name.isEmpty() || !channelImages(call.data()).contains(name)) {
            return Reply.error(404, "no such channel image");
        }
        return Reply.bytes("image/png", Png.placeholder(80, 60, name.hashCode() & 0x7F7F7F));
    }

    static Reply consumerCorner(Call call) throws JSONException {
        if (!known(call)) {
            return Reply.notAuthenticated();
        }
        JSONArray items = call.data().getJSONArray("consumer_corner");
        if (items.length() == 0) {
            return Reply.wrapped(Wire.status(1, "No Details Found"));
        }
        return Reply.wrapped(Wire.status(0, "Success").put("response_details", items));
    }

    /** Keeps the message in "chat_log". */
    static Reply chatLog(Call call) throws JSONException {
        if (!known(call)) {
            return Reply.notAuthenticated();
        }
        JSONObject message = call.payload();
        if (message.optString("name").isEmpty() || message.optString("mobile_no").isEmpty()) {
            return Reply.wrapped(Wire.status(1, "Name and mobile number are required"));
        }
        call.data().getJSONArray("chat_log").put(new JSONObject(message, new String[]{"name", "mobile_no", "email", "comment"}));
        return Reply.wrapped(Wire.status(0, "Thank you, we will contact you soon"));
    }

    /** The nodal officers and their states, wrapped (NodalOfficerActivity) or plain (Nodal2Activity). */
    static Reply nodalOfficers(Call call) throws JSONException {
        boolean plain = call.json().has("auth_key");
        if (plain ? !StandInServer.contains(call.data().getJSONArray("auth_keys"), call.json().getString("auth_key")) : !known(call)) {
            return plain ? Reply.json(Wire.status(1, "Invalid Auth Key")) : Reply.notAuthenticated();
        }
        JSONArray officers = call.data().getJSONArray("nodal_officers");
        JSONArray states = new JSONArray();
        for (int i = 0; i < officers.length(); i++) {
            if (!StandInServer.contains(states, officers.getJSONObject(i).getString("state_name"))) {
                states.put(officers.getJSONObject(i).getString("state_name"));
            }
        }
        JSONObject reply = officers.length() == 0 ? Wire.status(1, "No Details Found")
                : Wire.status(0, "Success").put("state_names", states).put("response_details", officers);
        return plain ? Reply.json(reply) : Reply.wrapped(reply);
    }

    /** The env key is one handed out to a customer (HomeScreen's env key call saves it in custenv.txt). */
    static boolean known(Call call) {
        return AccountEndpoints.customerOf(call) != null;
    }

    static List<String> channelImages(JSONObject data) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.getJSONArray("packs").length(); i++) {
            JSONArray channels = data.getJSONArray("packs").getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < channels.length(); j++) {
                out.add(channels.getJSONObject(j).getString("channel_image"));
            }
        }
        return out;
    }
}

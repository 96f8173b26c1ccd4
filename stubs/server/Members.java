package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Memberships in the stand-in for the app's back end (BackendServer): the member programmes (seed
 * key members: type, name, the question banks each covers), each signed-in user's state in each
 * programme, free trials, the essay correction counts and the privilege tags; each programme's
 * member centre (its card, benefits and sale centre) and each sale centre's items (seed
 * stubs/seed/members.json). A membership is only
 * ever bought, and nothing is paid here: every user is a member of nothing, has never been one, is
 * offered no trial and has no corrections left; no user carries a privilege tag.
 */
public class Members {

    private final Accounts accounts;
    private final Catalog catalog;
    private final JsonObject centres;

    Members(BackendServer server, Accounts accounts, Catalog catalog) throws IOException {
        this.accounts = accounts;
        this.catalog = catalog;
        centres = BackendServer.seed("members");
        String ke = "ke(-staging)?\\.example/android/v3/members/";
        server.route("GET", ke + "member_static_config", this::programmes);
        server.route("GET", ke + "home_members", this::states);
        server.route("GET", ke + "details", this::states);
        server.route("GET", "ke(\\.acme)?(-staging)?\\.example/android/v3/members/detail", this::stateForBank);
        String centre = "ke(-staging)?\\.example/android/v3/member_centers/";
        server.route("GET", centre + "details", this::centresByPrefix);
        server.route("GET", centre + "details_by_types", this::centresByTypes);
        server.route("GET", centre + "detail", this::centre);
        server.route("GET", "ke\\.acme(-dev)?\\.example/android/v3/member_centers/sale_center", this::saleCentre);
        server.route("GET", ke + "trial_details", this::trials);
        server.route("GET", "tiku(-staging)?\\.example/android/shenlun/users/(\\d+)", this::essayUser);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/privilege_tags/is_special_tiku_user", this::specialTikuUser);
    }

    /** GET /v3/members/member_static_config: {code, msg, data: the programmes}. */
    private BackendServer.Reply programmes(BackendServer.Call call) {
        return BackendServer.Reply.coded(1, "", catalog.seed("members"));
    }

    /**
     * GET /v3/members/home_members and /v3/members/details (types: "1,2"): {code, msg, data: {type: state}}, a state for each
     * asked type that is a programme; 401 when no one is signed in.
     */
    private BackendServer.Reply states(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Set<Integer> programmes = programmeTypes();
        Map<Integer, Object> states = new LinkedHashMap<>();
        for (String part : String.valueOf(call.param("types")).split(",")) {
            int type;
            try {
                type = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return BackendServer.Reply.status(400);
            }
            if (!programmes.contains(type)) {
                continue;
            }
            states.put(type, notHeld(type));
        }
        return BackendServer.Reply.coded(1, "", states);
    }

    /**
     * GET /v3/members/detail (tiku_prefix): {code, msg, data: the user's state in the programme that
     * covers that question bank}: a member of nothing, never one (memberType 0 when no programme covers
     * it); 401 when no one is signed in, 400 without a bank.
     */
    private BackendServer.Reply stateForBank(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        if (call.param("tiku_prefix") == null) {
            return BackendServer.Reply.status(400);
        }
        int type = 0;
        for (JsonElement programme : catalog.seed("members").getAsJsonArray()) {
            for (JsonElement prefix : programme.getAsJsonObject().getAsJsonArray("tikuPrefixs")) {
                type = prefix.getAsString().equals(call.param("tiku_prefix")) ? programme.getAsJsonObject().get("memberType").getAsInt() : type;
            }
        }
        return BackendServer.Reply.coded(1, "", notHeld(type));
    }

    /** A programme's member state when nothing is bought: no membership, now or before. */
    private static Map<String, Object> notHeld(int type) {
        Map<String, Object> state = new HashMap<>();
        state.put("memberType", type);
        state.put("member", false);
        state.put("hasBeenMember", false);
        state.put("expireTime", 0);
        state.put("canDraw", false);
        state.put("hasDraw", false);
        return state;
    }

    /** GET /v3/members/trial_details (types): {code, msg, data: {type: trial}}; no programme offers a trial. */
    private BackendServer.Reply trials(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.coded(1, "", new HashMap<>());
    }

    /**
     * GET /shenlun/users/{id}: the essay corrections the signed-in user has left (plain JSON; none
     * bought, none left); 403 for another user's id.
     */
    private BackendServer.Reply essayUser(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (user.id != Integer.parseInt(call.group(2))) {
            return BackendServer.Reply.status(403);
        }
        Map<String, Object> counts = new HashMap<>();
        counts.put("leftCount", 0);
        counts.put("unitLeftCount", 0);
        counts.put("pdpgLeftCount", 0);
        return BackendServer.Reply.json(counts);
    }

    /** GET /v3/privilege_tags/is_special_tiku_user (tiku_prefix): {code, msg, data: false}; no user is tagged. */
    private BackendServer.Reply specialTikuUser(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        if (call.param("tiku_prefix") == null) {
            return BackendServer.Reply.status(400);
        }
        return BackendServer.Reply.coded(1, "", false);
    }

    /** GET /v3/member_centers/details (tiku_prefix): {code, msg, data: the centres of the programmes that cover the bank}. */
    private BackendServer.Reply centresByPrefix(BackendServer.Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement programme : catalog.seed("members").getAsJsonArray()) {
            for (JsonElement prefix : programme.getAsJsonObject().getAsJsonArray("tikuPrefixs")) {
                if (prefix.getAsString().equals(call.param("tiku_prefix"))) {
                    found.add(centre(programme.getAsJsonObject()));
                    break;
                }
            }
        }
        return BackendServer.Reply.coded(1, "", found);
    }

    /** GET /v3/member_centers/details_by_types (types: "1,2"): {code, msg, data: the centres of those programmes, in that order}. */
    private BackendServer.Reply centresByTypes(BackendServer.Call call) {
        JsonArray found = new JsonArray();
        for (String type : String.valueOf(call.param("types")).split(",")) {
            JsonObject programme = programme(type.trim());
            if (programme != null) {
                found.add(centre(programme));
            }
        }
        return BackendServer.Reply.coded(1, "", found);
    }

    /** GET /v3/member_centers/detail (type): {code, msg, data: the programme's centre}; 404 for a type that is no programme. */
    private BackendServer.Reply centre(BackendServer.Call call) {
        JsonObject programme = programme(String.valueOf(call.param("type")));
        return programme == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", centre(programme));
    }

    /** GET /v3/member_centers/sale_center (member_sale_center_id): {code, msg, data: the centre's groups of items}; 404 for an unknown centre. */
    private BackendServer.Reply saleCentre(BackendServer.Call call) {
        JsonElement items = centres.getAsJsonObject("saleCentres").get(String.valueOf(call.param("member_sale_center_id")));
        return items == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", items);
    }

    private JsonObject programme(String type) {
        for (JsonElement programme : catalog.seed("members").getAsJsonArray()) {
            if (programme.getAsJsonObject().get("memberType").getAsString().equals(type)) {
                return programme.getAsJsonObject();
            }
        }
        return null;
    }

    /** A programme's member centre as MemberConfig reads it: the programme's type and kind with its centre's seed. */
    private JsonObject centre(JsonObject programme) {
        JsonObject centre = centres.getAsJsonObject("centres").getAsJsonObject(programme.get("memberType").getAsString()).deepCopy();
        centre.add("memberType", programme.get("memberType"));
        centre.add("memberCat", programme.get("memberCat"));
        return centre;
    }

    private Set<Integer> programmeTypes() {
        Set<Integer> types = new HashSet<>();
        for (JsonElement programme : catalog.seed("members").getAsJsonArray()) {
            types.add(programme.getAsJsonObject().get("memberType").getAsInt());
        }
        return types;
    }
}

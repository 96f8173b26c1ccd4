package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's profile in the stand-in for the app's back end (BackendServer): the nickname (kept on the
 * account, so the user's info and sign-in answer it; one nickname per user), the persona features
 * (grade, major, location: one choice each) and the interests a user picks from the seed's choices
 * (stubs/seed/profile.json), kept per user and marked selected when the lists are read again; the
 * features' pictures (one square of its own colour each); the new user's gift, taken once, that the
 * chosen interests give (the seed's gift lectures: told, not held, as nothing is held here); and the
 * live episodes the user's reminders are for: those of the lectures the user holds, and nothing is
 * bought here (server.Pay), so none.
 */
public class Profile {

    private final Accounts accounts;
    private final JsonObject seed;
    /** user id: feature type: the chosen id. */
    private final Map<Integer, Map<String, Integer>> features = new ConcurrentHashMap<>();
    /** user id: the chosen interest ids. */
    private final Map<Integer, Set<Integer>> interests = new ConcurrentHashMap<>();
    /** The users who have taken the new user's gift. */
    private final Set<Integer> giftTaken = ConcurrentHashMap.newKeySet();

    Profile(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("profile");
        String tiku = "tiku\\.acme(-dev)?\\.example/android/";
        server.route("POST", tiku + "users/settingsV2", this::settings);
        server.route("GET", tiku + "[^/]+/each_persona_feature", this::features);
        server.route("POST", tiku + "[^/]+/update_persona_feature", this::chooseFeature);
        server.route("GET", tiku + "[^/]+/all_interests", this::interests);
        server.route("POST", tiku + "[^/]+/interests", this::chooseInterests);
        server.route("GET", "ke\\.acme(-dev)?\\.example/android/v3/remind/episodes", this::remindEpisodes);
        server.route("POST", "ke\\.acme(-dev)?\\.example/android/v3/gifts/login_gift/take", this::takeGift);
        server.route("GET", "ke\\.acme(-dev)?(-static)?\\.example/android/images/persona/(\\d+)\\.bmp", this::featureImage);
    }

    /**
     * POST /v3/gifts/login_gift/take (interest_ids: "41,42"): the new user's gift, once per user: a plain
     * array [{type 1, content: the gift lectures of the chosen interests (seed loginGifts), a JSON array}];
     * [] when the user took it before or no chosen interest gives one.
     */
    private BackendServer.Reply takeGift(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray lectures = new JsonArray();
        for (String id : String.valueOf(call.param("interest_ids")).split(",")) {
            for (JsonElement gift : seed.getAsJsonArray("loginGifts")) {
                if (gift.getAsJsonObject().get("interestId").getAsInt() == parse(id.trim())) {
                    lectures.add(gift.getAsJsonObject().get("lecture"));
                }
            }
        }
        JsonArray gifts = new JsonArray();
        if (lectures.size() > 0 && giftTaken.add(user.id)) {
            JsonObject gift = new JsonObject();
            gift.addProperty("type", 1);
            gift.addProperty("content", lectures.toString());
            gifts.add(gift);
        }
        return BackendServer.Reply.json(gifts);
    }

    /** GET /images/persona/{id}.bmp: a persona feature's picture (its url in the seed), a square of the feature's own colour; 404 for no such feature. */
    private BackendServer.Reply featureImage(BackendServer.Call call) {
        int id = parse(call.group(3));
        int n = 0;
        for (java.util.Map.Entry<String, JsonElement> type : seed.getAsJsonObject("features").entrySet()) {
            for (JsonElement choice : type.getValue().getAsJsonArray()) {
                n++;
                if (choice.getAsJsonObject().get("id").getAsInt() == id) {
                    int[] colour = COLOURS[(n - 1) % COLOURS.length];
                    return BackendServer.Reply.bytes("image/bmp", square(colour[0], colour[1], colour[2]));
                }
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** The features' colours (red, green, blue). */
    private static final int[][] COLOURS = {{0x20, 0x50, 0x7f}, {0x20, 0x70, 0x30}, {0x7f, 0x50, 0x10}, {0x60, 0x20, 0x70}, {0x10, 0x60, 0x60}, {0x70, 0x20, 0x30}};

    /** A 16x16 24-bit BMP of one colour. */
    private static byte[] square(int red, int green, int blue) {
        java.nio.ByteBuffer bmp = java.nio.ByteBuffer.allocate(54 + 16 * 16 * 3).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M');
        // file size, reserved, pixels' offset, info size, width, height
        bmp.putInt(54 + 16 * 16 * 3).putInt(0).putInt(54).putInt(40).putInt(16).putInt(16);
        bmp.putShort((short) 1).putShort((short) 24); // planes, bits per pixel
        bmp.position(54); // no compression, the pixels' size (0: unset), resolutions and palette: 0
        for (int i = 0; i < 16 * 16; i++) {
            bmp.put((byte) blue).put((byte) green).put((byte) red);
        }
        return bmp.array();
    }

    /** GET /v3/remind/episodes: {code, msg, datas: the coming episodes of the user's lectures}; no user holds a lecture: []. */
    private BackendServer.Reply remindEpisodes(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> page = new HashMap<>();
        page.put("code", 1);
        page.put("msg", "");
        page.put("datas", new JsonArray());
        return BackendServer.Reply.json(page);
    }

    /** POST /users/settingsV2 (nickname): {code, msg}; 1 saved, 34 empty, 31 too long, 33 another user's. */
    private BackendServer.Reply settings(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        String nickname = call.param("nickname") == null ? "" : call.param("nickname").trim();
        if (nickname.isEmpty()) {
            return BackendServer.Reply.coded(34, "昵称不能为空", null);
        }
        if (nickname.length() > 16) {
            return BackendServer.Reply.coded(31, "昵称过长", null);
        }
        synchronized (accounts) {
            if (accounts.hasNickname(nickname, user)) {
                return BackendServer.Reply.coded(33, "昵称已存在", null);
            }
            user.nickname = nickname;
        }
        return BackendServer.Reply.coded(1, "", null);
    }

    /** GET /{app}/each_persona_feature (type): the type's choices, a plain array, the user's choice selected; 404 for an unknown type. */
    private BackendServer.Reply features(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonElement choices = seed.getAsJsonObject("features").get(String.valueOf(call.param("type")));
        if (choices == null) {
            return BackendServer.Reply.status(404);
        }
        Integer chosen = features.getOrDefault(user.id, new HashMap<>()).get(call.param("type"));
        return BackendServer.Reply.json(marked(choices.getAsJsonArray(), id -> chosen != null && chosen == id));
    }

    /** POST /{app}/update_persona_feature (type, id): stores the user's choice of that type; 404 for a choice the type lacks. */
    private BackendServer.Reply chooseFeature(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonElement choices = seed.getAsJsonObject("features").get(String.valueOf(call.param("type")));
        int id = parse(call.param("id"));
        if (choices == null || !ids(choices.getAsJsonArray()).contains(id)) {
            return BackendServer.Reply.status(404);
        }
        features.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>()).put(call.param("type"), id);
        return BackendServer.Reply.json(new HashMap<>());
    }

    /** GET /{app}/all_interests: the interest groups, a plain array, the user's interests selected. */
    private BackendServer.Reply interests(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Set<Integer> chosen = interests.getOrDefault(user.id, new TreeSet<>());
        JsonArray groups = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("interestGroups")) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            group.add("interests", marked(group.getAsJsonArray("interests"), chosen::contains));
            groups.add(group);
        }
        return BackendServer.Reply.json(groups);
    }

    /** POST /{app}/interests (ids: "41,42"): the user's interests become these; 404 when one is no interest. */
    private BackendServer.Reply chooseInterests(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Set<Integer> known = new TreeSet<>();
        for (JsonElement group : seed.getAsJsonArray("interestGroups")) {
            known.addAll(ids(group.getAsJsonObject().getAsJsonArray("interests")));
        }
        Set<Integer> chosen = new TreeSet<>();
        for (String id : String.valueOf(call.param("ids")).split(",")) {
            if (!known.contains(parse(id.trim()))) {
                return BackendServer.Reply.status(404);
            }
            chosen.add(parse(id.trim()));
        }
        interests.put(user.id, chosen);
        return BackendServer.Reply.json(new HashMap<>());
    }

    private static JsonArray marked(JsonArray choices, java.util.function.IntPredicate selected) {
        JsonArray marked = new JsonArray();
        for (JsonElement choice : choices) {
            JsonObject copy = choice.getAsJsonObject().deepCopy();
            copy.addProperty("selected", selected.test(copy.get("id").getAsInt()));
            marked.add(copy);
        }
        return marked;
    }

    private static Set<Integer> ids(JsonArray choices) {
        Set<Integer> ids = new TreeSet<>();
        for (JsonElement choice : choices) {
            ids.add(choice.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}

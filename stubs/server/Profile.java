package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A user's profile in the stand-in for the app's back end (BackendServer): the nickname (kept on the
 * account, so the user's info and sign-in answer it; one nickname per user), the persona features
 * (grade, major, location: one choice each) and the interests a user picks from the seed's choices
 * (stubs/seed/profile.json), kept per user and marked selected when the lists are read again; the
 * features' pictures (each its name on a colour of its own); the new user's gift, taken once, that the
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

    /** GET /images/persona/{id}.bmp: a persona feature's picture (its url in the seed): its name in white on the feature's own colour; 404 for no such feature. */
    private BackendServer.Reply featureImage(BackendServer.Call call) throws IOException {
        int id = parse(call.group(3));
        int n = 0;
        for (java.util.Map.Entry<String, JsonElement> type : seed.getAsJsonObject("features").entrySet()) {
            for (JsonElement choice : type.getValue().getAsJsonArray()) {
                n++;
                if (choice.getAsJsonObject().get("id").getAsInt() == id) {
                    int[] colour = COLOURS[(n - 1) % COLOURS.length];
                    return BackendServer.Reply.bytes("image/bmp", picture(choice.getAsJsonObject().get("name").getAsString(),
                            new Color(colour[0], colour[1], colour[2])));
                }
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** The features' colours (red, green, blue). */
    private static final int[][] COLOURS = {{0x20, 0x50, 0x7f}, {0x20, 0x70, 0x30}, {0x7f, 0x50, 0x10}, {0x60, 0x20, 0x70}, {0x10, 0x60, 0x60}, {0x70, 0x20, 0x30}};

    /** A 96x48 24-bit BMP of the name, drawn in white on one colour. */
    private static byte[] picture(String name, Color ground) throws IOException {
        BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(ground);
        g.fillRect(0, 0, 96, 48);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font(name));
        g.setColor(Color.WHITE);
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(name, (96 - metrics.stringWidth(name)) / 2, (48 - metrics.getHeight()) / 2 + metrics.getAscent());
        g.dispose();
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(image, "bmp", bmp);
        return bmp.toByteArray();
    }

    private static Font fallback;

    /**
     * A 20-point font that has the text's characters: the machine's sans serif, or where that lacks
     * them (a machine with no Chinese font), the fallback font that Robolectric's native runtime
     * carries on the class path.
     */
    private static synchronized Font font(String text) throws IOException {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 20);
        if (font.canDisplayUpTo(text) == -1) {
            return font;
        }
        if (fallback == null) {
            try (InputStream in = Profile.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {
                if (in == null) {
                    return font;
                }
                fallback = Font.createFont(Font.TRUETYPE_FONT, in);
            } catch (FontFormatException e) {
                throw new IOException(e);
            }
        }
        return fallback.deriveFont(Font.PLAIN, 20f);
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

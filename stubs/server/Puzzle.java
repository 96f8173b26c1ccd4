package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live quiz game's back end in the stand-in for the app's back end (BackendServer): the game's
 * config (seed stubs/seed/puzzle.json, key config: its API host, the help and QR code pages), its
 * sign-in, each signed-in user's player (made at the first sign-in with the seed's newUser balance
 * and lives), the next live round (key live), and the exchange of winnings for coupons (key
 * redeemContents): an exchange takes the coupon's amount from the balance and adds the coupon to the
 * player's history. A withdrawal of money is a payment and never succeeds here. Answers are the
 * game's {code, msg, data} with code 0 for success; 401 when no one is signed in. The round on air
 * (key onAir) is played by its host, QuizSocket, whose socket addresses the config hands out: until a
 * player has played it to its end, the next round is that one; a player put out by a question may
 * revive once with a life; a player's wins add to the balance, the week's prize and the rank.
 */
public class Puzzle {

    /** One user's player. */
    static class Player {
        int userId;
        String username;
        int balance;
        int lifePoints;
        String shareCode;
        String sessionToken;
        final List<Map<String, Object>> coupons = new ArrayList<>();
        /** The question of the round on air that put the player out (0 while in), and whether a life revived them. */
        int outBy;
        boolean revived;
        /** Whether the player has played the round on air to its end. */
        boolean roundOver;
        /** The prizes the player won. */
        final List<Integer> wins = new ArrayList<>();
    }

    /** The game's error code for a refused withdrawal or exchange. */
    private static final int REFUSED = 20;

    private final Accounts accounts;
    private final JsonObject seed;
    private final Map<Integer, Player> players = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastCouponId;
    /** The address of the round's host (QuizSocket), or null while none plays it. */
    private volatile String hostUrl;

    Puzzle(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("puzzle");
        String root = "livepuzzle(-test)?\\.example/android";
        server.route("GET", root + "/config/app", this::config);
        String api = "(online|debug)-host\\.example/android";
        server.route("POST", api + "/user/login", this::login);
        server.route("GET", api + "/user/current", this::currentUser);
        server.route("GET", api + "/live/now", this::liveNow);
        server.route("POST", api + "/live/status", this::liveStatus);
        server.route("POST", api + "/live/recover", this::recover);
        server.route("GET", api + "/win/me", this::weeklyWin);
        server.route("GET", api + "/win/rank", this::rank);
        server.route("GET", api + "/redeem/contents", this::redeemContents);
        server.route("POST", api + "/redeem/do_exchange", this::exchange);
        server.route("GET", api + "/redeem/user_contents", this::userCoupons);
        server.route("POST", api + "/withdraw/create", this::withdraw);
    }

    /** The round's host plays the round on air at that socket.io address. */
    void hostedAt(String url) {
        hostUrl = url;
    }

    /** GET /android/config/app (the game's root host): the config, its API host and the host's sockets among it. */
    private BackendServer.Reply config(BackendServer.Call call) {
        JsonObject config = seed.getAsJsonObject("config").deepCopy();
        if (hostUrl != null) {
            config.getAsJsonArray("messageSocketUrls").add(hostUrl);
            config.getAsJsonArray("barrageSocketUrls").add(hostUrl + "/barrage");
        }
        return ok(config);
    }

    /** POST /android/user/login: {user}, the signed-in user's player (made at the first sign-in) with its session token. */
    private BackendServer.Reply login(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("user", view(player));
        return ok(data);
    }

    /** GET /android/user/current: the player: name, balance (in cents), lives, share code. */
    private BackendServer.Reply currentUser(BackendServer.Call call) {
        Player player = player(call);
        return player == null ? BackendServer.Reply.status(401) : ok(view(player));
    }

    /** GET /android/live/now: the round on air while a host plays it and the player has not played it to its end, else the next round. */
    private BackendServer.Reply liveNow(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        synchronized (player) {
            return ok(hostUrl == null || player.roundOver ? seed.get("live") : seed.get("onAir"));
        }
    }

    /** POST /android/live/status ({liveId}): {alive}, whether the player is still in the round on air. */
    private BackendServer.Reply liveStatus(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> status = new HashMap<>();
        status.put("alive", isIn(player));
        return ok(status);
    }

    /**
     * POST /android/live/recover ({questionId}): true when that question put the player out, no life
     * revived them yet in this round and they have one: it takes the life and puts them back in; else false.
     */
    private BackendServer.Reply recover(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        JsonElement questionId = new JsonParser().parse(call.body()).getAsJsonObject().get("questionId");
        synchronized (player) {
            if (questionId == null || player.outBy != questionId.getAsInt() || player.revived || player.lifePoints <= 0) {
                return ok(false);
            }
            player.lifePoints--;
            player.revived = true;
            player.outBy = 0;
        }
        return ok(true);
    }

    /** That question of the round on air puts the player out, when they are still in. */
    void putOut(Player player, int questionId) {
        synchronized (player) {
            if (player.outBy == 0) {
                player.outBy = questionId;
            }
        }
    }

    /** Whether the player is still in the round on air. */
    boolean isIn(Player player) {
        synchronized (player) {
            return player.outBy == 0 && !player.roundOver;
        }
    }

    /** Ends the round on air for the player; one still in wins the prize (added to the balance and the wins). */
    void endRound(Player player, int prize) {
        synchronized (player) {
            if (player.outBy == 0 && !player.roundOver) {
                player.balance += prize;
                player.wins.add(prize);
            }
            player.roundOver = true;
        }
    }

    /** The player whose session token that is, or null. */
    Player playerByToken(String token) {
        for (Player player : players.values()) {
            if (player.sessionToken.equals(token)) {
                return player;
            }
        }
        return null;
    }

    /** GET /android/win/me: the player's place in the rank and the sum of their prizes (this run is one week). */
    private BackendServer.Reply weeklyWin(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> prize = new HashMap<>();
        List<Player> ranked = ranked();
        prize.put("weeklyRanking", ranked.indexOf(player) + 1);
        prize.put("weeklyPrize", won(player));
        return ok(prize);
    }

    /** GET /android/win/rank: the players who won, by the sum of their prizes, highest first. */
    private BackendServer.Reply rank(BackendServer.Call call) {
        if (player(call) == null) {
            return BackendServer.Reply.status(401);
        }
        List<Object> ranks = new ArrayList<>();
        for (Player player : ranked()) {
            Map<String, Object> rank = new HashMap<>();
            rank.put("user", publicView(player));
            rank.put("prize", won(player));
            ranks.add(rank);
        }
        return ok(ranks);
    }

    private List<Player> ranked() {
        List<Player> ranked = new ArrayList<>();
        for (Player player : players.values()) {
            if (won(player) > 0) {
                ranked.add(player);
            }
        }
        ranked.sort((a, b) -> won(b) - won(a));
        return ranked;
    }

    private static int won(Player player) {
        int sum = 0;
        synchronized (player) {
            for (int prize : player.wins) {
                sum += prize;
            }
        }
        return sum;
    }

    /** GET /android/redeem/contents: the coupons on offer, each exchangeable while the balance covers its amount. */
    private BackendServer.Reply redeemContents(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        List<Object> contents = new ArrayList<>();
        synchronized (player) {
            for (JsonElement element : seed.getAsJsonArray("redeemContents")) {
                JsonObject content = element.getAsJsonObject().deepCopy();
                content.addProperty("canExchanged", player.balance >= content.get("amount").getAsInt());
                contents.add(content);
            }
        }
        return ok(contents);
    }

    /**
     * POST /android/redeem/do_exchange (redeem_content_id): takes the coupon's amount from the
     * balance and adds the coupon to the player's history; code 20 when the balance falls short,
     * 404 for an unknown coupon.
     */
    private BackendServer.Reply exchange(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject content = null;
        for (JsonElement element : seed.getAsJsonArray("redeemContents")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(call.param("redeem_content_id"))) {
                content = element.getAsJsonObject();
            }
        }
        if (content == null) {
            return BackendServer.Reply.status(404);
        }
        int amount = content.get("amount").getAsInt();
        synchronized (player) {
            if (player.balance < amount) {
                return BackendServer.Reply.json(envelope(REFUSED, "余额不足", null));
            }
            player.balance -= amount;
            Map<String, Object> coupon = new HashMap<>();
            coupon.put("couponId", "c" + (++lastCouponId));
            coupon.put("type", content.getAsJsonObject("userCouponTemplate").get("type").getAsInt());
            coupon.put("cashAmount", amount / 100f);
            coupon.put("status", 0);
            coupon.put("available", true);
            coupon.put("validStartTime", content.get("startTime").getAsLong());
            coupon.put("validEndTime", content.get("endTime").getAsLong());
            coupon.put("couponTemplate", content.get("userCouponTemplate"));
            Map<String, Object> userCoupon = new HashMap<>();
            userCoupon.put("id", lastCouponId);
            userCoupon.put("amount", amount);
            userCoupon.put("contentType", content.get("contentType"));
            userCoupon.put("userCoupon", coupon);
            player.coupons.add(0, userCoupon);
        }
        return ok("ok");
    }

    /** GET /android/redeem/user_contents: the coupons the player exchanged, newest first. */
    private BackendServer.Reply userCoupons(BackendServer.Call call) {
        Player player = player(call);
        if (player == null) {
            return BackendServer.Reply.status(401);
        }
        synchronized (player) {
            return ok(new ArrayList<>(player.coupons));
        }
    }

    /** POST /android/withdraw/create: a withdrawal of money is a payment: always refused (code 20). */
    private BackendServer.Reply withdraw(BackendServer.Call call) {
        if (player(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.json(envelope(REFUSED, "提现暂不可用", null));
    }

    /** The signed-in user's player, made with the seed's newUser values at first; null without a session. */
    private Player player(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return null;
        }
        return players.computeIfAbsent(user.id, id -> {
            JsonObject initial = seed.getAsJsonObject("newUser");
            Player player = new Player();
            player.userId = id;
            player.username = user.nickname != null ? user.nickname : user.phone;
            player.balance = initial.get("balance").getAsInt();
            player.lifePoints = initial.get("lifePoints").getAsInt();
            player.shareCode = Integer.toString(id, 36).toUpperCase();
            player.sessionToken = Long.toHexString(random.nextLong());
            return player;
        });
    }

    /** The player as others see them: id, name and avatar. */
    static Map<String, Object> publicView(Player player) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", player.userId);
        user.put("username", player.username);
        user.put("avatarUrl", null);
        return user;
    }

    private static Map<String, Object> view(Player player) {
        Map<String, Object> user = new HashMap<>();
        synchronized (player) {
            user.put("userId", player.userId);
            user.put("username", player.username);
            user.put("avatarUrl", null);
            user.put("balance", player.balance);
            user.put("lifePoints", player.lifePoints);
            user.put("shareCode", player.shareCode);
            user.put("inviteCode", null);
            user.put("pushAlias", "u" + player.userId);
            user.put("sessionToken", player.sessionToken);
        }
        return user;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return envelope;
    }

    private static BackendServer.Reply ok(Object data) {
        return BackendServer.Reply.json(envelope(0, "", data));
    }
}

package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
 * game's {code, msg, data} with code 0 for success; 401 when no one is signed in. No live round is
 * played: its socket is not served.
 */
public class Puzzle {

    /** One user's player. */
    private static class Player {
        int userId;
        String username;
        int balance;
        int lifePoints;
        String shareCode;
        String sessionToken;
        final List<Map<String, Object>> coupons = new ArrayList<>();
    }

    /** The game's error code for a refused withdrawal or exchange. */
    private static final int REFUSED = 20;

    private final Accounts accounts;
    private final JsonObject seed;
    private final Map<Integer, Player> players = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastCouponId;

    Puzzle(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("puzzle");
        String root = "livepuzzle(-test)?\\.example/android";
        server.route("GET", root + "/config/app", this::config);
        String api = "(online|debug)-host\\.example/android";
        server.route("POST", api + "/user/login", this::login);
        server.route("GET", api + "/user/current", this::currentUser);
        server.route("GET", api + "/live/now", this::liveNow);
        server.route("GET", api + "/win/me", this::weeklyWin);
        server.route("GET", api + "/redeem/contents", this::redeemContents);
        server.route("POST", api + "/redeem/do_exchange", this::exchange);
        server.route("GET", api + "/redeem/user_contents", this::userCoupons);
        server.route("POST", api + "/withdraw/create", this::withdraw);
    }

    /** GET /android/config/app (the game's root host): the config, its API host among it. */
    private BackendServer.Reply config(BackendServer.Call call) {
        return ok(seed.get("config"));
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

    /** GET /android/live/now: the next live round (the seed's; none is on air here). */
    private BackendServer.Reply liveNow(BackendServer.Call call) {
        return player(call) == null ? BackendServer.Reply.status(401) : ok(seed.get("live"));
    }

    /** GET /android/win/me: the player's place and prize of the week; no round is played here, so none. */
    private BackendServer.Reply weeklyWin(BackendServer.Call call) {
        if (player(call) == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> prize = new HashMap<>();
        prize.put("weeklyRanking", 0);
        prize.put("weeklyPrize", 0);
        return ok(prize);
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

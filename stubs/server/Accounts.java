package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Accounts in the stand-in for the app's back end (BackendServer): phone sign-up with an SMS code,
 * sign-in, the session cookie ("sess", with "userid" and "persistent") and the user's info, kept in
 * memory. The app RSA-encrypts passwords and phone tokens with the server's public key: this
 * stand-in has its own key pair ({@link #publicKey()}). No SMS leaves it: a code "sent" to a phone
 * waits in {@link #lastCode(String)}, as on the phone.
 */
public class Accounts {

    /** One account. */
    static class User {
        int id;
        String phone;
        String nickname;
        String passwordHash;
        long createdTime;
    }

    private static final long CODE_INTERVAL_MS = 60_000;
    private static final long CODE_LIFETIME_MS = 10 * 60_000;

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, User> bySession = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private int lastId = 1000;

    Accounts(BackendServer server) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String login = "login(\\.test)?\\.example/android";
        server.route("HEAD", login + "/users", this::phoneExists);
        server.route("POST", login + "/users/phone/verification", this::sendCode);
        server.route("POST", login + "/users/register", this::register);
        server.route("POST", login + "/users/loginV2", this::login);
        server.route("GET", login + "/users/info", this::info);
        server.route("GET", login + "/users/password/exist", this::passwordExists);
        server.route("PUT", login + "/user/password", this::changePassword);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/[^/]+/users/(\\d+)", this::user);
    }

    /** Makes an account that the maker's staff hold (a seed's, e.g. Interview's teachers), which signs in with its phone and password as any other. */
    synchronized User staff(String phone, String password, String nickname) throws Exception {
        User user = new User();
        user.id = ++lastId;
        user.phone = phone;
        user.nickname = nickname;
        user.createdTime = System.currentTimeMillis();
        user.passwordHash = hash(user, password);
        byPhone.put(phone, user);
        return user;
    }

    /** The key that the app must encrypt with for this server to read what it sends. */
    public PublicKey publicKey() {
        return keys.getPublic();
    }

    /** The last code sent to the phone, or null. */
    public String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** HEAD /users?phone=: 204 when the phone has an account, 404 when it is free. */
    private BackendServer.Reply phoneExists(BackendServer.Call call) {
        return BackendServer.Reply.status(byPhone.containsKey(String.valueOf(call.param("phone"))) ? 204 : 404);
    }

    /**
     * POST /users/phone/verification (info: RSA of "phone:millis", type: register or retrieve): sends a
     * six-digit code; 409 when a new account's phone is taken, 404 when a retrieval's phone has none,
     * 412 when the last code went out less than a minute ago.
     */
    private BackendServer.Reply sendCode(BackendServer.Call call) throws Exception {
        String token = decrypt(call.param("info"));
        int colon = token.lastIndexOf(':');
        String phone = colon < 0 ? token : token.substring(0, colon);
        boolean exists = byPhone.containsKey(phone);
        if ("register".equals(call.param("type")) && exists) {
            return BackendServer.Reply.status(409);
        }
        if ("retrieve".equals(call.param("type")) && !exists) {
            return BackendServer.Reply.status(404);
        }
        String[] last = codes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < CODE_INTERVAL_MS) {
            return BackendServer.Reply.status(412);
        }
        codes.put(phone, new String[]{String.format("%06d", random.nextInt(1_000_000)), Long.toString(now)});
        return BackendServer.Reply.json(new HashMap<String, Object>());
    }

    /** POST /users/register (phone, password: RSA, verification: the SMS code): creates and signs in. */
    private BackendServer.Reply register(BackendServer.Call call) throws Exception {
        String phone = call.param("phone");
        String[] code = phone == null ? null : codes.get(phone);
        if (code == null || !code[0].equals(call.param("verification"))
                || System.currentTimeMillis() - Long.parseLong(code[1]) > CODE_LIFETIME_MS) {
            return BackendServer.Reply.coded(11, "验证码错误", null);
        }
        String password = decrypt(call.param("password"));
        if (password.length() < 6 || password.length() > 32) {
            return BackendServer.Reply.coded(12, "密码长度应为6-32位", null);
        }
        User user = new User();
        synchronized (this) {
            if (byPhone.containsKey(phone)) {
                return BackendServer.Reply.coded(10, "该手机号已注册", null);
            }
            user.id = ++lastId;
            user.phone = phone;
            user.createdTime = System.currentTimeMillis();
            user.passwordHash = hash(user, password);
            byPhone.put(phone, user);
        }
        codes.remove(phone);
        return signIn(BackendServer.Reply.coded(1, "", view(user)), user, false);
    }

    /** POST /users/loginV2 (phone or email, password: RSA, persistent): 401 for a wrong account or password. */
    private BackendServer.Reply login(BackendServer.Call call) throws Exception {
        User user = call.param("phone") == null ? null : byPhone.get(call.param("phone"));
        String password;
        try {
            password = decrypt(call.param("password"));
        } catch (GeneralSecurityException | RuntimeException e) {
            password = null; // not encrypted with this server's key: it can't be the password
        }
        if (user == null || password == null || !user.passwordHash.equals(hash(user, password))) {
            return BackendServer.Reply.status(401);
        }
        return signIn(BackendServer.Reply.coded(1, "", view(user)), user, "true".equals(call.param("persistent")));
    }

    /** GET /users/info: the signed-in user's info. */
    private BackendServer.Reply info(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> info = new HashMap<>();
        info.put("userId", user.id);
        info.put("nickName", user.nickname);
        info.put("phone", user.phone);
        info.put("createdTime", user.createdTime);
        return BackendServer.Reply.json(info);
    }

    /** GET /users/password/exist: 200 when the signed-in user has a password (every account here has one). */
    private BackendServer.Reply passwordExists(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.status(user.passwordHash == null ? 404 : 200);
    }

    /**
     * PUT /user/password (JSON oldPassword, password: RSA): the signed-in user's new password; 401 for a
     * wrong old password, 403 without one, 406 for a new one of the wrong length.
     */
    private BackendServer.Reply changePassword(BackendServer.Call call) throws Exception {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        com.google.gson.JsonObject request = new com.google.gson.JsonParser().parse(call.body()).getAsJsonObject();
        if (!request.has("oldPassword") || !request.has("password")) {
            return BackendServer.Reply.status(403);
        }
        if (!user.passwordHash.equals(hash(user, decrypt(request.get("oldPassword").getAsString())))) {
            return BackendServer.Reply.status(401);
        }
        String password = decrypt(request.get("password").getAsString());
        if (password.length() < 6 || password.length() > 32) {
            return BackendServer.Reply.status(406);
        }
        user.passwordHash = hash(user, password);
        return BackendServer.Reply.status(200);
    }

    /** GET /{prefix}/users/{id}: the signed-in user, when the id is theirs. */
    private BackendServer.Reply user(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        return user.id == Integer.parseInt(call.group(2)) ? BackendServer.Reply.json(view(user)) : BackendServer.Reply.status(403);
    }

    /** Whether another user than this one goes by the nickname. */
    boolean hasNickname(String nickname, User user) {
        return byPhone.values().stream().anyMatch(other -> other != user && nickname.equals(other.nickname));
    }

    /** The signed-in user of a request (its "sess" cookie), or null. */
    User session(BackendServer.Call call) {
        String sess = call.cookie("sess");
        return sess == null ? null : bySession.get(sess);
    }

    /** The user of a "sess" cookie's value (the PK socket's handshake, which is not a Call), or null. */
    User session(String sess) {
        return sess == null ? null : bySession.get(sess);
    }

    private BackendServer.Reply signIn(BackendServer.Reply reply, User user, boolean persistent) {
        byte[] token = new byte[24];
        random.nextBytes(token);
        String sess = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
        bySession.put(sess, user);
        reply.cookie("sess", sess).cookie("userid", String.valueOf(user.id));
        return persistent ? reply.cookie("persistent", "1") : reply;
    }

    /** The user as the app's User reads it. */
    private static Map<String, Object> view(User user) {
        Map<String, Object> view = new HashMap<>();
        view.put("id", user.id);
        view.put("nickname", user.nickname);
        view.put("phone", user.phone);
        return view;
    }

    private String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String hash(User user, String password) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update((user.id + ":" + user.createdTime + ":").getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
    }
}

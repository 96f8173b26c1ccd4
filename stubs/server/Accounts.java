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
 * memory; a forgotten password retrieved and reset with an SMS code, the password changed, the phone
 * changed to a new one with a code sent to it, and the avatar: leave to upload it to the object store,
 * which this server also plays (PUT of the JPEG, signed with the leave's key), then saved as the user's. The app RSA-encrypts passwords and phone tokens with the server's public key: this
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
        String picName; // the avatar's stored name, once one is uploaded and saved
    }

    /** Leave to upload one avatar (GET /users/image/auth), and the upload once it has come. */
    static class AvatarGrant {
        User user;
        String keyId;
        String secret;
        String token;
        String picName;
        long expires;
        int uploadedBytes;
    }

    private static final long CODE_INTERVAL_MS = 60_000;
    private static final long CODE_LIFETIME_MS = 10 * 60_000;
    private static final long GRANT_LIFETIME_MS = 15 * 60_000;
    private static final String AVATAR_BUCKET = "avatars";

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, User> bySession = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, AvatarGrant> avatarGrants = new ConcurrentHashMap<>(); // by picName
    private final BackendServer server;
    private int lastId = 1000;

    Accounts(BackendServer server) {
        this.server = server;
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
        server.route("GET", login + "/pic/urls", this::picUrls);
        server.route("GET", login + "/users/password/exist", this::passwordExists);
        server.route("PUT", login + "/user/password", this::changePassword);
        server.route("POST", login + "/users/password/retrieve", this::retrievePassword);
        server.route("POST", login + "/users/password/reset", this::resetPassword);
        server.route("HEAD", login + "/users/phone/verification", this::checkCode);
        server.route("POST", login + "/users/phone/reset", this::changePhone);
        server.route("GET", login + "/users/image/auth", this::avatarGrant);
        server.route("PUT", "(/" + AVATAR_BUCKET + ")?/([^/]+)", this::uploadAvatar);
        server.route("POST", login + "/users/updateAvatarName", this::saveAvatar);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/[^/]+/users/(\\d+)", this::user);
    }

    /**
     * Makes an account of that phone and password: a sign-up's, or one that the maker's staff hold (a
     * seed's, e.g. Interview's teachers), which signs in with its phone and password as any other.
     */
    synchronized User account(String phone, String password, String nickname) throws Exception {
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
        User user;
        synchronized (this) {
            if (byPhone.containsKey(phone)) {
                return BackendServer.Reply.coded(10, "该手机号已注册", null);
            }
            user = account(phone, password, null);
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
        info.put("picName", user.picName);
        return BackendServer.Reply.json(info);
    }

    /**
     * GET /pic/urls: the signed-in user's avatar in the object store by its size in dp, {urls: {size: address}};
     * none before an avatar is uploaded and saved.
     */
    private BackendServer.Reply picUrls(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, String> urls = new HashMap<>();
        if (user.picName != null) {
            for (int size : new int[]{40, 100, 200}) {
                urls.put(String.valueOf(size), server.url() + "/" + AVATAR_BUCKET + "/" + user.picName + "?size=" + size);
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("urls", urls);
        return BackendServer.Reply.json(reply);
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

    /**
     * The SMS code check shared by retrieval, reset and phone change: 0 when the code is the one last
     * sent to the phone and still valid, 401 when it is wrong (or none was sent), 408 when it has expired.
     */
    private int codeStatus(String phone, String code) {
        String[] sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent[0].equals(code)) {
            return 401;
        }
        return System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS ? 408 : 0;
    }

    /**
     * POST /users/password/retrieve: by phone (phone, verification) the code is checked (401 wrong,
     * 408 expired) and kept for the reset; by email, 404: no account here has an email.
     */
    private BackendServer.Reply retrievePassword(BackendServer.Call call) {
        String phone = call.param("phone");
        if (phone == null || !byPhone.containsKey(phone)) {
            return BackendServer.Reply.status(404);
        }
        int status = codeStatus(phone, call.param("verification"));
        return BackendServer.Reply.status(status == 0 ? 200 : status);
    }

    /**
     * POST /users/password/reset (phone, password: RSA, verification): the account's new password
     * once the code checks (401 wrong, 408 expired); 406 for a password of the wrong length; 404 for
     * a phone with no account. The code is used up.
     */
    private BackendServer.Reply resetPassword(BackendServer.Call call) throws Exception {
        String phone = call.param("phone");
        User user = phone == null ? null : byPhone.get(phone);
        if (user == null) {
            return BackendServer.Reply.status(404);
        }
        int status = codeStatus(phone, call.param("verification"));
        if (status != 0) {
            return BackendServer.Reply.status(status);
        }
        String password = decrypt(call.param("password"));
        if (password.length() < 6 || password.length() > 32) {
            return BackendServer.Reply.status(406);
        }
        user.passwordHash = hash(user, password);
        codes.remove(phone);
        return BackendServer.Reply.status(200);
    }

    /** HEAD /users/phone/verification (phone, verification): 200 when the code checks, 401 wrong, 408 expired. */
    private BackendServer.Reply checkCode(BackendServer.Call call) {
        int status = codeStatus(call.param("phone"), call.param("verification"));
        return BackendServer.Reply.status(status == 0 ? 200 : status);
    }

    /**
     * POST /users/phone/reset (phone: the new one, verification: the code sent to it): the signed-in
     * user's account moves to the new phone; 401 for a wrong code, 408 expired, 409 when the phone
     * has an account, 400 without a phone, 403 when no one is signed in. The code is used up.
     */
    private BackendServer.Reply changePhone(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(403);
        }
        String phone = call.param("phone");
        if (phone == null || phone.isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        int status = codeStatus(phone, call.param("verification"));
        if (status != 0) {
            return BackendServer.Reply.status(status);
        }
        synchronized (this) {
            if (byPhone.containsKey(phone)) {
                return BackendServer.Reply.status(409);
            }
            byPhone.remove(user.phone);
            user.phone = phone;
            byPhone.put(phone, user);
        }
        codes.remove(phone);
        return BackendServer.Reply.status(200);
    }

    /**
     * GET /users/image/auth: leave for the signed-in user to upload one avatar to the object store,
     * which is this server (EndPoint): {code, msg, data: a key id, secret and security token good for
     * 15 minutes, the bucket and the name to store it under (PicName)}, with the store's key names.
     */
    private BackendServer.Reply avatarGrant(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        AvatarGrant grant = new AvatarGrant();
        grant.user = user;
        grant.keyId = "STS." + token(12);
        grant.secret = token(24);
        grant.token = token(32);
        grant.picName = user.id + "-" + token(8) + ".jpg";
        grant.expires = System.currentTimeMillis() + GRANT_LIFETIME_MS;
        avatarGrants.put(grant.picName, grant);
        Map<String, Object> auth = new HashMap<>();
        auth.put("AccessKeyId", grant.keyId);
        auth.put("AccessKeySecret", grant.secret);
        auth.put("SecurityToken", grant.token);
        auth.put("Expiration", java.time.Instant.ofEpochMilli(grant.expires).toString());
        auth.put("Bucket", AVATAR_BUCKET);
        auth.put("EndPoint", server.url().replace("127.0.0.1", "localhost")); // a host name: the store's client sends no Host for an address
        auth.put("PicName", grant.picName);
        return BackendServer.Reply.coded(1, "", auth);
    }

    /**
     * PUT /{name} or /{bucket}/{name} (the object store's upload): stores a JPEG under a name granted by GET
     * /users/image/auth, when the request is signed with that grant's key ("Authorization: OSS
     * keyId:signature", HMAC-SHA1 over the store's string to sign) and carries its token; 403
     * otherwise, 400 for an empty or non-JPEG body.
     */
    private BackendServer.Reply uploadAvatar(BackendServer.Call call) throws Exception {
        AvatarGrant grant = avatarGrants.get(java.net.URLDecoder.decode(call.group(2), "UTF-8"));
        String authorization = String.valueOf(call.header("Authorization"));
        if (grant == null || System.currentTimeMillis() > grant.expires
                || !grant.token.equals(call.header("x-oss-security-token"))
                || !authorization.equals("OSS " + grant.keyId + ":" + signature(call, grant))) {
            return BackendServer.Reply.status(403);
        }
        if (!String.valueOf(call.header("Content-Type")).startsWith("image/jpeg") || call.body().isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        grant.uploadedBytes = call.body().length();
        return BackendServer.Reply.status(200);
    }

    /** The object store's signature: HMAC-SHA1 (base64) of verb, MD5, type, date, the x-oss- headers and "/bucket/name". */
    private static String signature(BackendServer.Call call, AvatarGrant grant) throws Exception {
        StringBuilder text = new StringBuilder("PUT\n");
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            text.append(call.header(header) == null ? "" : call.header(header)).append('\n');
        }
        java.util.TreeMap<String, String> oss = new java.util.TreeMap<>();
        for (String name : call.headerNames()) {
            if (name.toLowerCase(java.util.Locale.ROOT).startsWith("x-oss-")) {
                oss.put(name.toLowerCase(java.util.Locale.ROOT), call.header(name));
            }
        }
        oss.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        text.append('/').append(AVATAR_BUCKET).append('/').append(grant.picName);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(grant.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * POST /users/updateAvatarName?name=: the signed-in user's avatar becomes the uploaded object of
     * that name (their info's picName): {code 1, data: true}; code 2 for a name not granted to this
     * user or not uploaded.
     */
    private BackendServer.Reply saveAvatar(BackendServer.Call call) {
        User user = session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        AvatarGrant grant = call.param("name") == null ? null : avatarGrants.get(call.param("name"));
        if (grant == null || grant.user != user || grant.uploadedBytes == 0) {
            return BackendServer.Reply.coded(2, "头像未上传", false);
        }
        user.picName = grant.picName;
        return BackendServer.Reply.coded(1, "", true);
    }

    private String token(int bytes) {
        byte[] token = new byte[bytes];
        random.nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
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

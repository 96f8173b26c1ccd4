package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chat and notices in the stand-in for the app's back end (BackendServer): each signed-in user's chat
 * identity, an identifier of their own and a signature that this server makes over it with a key of
 * its own (no chat service here checks it: the chat SDK stays offline); the chat groups a user has
 * joined and their unread notices: no one joins a group here and no notice is sent, so both are
 * empty.
 */
public class Im {

    private final Accounts accounts;
    private final byte[] key = new byte[32];

    Im(BackendServer server, Accounts accounts) {
        this.accounts = accounts;
        new SecureRandom().nextBytes(key);
        server.route("GET", "api(\\.dev)?\\.example/im/android/signatures/signature", this::signature);
        String webapp = "webapp(\\.test)?\\.example/android";
        server.route("GET", webapp + "/imgroup/joinlist", this::joinedGroups);
        server.route("GET", webapp + "/notification/exist/unread/v2", this::unreadNotices);
    }

    /** GET /im/android/signatures/signature (force, im_av): {code, msg, data: {identifier, sig}}; 401 when no one is signed in. */
    private BackendServer.Reply signature(BackendServer.Call call) throws Exception {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        String identifier = "u" + user.id;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        String signed = identifier + ":" + System.currentTimeMillis();
        String sig = signed + ":" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> signature = new HashMap<>();
        signature.put("identifier", identifier);
        signature.put("sig", sig);
        return BackendServer.Reply.coded(1, "", signature);
    }

    /** GET /imgroup/joinlist: the ids of the groups the user joined, a list page {code, msg, total, datas}. */
    private BackendServer.Reply joinedGroups(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return page(new ArrayList<>());
    }

    /** GET /notification/exist/unread/v2 (msgType: "[1,3]"): per asked type, {msgType, unreadNum}, as a list page. */
    private BackendServer.Reply unreadNotices(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        String types = String.valueOf(call.param("msgType")).replaceAll("[\\[\\] ]", "");
        List<Object> counts = new ArrayList<>();
        for (String type : types.isEmpty() ? new String[0] : types.split(",")) {
            Map<String, Object> count = new HashMap<>();
            try {
                count.put("msgType", Integer.parseInt(type));
            } catch (NumberFormatException e) {
                return BackendServer.Reply.status(400);
            }
            count.put("unreadNum", 0);
            counts.add(count);
        }
        return page(counts);
    }

    private static BackendServer.Reply page(List<Object> items) {
        Map<String, Object> page = new HashMap<>();
        page.put("code", 1);
        page.put("msg", "");
        page.put("total", items.size());
        page.put("datas", items);
        return BackendServer.Reply.json(page);
    }
}

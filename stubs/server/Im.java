package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chat sign-in in the stand-in for the app's back end (BackendServer): each signed-in user's chat
 * identity, an identifier of their own and a signature that this server makes over it with a key of
 * its own (no chat service here checks it: the chat SDK stays offline).
 */
public class Im {

    private final Accounts accounts;
    private final byte[] key = new byte[32];

    Im(BackendServer server, Accounts accounts) {
        this.accounts = accounts;
        new SecureRandom().nextBytes(key);
        server.route("GET", "api(\\.dev)?\\.example/im/android/signatures/signature", this::signature);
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
}

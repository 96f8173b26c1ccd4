package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The help desk in the stand-in for the app's back end (BackendServer): which help-desk agent serves
 * which content (seed stubs/seed/helpdesk.json, key nameMappings: contentType, contentId, the
 * agent's menu name keFuName and chat account robotName). The chat with the agent goes through the
 * chat SDK's stand-in (stubs/com/easemob), which keeps what the user sends. The splash mask's
 * configuration says to show no mask: the mask goes on to the app's own welcome screen. The users'
 * feedback (the settings' feedback page) is kept per user, for the staff to read.
 */
public class Helpdesk {

    private final Accounts accounts;
    private final JsonObject seed;
    private final Map<Integer, List<Map<String, String>>> feedback = new ConcurrentHashMap<>(); // user id: what they sent

    Helpdesk(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("helpdesk");
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/ke_fu/configs/config", this::nameMapping);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/splash/config", this::splashConfig);
        server.route("POST", "tiku\\.acme(-dev)?\\.example/android/feedback", this::sendFeedback);
    }

    /**
     * POST /android/feedback (form: content, and courseId, version, images, contact, deviceInfo as the
     * app sends them): kept with the signed-in user's other feedback; 200 with no body. 401 when no one
     * is signed in, 400 without content.
     */
    private BackendServer.Reply sendFeedback(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        Map<String, String> sent = new HashMap<>();
        for (String name : new String[]{"content", "images", "contact", "courseId", "version", "deviceInfo"}) {
            if (call.param(name) != null) {
                sent.put(name, call.param(name));
            }
        }
        feedback.computeIfAbsent(user.id, id -> new CopyOnWriteArrayList<>()).add(sent);
        return BackendServer.Reply.status(200);
    }

    /** GET /v3/splash/config (appId): {"status": "0"}, no mask (status 1 with a url would show a web page instead). */
    private BackendServer.Reply splashConfig(BackendServer.Call call) {
        Map<String, Object> config = new HashMap<>();
        config.put("status", "0");
        return BackendServer.Reply.json(config);
    }

    /**
     * GET /v3/ke_fu/configs/config (content_id, content_type): {code, msg, data: {keFuName, robotName}},
     * the agent of that content; 404 when none serves it, 401 when no one is signed in.
     */
    private BackendServer.Reply nameMapping(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        for (JsonElement element : seed.getAsJsonArray("nameMappings")) {
            JsonObject mapping = element.getAsJsonObject();
            if (mapping.get("contentType").getAsString().equals(call.param("content_type"))
                    && mapping.get("contentId").getAsString().equals(call.param("content_id"))) {
                Map<String, Object> names = new HashMap<>();
                names.put("keFuName", mapping.get("keFuName").getAsString());
                names.put("robotName", mapping.get("robotName").getAsString());
                return BackendServer.Reply.coded(1, "", names);
            }
        }
        return BackendServer.Reply.status(404);
    }
}

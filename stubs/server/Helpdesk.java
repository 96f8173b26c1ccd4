package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The help desk in the stand-in for the app's back end (BackendServer): which help-desk agent serves
 * which content (seed stubs/seed/helpdesk.json, key nameMappings: contentType, contentId, the
 * agent's menu name keFuName and chat account robotName). The chat with the agent goes through the
 * chat SDK's stand-in (stubs/com/easemob), which keeps what the user sends. The splash mask's
 * configuration says to show no mask: the mask goes on to the app's own welcome screen.
 */
public class Helpdesk {

    private final Accounts accounts;
    private final JsonObject seed;

    Helpdesk(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("helpdesk");
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/ke_fu/configs/config", this::nameMapping);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/splash/config", this::splashConfig);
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

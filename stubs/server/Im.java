package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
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
 * empty; the shared files of a course (seed stubs/seed/im.json, key files: folders and files, each
 * of one course, contentId and contentType, a file in a folder naming it as dirId). Groups, their
 * members, profiles and notices live in the chat SDK, which no server here plays.
 */
public class Im {

    private final Accounts accounts;
    private final byte[] key = new byte[32];
    private final JsonObject seed;

    Im(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("im");
        new SecureRandom().nextBytes(key);
        server.route("GET", "api(\\.dev)?\\.example/im/android/signatures/signature", this::signature);
        String webapp = "webapp(\\.test)?\\.example/android";
        server.route("GET", webapp + "/imgroup/joinlist", this::joinedGroups);
        server.route("GET", webapp + "/notification/exist/unread/v2", this::unreadNotices);
        String im = "api(\\.dev)?\\.example/im/android";
        server.route("GET", im + "/groups/files", this::topFiles);
        server.route("GET", im + "/groups/dirs/(\\d+)/files", this::dirFiles);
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

    /** GET /groups/files (content_id, content_type, start, len): a course's top folder, a list page of {id, name, isDir, size, updatedTime}. */
    private BackendServer.Reply topFiles(BackendServer.Call call) {
        return files(call, null);
    }

    /** GET /groups/dirs/{id}/files (content_id, content_type, start, len): the files of one of the course's folders; 404 for an unknown folder. */
    private BackendServer.Reply dirFiles(BackendServer.Call call) {
        long dirId = Long.parseLong(call.group(2));
        for (JsonElement file : seed.getAsJsonArray("files")) {
            JsonObject dir = file.getAsJsonObject();
            if (dir.get("id").getAsLong() == dirId && dir.get("isDir").getAsBoolean() && ofContent(dir, call)) {
                return files(call, dirId);
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** One page of the course's entries in the folder (null: the top folder); 401 when no one is signed in. */
    private BackendServer.Reply files(BackendServer.Call call, Long dirId) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        int start;
        int len;
        try {
            start = Integer.parseInt(call.param("start"));
            len = Integer.parseInt(call.param("len"));
        } catch (NumberFormatException e) {
            return BackendServer.Reply.status(400);
        }
        if (start < 0 || len < 0) {
            return BackendServer.Reply.status(400);
        }
        List<Object> entries = new ArrayList<>();
        for (JsonElement file : seed.getAsJsonArray("files")) {
            JsonObject entry = file.getAsJsonObject();
            JsonElement in = entry.get("dirId");
            boolean inFolder = dirId == null ? in.isJsonNull() : !in.isJsonNull() && in.getAsLong() == dirId;
            if (inFolder && ofContent(entry, call)) {
                entries.add(entry);
            }
        }
        List<Object> items = BackendServer.slice(entries, start, len);
        return BackendServer.Reply.page(entries.size(), items);
    }

    private static boolean ofContent(JsonObject entry, BackendServer.Call call) {
        return entry.get("contentId").getAsString().equals(call.param("content_id"))
                && entry.get("contentType").getAsString().equals(call.param("content_type"));
    }

    private static BackendServer.Reply page(List<Object> items) {
        return BackendServer.Reply.page(items.size(), items);
    }
}

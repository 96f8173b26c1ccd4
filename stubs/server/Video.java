package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Live and replay classes in the stand-in for the app's back end (BackendServer): the ticket of an
 * episode's room, the live dispatcher's server, the live rooms that the engine stand-in
 * (module.video.engine.Live) enters and chats in, keynotes (PDF files made here with the seed's page
 * count), and the replay files that the replay engine stand-in (OfflinePlay) and the downloads
 * read: an episode's meta (JSON: duration, chunk counts) and its command chunks (JSON lists of timed
 * events). Rooms, keynotes and replays come from the seed (stubs/seed/video.json); episodes are the
 * lecture area's (stubs/seed/ke.json), and as there, only an episode open for audition gives its
 * ticket and replay files to a user who bought nothing; the seed's room marked "test" is the network
 * test's, entered by any signed-in user with the test ticket. What users do is kept in memory: the chat
 * lines sent in a room (every later entry reads them after the seed's) and who has entered it.
 */
public class Video {

    /** One live room: the seed's, with what the run added. */
    private static class Room {
        JsonObject seeded;
        List<JsonObject> messages = new ArrayList<>();
        Set<Integer> users = ConcurrentHashMap.newKeySet();
    }

    private static final String KE = "ke\\.(?:acme|acme-dev|online|test)\\.example/android/([a-z0-9_]+)/v3";
    private static final String LIVE = "live\\.(?:dev-)?server\\.example";
    private static final String REPLAY = LIVE + "/android/[a-z0-9_]+/v3/livereplay";

    private final Accounts accounts;
    private final JsonObject seed;
    private final JsonArray episodes;
    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();

    Video(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("video");
        episodes = BackendServer.seed("ke").getAsJsonArray("episodes");
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            Room room = new Room();
            room.seeded = e.getAsJsonObject();
            for (JsonElement m : room.seeded.getAsJsonArray("messages")) {
                room.messages.add(m.getAsJsonObject());
            }
            rooms.put(room.seeded.get("episodeId").getAsLong(), room);
        }
        server.route("GET", KE + "/ticket", this::ticket);
        server.route("GET", KE + "/ticket/test", this::testTicket);
        server.route("GET", LIVE + "/dispatcher/android/[a-z0-9_]+/config/server/list", this::serverList);
        String room = seed.getAsJsonObject("server").get("host").getAsString().replace(".", "\\.") + "(?::\\d+)?";
        server.route("GET", room + "/rooms/(\\d+)", this::enterRoom);
        server.route("POST", room + "/rooms/(\\d+)/messages", this::sendMessage);
        server.route("GET", room + "/rooms/(\\d+)/ping", this::ping);
        server.route("GET", REPLAY + "/keynotes/(\\d+)/path", this::keynotePath);
        server.route("GET", LIVE + "/files/keynotes/(\\d+)\\.pdf", this::keynoteFile);
        server.route("GET", REPLAY + "/replay/lectures/\\d+/episodes/(\\d+)/metapath", this::metaPath);
        server.route("GET", REPLAY + "/replay/lectures/\\d+/episodes/(\\d+)/mediapath", this::mediaPath);
        server.route("GET", LIVE + "/files/replays/(\\d+)/meta", this::metaFile);
        server.route("GET", LIVE + "/files/replays/(\\d+)/cmd/(\\d+)", this::chunkFile);
    }

    /**
     * GET /{kePrefix}/v3/ticket (episode_id): {code, msg, data: ticket} for the signed-in user: the
     * episode, the user and a live client's user type; 401 without a session, 404 for an episode
     * without a room, 403 for one that is not open for audition.
     */
    private BackendServer.Reply ticket(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        long id = call.intParam("episode_id", 0);
        if (!rooms.containsKey(id)) {
            return BackendServer.Reply.status(404);
        }
        if (!audition(id)) {
            return BackendServer.Reply.status(403);
        }
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("id", id);
        ticket.put("type", 0);
        ticket.put("userId", user.id);
        ticket.put("userType", 1);
        return BackendServer.Reply.coded(1, "", ticket);
    }

    /**
     * GET /{kePrefix}/v3/ticket/test: {ticket} of the network test's room (the seed's room marked
     * "test") for the signed-in user, with the room server itself (host and ports); 401 without a
     * session.
     */
    private BackendServer.Reply testTicket(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject ticket = seed.getAsJsonObject("server").deepCopy();
        for (Room room : rooms.values()) {
            if (room.seeded.has("test")) {
                ticket.addProperty("id", room.seeded.get("episodeId").getAsLong());
            }
        }
        ticket.addProperty("type", 0);
        ticket.addProperty("userId", user.id);
        ticket.addProperty("userType", 1);
        return BackendServer.Reply.json(Collections.singletonMap("ticket", ticket));
    }

    /** GET /dispatcher/android/{kePrefix}/config/server/list (episode_id): {code, msg, data: the room server}. */
    private BackendServer.Reply serverList(BackendServer.Call call) {
        if (!rooms.containsKey((long) call.intParam("episode_id", 0))) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.coded(1, "", seed.getAsJsonObject("server"));
    }

    /**
     * GET /rooms/{episodeId} on the room server (the engine's entry): the room (id, teacher, start,
     * users in it, keynote and chat so far); the user counts as in the room from now on. 401 without
     * a session, 404 for an unknown room, 403 for an episode not open for audition.
     */
    private BackendServer.Reply enterRoom(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        Room room = rooms.get(Long.parseLong(call.group(1)));
        BackendServer.Reply refused = refused(user, room, call.group(1));
        if (refused != null) {
            return refused;
        }
        room.users.add(user.id);
        JsonObject view = room.seeded.deepCopy();
        view.addProperty("roomId", room.seeded.get("episodeId").getAsLong());
        view.addProperty("onlineUserCount", room.users.size());
        JsonArray messages = new JsonArray();
        synchronized (room.messages) {
            room.messages.forEach(messages::add);
        }
        view.add("messages", messages);
        return BackendServer.Reply.json(view);
    }

    /**
     * POST /rooms/{episodeId}/messages (content, nickname) on the room server: keeps the user's chat
     * line and answers it {userId, nickname, userType: 0 (a student), content}; 400 for an empty
     * line, else as entering the room.
     */
    private BackendServer.Reply sendMessage(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        Room room = rooms.get(Long.parseLong(call.group(1)));
        BackendServer.Reply refused = refused(user, room, call.group(1));
        if (refused != null) {
            return refused;
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        String nickname = call.param("nickname");
        JsonObject message = new JsonObject();
        message.addProperty("userId", user.id);
        message.addProperty("nickname", nickname == null || nickname.isEmpty() ? user.nickname : nickname);
        message.addProperty("userType", 0);
        message.addProperty("content", content);
        synchronized (room.messages) {
            room.messages.add(message);
        }
        return BackendServer.Reply.json(message);
    }

    /**
     * GET /rooms/{episodeId}/ping on the room server (the engine's heartbeat in a room): {time: the
     * server's clock}; else as entering the room.
     */
    private BackendServer.Reply ping(BackendServer.Call call) {
        Room room = rooms.get(Long.parseLong(call.group(1)));
        BackendServer.Reply refused = refused(accounts.session(call), room, call.group(1));
        return refused != null ? refused : BackendServer.Reply.json(Collections.singletonMap("time", System.currentTimeMillis()));
    }

    /** GET .../livereplay/keynotes/{id}/path: {code, msg, data: {url, urls}} of the keynote's PDF; 401 without a session, 404 for an unknown keynote. */
    private BackendServer.Reply keynotePath(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        if (keynote(call.group(1)) == null) {
            return BackendServer.Reply.status(404);
        }
        return files(call, "/files/keynotes/" + call.group(1) + ".pdf");
    }

    /** GET /files/keynotes/{id}.pdf: the keynote, a PDF of the seed's page count with empty pages. */
    private BackendServer.Reply keynoteFile(BackendServer.Call call) {
        JsonObject keynote = keynote(call.group(1));
        if (keynote == null) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.text(200, pdf(keynote.get("pages").getAsInt()));
    }

    /** GET .../replay/lectures/{lectureId}/episodes/{id}/metapath: {code, msg, data: {url, urls}} of the replay's meta; as the replay files. */
    private BackendServer.Reply metaPath(BackendServer.Call call) {
        BackendServer.Reply refused = replayRefused(call, call.group(1));
        return refused != null ? refused : files(call, "/files/replays/" + call.group(1) + "/meta");
    }

    /**
     * GET .../replay/lectures/{lectureId}/episodes/{id}/mediapath (type, chunk_ids): {code, msg, datas:
     * [{chunkId, replayVersion, url, urls}]} for the asked command chunks that the replay has (it has
     * no audio or video chunks); 401 without a session, 404 for an episode without a replay, 403 for
     * one not open for audition.
     */
    private BackendServer.Reply mediaPath(BackendServer.Call call) {
        BackendServer.Reply refused = replayRefused(call, call.group(1));
        if (refused != null) {
            return refused;
        }
        int count = "cmd".equals(call.param("type")) ? replay(call.group(1)).getAsJsonArray("chunks").size() : 0;
        List<Object> datas = new ArrayList<>();
        for (String id : String.valueOf(call.param("chunk_ids")).split(",")) {
            if (id.matches("\\d+") && Integer.parseInt(id) < count) {
                String url = "https://" + call.header("X-Original-Host") + "/files/replays/" + call.group(1) + "/cmd/" + id;
                Map<String, Object> chunk = new HashMap<>();
                chunk.put("chunkId", Integer.parseInt(id));
                chunk.put("replayVersion", 1);
                chunk.put("url", url);
                chunk.put("urls", new String[]{url});
                datas.add(chunk);
            }
        }
        Map<String, Object> page = new HashMap<>();
        page.put("code", 1);
        page.put("msg", "");
        page.put("datas", datas);
        return BackendServer.Reply.json(page);
    }

    /** GET /files/replays/{id}/meta: the replay's meta, JSON {durationMs, cmdChunkCount, rtpChunkCount: 0, videoChunkCount: 0, dataVersion: 1}. */
    private BackendServer.Reply metaFile(BackendServer.Call call) {
        JsonObject replay = replay(call.group(1));
        if (replay == null) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> meta = new HashMap<>();
        meta.put("durationMs", replay.get("durationMs").getAsLong());
        meta.put("cmdChunkCount", replay.getAsJsonArray("chunks").size());
        meta.put("rtpChunkCount", 0);
        meta.put("videoChunkCount", 0);
        meta.put("dataVersion", 1);
        return BackendServer.Reply.json(meta);
    }

    /** GET /files/replays/{id}/cmd/{chunk}: one command chunk, a JSON list of timed events ({at: ms, event: keynote|page|chat, ...}). */
    private BackendServer.Reply chunkFile(BackendServer.Call call) {
        JsonObject replay = replay(call.group(1));
        int chunk = Integer.parseInt(call.group(2));
        if (replay == null || chunk >= replay.getAsJsonArray("chunks").size()) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.json(replay.getAsJsonArray("chunks").get(chunk));
    }

    private BackendServer.Reply refused(Accounts.User user, Room room, String episodeId) {
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (room == null) {
            return BackendServer.Reply.status(404);
        }
        return room.seeded.has("test") || audition(Long.parseLong(episodeId)) ? null : BackendServer.Reply.status(403);
    }

    private BackendServer.Reply replayRefused(BackendServer.Call call, String episodeId) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        if (replay(episodeId) == null) {
            return BackendServer.Reply.status(404);
        }
        return audition(Long.parseLong(episodeId)) ? null : BackendServer.Reply.status(403);
    }

    private static BackendServer.Reply files(BackendServer.Call call, String path) {
        String url = "https://" + call.header("X-Original-Host") + path;
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("urls", new String[]{url});
        return BackendServer.Reply.coded(1, "", data);
    }

    private boolean audition(long episodeId) {
        JsonObject episode = BackendServer.byId(episodes, episodeId);
        return episode != null && episode.get("canAudition").getAsBoolean();
    }

    private JsonObject keynote(String id) {
        return BackendServer.byId(seed.getAsJsonArray("keynotes"), Long.parseLong(id));
    }

    private JsonObject replay(String episodeId) {
        for (JsonElement e : seed.getAsJsonArray("replays")) {
            if (e.getAsJsonObject().get("episodeId").getAsString().equals(episodeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A PDF of that many empty 400 x 300 pages (Tiku's and Essay's exercise papers too). */
    static String pdf(int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] >>");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }
}

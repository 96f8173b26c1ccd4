package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The PK socket in the stand-in for the app's back end (BackendServer): PK matches and quests, which
 * the app plays over one websocket (tiku host, /websocket/entry; messages {type, payload}). A
 * websocket server (Java-WebSocket) on a loopback port of its own plays the server's part: 201 tells
 * a user their PK state (1007 none, 1003 waiting, 1002 a match to finish), 202 matches them with
 * another user waiting for the same kind (and position, or quest) or, when none comes within
 * {@link #ROBOT_AFTER_MS}, with the seed's robot (stubs/seed/pk.json), and answers 1004 with both
 * players (a user with their rank from server.Interview: in the position for a position match);
 * each player then answers an exercise of the match's sheet made in server.Tiku, every
 * answer is scored (POST async/pk/exercises/{id}/incrAndScore) and sent to the rival as 203; once
 * both have answered every question, or the sheet's time is up, the exercises are submitted, each
 * user's side of the result goes to server.Interview (the PK and quest histories, the match's
 * result) and 204 (1008) tells the players. The app's server setting sends every request to one
 * address, so this class opens a door there (BackendServer.url): a connection whose first request
 * asks to upgrade to /websocket/entry goes on to the websocket server, any other to the HTTP server
 * as before. Nothing is awarded: a quest's prize stays unpaid.
 */
public class PkSocket {

    /** How long a user waits for another before the robot takes them on. */
    static final long ROBOT_AFTER_MS = 2_000;
    /** The seconds after a sheet's time before an unfinished match is ended. */
    private static final int GRACE_SECONDS = 5;
    private static final Pattern ENTRY = Pattern.compile("tiku\\.acme(-dev)?\\.example");

    /** One side of a match: a user of the run, or the robot (user null). */
    private static final class Player {
        Accounts.User user;
        int userId;
        String nickName;
        String headUrl = "";
        int rank;
        int winCount;
        int exerciseId; // the user's exercise of the sheet; 0 for the robot
        int answered;
        int right;
        int seconds;
        int streak;

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("userId", userId);
            json.addProperty("nickName", nickName);
            json.addProperty("headUrl", headUrl);
            json.addProperty("rank", rank);
            json.addProperty("winCount", winCount);
            return json;
        }
    }

    /** One match: its kind, the course, position or quest, the sheet, and the two players. */
    private static final class Match {
        int pkId;
        int pkType;
        int sheetId;
        long positionId; // the position (kind 2) or the quest (kind 4)
        String course;
        int[] questionIds;
        long started;
        final List<Player> players = new ArrayList<>();
        boolean over;
    }

    /** A user waiting for a rival. */
    private static final class Waiting {
        Accounts.User user;
        int pkType;
        long positionId;
        String course;
    }

    private final Accounts accounts;
    private final Tiku tiku;
    private final Interview interview;
    private final JsonObject sheet;
    private final JsonObject robot;
    private final Map<Integer, WebSocket> sockets = new HashMap<>(); // user id: their open socket
    private final Map<Integer, Accounts.User> seen = new LinkedHashMap<>(); // user id: a user who opened the socket
    private final List<Waiting> waiting = new ArrayList<>();
    private final Map<Integer, Match> playing = new HashMap<>(); // user id: their match that has not ended
    private final AtomicInteger lastPkId = new AtomicInteger(300);
    private final AtomicInteger lastSheetId = new AtomicInteger(600);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(PkSocket::daemon);

    PkSocket(BackendServer server, Accounts accounts, Tiku tiku, Interview interview) throws IOException {
        this.accounts = accounts;
        this.tiku = tiku;
        this.interview = interview;
        JsonObject seed = BackendServer.seed("pk");
        sheet = seed.getAsJsonObject("sheet");
        robot = seed.getAsJsonObject("robot");
        Endpoint endpoint = new Endpoint();
        endpoint.start();
        try {
            if (!endpoint.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("the PK socket did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        ServerSocket door = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ExecutorService pumps = Executors.newCachedThreadPool(PkSocket::daemon);
        int http = server.httpAddress().getPort();
        pumps.execute(() -> open(door, pumps, http, endpoint.getPort()));
        server.door((InetSocketAddress) door.getLocalSocketAddress());
        String tikuHost = "tiku\\.acme(-dev)?\\.example/android/[^/]+/";
        server.route("POST", tikuHost + "async/pk/exercises/(\\d+)/incrAndScore", this::score);
        server.route("GET", tikuHost + "pk/users/userInfos", this::userInfos);
        server.route("GET", tikuHost + "pk/matchList", this::matchList);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "pk-socket");
        t.setDaemon(true);
        return t;
    }

    // ---- the socket's messages

    /** The websocket server: a signed-in user's socket (the "sess" cookie of the handshake), and the messages on it. */
    private final class Endpoint extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Endpoint() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            setReuseAddr(true);
            setDaemon(true);
        }

        /** Takes the tiku host's /websocket/entry (what the door sends here) with a session; refuses any other. */
        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
                throws InvalidDataException {
            ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            String host = request.getFieldValue("X-Original-Host");
            if (!ENTRY.matcher(host).matches()) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no such socket");
            }
            if (user(request) == null) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "not signed in");
            }
            return builder;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Accounts.User user = user(handshake);
            conn.setAttachment(user);
            synchronized (PkSocket.this) {
                sockets.put(user.id, conn);
                seen.put(user.id, user);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Accounts.User user = conn.getAttachment();
            if (user == null) {
                return;
            }
            synchronized (PkSocket.this) {
                sockets.remove(user.id, conn);
                waiting.removeIf(w -> w.user.id == user.id);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            Accounts.User user = conn.getAttachment();
            JsonObject message = new JsonParser().parse(text).getAsJsonObject();
            JsonObject payload = message.has("payload") && message.get("payload").isJsonObject()
                    ? message.getAsJsonObject("payload") : new JsonObject();
            int type = message.get("type").getAsInt();
            if (type == 201) {
                info(user, payload);
            } else if (type == 202) {
                match(user, payload);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        private Accounts.User user(ClientHandshake handshake) {
            for (String pair : handshake.getFieldValue("Cookie").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals("sess")) {
                    return accounts.session(pair.substring(eq + 1).trim());
                }
            }
            return null;
        }
    }

    /** 201 {pkType, course}: the user's PK state: 1002 with their match while they have questions left in it, 1003 while they wait, else 1007 (free to match). */
    private synchronized void info(Accounts.User user, JsonObject request) {
        Match match = playing.get(user.id);
        if (match != null && player(match, user.id).answered < match.questionIds.length) {
            send(user.id, 201, state(match, 1002, user.id));
            return;
        }
        JsonObject state = new JsonObject();
        state.addProperty("pkType", request.has("pkType") ? request.get("pkType").getAsInt() : 0);
        boolean waits = waiting.stream().anyMatch(w -> w.user.id == user.id);
        state.addProperty("status", waits ? 1003 : 1007);
        send(user.id, 201, state);
    }

    /**
     * 202 {pkType, course, positionId (a quest's id for kind 4)}: matches the user with another user
     * waiting for the same (1004 to both), or has them wait (1003) for one until the robot takes them
     * on; 1002 while their last match has questions left, 1001 for position PK without a position.
     */
    private synchronized void match(Accounts.User user, JsonObject request) {
        Match current = playing.get(user.id);
        if (current != null && player(current, user.id).answered < current.questionIds.length) {
            send(user.id, 202, state(current, 1002, user.id));
            return;
        }
        Waiting me = new Waiting();
        me.user = user;
        me.pkType = request.has("pkType") ? request.get("pkType").getAsInt() : 0;
        me.course = request.has("course") ? request.get("course").getAsString() : "";
        if (me.pkType == 2) {
            Long position = interview.position(user.id);
            if (position == null) {
                JsonObject state = new JsonObject();
                state.addProperty("pkType", me.pkType);
                state.addProperty("status", 1001);
                send(user.id, 202, state);
                return;
            }
            me.positionId = position;
        } else if (request.has("positionId")) {
            me.positionId = request.get("positionId").getAsLong();
        }
        waiting.removeIf(w -> w.user.id == user.id);
        for (Waiting other : waiting) {
            if (other.pkType == me.pkType && other.positionId == me.positionId && other.course.equals(me.course)) {
                waiting.remove(other);
                start(me, other.user);
                return;
            }
        }
        waiting.add(me);
        JsonObject state = new JsonObject();
        state.addProperty("pkType", me.pkType);
        state.addProperty("status", 1003);
        send(user.id, 202, state);
        timer.schedule(() -> robotTakes(me), ROBOT_AFTER_MS, TimeUnit.MILLISECONDS);
    }

    /** The robot takes on a user who is still waiting. */
    private synchronized void robotTakes(Waiting me) {
        if (waiting.remove(me)) {
            start(me, null);
        }
    }

    /** Starts a match of the waiting user's kind with the rival (null: the robot): each user gets an exercise of the sheet, and both 1004. */
    private void start(Waiting first, Accounts.User rival) {
        Match match = new Match();
        match.pkId = lastPkId.incrementAndGet();
        match.sheetId = lastSheetId.incrementAndGet();
        match.pkType = first.pkType;
        match.course = first.course;
        match.positionId = first.positionId;
        match.started = System.currentTimeMillis();
        JsonArray ids = sheet.getAsJsonArray("questionIds");
        match.questionIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            match.questionIds[i] = ids.get(i).getAsInt();
        }
        match.players.add(player(match, first.user));
        match.players.add(rival != null ? player(match, rival) : robot());
        for (Player p : match.players) {
            if (p.user != null) {
                playing.put(p.userId, match);
                send(p.userId, 202, state(match, 1004, p.userId));
            }
        }
        timer.schedule(() -> end(match), sheet.get("time").getAsInt() + GRACE_SECONDS, TimeUnit.SECONDS);
    }

    private Player player(Match match, Accounts.User user) {
        Player p = new Player();
        p.user = user;
        p.userId = user.id;
        p.nickName = user.nickname;
        p.rank = match.pkType == 2 ? interview.positionRank(user.id, match.positionId, Long.MAX_VALUE)[0]
                : interview.pkRank(user.id);
        p.exerciseId = tiku.pkExercise(user, sheet.get("name").getAsString(), match.questionIds, sheet.get("time").getAsInt());
        return p;
    }

    private Player robot() {
        Player p = new Player();
        p.userId = robot.get("userId").getAsInt();
        p.nickName = robot.get("nickName").getAsString();
        p.headUrl = robot.get("headUrl").getAsString();
        p.rank = robot.get("rank").getAsInt();
        p.winCount = robot.get("winCount").getAsInt();
        return p;
    }

    private static Player player(Match match, int userId) {
        for (Player p : match.players) {
            if (p.userId == userId) {
                return p;
            }
        }
        return null;
    }

    private static Player rival(Match match, int userId) {
        for (Player p : match.players) {
            if (p.userId != userId) {
                return p;
            }
        }
        return null;
    }

    /** A match as a PkInfo for one of its users: its ids, kind, the status, the user's exercise and both players. */
    private static JsonObject state(Match match, int status, int userId) {
        JsonObject state = new JsonObject();
        state.addProperty("pkId", match.pkId);
        state.addProperty("pkType", match.pkType);
        state.addProperty("status", status);
        state.addProperty("sheetId", match.sheetId);
        state.addProperty("exerciseId", player(match, userId).exerciseId);
        state.addProperty("positionId", match.positionId);
        JsonArray users = new JsonArray();
        match.players.forEach(p -> users.add(p.json()));
        state.add("users", users);
        return state;
    }

    /** Sends a message {type, payload} to the user's open socket, if they have one. */
    private void send(int userId, int type, JsonObject payload) {
        WebSocket socket = sockets.get(userId);
        if (socket != null && socket.isOpen()) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.add("payload", payload);
            socket.send(message.toString());
        }
    }

    // ---- answers, scores and the end of a match

    /**
     * POST async/pk/exercises/{id}/incrAndScore (body: a JSON array of answers): stores the answers in
     * the user's exercise of their match and answers their score so far (plain JSON PkScoreInfo:
     * consecutiveCorrectCount, score, correctCount); the rival gets it as 203 (the robot answers the
     * same question in turn, and the user gets its 203); the match ends once both have answered all.
     * 404 for an exercise of no running match of the user's.
     */
    private synchronized BackendServer.Reply score(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Match match = playing.get(user.id);
        Player me = match == null ? null : player(match, user.id);
        if (me == null || me.exerciseId != Integer.parseInt(call.group(2))) {
            return BackendServer.Reply.status(404);
        }
        int stored = tiku.pkAnswers(user, me.exerciseId, new JsonParser().parse(call.body()).getAsJsonArray());
        if (stored != 200) {
            return BackendServer.Reply.status(stored);
        }
        int before = me.right;
        int[] counts = tiku.pkCounts(me.exerciseId);
        me.answered = counts[0];
        me.right = counts[1];
        me.seconds = counts[2];
        me.streak = me.right > before ? me.streak + 1 : 0;
        Player rival = rival(match, user.id);
        send(rival.userId, 203, score(match, me));
        if (rival.user == null) {
            while (rival.answered < me.answered) {
                JsonArray right = robot.getAsJsonArray("right");
                boolean hit = right.get(rival.answered % right.size()).getAsBoolean();
                rival.right += hit ? 1 : 0;
                rival.streak = hit ? rival.streak + 1 : 0;
                rival.seconds += me.seconds / Math.max(1, me.answered);
                rival.answered++;
                send(user.id, 203, score(match, rival));
            }
        }
        if (me.answered == match.questionIds.length && rival.answered == match.questionIds.length) {
            end(match);
        }
        return BackendServer.Reply.json(score(match, me));
    }

    /** A player's score so far (a PkScoreInfo, with the match and the player). */
    private static JsonObject score(Match match, Player p) {
        JsonObject score = new JsonObject();
        score.addProperty("pkId", match.pkId);
        score.addProperty("userId", p.userId);
        score.addProperty("consecutiveCorrectCount", p.streak);
        score.addProperty("correctCount", p.right);
        score.addProperty("score", points(match, p));
        return score;
    }

    private static int points(Match match, Player p) {
        return 100 * p.right / match.questionIds.length;
    }

    /**
     * Ends a match (once): the robot answers what it has left, the users' exercises are submitted,
     * each user's side of the result (2002 won, 2003 lost, 2005 drawn) is stored in server.Interview,
     * and each gets 204 (1008).
     */
    private synchronized void end(Match match) {
        if (match.over) {
            return;
        }
        match.over = true;
        for (Player p : match.players) {
            if (p.user == null) {
                JsonArray right = robot.getAsJsonArray("right");
                for (; p.answered < match.questionIds.length; p.answered++) {
                    p.right += right.get(p.answered % right.size()).getAsBoolean() ? 1 : 0;
                }
            }
        }
        for (Player p : match.players) {
            if (p.user == null) {
                continue;
            }
            tiku.pkSubmit(p.exerciseId);
            playing.remove(p.userId, match);
            Player rival = rival(match, p.userId);
            int mine = points(match, p);
            int theirs = points(match, rival);
            JsonObject played = new JsonObject();
            played.addProperty("pkId", match.pkId);
            played.addProperty("pkType", match.pkType);
            played.addProperty("sheetId", match.sheetId);
            played.addProperty("exerciseId", p.exerciseId);
            if (match.pkType == 4) {
                played.addProperty("questId", match.positionId);
            } else if (match.pkType == 2) {
                played.addProperty("positionId", match.positionId);
            }
            played.addProperty("pkTime", match.started);
            played.addProperty("result", mine > theirs ? 2002 : mine < theirs ? 2003 : 2005);
            played.addProperty("myNick", p.nickName);
            played.addProperty("myHeadUrl", p.headUrl);
            played.addProperty("myScore", mine);
            played.addProperty("myCorrectCount", p.right);
            played.addProperty("myUseTime", p.seconds);
            played.addProperty("rivalNick", rival.nickName);
            played.addProperty("rivalHeadUrl", rival.headUrl);
            played.addProperty("rivalScore", theirs);
            played.addProperty("rivalCorrectCount", rival.right);
            played.addProperty("rivalUseTime", rival.seconds);
            interview.played(p.userId, played);
            send(p.userId, 204, state(match, 1008, p.userId));
        }
    }

    // ---- who plays

    /** GET pk/users/userInfos (ids: "1,2"): the profiles of those players (users who opened the socket, the robot), a plain JSON object by user id; unknown ids are left out. */
    private synchronized BackendServer.Reply userInfos(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject infos = new JsonObject();
        for (String id : String.valueOf(call.param("ids")).split(",")) {
            JsonObject info = profile(id.trim());
            if (info != null) {
                infos.add(id.trim(), info);
            }
        }
        return BackendServer.Reply.json(infos);
    }

    /** GET pk/matchList: the players whose names the match screen shows while it waits (plain JSON {users}): the robot and the users who opened the socket, the caller aside. */
    private synchronized BackendServer.Reply matchList(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray users = new JsonArray();
        users.add(profile(robot.get("userId").getAsString()));
        for (Accounts.User other : seen.values()) {
            if (other.id != user.id) {
                users.add(profile(String.valueOf(other.id)));
            }
        }
        JsonObject list = new JsonObject();
        list.add("users", users);
        return BackendServer.Reply.json(list);
    }

    /** A player's profile {userId, nickName, headUrl}, or null for no such player. */
    private JsonObject profile(String id) {
        JsonObject info = new JsonObject();
        if (robot.get("userId").getAsString().equals(id)) {
            info.add("userId", robot.get("userId"));
            info.add("nickName", robot.get("nickName"));
            info.add("headUrl", robot.get("headUrl"));
            return info;
        }
        for (Accounts.User user : seen.values()) {
            if (String.valueOf(user.id).equals(id)) {
                info.addProperty("userId", user.id);
                info.addProperty("nickName", user.nickname);
                info.addProperty("headUrl", "");
                return info;
            }
        }
        return null;
    }

    // ---- the door

    /**
     * Lets each connection in by the door and passes it on, by its first request, to the websocket
     * server (an upgrade to /websocket/entry) or the HTTP server (anything else). An upgrade that is
     * not taken is answered with "Connection: close", so that the app does not send a later upgrade
     * on the same connection to the same server.
     */
    private static void open(ServerSocket door, ExecutorService pumps, int http, int websocket) {
        while (true) {
            Socket client;
            try {
                client = door.accept();
            } catch (IOException e) {
                return;
            }
            pumps.execute(() -> {
                try {
                    InputStream in = new BufferedInputStream(client.getInputStream());
                    byte[] request = head(in);
                    String text = new String(request, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT);
                    boolean upgrade = text.contains("\nupgrade: websocket");
                    Socket target = new Socket(InetAddress.getLoopbackAddress(),
                            upgrade && text.startsWith("get /websocket/entry") ? websocket : http);
                    target.getOutputStream().write(request);
                    InputStream back = new BufferedInputStream(target.getInputStream());
                    AtomicInteger open = new AtomicInteger(2);
                    pumps.execute(() -> {
                        try {
                            if (upgrade) {
                                String answer = new String(head(back), StandardCharsets.ISO_8859_1);
                                if (!answer.startsWith("HTTP/1.1 101 ")) {
                                    answer = answer.replaceFirst("\r\n", "\r\nConnection: close\r\n");
                                }
                                client.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
                            }
                        } catch (IOException e) {
                            close(client);
                            close(target);
                        }
                        pump(back, client, target, open);
                    });
                    pump(in, target, client, open);
                } catch (IOException e) {
                    close(client);
                }
            });
        }
    }

    /** Reads a request's or a response's head: its bytes up to and with the blank line (or to the end). */
    private static byte[] head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b, end = 0; end < 4 && (b = in.read()) >= 0; ) {
            head.write(b);
            end = b == "\r\n\r\n".charAt(end) ? end + 1 : b == '\r' ? 1 : 0;
        }
        return head.toByteArray();
    }

    /** Copies what one socket (other) reads to another (to) until it ends; both close once both ways have ended. */
    private static void pump(InputStream from, Socket to, Socket other, AtomicInteger open) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(to);
            close(other);
        }
        if (open.decrementAndGet() == 0) {
            close(to);
            close(other);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}

package server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelFuture;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The live quiz game's round host in the stand-in for the app's back end: a socket.io server
 * (netty-socketio, engine.io v3 as the app's socket.io client speaks it) on a port of its own on the
 * stand-in's loopback host, whose address the game's config (Puzzle) gives the app for its message and
 * barrage sockets. A player who signs in on the message socket (event login, with the session token of the game's
 * sign-in) plays the round on air of stubs/seed/puzzle.json (onAir, questions) there, alone: each
 * question is sent (showQuestion); the player's answer (event answer) or the end of its answer time
 * closes it, and the result is sent (showAnswer): a wrong or missing answer puts the player out, unless
 * a life revives them (Puzzle's /live/recover). After the last question a player still in wins the
 * round's prize, which Puzzle adds to the balance, the week's prize and the rank (showWinner), and the
 * round ends (liveEnd); a player who played it to its end is sent its end at once. The online count
 * (status) is the number of players in a round; a comment sent on the barrage socket (/barrage) goes to
 * everyone on it (refresh). No video is streamed.
 */
public class QuizSocket {

    /** The pause between a result and the next question (or the winners). */
    private static final long PAUSE_MILLIS = 1500;

    /** One player's round on one connection. */
    private static class Round {
        final SocketIOClient client;
        final Puzzle.Player player;
        final long start = System.currentTimeMillis();
        int index = -1;
        int option = -1;
        boolean open;
        ScheduledFuture<?> timeout;

        Round(SocketIOClient client, Puzzle.Player player) {
            this.client = client;
            this.player = player;
        }
    }

    private final Puzzle puzzle;
    private final JsonObject onAir;
    private final JsonArray questions;
    private final Map<UUID, Round> rounds = new ConcurrentHashMap<>();
    private final Map<UUID, Puzzle.Player> commenters = new ConcurrentHashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "quiz-host");
        t.setDaemon(true);
        return t;
    });

    QuizSocket(BackendServer server, Puzzle puzzle) throws IOException {
        this.puzzle = puzzle;
        JsonObject seed = BackendServer.seed("puzzle");
        onAir = seed.getAsJsonObject("onAir");
        questions = seed.getAsJsonArray("questions");
        String host = URI.create(server.url()).getHost();
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(0);
        config.setBossThreads(1);
        config.setWorkerThreads(1);
        SocketIOServer io = new SocketIOServer(config);
        io.addEventListener("login", String.class, this::login);
        io.addEventListener("answer", Map.class, this::answer);
        io.addEventListener("status", Object.class, (client, data, ack) -> client.sendEvent("status", rounds.size()));
        io.addDisconnectListener(client -> left(rounds.remove(client.getSessionId())));
        SocketIONamespace barrage = io.addNamespace("/barrage");
        barrage.addEventListener("login", String.class, this::commenter);
        barrage.addEventListener("barrage", Map.class, this::comment);
        barrage.addDisconnectListener(client -> commenters.remove(client.getSessionId()));
        ChannelFuture bound = (ChannelFuture) io.startAsync().syncUninterruptibly();
        puzzle.hostedAt("http://" + host + ":" + ((InetSocketAddress) bound.channel().localAddress()).getPort());
    }

    /** login (the session token): starts the player's round, sends its end to one who played it, or fail (code 1) to no player. */
    private void login(SocketIOClient client, String token, AckRequest ack) {
        Puzzle.Player player = puzzle.playerByToken(token);
        if (player == null) {
            client.sendEvent("fail", map("code", 1, "msg", "请重新登录"));
            return;
        }
        client.sendEvent("logined");
        boolean over;
        synchronized (player) {
            over = player.roundOver;
        }
        if (over) {
            client.sendEvent("liveEnd", map("showTime", 0));
            return;
        }
        Round round = new Round(client, player);
        left(rounds.put(client.getSessionId(), round));
        clock.execute(() -> ask(round, 0));
    }

    /** Sends the round's question i and gives the player its answer time. */
    private void ask(Round round, int i) {
        synchronized (round) {
            JsonObject question = questions.get(i).getAsJsonObject();
            round.index = i;
            round.option = -1;
            round.open = true;
            Map<String, Object> shown = map("questionId", question.get("questionId").getAsInt(),
                    "desc", question.get("desc").getAsString(), "options", question.get("options").toString(),
                    "answerTime", question.get("answerTime").getAsInt(), "showTime", elapsed(round));
            round.client.sendEvent("showQuestion", shown);
            round.timeout = clock.schedule(() -> close(round, i), question.get("answerTime").getAsInt(), TimeUnit.SECONDS);
        }
    }

    /** answer ({questionId, option}): the player's answer to the open question, which closes it. */
    private void answer(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Round round = rounds.get(client.getSessionId());
        if (round == null || !(data.get("questionId") instanceof Number) || !(data.get("option") instanceof Number)) {
            return;
        }
        int i;
        synchronized (round) {
            i = round.index;
            if (!round.open || questions.get(i).getAsJsonObject().get("questionId").getAsInt()
                    != ((Number) data.get("questionId")).intValue()) {
                return;
            }
            round.option = ((Number) data.get("option")).intValue();
            round.timeout.cancel(false);
        }
        close(round, i);
    }

    /** Judges the answer to question i, sends the result, and goes on to the next question or the winners. */
    private void close(Round round, int i) {
        synchronized (round) {
            if (!round.open || round.index != i) {
                return;
            }
            round.open = false;
            JsonObject question = questions.get(i).getAsJsonObject();
            int questionId = question.get("questionId").getAsInt();
            int correct = question.get("correctOption").getAsInt();
            boolean right = round.option == correct && puzzle.isIn(round.player);
            if (!right) {
                puzzle.putOut(round.player, questionId);
            }
            Integer[] stats = {0, 0, 0};
            if (round.option >= 0 && round.option < stats.length) {
                stats[round.option] = 1;
            }
            round.client.sendEvent("showAnswer", map("liveId", onAir.get("liveId").getAsInt(),
                    "questionId", questionId, "displayOrder", i, "desc", question.get("desc").getAsString(),
                    "options", question.get("options").toString(), "correctOption", correct,
                    "stats", Arrays.asList(stats), "correctUsers", right ? 1 : 0, "totalPassUsers", right ? 1 : 0,
                    "recoverUsers", 0, "answerTime", question.get("answerTime").getAsInt(), "showTime", elapsed(round)));
            if (i + 1 < questions.size()) {
                clock.schedule(() -> ask(round, i + 1), PAUSE_MILLIS, TimeUnit.MILLISECONDS);
            } else {
                clock.schedule(() -> end(round), PAUSE_MILLIS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** After the last question: a player still in wins the round's prize (showWinner); then the round ends (liveEnd). */
    private void end(Round round) {
        boolean won = puzzle.isIn(round.player);
        int prize = onAir.get("prize").getAsInt();
        puzzle.endRound(round.player, prize);
        Map<String, Object> winner = map("prize", prize, "user", Puzzle.publicView(round.player));
        round.client.sendEvent("showWinner", map("wins", won ? Collections.singletonList(winner) : Collections.emptyList(),
                "winCount", won ? 1 : 0, "myWin", won ? winner : null, "showTime", elapsed(round)));
        round.client.sendEvent("liveEnd", map("showTime", elapsed(round)));
        rounds.remove(round.client.getSessionId(), round);
    }

    /** A round whose connection went: its open question is not waited for. */
    private static void left(Round round) {
        if (round != null) {
            synchronized (round) {
                round.open = false;
                if (round.timeout != null) {
                    round.timeout.cancel(false);
                }
            }
        }
    }

    /** login on the barrage socket (the session token): the player who comments there. */
    private void commenter(SocketIOClient client, String token, AckRequest ack) {
        Puzzle.Player player = puzzle.playerByToken(token);
        if (player != null) {
            commenters.put(client.getSessionId(), player);
            client.sendEvent("logined");
        }
    }

    /** barrage ({type, data: {text}}): the signed-in player's comment, sent to everyone on the barrage socket (refresh). */
    private void comment(SocketIOClient client, Map<?, ?> message, AckRequest ack) {
        Puzzle.Player player = commenters.get(client.getSessionId());
        if (player == null || !(message.get("data") instanceof Map)) {
            return;
        }
        Map<String, Object> comment = Puzzle.publicView(player);
        comment.put("type", message.get("type"));
        comment.put("data", map("text", ((Map<?, ?>) message.get("data")).get("text")));
        comment.put("time", System.currentTimeMillis());
        client.getNamespace().getBroadcastOperations().sendEvent("refresh", Collections.singletonList(comment));
    }

    /** The round's time so far, in ms: where its stream would be. */
    private static long elapsed(Round round) {
        return System.currentTimeMillis() - round.start;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}

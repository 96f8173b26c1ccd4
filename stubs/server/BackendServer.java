package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the app's back end (not part of the app; for the tests and the start command): one
 * HTTP server on a loopback port that answers the paths the app calls and does the work in memory.
 * The app reaches it through its server setting (FbAppConfig.SERVER_PROPERTY), which sends every
 * host here; the host that the app named comes along in the X-Original-Host header.
 *
 * Each area of the back end is a class that registers one handler per method and path with
 * {@link #route} (Accounts: sign-up, sign-in, the user's info; Catalog: the seed data of stubs/seed.json;
 * Members: memberships, trials, privilege tags; Im: the chat sign-in), and one class for each part of the app
 * that calls it (Tiku, Questions, Ke, Home, Moment, Interview, Pay, Plans, Essay, Profile, Helpdesk, Puzzle,
 * QuizSocket, PkSocket, Video, Features, Push), each saying what it serves.
 * A path that no route takes answers 404.
 */
public class BackendServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final List<Object[]> routes = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile InetSocketAddress door;
    public final Accounts accounts;
    public final Catalog catalog;

    private BackendServer(HttpServer http) throws IOException {
        this.http = http;
        accounts = new Accounts(this);
        catalog = new Catalog(this);
        new Members(this, accounts, catalog);
        new Im(this, accounts);
        new Video(this, accounts);
        Tiku tiku = new Tiku(this, accounts);
        new Ke(this, accounts, catalog);
        Moment moment = new Moment(this, accounts);
        new Pay(this, accounts);
        new Plans(this, accounts);
        new Home(this, accounts, moment);
        new Questions(this);
        new Helpdesk(this, accounts);
        new QuizSocket(this, new Puzzle(this, accounts));
        Interview interview = new Interview(this, accounts);
        new Essay(this, accounts, tiku);
        new Profile(this, accounts);
        new Features(this, accounts);
        new PkSocket(this, accounts, tiku, interview);
        new Push(this);
        route("GET", ANY_HOST + "/d", this::httpDns);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * The seed file of one area, stubs/seed/{name}.json (or that file in the folder that the system
     * property backend.seed.dir names): what only the maker's staff would create for that area.
     */
    static JsonObject seed(String name) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(seedFile(name + ".json")), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** A file of the seed folder (stubs/seed, or the folder that the system property backend.seed.dir names). */
    static java.nio.file.Path seedFile(String name) {
        return Paths.get(System.getProperty("backend.seed.dir", "stubs/seed"), name);
    }

    /** The item of a seed list whose "id" is that id, or null. */
    static JsonObject byId(JsonArray list, long id) {
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The part of a list from start, at most len items (none past its end): one page of a paged list. */
    static <T> List<T> slice(List<T> list, int start, int len) {
        return list.subList(Math.min(start, list.size()), Math.min(start + len, list.size()));
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() throws IOException {
        return new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /** The server's address, "http://127.0.0.1:port" (its door's, when it has one): the value for the app's server setting. */
    public String url() {
        InetSocketAddress address = door != null ? door : http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** The HTTP server's own address. */
    InetSocketAddress httpAddress() {
        return http.getAddress();
    }

    /** Sends the app to a door (PkSocket's) that passes its HTTP on to this server and its websockets elsewhere. */
    void door(InetSocketAddress door) {
        this.door = door;
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests have come whose "METHOD host/path" holds the text. */
    public int count(String text) {
        int n = 0;
        for (String request : requests) {
            n += request.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** A route's host part that takes every host. */
    public static final String ANY_HOST = "[^/]*";

    /**
     * Sends requests whose method matches, and whose host (the one the app named) and path match
     * hostAndPath as a whole ("host/path", e.g. ANY_HOST + "/android/users"), to the handler; the
     * regex's groups are in Call.group.
     */
    public void route(String method, String hostAndPath, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(hostAndPath), handler});
    }

    /**
     * The HTTP DNS that the app asks (dn: the host, DES-encrypted with the app's key, in hex): every
     * host is this server, so the answer is its address and a ttl, encrypted the same way.
     */
    private Reply httpDns(Call call) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec("YOUR_KEY".getBytes(StandardCharsets.UTF_8), "DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        String host = new String(cipher.doFinal(hex(call.param("dn"))), StandardCharsets.UTF_8);
        if (host.isEmpty()) {
            return Reply.status(400);
        }
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] answer = cipher.doFinal((http.getAddress().getAddress().getHostAddress() + ",600")
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        for (byte b : answer) {
            text.append(String.format("%02x", b & 0xff));
        }
        return Reply.text(200, text.toString());
    }

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** How many requests are being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        boolean empty = body.length == 0 || reply.status == 204 || "HEAD".equals(exchange.getRequestMethod());
        if (!empty) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        exchange.sendResponseHeaders(reply.status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        String path = (host == null ? "" : host) + exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (route[0].equals(method) && m.matches()) {
                Reply reply = ((Handler) route[2]).handle(new Call(exchange, m));
                System.out.println("backend stand-in: " + method + " " + path + " " + reply.status);
                return reply;
            }
        }
        System.out.println("backend stand-in: no route for " + method + " " + path);
        return Reply.status(404);
    }

    /** One request: its path groups, query and form parameters, cookies and headers. */
    public static class Call {
        private final HttpExchange exchange;
        private final Matcher path;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> cookies = new HashMap<>();
        private String body = "";
        private byte[] bytes = new byte[0];

        Call(HttpExchange exchange, Matcher path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } else {
                bytes = read(exchange.getRequestBody());
                body = new String(bytes, StandardCharsets.UTF_8);
            }
            List<String> headers = exchange.getRequestHeaders().get("Cookie");
            for (String header : headers == null ? new ArrayList<String>() : headers) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        private void parse(String encoded) throws UnsupportedEncodingException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }


        public String group(int i) {
            return path.group(i);
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** A whole-number parameter, or otherwise when it is absent or not a number. */
        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The request body when it is not a form (e.g. JSON), or "". */
        public String body() {
            return body;
        }

        /** The request body's bytes when it is not a form (e.g. an uploaded file), or none. */
        public byte[] bytes() {
            return bytes;
        }

        public String cookie(String name) {
            return cookies.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
        public java.util.Set<String> headerNames() { return exchange.getRequestHeaders().keySet(); }

    }

    /** One answer: a status, a body (JSON unless said otherwise, or bytes) and the cookies it sets. */
    public static class Reply {
        final int status;
        final String body;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        final List<String> cookies = new ArrayList<>();
        final Map<String, String> headers = new HashMap<>();

        private Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply status(int status) {
            return new Reply(status, null);
        }

        public static Reply json(Object value) {
            return new Reply(200, GSON.toJson(value));
        }

        public static Reply text(int status, String text) {
            Reply reply = new Reply(status, text);
            reply.contentType = "text/plain; charset=utf-8";
            return reply;
        }

        /** A 200 whose body is those bytes, of that content type (e.g. an image). */
        public static Reply bytes(String contentType, byte[] bytes) {
            Reply reply = new Reply(200, null);
            reply.contentType = contentType;
            reply.bytes = bytes;
            return reply;
        }

        /** The app's list page: {code 1, msg, total, datas}. */
        public static Reply page(int total, Object datas) {
            Map<String, Object> page = new HashMap<>();
            page.put("code", 1);
            page.put("msg", "");
            page.put("total", total);
            page.put("datas", datas);
            return json(page);
        }

        /** The app's account envelope: {code, msg, data}; code 1 is success. */
        public static Reply coded(int code, String msg, Object data) {
            Map<String, Object> envelope = new HashMap<>();
            envelope.put("code", code);
            envelope.put("msg", msg);
            envelope.put("data", data);
            return json(envelope);
        }

        public Reply header(String name, String value) { headers.put(name, value); return this; }

        public Reply cookie(String name, String value) {
            cookies.add(name + "=" + value + "; Path=/; Max-Age=2592000");
            return this;
        }
    }
}

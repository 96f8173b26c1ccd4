package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The catalog in the stand-in for the app's back end (BackendServer): what only the maker's staff
 * would create, read from the seed file (stubs/seed.json, or the file that the system property
 * backend.seed names) and served as it is: the app's remote config.
 */
public class Catalog {

    private final JsonObject seed;

    Catalog(BackendServer server) throws IOException {
        String file = System.getProperty("backend.seed", "stubs/seed.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/apps/config", this::appsConfig);
    }

    /** GET /v3/apps/config: the remote config, {code, msg, data}. */
    private BackendServer.Reply appsConfig(BackendServer.Call call) {
        return BackendServer.Reply.coded(1, "", seed.get("appsConfig"));
    }
}

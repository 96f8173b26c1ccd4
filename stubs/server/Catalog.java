package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The catalog in the stand-in for the app's back end (BackendServer): what only the maker's staff
 * would create, read from the seed file (stubs/seed.json, or the file that the system property
 * backend.seed names) and served as it is: the app's remote config, the course lists of the course
 * sets, the region tree of the address forms, the app's current version, the home's adverts and
 * the lecture courses (seed keys appsConfig, courses, districts, versions, floatAdverts, lectureCourses).
 */
public class Catalog {

    private final JsonObject seed;

    Catalog(BackendServer server) throws IOException {
        String file = System.getProperty("backend.seed", "stubs/seed.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/apps/config", this::appsConfig);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/([^/]+)/courses", this::courses);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/district/pullurl", this::districtUrl);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/district/list/([^/]+)", this::districts);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/([^/]+)/versions", this::version);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/market/info", this::floatAdverts);
        server.route("GET", "ke\\.(online|test)\\.example/android/v3/courses", this::lectureCourses);
        server.route("GET", BackendServer.ANY_HOST + "/android/v3/coupon/home_page_coupons", this::homePageCoupons);
    }

    /** The seed's entry of that name (null when it has none). */
    JsonElement seed(String name) {
        return seed.get(name);
    }

    /** GET /v3/apps/config: the remote config, {code, msg, data}. */
    private BackendServer.Reply appsConfig(BackendServer.Call call) {
        return BackendServer.Reply.coded(1, "", seed.get("appsConfig"));
    }

    /** GET /{courseSetPrefix}/courses (quizId): the course set's courses, a plain array; 404 for an unknown set. */
    private BackendServer.Reply courses(BackendServer.Call call) {
        JsonElement courses = seed.getAsJsonObject("courses").get(call.group(2));
        return courses == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(courses);
    }

    /**
     * GET /v3/district/pullurl: {code, msg, data} with the address of the current region tree; the
     * app keeps that address as the tree's version and fetches the tree only when it changes.
     */
    private BackendServer.Reply districtUrl(BackendServer.Call call) {
        String version = seed.getAsJsonObject("districts").get("version").getAsString();
        return BackendServer.Reply.coded(1, "", "https://" + call.header("X-Original-Host")
                + "/android/v3/district/list/" + version);
    }

    /** GET /v3/district/list/{version}: the region tree (provinces, cities, districts) as a list page; 404 for an old version. */
    private BackendServer.Reply districts(BackendServer.Call call) {
        JsonObject districts = seed.getAsJsonObject("districts");
        if (!districts.get("version").getAsString().equals(call.group(1))) {
            return BackendServer.Reply.status(404);
        }
        JsonArray list = districts.getAsJsonArray("list");
        return BackendServer.Reply.page(list.size(), list);
    }

    /** GET /{appName}/versions: the app's current version (plain JSON); 404 for an unknown app. */
    private BackendServer.Reply version(BackendServer.Call call) {
        JsonElement version = seed.getAsJsonObject("versions").get(call.group(2));
        return version == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(version);
    }

    /** GET /v3/market/info: {code, msg, data: {descUrlMap: the advert page of each course set that has one}}. */
    private BackendServer.Reply floatAdverts(BackendServer.Call call) {
        Map<String, Object> data = new HashMap<>();
        data.put("descUrlMap", seed.get("floatAdverts"));
        return BackendServer.Reply.coded(1, "", data);
    }

    /** GET /v3/coupon/home_page_coupons: {code, msg, data}: the home's free-coupon offer; the seed makes none (data null). */
    private BackendServer.Reply homePageCoupons(BackendServer.Call call) {
        return BackendServer.Reply.coded(1, "", seed.get("homePageCoupon"));
    }

    /** GET /v3/courses (the lecture host): {code, msg, data: the lecture courses}. */
    private BackendServer.Reply lectureCourses(BackendServer.Call call) {
        return BackendServer.Reply.coded(1, "", seed.get("lectureCourses"));
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lectures in the stand-in for the app's back end (BackendServer): the lecture host's course
 * config, lectures for sale and their detail, lecture sets and products, teachers' episodes,
 * episodes and their replay files, questions' solution videos (none), comments, favorites, the user's lectures and timetable, search
 * and the nation list of the offline sign-up form. Lectures, episodes, teachers, sets, products,
 * search words and nations come from the seed (stubs/seed/ke.json), the teachers' avatars from its folder; the lecture courses are the
 * catalog's (seed.json lectureCourses). What users make is kept in memory: episode comments (one
 * per user and episode; every user reads them, with the seed's), each user's favorite episodes
 * and their offline sign-up details. Nothing is bought here, so no user has a lecture: their
 * lecture lists and timetables are empty, every lecture reads as unpaid, and only an episode open
 * for audition gives its replay files.
 */
public class Ke {

    /** One comment on an episode. */
    private static class Comment {
        int id;
        int userId;
        long episodeId;
        String nickName;
        String comment;
        double fiveGradeScore;
        long createdTime;
    }

    private static final String KE = "ke\\.(?:acme|acme-dev|online|test)\\.example/android";
    private static final String PREFIX = KE + "/([a-z0-9_]+)/v3";

    private final Accounts accounts;
    private final Catalog catalog;
    private final JsonObject seed;
    private final List<Comment> comments = new CopyOnWriteArrayList<>();
    private final Map<Integer, Set<Long>> favorites = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, String>> userInfos = new ConcurrentHashMap<>();
    private int lastCommentId;

    Ke(BackendServer server, Accounts accounts, Catalog catalog) throws IOException {
        this.accounts = accounts;
        this.catalog = catalog;
        seed = BackendServer.seed("ke");
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = new Comment();
            comment.id = ++lastCommentId;
            comment.episodeId = c.get("episodeId").getAsLong();
            comment.nickName = c.get("nickName").getAsString();
            comment.comment = c.get("comment").getAsString();
            comment.fiveGradeScore = c.get("fiveGradeScore").getAsDouble();
            comment.createdTime = c.get("createdTime").getAsLong();
            comments.add(comment);
        }
        server.route("GET", KE + "/v3/courses/config", this::coursesConfig);
        server.route("GET", KE + "/v3/courses/my", this::myCourses);
        server.route("GET", KE + "/v3/nation", this::nations);
        server.route("POST", PREFIX + "/users/user_content_info/save", this::saveUserInfo);
        server.route("GET", PREFIX + "/my/lectures/(\\d+)/user_form/is_filled", this::userFormFilled);
        server.route("GET", KE + "/v3/search/hot_words", call -> page(call, seed.getAsJsonArray("hotWords")));
        server.route("GET", KE + "/v3/search/search_words", call -> page(call, seed.getAsJsonArray("searchWords")));
        server.route("GET", KE + "/v3/search/lectures", this::searchLectures);
        server.route("GET", KE + "/v3/search/user_lectures", this::searchUserLectures);
        server.route("GET", PREFIX + "/lectures/(\\d+)/detail_for_sale", this::lectureForSale);
        server.route("GET", PREFIX + "/lecturespus/(\\d+)/detail", this::lectureSpu);
        server.route("GET", PREFIX + "/lectures/(\\d+)/episode_comments(/hot)?", this::lectureComments);
        server.route("GET", PREFIX + "/content", this::content);
        server.route("GET", PREFIX + "/lecturesets/(\\d+)/brief", this::lectureSetBrief);
        server.route("GET", PREFIX + "/lecturesets/(\\d+)/contents", this::lectureSetContents);
        server.route("GET", PREFIX + "/teachers/(\\d+)/episodes", this::teacherEpisodes);
        server.route("GET", PREFIX + "/episodes/(\\d+)", this::episode);
        server.route("GET", PREFIX + "/episodes/question_episodes_with_multi_type", this::questionEpisodes);
        server.route("GET", PREFIX + "/episodes/(\\d+)/mediafile/meta", this::mediaFiles);
        server.route("GET", PREFIX + "/my/episodes/(\\d+)/info", this::episodeInfo);
        server.route("GET", PREFIX + "/my/lectures/(visible|hidden)", this::myLectures);
        server.route("GET", PREFIX + "/my/lectures/entrance", this::myLecturesEntrance);
        server.route("GET", PREFIX + "/my/lectures/(\\d+)/(episodes|summary|register_info|register/qrcode|register/result)", this::myLecture);
        server.route("GET", PREFIX + "/lectures/(\\d+)/offline/info", this::myLecture);
        server.route("GET", PREFIX + "/my/lectures/(\\d+)/episode_sets/\\d+/episodes", this::myLecture);
        server.route("GET", KE + "/v3/watch/history", this::myLectures);
        server.route("GET", KE + "/v3/courses/navs", this::courseNavs);
        server.route("GET", PREFIX + "/timetable/list", this::timetable);
        server.route("GET", PREFIX + "/favorites/episodes", this::favoriteEpisodes);
        server.route("POST", PREFIX + "/favorites/lectures/(\\d+)/episodes/(\\d+)", this::addFavorite);
        server.route("POST", PREFIX + "/favorites/episodes/(\\d+)/delete", this::removeFavorite);
        server.route("GET", PREFIX + "/comments/episodes/(\\d+)", this::episodeComments);
        server.route("GET", PREFIX + "/comments/episodes/(\\d+)/my", this::myEpisodeComment);
        server.route("POST", PREFIX + "/comments/episodes/(\\d+)", this::postEpisodeComment);
        server.route("GET", "ke\\.acme(-static|-dev)\\.example/api/images/([^/]+)", this::avatar);
    }

    /** GET /api/images/{name} (width, height: any size): a seed teacher's avatar, the seed folder's PNG of that name; 404 for another name. */
    private BackendServer.Reply avatar(BackendServer.Call call) throws IOException {
        for (JsonElement teacher : seed.getAsJsonArray("teachers")) {
            if (teacher.getAsJsonObject().get("avatar").getAsString().equals(call.group(2))) {
                return BackendServer.Reply.bytes("image/png", java.nio.file.Files.readAllBytes(BackendServer.seedFile(call.group(2))));
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** GET /v3/courses/config: {code, msg, data: {id: lecture course}}, the catalog's lecture courses. */
    private BackendServer.Reply coursesConfig(BackendServer.Call call) {
        Map<String, JsonElement> courses = new LinkedHashMap<>();
        for (JsonElement course : catalog.seed("lectureCourses").getAsJsonArray()) {
            courses.put(course.getAsJsonObject().get("id").getAsString(), course);
        }
        return BackendServer.Reply.coded(1, "", courses);
    }

    /** GET /v3/courses/my: the signed-in user's lecture courses (every lecture course), a list page. */
    private BackendServer.Reply myCourses(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return page(call, catalog.seed("lectureCourses").getAsJsonArray());
    }

    /** GET /v3/nation: the nations of the offline sign-up form, a list page of names. */
    private BackendServer.Reply nations(BackendServer.Call call) {
        return page(call, seed.getAsJsonArray("nations"));
    }

    /**
     * POST /{kePrefix}/v3/users/user_content_info/save (content_id, name, phone, id_number, gender,
     * nation, ticket_number): keeps the user's details for that lecture; {code, msg, data: null}.
     */
    private BackendServer.Reply saveUserInfo(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject lecture = find("lectures", call.param("content_id"));
        if (lecture == null) {
            return BackendServer.Reply.coded(404, "课程不存在", null);
        }
        Map<String, String> info = new HashMap<>();
        for (String name : new String[]{"content_id", "name", "phone", "id_number", "gender", "nation", "ticket_number"}) {
            info.put(name, call.param(name));
        }
        userInfos.put(user.id, info);
        return BackendServer.Reply.coded(1, "", null);
    }

    /**
     * GET /{kePrefix}/v3/my/lectures/{id}/user_form/is_filled (type): {code, msg, data: whether the user has
     * saved their details (user_content_info/save) for that lecture}; 404 for an unknown lecture.
     */
    private BackendServer.Reply userFormFilled(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (find("lectures", call.group(2)) == null) {
            return BackendServer.Reply.coded(404, "课程不存在", null);
        }
        Map<String, String> info = userInfos.get(user.id);
        return BackendServer.Reply.coded(1, "", info != null && call.group(2).equals(info.get("content_id")));
    }

    /** GET /v3/search/lectures (keyword, start, len): the lectures for sale whose title holds the keyword, a list page. */
    private BackendServer.Reply searchLectures(BackendServer.Call call) {
        JsonArray found = new JsonArray();
        String keyword = String.valueOf(call.param("keyword"));
        for (JsonElement e : seed.getAsJsonArray("lectures")) {
            if (e.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                found.add(lecture(e.getAsJsonObject()));
            }
        }
        return page(call, found);
    }

    /** GET /v3/search/user_lectures (keyword): the user's lectures that match; none is bought, so an empty list page. */
    private BackendServer.Reply searchUserLectures(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return page(call, new JsonArray());
    }

    /** GET /{kePrefix}/v3/lectures/{id}/detail_for_sale: {code, msg, data: the lecture}; 404 for an unknown one. */
    private BackendServer.Reply lectureForSale(BackendServer.Call call) {
        JsonObject lecture = find("lectures", call.group(2));
        if (lecture == null || !lecture.get("kePrefix").getAsString().equals(call.group(1))) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.coded(1, "", lecture(lecture));
    }

    /** GET /{kePrefix}/v3/lecturespus/{id}/detail: {code, msg, data: the product with its one lecture chosen}; 404 for an unknown one. */
    private BackendServer.Reply lectureSpu(BackendServer.Call call) {
        JsonObject spu = find("lectureSpus", call.group(2));
        if (spu == null || !spu.get("kePrefix").getAsString().equals(call.group(1))) {
            return BackendServer.Reply.status(404);
        }
        JsonObject lecture = lecture(find("lectures", spu.get("lectureId").getAsString()));
        JsonObject detail = new JsonObject();
        detail.add("id", spu.get("id"));
        detail.add("title", spu.get("title"));
        detail.add("explanation", spu.get("explanation"));
        detail.add("chosenLecture", lecture);
        detail.addProperty("hasUserChosenLecture", true);
        detail.addProperty("hasUserChosenLabels", true);
        detail.add("floorPrice", lecture.get("payPrice"));
        detail.add("topPrice", lecture.get("payPrice"));
        detail.add("labels", new JsonArray());
        detail.add("chosenLectureLabels", new JsonArray());
        return BackendServer.Reply.coded(1, "", detail);
    }

    /**
     * GET /{kePrefix}/v3/lectures/{id}/episode_comments[/hot] (start: 0, len: all): {code, msg, data: the
     * comments on the lecture's episodes, newest first, from start, at most len}; the hot ones are the best
     * scored three. 404 for an unknown lecture.
     */
    private BackendServer.Reply lectureComments(BackendServer.Call call) {
        JsonObject lecture = find("lectures", call.group(2));
        if (lecture == null) {
            return BackendServer.Reply.status(404);
        }
        Set<Long> episodeIds = new LinkedHashSet<>();
        for (JsonElement id : lecture.getAsJsonArray("episodeIds")) {
            episodeIds.add(id.getAsLong());
        }
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            if (episodeIds.contains(comment.episodeId)) {
                found.add(0, comment);
            }
        }
        if (call.group(3) != null) {
            found.sort((a, b) -> Double.compare(b.fiveGradeScore, a.fiveGradeScore));
            found = new ArrayList<>(found.subList(0, Math.min(3, found.size())));
        }
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        int len = call.param("len") == null ? found.size() : Integer.parseInt(call.param("len"));
        List<Object> views = new ArrayList<>();
        for (int i = Math.max(0, start); i < found.size() && i < start + len; i++) {
            views.add(view(found.get(i)));
        }
        return BackendServer.Reply.coded(1, "", views);
    }

    /** GET /{kePrefix}/v3/lecturesets/{id}/brief: {code, msg, data: the set's banner}; 404 for an unknown set. */
    private BackendServer.Reply lectureSetBrief(BackendServer.Call call) {
        JsonObject set = find("lectureSets", call.group(2));
        if (set == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject banner = new JsonObject();
        for (String name : new String[]{"id", "courseId", "title", "bannerImage", "jumpPath"}) {
            banner.add(name, set.get(name));
        }
        return BackendServer.Reply.coded(1, "", banner);
    }

    /** GET /{kePrefix}/v3/lecturesets/{id}/contents (start, len): the set's lectures as goods, a list page; 404 for an unknown set. */
    private BackendServer.Reply lectureSetContents(BackendServer.Call call) {
        JsonObject set = find("lectureSets", call.group(2));
        if (set == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray goods = new JsonArray();
        for (JsonElement id : set.getAsJsonArray("lectureIds")) {
            goods.add(goods(find("lectures", id.getAsString())));
        }
        return page(call, goods);
    }

    /** GET /{kePrefix}/v3/content (cat: a course id, 0 for all; start, len): the course's lectures, lecture sets and products for sale as goods, a list page. */
    private BackendServer.Reply content(BackendServer.Call call) {
        int cat = call.param("cat") == null ? 0 : Integer.parseInt(call.param("cat"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("lectures")) {
            JsonObject lecture = e.getAsJsonObject();
            if (lecture.get("kePrefix").getAsString().equals(call.group(1))
                    && (cat == 0 || lecture.get("courseId").getAsInt() == cat)) {
                goods.add(goods(lecture));
            }
        }
        // The course's lecture sets (content type 3) and lecture products (14), each summed up from its lectures.
        for (String kind : new String[]{"lectureSets", "lectureSpus"}) {
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject item = e.getAsJsonObject();
                JsonArray lectureIds = item.has("lectureIds") ? item.getAsJsonArray("lectureIds") : new JsonArray();
                if (item.has("lectureId")) {
                    lectureIds.add(item.get("lectureId"));
                }
                JsonObject first = find("lectures", lectureIds.get(0).getAsString());
                if (item.get("kePrefix").getAsString().equals(call.group(1))
                        && (cat == 0 || first.get("courseId").getAsInt() == cat)) {
                    JsonObject summary = summary(item, lectureIds);
                    JsonObject g = new JsonObject();
                    g.add("id", item.get("id"));
                    g.addProperty("contentType", kind.equals("lectureSets") ? 3 : 14);
                    g.add(kind.equals("lectureSets") ? "lectureSetSummary" : "lectureSPUSummary", summary);
                    goods.add(g);
                }
            }
        }
        return page(call, goods);
    }

    /** A lecture set's or product's summary: its title, and the prices, times, seats and teachers of its lectures. */
    private JsonObject summary(JsonObject item, JsonArray lectureIds) {
        JsonObject summary = new JsonObject();
        summary.add("id", item.get("id"));
        summary.add("title", item.get("title"));
        float floor = Float.MAX_VALUE;
        float top = 0;
        int students = 0;
        boolean audition = false;
        JsonArray teachers = new JsonArray();
        for (JsonElement id : lectureIds) {
            JsonObject lecture = lecture(find("lectures", id.getAsString()));
            floor = Math.min(floor, lecture.get("payPrice").getAsFloat());
            top = Math.max(top, lecture.get("payPrice").getAsFloat());
            students += lecture.get("studentCount").getAsInt();
            for (JsonElement episode : lecture.getAsJsonArray("episodes")) {
                audition |= episode.getAsJsonObject().get("canAudition").getAsBoolean();
            }
            teachers.addAll(lecture.getAsJsonArray("teachers"));
        }
        JsonObject first = find("lectures", lectureIds.get(0).getAsString());
        summary.addProperty("floorPrice", floor);
        summary.addProperty("topPrice", top);
        summary.addProperty("studentCount", students);
        summary.addProperty("canAudition", audition);
        summary.addProperty("hasAudition", audition);
        summary.add("saleStatus", first.get("saleStatus"));
        summary.add("classStartTime", first.get("startTime"));
        summary.add("classStopTime", first.get("endTime"));
        summary.add("startSaleTime", first.get("startSaleTime"));
        summary.add("stopSaleTime", first.get("stopSaleTime"));
        summary.add("teachers", teachers);
        return summary;
    }

    /** A lecture as goods of a list (content type 0). */
    private JsonObject goods(JsonObject lecture) {
        JsonObject item = new JsonObject();
        item.add("id", lecture.get("id"));
        item.addProperty("contentType", 0);
        item.add("lectureSummary", lecture(lecture));
        return item;
    }

    /** GET /{kePrefix}/v3/teachers/{id}/episodes (start, len): the teacher's episodes, a list page; 404 for an unknown teacher. */
    private BackendServer.Reply teacherEpisodes(BackendServer.Call call) {
        JsonObject teacher = find("teachers", call.group(2));
        if (teacher == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray episodes = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("episodes")) {
            if (e.getAsJsonObject().get("teacherId").getAsInt() == teacher.get("id").getAsInt()) {
                episodes.add(episode(e.getAsJsonObject(), null));
            }
        }
        return page(call, episodes);
    }

    /**
     * GET /{prefix}/v3/episodes/question_episodes_with_multi_type (question_ids): {code, msg, data:
     * {questionId: {}}}, each asked question without episodes (no question has a solution video here).
     */
    private BackendServer.Reply questionEpisodes(BackendServer.Call call) {
        JsonObject episodes = new JsonObject();
        for (String id : String.valueOf(call.param("question_ids")).split(",")) {
            if (id.trim().matches("\\d+")) {
                episodes.add(id.trim(), new JsonObject());
            }
        }
        return BackendServer.Reply.coded(1, "", episodes);
    }

    /** GET /{kePrefix}/v3/episodes/{id}: {code, msg, data: the episode}; 404 for an unknown one. */
    private BackendServer.Reply episode(BackendServer.Call call) {
        JsonObject episode = find("episodes", call.group(2));
        if (episode == null) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.coded(1, "", episode(episode, accounts.session(call)));
    }

    /**
     * GET /{kePrefix}/v3/episodes/{id}/mediafile/meta (content_id: the lecture): the replay's files
     * (format, size, duration, size of the picture, address), a list page; only an episode open for
     * audition has them for a user who bought nothing (403 otherwise), 404 for an unknown episode.
     */
    private BackendServer.Reply mediaFiles(BackendServer.Call call) {
        JsonObject episode = find("episodes", call.group(2));
        if (episode == null) {
            return BackendServer.Reply.status(404);
        }
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        if (!episode.get("canAudition").getAsBoolean()) {
            return BackendServer.Reply.status(403);
        }
        JsonArray files = new JsonArray();
        for (JsonElement m : episode.getAsJsonArray("media")) {
            JsonObject file = m.getAsJsonObject().deepCopy();
            file.addProperty("url", "https://" + call.header("X-Original-Host") + "/android/" + call.group(1)
                    + "/v3/episodes/" + episode.get("id").getAsString() + "/media/" + file.get("format").getAsInt() + ".mp4");
            files.add(file);
        }
        return page(call, files);
    }

    /** GET /{kePrefix}/v3/my/episodes/{id}/info: {code, msg, data: {inFavorites}} for the signed-in user; 404 for an unknown episode. */
    private BackendServer.Reply episodeInfo(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (find("episodes", call.group(2)) == null) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> info = new HashMap<>();
        info.put("inFavorites", favoritesOf(user).contains(Long.parseLong(call.group(2))));
        return BackendServer.Reply.coded(1, "", info);
    }

    /** GET /{kePrefix}/v3/my/lectures/{visible|hidden}, /v3/watch/history (start, len): the user's lectures, the episodes they watched; none is bought, so an empty list page. */
    private BackendServer.Reply myLectures(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return page(call, new JsonArray());
    }

    /** GET /{kePrefix}/v3/my/lectures/entrance: {code, msg, data: {hasInterview, hasHidden}}; the user has no lectures, so both false. */
    private BackendServer.Reply myLecturesEntrance(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> entrance = new HashMap<>();
        entrance.put("hasInterview", false);
        entrance.put("hasHidden", false);
        return BackendServer.Reply.coded(1, "", entrance);
    }

    /**
     * GET /{kePrefix}/v3/my/lectures/{id}/{episodes|summary|episode_sets/{setId}/episodes|register_info|register/qrcode|register/result},
     * /{kePrefix}/v3/lectures/{id}/offline/info (the user's offline sign-in): what a user who bought the lecture reads; 403 (bought by no one here), 404 for an unknown lecture. */
    private BackendServer.Reply myLecture(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.status(find("lectures", call.group(2)) == null ? 404 : 403);
    }

    /** GET /v3/courses/navs (ke_prefix): {code, msg, data: {banners, topBars}}; the seed has none. */
    private BackendServer.Reply courseNavs(BackendServer.Call call) {
        Map<String, Object> navs = new HashMap<>();
        navs.put("banners", new ArrayList<>());
        navs.put("topBars", new ArrayList<>());
        return BackendServer.Reply.coded(1, "", navs);
    }

    /** GET /{kePrefix}/v3/timetable/list (min_time, max_time): {code, msg, data: the user's lecture days}; no lecture is bought, so none. */
    private BackendServer.Reply timetable(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("todayEpisodes", new ArrayList<>());
        data.put("list", new ArrayList<>());
        return BackendServer.Reply.coded(1, "", data);
    }

    /**
     * GET /{kePrefix}/v3/favorites/episodes (live_cat, start, len): the user's favorite episodes of that
     * course, latest first, a list page; with live_cat only those of that section by the clock: 1 not
     * begun, 2 on air, 3 over (replays).
     */
    private BackendServer.Reply favoriteEpisodes(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        String liveCat = call.param("live_cat");
        long now = System.currentTimeMillis();
        JsonArray episodes = new JsonArray();
        List<Long> ids = new ArrayList<>(favoritesOf(user));
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject episode = find("episodes", String.valueOf(ids.get(i)));
            if (call.group(1).equals(lectureOf(episode).get("kePrefix").getAsString())
                    && (liveCat == null || liveCat.equals(String.valueOf(liveCat(episode, now))))) {
                episodes.add(episode(episode, user));
            }
        }
        return page(call, episodes);
    }

    /** The section of an episode at that time: 1 not begun, 2 on air, 3 over. */
    private static int liveCat(JsonObject episode, long now) {
        if (now < episode.get("startTime").getAsLong()) {
            return 1;
        }
        return now < episode.get("endTime").getAsLong() ? 2 : 3;
    }

    /** POST /{kePrefix}/v3/favorites/lectures/{lectureId}/episodes/{episodeId}: adds the episode to the user's favorites; {code, msg, data: true}. */
    private BackendServer.Reply addFavorite(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject episode = find("episodes", call.group(3));
        if (episode == null || episode.get("lectureId").getAsLong() != Long.parseLong(call.group(2))) {
            return BackendServer.Reply.status(404);
        }
        favoritesOf(user).add(episode.get("id").getAsLong());
        return BackendServer.Reply.coded(1, "", true);
    }

    /** POST /{kePrefix}/v3/favorites/episodes/{episodeId}/delete: takes the episode from the user's favorites; {code, msg, data: true}. */
    private BackendServer.Reply removeFavorite(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (!favoritesOf(user).remove(Long.parseLong(call.group(2)))) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.coded(1, "", true);
    }

    /** GET /{kePrefix}/v3/comments/episodes/{id} (start, len): the episode's comments, newest first, a list page; 404 for an unknown episode. */
    private BackendServer.Reply episodeComments(BackendServer.Call call) {
        long episodeId = Long.parseLong(call.group(2));
        if (find("episodes", call.group(2)) == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray found = new JsonArray();
        for (Comment comment : comments) {
            if (comment.episodeId == episodeId) {
                found.add(BackendServer.GSON.toJsonTree(view(comment)));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = found.size() - 1; i >= 0; i--) {
            newestFirst.add(found.get(i));
        }
        return page(call, newestFirst);
    }

    /** GET /{kePrefix}/v3/comments/episodes/{id}/my: {code, msg, data: the user's comment}; 404 when they made none. */
    private BackendServer.Reply myEpisodeComment(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Comment mine = commentOf(user, Long.parseLong(call.group(2)));
        return mine == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", view(mine));
    }

    /**
     * POST /{kePrefix}/v3/comments/episodes/{id} (JSON {episodeId, comment, score}: one to five):
     * keeps the user's comment; {code, msg}. Code 2 when the user has commented on the episode
     * already, 3 for a score out of range; 404 for an unknown episode.
     */
    private BackendServer.Reply postEpisodeComment(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        long episodeId = Long.parseLong(call.group(2));
        if (find("episodes", call.group(2)) == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject body = new JsonParser().parse(call.body()).getAsJsonObject();
        double score = body.has("score") ? body.get("score").getAsDouble() : 0;
        if (score < 1 || score > 5) {
            return BackendServer.Reply.coded(3, "请打分", null);
        }
        Comment comment = new Comment();
        synchronized (this) {
            if (commentOf(user, episodeId) != null) {
                return BackendServer.Reply.coded(2, "已经评价过了", null);
            }
            comment.id = ++lastCommentId;
            comment.userId = user.id;
            comment.episodeId = episodeId;
            comment.nickName = user.nickname == null ? user.phone : user.nickname;
            comment.comment = body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString() : "";
            comment.fiveGradeScore = score;
            comment.createdTime = System.currentTimeMillis();
            comments.add(comment);
        }
        return BackendServer.Reply.coded(1, "", null);
    }

    private Comment commentOf(Accounts.User user, long episodeId) {
        for (Comment comment : comments) {
            if (comment.userId == user.id && comment.episodeId == episodeId) {
                return comment;
            }
        }
        return null;
    }

    private Set<Long> favoritesOf(Accounts.User user) {
        return favorites.computeIfAbsent(user.id, id -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The seed's item of that kind and id, or null. */
    private JsonObject find(String kind, String id) {
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject lectureOf(JsonObject episode) {
        return find("lectures", episode.get("lectureId").getAsString());
    }

    /** A lecture as the app reads it: its teachers and episodes in full, unpaid. */
    private JsonObject lecture(JsonObject seeded) {
        JsonObject lecture = seeded.deepCopy();
        lecture.remove("teacherIds");
        lecture.remove("episodeIds");
        JsonArray teachers = new JsonArray();
        for (JsonElement id : seeded.getAsJsonArray("teacherIds")) {
            teachers.add(find("teachers", id.getAsString()));
        }
        lecture.add("teachers", teachers);
        JsonArray episodes = new JsonArray();
        for (JsonElement id : seeded.getAsJsonArray("episodeIds")) {
            episodes.add(episode(find("episodes", id.getAsString()), null));
        }
        lecture.add("episodes", episodes);
        lecture.addProperty("paid", false);
        return lecture;
    }

    /** An episode as the app reads it: its teacher and its comments' statistics (with the user's score). */
    private JsonObject episode(JsonObject seeded, Accounts.User user) {
        JsonObject episode = seeded.deepCopy();
        episode.remove("teacherId");
        episode.remove("media");
        episode.add("teacher", find("teachers", seeded.get("teacherId").getAsString()));
        long id = seeded.get("id").getAsLong();
        int count = 0;
        double sum = 0;
        int[] stars = new int[5];
        JsonObject stat = new JsonObject();
        for (Comment comment : comments) {
            if (comment.episodeId == id) {
                count++;
                sum += comment.fiveGradeScore;
                stars[(int) Math.max(0, Math.min(4, Math.ceil(comment.fiveGradeScore) - 1))]++;
                if (user != null && comment.userId == user.id) {
                    stat.addProperty("myScore", comment.fiveGradeScore);
                }
            }
        }
        stat.addProperty("episodeId", id);
        stat.addProperty("scoreCount", count);
        stat.addProperty("fiveGradeAvgScore", count == 0 ? 0 : sum / count);
        stat.addProperty("avgScore", count == 0 ? 0 : sum / count);
        String[] names = {"oneStarCount", "twoStarCount", "threeStarCount", "fourStarCount", "fiveStarCount"};
        for (int i = 0; i < 5; i++) {
            stat.addProperty(names[i], stars[i]);
        }
        episode.add("episodeStat", stat);
        return episode;
    }

    private static Map<String, Object> view(Comment comment) {
        Map<String, Object> view = new HashMap<>();
        view.put("id", comment.id);
        view.put("userId", comment.userId);
        view.put("episodeId", comment.episodeId);
        view.put("nickName", comment.nickName);
        view.put("avatar", "");
        view.put("comment", comment.comment);
        view.put("fiveGradeScore", comment.fiveGradeScore);
        view.put("score", comment.fiveGradeScore);
        view.put("createdTime", comment.createdTime);
        view.put("status", "normal");
        return view;
    }

    /** A list page {code, msg, total, datas} of the items from start (0), at most len (all). */
    private static BackendServer.Reply page(BackendServer.Call call, JsonArray items) {
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        int len = call.param("len") == null ? items.size() : Integer.parseInt(call.param("len"));
        JsonArray datas = new JsonArray();
        for (int i = Math.max(0, start); i < items.size() && i < start + len; i++) {
            datas.add(items.get(i));
        }
        return BackendServer.Reply.page(items.size(), datas);
    }
}

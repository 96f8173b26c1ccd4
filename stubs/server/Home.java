package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The question-bank home and the choice of target exams in the stand-in for the app's back end
 * (BackendServer): the course sets, their quizzes and the candidate subjects (seed stubs/seed/home.json),
 * each signed-in user's chosen course sets (their target exams) and chosen quiz of a course set, kept
 * in memory; the home card's data version, banners, menu config and the user's unfinished key point
 * exercise, and the essay's fragment key points; the discovery tab's pages, the search over the
 * feed's articles, and each user's likes and favourites of the community's articles (server.Moment
 * holds the articles and their comments); the app's action log (what each user did, as the app reports it). The course lists of the course sets come from Catalog, a course's key point tree
 * and its exercises from the question bank's class.
 */
public class Home {

    private final Accounts accounts;
    private final JsonObject seed;
    /** Each user's target exams, as the app reads them (course set, quiz or null). */
    private final Map<Integer, JsonArray> favorites = new ConcurrentHashMap<>();
    /** Each user's chosen quiz per course set prefix. */
    private final Map<Integer, Map<String, Integer>> quizzes = new ConcurrentHashMap<>();
    /** The users who like an article and who keep it as a favourite, per "like:" or "favorite:" and article id. */
    private final Map<String, Set<Integer>> articleMarks = new ConcurrentHashMap<>();
    /** Each user's action log (0: signed out), in the order sent: {pageId, action}. */
    private final Map<Integer, List<JsonObject>> actions = new ConcurrentHashMap<>();
    /** The community's side (server.Moment): the feed's articles and their comments. */
    private final Moment moment;

    Home(BackendServer server, Accounts accounts, Moment moment) throws IOException {
        this.accounts = accounts;
        this.moment = moment;
        this.seed = BackendServer.seed("home");
        String tiku = "tiku\\.acme(-dev)?\\.example/android/([^/]+)/";
        server.route("GET", tiku + "favorite_quiz_list", this::favorites);
        server.route("PUT", tiku + "favorite_quiz_list", this::saveFavorites);
        server.route("GET", tiku + "courseset/candidate", this::candidates);
        server.route("GET", tiku + "course-set-list", this::courseSets);
        server.route("GET", tiku + "quizzes", this::quizzes);
        server.route("GET", tiku + "quizzes/group", this::quizGroups);
        server.route("PUT", tiku + "users/quiz/(\\d+)", this::chooseQuiz);
        server.route("PUT", tiku + "update_favorite_quiz/(\\d+)", this::chooseQuiz);
        server.route("GET", tiku + "course-versions", this::homeVersions);
        server.route("GET", tiku + "banners/v2", this::banners);
        server.route("GET", tiku + "course/module/config/v2", this::menu);
        server.route("GET", tiku + "category-exercises-unfinished", this::unfinishedExercise);
        server.route("GET", "algo\\.acme(-dev)?\\.example/android/lectureRec", this::recommendedLectures);
        String essay = "questions\\.qbank(-test)?\\.example/android/shenlun/";
        server.route("GET", essay + "pdpg/categories", this::essayKeypoints);
        server.route("GET", essay + "constData", this::essayConstData);
        String webapp = "webapp(-test|\\.test)?\\.example/android/";
        server.route("GET", webapp + "recommend/tablist", this::discoveryTabs);
        server.route("GET", webapp + "article/search/list", this::searchArticles);
        server.route("GET", webapp + "article/attrs", this::articleAttrs);
        server.route("POST", webapp + "article/(like|unlike|favorite|unfavorite)", this::markArticle);
        server.route("POST", "(webapp|log-test|log\\.test)\\.example/android/useraction/upload", this::logAction);
    }

    /**
     * POST /android/useraction/upload[?pageId=] (body: the action, a JSON object): keeps it in the user's
     * action log with its page; {code, msg, data: true}, 400 for a body that is not a JSON object.
     */
    private BackendServer.Reply logAction(BackendServer.Call call) {
        JsonElement action;
        try {
            action = new JsonParser().parse(call.body());
        } catch (RuntimeException e) {
            return BackendServer.Reply.status(400);
        }
        if (!action.isJsonObject()) {
            return BackendServer.Reply.status(400);
        }
        Accounts.User user = accounts.session(call);
        JsonObject entry = new JsonObject();
        entry.addProperty("pageId", call.param("pageId") == null ? "" : call.param("pageId"));
        entry.add("action", action);
        actions.computeIfAbsent(user == null ? 0 : user.id, id -> new CopyOnWriteArrayList<>()).add(entry);
        return BackendServer.Reply.coded(1, "", true);
    }

    /** GET /{prefix}/favorite_quiz_list: the user's target exams, a plain array of {courseSet, quiz}. */
    private BackendServer.Reply favorites(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.json(favorites.getOrDefault(user.id, new JsonArray()));
    }

    /**
     * PUT /{prefix}/favorite_quiz_list?status=1 (body: [{courseSetId, quizId}], quizId 0 for none):
     * replaces the user's target exams and answers them as the list does; 400 for an unknown course
     * set or a quiz that is not the set's, or an empty list.
     */
    private BackendServer.Reply saveFavorites(BackendServer.Call call) throws Exception {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonElement body;
        try {
            body = new JsonParser().parse(call.body());
        } catch (RuntimeException e) {
            return BackendServer.Reply.status(400);
        }
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return BackendServer.Reply.status(400);
        }
        JsonArray chosen = new JsonArray();
        for (JsonElement item : body.getAsJsonArray()) {
            JsonObject id = item.getAsJsonObject();
            JsonObject courseSet = courseSet(id.get("courseSetId").getAsInt());
            if (courseSet == null) {
                return BackendServer.Reply.status(400);
            }
            int quizId = id.has("quizId") ? id.get("quizId").getAsInt() : 0;
            JsonElement quiz = JsonNull.INSTANCE;
            if (quizId != 0) {
                quiz = quiz(courseSet.get("prefix").getAsString(), quizId);
                if (quiz == null) {
                    return BackendServer.Reply.status(400);
                }
            }
            JsonObject favorite = new JsonObject();
            favorite.add("courseSet", courseSet);
            favorite.add("quiz", quiz);
            chosen.add(favorite);
        }
        favorites.put(user.id, chosen);
        return BackendServer.Reply.json(chosen);
    }

    /** GET /{prefix}/courseset/candidate: the subjects whose course sets a user may choose, a plain array. */
    private BackendServer.Reply candidates(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.get("candidates"));
    }

    /** GET /{prefix}/course-set-list: the course sets, a plain array. */
    private BackendServer.Reply courseSets(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.get("courseSets"));
    }

    /** GET /{courseSetPrefix}/quizzes: the course set's quizzes, a plain array; 404 for a set without quizzes. */
    private BackendServer.Reply quizzes(BackendServer.Call call) {
        JsonElement list = seed.getAsJsonObject("quizzes").get(call.group(2));
        return list == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(list);
    }

    /** GET /{courseSetPrefix}/quizzes/group: the course set's quizzes in named groups; 404 for a set without quizzes. */
    private BackendServer.Reply quizGroups(BackendServer.Call call) {
        JsonElement list = seed.getAsJsonObject("quizGroups").get(call.group(2));
        return list == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(list);
    }

    /**
     * PUT /{courseSetPrefix}/users/quiz/{quizId} (and /update_favorite_quiz/{quizId}): makes the quiz
     * the user's quiz of that course set; 404 for a quiz the set does not have.
     */
    private BackendServer.Reply chooseQuiz(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int quizId = Integer.parseInt(call.group(3));
        if (quiz(call.group(2), quizId) == null) {
            return BackendServer.Reply.status(404);
        }
        quizzes.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>()).put(call.group(2), quizId);
        return BackendServer.Reply.status(204);
    }

    /** GET /{coursePrefix}/course-versions: the versions of the home's data (banners, week report), plain JSON. */
    private BackendServer.Reply homeVersions(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.get("homeVersions"));
    }

    /** GET /{coursePrefix}/banners/v2 (width, height, bannerVersion, quizId): the course's banners and mini banners. */
    private BackendServer.Reply banners(BackendServer.Call call) {
        JsonElement banners = seed.getAsJsonObject("banners").get(call.group(2));
        return BackendServer.Reply.json(banners == null ? new JsonObject() : banners);
    }

    /** GET /{coursePrefix}/course/module/config/v2: the course's home menu (cover, tops, users, keypoint); 404 for an unknown course. */
    private BackendServer.Reply menu(BackendServer.Call call) {
        JsonElement menu = seed.getAsJsonObject("menus").get(call.group(2));
        return menu == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(menu);
    }

    /**
     * GET /{coursePrefix}/category-exercises-unfinished: the user's latest unfinished key point
     * exercise ({exerciseId, keypointIds}); an empty body when they have none. The exercises are
     * the question bank's (server.Tiku): none is unfinished here.
     */
    private BackendServer.Reply unfinishedExercise(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.text(200, "");
    }

    /** GET /lectureRec (serviceName, objectType, objectId, coursePrefix): the recommended lectures; none are recommended here. */
    private BackendServer.Reply recommendedLectures(BackendServer.Call call) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("items", new JsonArray());
        return BackendServer.Reply.json(wrapper);
    }

    /** GET /shenlun/pdpg/categories: the essay's fragment-correction key points (each id an essay question type, whose questions Essay makes the exercise of), a plain array. */
    private BackendServer.Reply essayKeypoints(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.get("essayKeypoints"));
    }

    /** GET /shenlun/constData: the essay's constants (free fragment corrections), plain JSON. */
    private BackendServer.Reply essayConstData(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.get("essayConstData"));
    }

    /** GET /recommend/tablist: the discovery tab's pages (id, name), a list page {code, msg, total, datas}. */
    private BackendServer.Reply discoveryTabs(BackendServer.Call call) {
        return page(seed.getAsJsonArray("discoveryTabs"));
    }

    /**
     * GET /article/search/list (searchKey): the articles whose title holds the key, each with the
     * key's place in its title ({start, length} in highlights), as a list page; 400 without a key.
     */
    private BackendServer.Reply searchArticles(BackendServer.Call call) {
        String key = call.param("searchKey");
        if (key == null || key.trim().isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        key = key.trim();
        JsonArray found = new JsonArray();
        for (JsonElement item : seed.getAsJsonArray("articles")) {
            JsonObject article = item.getAsJsonObject().deepCopy();
            int at = article.get("title").getAsString().toLowerCase().indexOf(key.toLowerCase());
            if (at >= 0) {
                JsonArray highlight = new JsonArray();
                highlight.add(at);
                highlight.add(key.length());
                JsonArray highlights = new JsonArray();
                highlights.add(highlight);
                article.add("highlights", highlights);
                found.add(article);
            }
        }
        return page(found);
    }

    /**
     * GET /article/attrs (id): {code, msg, data: {id, commentNum, like, likeNum, favorite,
     * favoriteNum}}, whether the user likes and keeps the article and how many do; 404 for an
     * article the community (server.Moment) does not have.
     */
    private BackendServer.Reply articleAttrs(BackendServer.Call call) {
        String id = String.valueOf(call.param("id"));
        int comments = moment.articleComments(id);
        if (comments < 0) {
            return BackendServer.Reply.status(404);
        }
        Accounts.User user = accounts.session(call);
        Set<Integer> likes = articleMarks.getOrDefault("like:" + id, Collections.emptySet());
        Set<Integer> keeps = articleMarks.getOrDefault("favorite:" + id, Collections.emptySet());
        JsonObject attrs = new JsonObject();
        attrs.addProperty("id", id);
        attrs.addProperty("commentNum", comments);
        attrs.addProperty("like", user != null && likes.contains(user.id));
        attrs.addProperty("likeNum", likes.size());
        attrs.addProperty("favorite", user != null && keeps.contains(user.id));
        attrs.addProperty("favoriteNum", keeps.size());
        return BackendServer.Reply.coded(1, "", attrs);
    }

    /** POST /article/{like|unlike|favorite|unfavorite} (id): marks or unmarks the article for the user; {code, msg, data: true}; 404 for no such article. */
    private BackendServer.Reply markArticle(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        String id = String.valueOf(call.param("id"));
        if (moment.articleComments(id) < 0) {
            return BackendServer.Reply.status(404);
        }
        String action = call.group(2);
        Set<Integer> users = articleMarks.computeIfAbsent(action.replace("un", "") + ":" + id,
                k -> ConcurrentHashMap.newKeySet());
        if (action.startsWith("un")) {
            users.remove(user.id);
        } else {
            users.add(user.id);
        }
        return BackendServer.Reply.coded(1, "", true);
    }

    private static BackendServer.Reply page(JsonArray items) {
        return BackendServer.Reply.page(items.size(), items);
    }

    private JsonObject courseSet(int id) {
        return BackendServer.byId(seed.getAsJsonArray("courseSets"), id);
    }

    /** The course set's quiz of that id, from its plain list or its groups; null when it has none such. */
    private JsonElement quiz(String courseSetPrefix, int id) {
        JsonArray all = new JsonArray();
        JsonElement list = seed.getAsJsonObject("quizzes").get(courseSetPrefix);
        if (list != null) {
            all.addAll(list.getAsJsonArray());
        }
        JsonElement groups = seed.getAsJsonObject("quizGroups").get(courseSetPrefix);
        for (JsonElement group : groups == null ? new JsonArray() : groups.getAsJsonArray()) {
            all.addAll(group.getAsJsonObject().getAsJsonArray("quizzes"));
        }
        return BackendServer.byId(all, id);
    }
}

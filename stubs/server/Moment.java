package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The community in the stand-in for the app's back end (BackendServer): circles that a user joins,
 * posts (the seed's and those the run makes), their comments, paid questions and their answers,
 * columns, their articles and fans, notifications, the discovery feeds, the search over posts, articles
 * and users, and the answerers' fund. The seed (stubs/seed/moment.json) holds what the maker's staff and other users
 * made; what a signed-in user posts, comments, asks or scores is stored in memory and comes back
 * in later lists. A question is paid for before it reaches its answerer: nothing is paid here, so
 * a question the run asks stays unpaid (status 0), and no fund grows.
 */
public class Moment {

    private static final int TARGET_POST = 3;
    private static final int TARGET_COMMENT = 2;
    private static final int TARGET_ARTICLE = 1;

    private final Accounts accounts;
    private final JsonObject seed;
    private final AtomicLong ids = new AtomicLong(10_000);
    private final List<JsonObject> posts = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> questions = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, JsonObject> users = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> joined = Collections.synchronizedSet(new HashSet<>());
    /** What each user's discovery feeds have been given: "user:tab" to the items' "type:id". */
    private final Map<String, Set<String>> recommended = new HashMap<>();
    /** Each column's fans: column id to the followers' user ids, in the order they followed. */
    private final Map<String, List<Long>> fans = new HashMap<>();

    Moment(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("moment");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsLong(), user.getAsJsonObject());
        }
        for (JsonElement post : seed.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject().deepCopy());
        }
        for (JsonElement comment : seed.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject().deepCopy());
        }
        for (JsonElement question : seed.getAsJsonArray("questions")) {
            questions.add(question.getAsJsonObject().deepCopy());
        }
        String web = "webapp(\\.test)?\\.example/android";
        server.route("GET", web + "/community/list", this::communities);
        server.route("POST", web + "/community/join", this::joinCommunity);
        server.route("POST", web + "/imgroup/join", this::joinGroup);
        server.route("GET", web + "/post/tags", this::tags);
        server.route("POST", web + "/post/upload", this::createPost);
        server.route("GET", web + "/post/info", this::post);
        server.route("GET", web + "/post/forward", this::forward);
        server.route("GET", web + "/user/relation", this::relations);
        server.route("GET", web + "/comment/list", this::comments);
        server.route("POST", web + "/comment/add", this::addComment);
        server.route("GET", web + "/qa/info", this::question);
        server.route("POST", web + "/qa/upload", this::ask);
        server.route("POST", web + "/qa/task/answer/submit", this::answer);
        server.route("POST", web + "/qa/score", this::score);
        server.route("GET", web + "/qa/fund/stat", this::fund);
        server.route("GET", web + "/column/info", this::column);
        server.route("GET", web + "/column/article/list", this::columnArticles);
        server.route("POST", web + "/column/interest/(add|remove)", this::followColumn);
        server.route("GET", web + "/column/fan/list", this::columnFans);
        server.route("GET", web + "/recommend/info", this::recommend);
        server.route("GET", web + "/qa/product/list/ask", this::questionProducts);
        server.route("GET", web + "/notification/list", this::notifications);
        server.route("GET", web + "/notification/v2/detailinfo", this::notification);
        server.route("GET", web + "/explore/search/list/v2", this::search);
        server.route("GET", "webapp(\\.test)?\\.example/android/article/summary", this::article);
        server.route("GET", web + "/article/preview/list", this::previews);
    }

    /** GET /community/list (num): the circles, a list page, each with whether the user has joined it and its chat group. */
    private BackendServer.Reply communities(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement community : seed.getAsJsonArray("communities")) {
            list.add(community(user, community.getAsJsonObject()));
        }
        return page(list, list.size());
    }

    /** POST /community/join (communityId): joins the circle; {code, msg, data: the circle}; 404 for no such circle. */
    private BackendServer.Reply joinCommunity(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject community = find(seed.getAsJsonArray("communities"), "id", call.param("communityId"));
        if (community == null) {
            return BackendServer.Reply.status(404);
        }
        joined.add("community:" + user.id + ":" + community.get("id").getAsString());
        return BackendServer.Reply.coded(1, "", community(user, community));
    }

    /** POST /imgroup/join (communityId): joins the circle's chat group, once the circle is joined; {code, msg, data: true}. */
    private BackendServer.Reply joinGroup(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (!joined.contains("community:" + user.id + ":" + call.param("communityId"))) {
            return BackendServer.Reply.coded(403, "未加入圈子", null);
        }
        joined.add("group:" + user.id + ":" + call.param("communityId"));
        return BackendServer.Reply.coded(1, "", true);
    }

    /** GET /post/tags (communityId): the tags a post may carry, a list page. */
    private BackendServer.Reply tags(BackendServer.Call call) {
        JsonArray tags = seed.getAsJsonArray("tags");
        return page(tags, tags.size());
    }

    /**
     * POST /post/upload (JSON: communityId, content, contentFrags, picIds, tagIds, tailInfo): stores
     * the user's post in a circle they joined (its text: content, or else its fragments'); {code,
     * msg, data: the post}.
     */
    private BackendServer.Reply createPost(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject request = new JsonParser().parse(call.body()).getAsJsonObject();
        String communityId = request.has("communityId") ? request.get("communityId").getAsString() : "";
        if (!joined.contains("community:" + user.id + ":" + communityId)) {
            return BackendServer.Reply.coded(403, "未加入圈子", null);
        }
        StringBuilder text = new StringBuilder();
        JsonArray frags = request.has("contentFrags") ? request.getAsJsonArray("contentFrags") : new JsonArray();
        for (JsonElement frag : frags) {
            text.append(frag.getAsJsonObject().has("display") ? frag.getAsJsonObject().get("display").getAsString() : "");
        }
        String content = request.has("content") ? request.get("content").getAsString().trim() : text.toString().trim();
        boolean link = request.has("tailInfo") && !request.get("tailInfo").isJsonNull();
        if (content.isEmpty() && !link) {
            return BackendServer.Reply.coded(400, "帖子不能为空", null);
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", ids.incrementAndGet());
        post.addProperty("communityId", Integer.parseInt(communityId));
        post.addProperty("userId", user.id);
        post.addProperty("content", content);
        post.add("contentFrags", frags);
        post.addProperty("createdTime", System.currentTimeMillis());
        if (request.has("tagIds")) {
            post.add("tagIds", request.get("tagIds"));
        }
        if (link) {
            post.add("tailInfo", request.get("tailInfo"));
        }
        posts.add(post);
        remember(user);
        return BackendServer.Reply.coded(1, "", post(post));
    }

    /** GET /post/info (postId): {code, msg, data: the post}; 404 for no such post. */
    private BackendServer.Reply post(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject post = find(posts, "id", call.param("postId"));
        return post == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", post(post));
    }

    /**
     * GET /post/forward (originPostId, parentPostId, communityId, content: the fragments as JSON,
     * addComment): stores the user's forward of a post, and with addComment its text as a comment on
     * the forwarded post; {code, msg, data: the new post}; 404 for no such post.
     */
    private BackendServer.Reply forward(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject origin = find(posts, "id", call.param("originPostId"));
        JsonObject parent = find(posts, "id", call.param("parentPostId"));
        if (origin == null || parent == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray frags = call.param("content") == null ? new JsonArray()
                : new JsonParser().parse(call.param("content")).getAsJsonArray();
        StringBuilder text = new StringBuilder();
        for (JsonElement frag : frags) {
            text.append(frag.getAsJsonObject().has("display") ? frag.getAsJsonObject().get("display").getAsString() : "");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", ids.incrementAndGet());
        post.addProperty("communityId", parent.get("communityId").getAsInt());
        post.addProperty("userId", user.id);
        post.addProperty("content", text.toString());
        post.add("contentFrags", frags);
        post.addProperty("createdTime", System.currentTimeMillis());
        post.addProperty("originPostId", origin.get("id").getAsLong());
        posts.add(post);
        remember(user);
        if ("true".equals(call.param("addComment"))) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", ids.incrementAndGet());
            comment.addProperty("targetId", parent.get("id").getAsLong());
            comment.addProperty("targetType", TARGET_POST);
            comment.addProperty("userId", user.id);
            comment.addProperty("comment", text.toString());
            comment.addProperty("createTime", System.currentTimeMillis());
            comments.add(comment);
        }
        return BackendServer.Reply.coded(1, "", post(post));
    }

    /** GET /user/relation (userIdList): per user, whether the viewer follows them and they the viewer (no one follows anyone here); a list page. */
    private BackendServer.Reply relations(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        List<Object> list = new ArrayList<>();
        for (String id : String.valueOf(call.param("userIdList")).split(",")) {
            JsonObject relation = new JsonObject();
            relation.addProperty("targetId", Long.parseLong(id.trim()));
            relation.addProperty("isFollow", 0);
            relation.addProperty("isFan", 0);
            list.add(relation);
        }
        return page(list, list.size());
    }

    /** GET /comment/list (targetId, targetType, commentNum, score: the cursor, none or -1 for the first page): the target's comments, newest first; a list page. */
    private BackendServer.Reply comments(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        long cursor = call.param("score") == null ? -1 : Long.parseLong(call.param("score"));
        cursor = cursor <= 0 ? Long.MAX_VALUE : cursor;
        int num = call.param("commentNum") == null ? 20 : Integer.parseInt(call.param("commentNum"));
        List<JsonObject> found = new ArrayList<>();
        synchronized (comments) {
            for (JsonObject comment : comments) {
                if (comment.get("targetId").getAsString().equals(call.param("targetId"))
                        && comment.get("targetType").getAsString().equals(call.param("targetType"))
                        && comment.get("id").getAsLong() < cursor) {
                    found.add(comment);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        List<Object> list = new ArrayList<>();
        for (JsonObject comment : found.subList(0, Math.min(num, found.size()))) {
            list.add(comment(comment));
        }
        return page(list, found.size());
    }

    /**
     * POST /comment/add (JSON: comment, targetId, targetType, referCommentId: the reply it answers):
     * stores the user's comment on a post, an article, a question or another comment; {code, msg, data: the
     * comment}; 404 for no such target.
     */
    private BackendServer.Reply addComment(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject request = new JsonParser().parse(call.body()).getAsJsonObject();
        String text = request.has("comment") ? request.get("comment").getAsString().trim() : "";
        if (text.isEmpty()) {
            return BackendServer.Reply.coded(400, "评论不能为空", null);
        }
        int type = request.get("targetType").getAsInt();
        String targetId = request.get("targetId").getAsString();
        Iterable<? extends JsonElement> targets = type == TARGET_POST ? posts : type == TARGET_COMMENT ? comments
                : type == 5 ? questions : type == TARGET_ARTICLE ? seed.getAsJsonArray("articles") : null;
        if (targets == null || find(targets, "id", targetId) == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", ids.incrementAndGet());
        comment.addProperty("targetId", Long.parseLong(targetId));
        comment.addProperty("targetType", type);
        comment.addProperty("userId", user.id);
        comment.addProperty("comment", text);
        comment.addProperty("createTime", System.currentTimeMillis());
        JsonObject refer = request.has("referCommentId") ? find(comments, "id", request.get("referCommentId").getAsString()) : null;
        if (refer != null) {
            comment.addProperty("referUserId", refer.get("userId").getAsLong());
        }
        comments.add(comment);
        remember(user);
        return BackendServer.Reply.coded(1, "", comment(comment));
    }

    /**
     * GET /qa/info (questionId): {code, msg, data: {question, answer, showAnswer, favored,
     * focusPrice}}; the answer goes to the asker, the answerer and, for a free question, everyone;
     * a question not yet paid for is seen only by its asker; 404 for no such question.
     */
    private BackendServer.Reply question(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject question = find(questions, "id", call.param("questionId"));
        if (question == null || (question.get("status").getAsInt() == 0 && question.get("askerId").getAsLong() != user.id)) {
            return BackendServer.Reply.status(404);
        }
        boolean own = question.get("askerId").getAsLong() == user.id || question.get("replierId").getAsLong() == user.id;
        boolean free = question.has("isFree") && question.get("isFree").getAsInt() == 1;
        boolean show = question.has("answer") && (own || free);
        JsonObject detail = new JsonObject();
        detail.add("question", question(question));
        detail.add("answer", show ? question.get("answer") : null);
        detail.addProperty("showAnswer", show ? 1 : 0);
        detail.addProperty("favored", 0);
        detail.addProperty("focusPrice", 1.0);
        return BackendServer.Reply.coded(1, "", detail);
    }

    /**
     * POST /qa/upload (JSON: title, content, targetUserId, picIds): stores the user's question to an
     * answerer; it waits for its payment (status 0); {code, msg, data: the question with bizContext,
     * what the payment names}; 404 for no such answerer.
     */
    private BackendServer.Reply ask(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject request = new JsonParser().parse(call.body()).getAsJsonObject();
        long replier = request.has("targetUserId") ? request.get("targetUserId").getAsLong() : 0;
        if (!users.containsKey(replier)) {
            return BackendServer.Reply.status(404);
        }
        String title = request.has("title") ? request.get("title").getAsString().trim() : "";
        String content = request.has("content") ? request.get("content").getAsString().trim() : "";
        if (title.length() < 5 || content.length() < 5) {
            return BackendServer.Reply.coded(400, "标题和内容不能少于5个字", null);
        }
        JsonObject question = new JsonObject();
        long id = ids.incrementAndGet();
        question.addProperty("id", id);
        question.addProperty("title", title);
        question.addProperty("content", content);
        question.addProperty("askerId", user.id);
        question.addProperty("replierId", replier);
        question.addProperty("status", 0);
        question.addProperty("price", users.get(replier).has("price") ? users.get(replier).get("price").getAsDouble() : 1.0);
        question.addProperty("createdTime", System.currentTimeMillis());
        question.addProperty("bizContext", "{\"questionId\":" + id + "}");
        questions.add(question);
        remember(user);
        return BackendServer.Reply.coded(1, "", question(question));
    }

    /**
     * POST /qa/task/answer/submit (JSON: questionId, text, picIds): the answerer's answer to a paid
     * question that waits for it (status 1), stored; {code, msg, data: true}; 403 for another
     * user's task.
     */
    private BackendServer.Reply answer(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject request = new JsonParser().parse(call.body()).getAsJsonObject();
        JsonObject question = find(questions, "id", request.get("questionId").getAsString());
        if (question == null) {
            return BackendServer.Reply.status(404);
        }
        if (question.get("replierId").getAsLong() != user.id || question.get("status").getAsInt() != 1) {
            return BackendServer.Reply.status(403);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", ids.incrementAndGet());
        answer.addProperty("text", request.has("text") ? request.get("text").getAsString() : "");
        answer.addProperty("createdTime", System.currentTimeMillis());
        question.add("answer", answer);
        question.addProperty("status", 5);
        return BackendServer.Reply.coded(1, "", true);
    }

    /** POST /qa/score (JSON: questionId, score, remark): the asker's score of an answer, stored once; {code, msg, data: true}; 403 for another's question. */
    private BackendServer.Reply score(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject request = new JsonParser().parse(call.body()).getAsJsonObject();
        JsonObject question = find(questions, "id", request.get("questionId").getAsString());
        if (question == null) {
            return BackendServer.Reply.status(404);
        }
        if (question.get("askerId").getAsLong() != user.id || !question.has("answer")) {
            return BackendServer.Reply.status(403);
        }
        JsonObject answer = question.getAsJsonObject("answer");
        if (answer.has("isScored") && answer.get("isScored").getAsInt() == 1) {
            return BackendServer.Reply.coded(409, "已评价", false);
        }
        answer.addProperty("isScored", 1);
        answer.addProperty("score", request.get("score").getAsFloat());
        return BackendServer.Reply.coded(1, "", true);
    }

    /** GET /qa/fund/stat: what the user earned by answering; nothing is paid here, so every sum is 0. */
    private BackendServer.Reply fund(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> stat = new HashMap<>();
        for (String name : new String[]{"unsettledFund", "settledFund", "settledAnswerFund", "settledFocusFund",
                "settledEssenceFund", "settledOtherFund"}) {
            stat.put(name, 0.0);
        }
        return BackendServer.Reply.coded(1, "", stat);
    }

    /**
     * GET /recommend/info (tabId, num, refreshType, startup: the app holds none of the tab's items yet):
     * the discovery tab's items that the user has not been given yet, newest first, at most num: tab 1
     * the columns' articles (type 1), tab 2 the circles' posts (type 3); {code, msg, data: {hotList}}.
     */
    private BackendServer.Reply recommend(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        String tab = String.valueOf(call.param("tabId"));
        int num = call.param("num") == null ? 20 : Integer.parseInt(call.param("num"));
        List<JsonObject> items = new ArrayList<>();
        if (tab.equals("1")) {
            for (JsonElement article : seed.getAsJsonArray("articles")) {
                items.add(result(1, "article", article(article.getAsJsonObject())));
            }
        } else if (tab.equals("2")) {
            synchronized (posts) {
                for (JsonObject post : posts) {
                    items.add(result(3, "post", post(post)));
                }
            }
        }
        items.sort((a, b) -> Long.compare(issued(b), issued(a)));
        JsonArray hotList = new JsonArray();
        synchronized (recommended) {
            if ("true".equals(call.param("startup"))) {
                recommended.remove(user.id + ":" + tab);
            }
            Set<String> given = recommended.computeIfAbsent(user.id + ":" + tab, key -> new HashSet<>());
            for (JsonObject item : items) {
                String key = item.get("type").getAsInt() + ":" + issuedItem(item).get("id").getAsString();
                if (hotList.size() < num && given.add(key)) {
                    hotList.add(item);
                }
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("hotList", hotList);
        return BackendServer.Reply.coded(1, "", wrapper);
    }

    private static JsonObject issuedItem(JsonObject result) {
        return result.has("post") ? result.getAsJsonObject("post") : result.getAsJsonObject("article");
    }

    private static long issued(JsonObject result) {
        JsonObject item = issuedItem(result);
        return item.has("issuedTime") ? item.get("issuedTime").getAsLong() : item.has("issueTime") ? item.get("issueTime").getAsLong() : 0;
    }

    /** GET /qa/product/list/ask (replierId): the products a question to that answerer is bought as (the seed's), a list page. */
    private BackendServer.Reply questionProducts(BackendServer.Call call) {
        List<Object> list = new ArrayList<>();
        for (JsonElement product : seed.getAsJsonArray("questionProducts")) {
            if (product.getAsJsonObject().get("replierId").getAsString().equals(call.param("replierId"))) {
                JsonObject item = product.getAsJsonObject().deepCopy();
                item.remove("replierId");
                list.add(item);
            }
        }
        return page(list, list.size());
    }

    /** GET /column/info (id): {code, msg, data: the column, with its fans' number and whether the user is one}; 404 for no such column. */
    private BackendServer.Reply column(BackendServer.Call call) {
        JsonObject column = find(seed.getAsJsonArray("columns"), "id", call.param("id"));
        if (column == null) {
            return BackendServer.Reply.status(404);
        }
        Accounts.User user = accounts.session(call);
        column = column.deepCopy();
        synchronized (fans) {
            List<Long> followers = fans.getOrDefault(call.param("id"), Collections.emptyList());
            column.addProperty("interestNum", followers.size());
            column.addProperty("interest", user != null && followers.contains((long) user.id));
        }
        return BackendServer.Reply.coded(1, "", column);
    }

    /** POST /column/interest/add or /remove (id): the user follows or leaves the column; {code, msg, data: true}; 404 for no such column. */
    private BackendServer.Reply followColumn(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (find(seed.getAsJsonArray("columns"), "id", call.param("id")) == null) {
            return BackendServer.Reply.status(404);
        }
        synchronized (fans) {
            List<Long> followers = fans.computeIfAbsent(call.param("id"), id -> new ArrayList<>());
            followers.remove((long) user.id);
            if (call.group(2).equals("add")) {
                followers.add((long) user.id);
            }
        }
        remember(user);
        return BackendServer.Reply.coded(1, "", true);
    }

    /**
     * GET /column/fan/list (sourceId, num, score: the cursor, none for the first page): the column's
     * fans, latest first, each {userInfoRet, userRelationRet, postNum, score: its place in the order}; a list page.
     */
    private BackendServer.Reply columnFans(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        long before = call.param("score") == null ? Long.MAX_VALUE : Long.parseLong(call.param("score"));
        int num = call.param("num") == null ? 20 : Integer.parseInt(call.param("num"));
        List<Object> list = new ArrayList<>();
        synchronized (fans) {
            List<Long> followers = fans.getOrDefault(call.param("sourceId"), Collections.emptyList());
            for (int i = followers.size() - 1; i >= 0 && list.size() < num; i--) {
                if (i + 1 < before) {
                    list.add(fan(followers.get(i), i + 1));
                }
            }
        }
        return page(list, list.size());
    }

    private JsonObject fan(long userId, long score) {
        JsonObject fan = new JsonObject();
        fan.add("userInfoRet", user(userId));
        JsonObject relation = new JsonObject();
        relation.addProperty("targetId", userId);
        relation.addProperty("isFollow", 0);
        relation.addProperty("isFan", 0);
        fan.add("userRelationRet", relation);
        int count = 0;
        synchronized (posts) {
            for (JsonObject post : posts) {
                count += post.get("userId").getAsLong() == userId ? 1 : 0;
            }
        }
        fan.addProperty("postNum", count);
        fan.addProperty("score", score);
        return fan;
    }

    /** GET /column/article/list (sourceId, num, score): the column's articles, a list page. */
    private BackendServer.Reply columnArticles(BackendServer.Call call) {
        List<Object> list = new ArrayList<>();
        if (call.param("score") == null) {
            for (JsonElement article : seed.getAsJsonArray("articles")) {
                if (article.getAsJsonObject().get("columnId").getAsString().equals(call.param("sourceId"))) {
                    list.add(article(article.getAsJsonObject()));
                }
            }
        }
        return page(list, list.size());
    }

    /** GET /notification/list: the user's notifications, a list page; no other user acts here, so none come. */
    private BackendServer.Reply notifications(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return page(new ArrayList<>(), 0);
    }

    /** GET /notification/v2/detailinfo (id): one of the user's notifications; none come here, so 404. */
    private BackendServer.Reply notification(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.status(404);
    }

    /**
     * GET /explore/search/list/v2 (searchKey, searchType: 1 articles, 3 posts, 7 users; offset, num):
     * the matches as {type, post | article | userMainPageInfo}, a list page.
     */
    private BackendServer.Reply search(BackendServer.Call call) {
        String key = String.valueOf(call.param("searchKey"));
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        List<Object> found = new ArrayList<>();
        switch (String.valueOf(call.param("searchType"))) {
            case "3":
                synchronized (posts) {
                    for (JsonObject post : posts) {
                        if (!key.isEmpty() && post.get("content").getAsString().contains(key)) {
                            found.add(result(3, "post", post(post)));
                        }
                    }
                }
                break;
            case "1":
                for (JsonElement article : seed.getAsJsonArray("articles")) {
                    if (!key.isEmpty() && article.getAsJsonObject().get("title").getAsString().contains(key)) {
                        found.add(result(1, "article", article(article.getAsJsonObject())));
                    }
                }
                break;
            default:
                break;
        }
        List<Object> list = offset >= found.size() ? new ArrayList<>() : found.subList(offset, found.size());
        return page(list, found.size());
    }

    /** GET /android/article/summary (id): {code, msg, data: the article, issued or awaiting review}; 404 for no such article. */
    private BackendServer.Reply article(BackendServer.Call call) {
        JsonObject article = find(seed.getAsJsonArray("articles"), "id", call.param("id"));
        article = article != null ? article : find(seed.getAsJsonArray("previews"), "id", call.param("id"));
        return article == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", article(article));
    }

    /** GET /article/preview/list (num, updateTime: the cursor, none for the first page): the seed's articles waiting for review, updated before the cursor; a list page. */
    private BackendServer.Reply previews(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        long before = call.param("updateTime") == null ? Long.MAX_VALUE : Long.parseLong(call.param("updateTime"));
        List<Object> list = new ArrayList<>();
        for (JsonElement preview : seed.getAsJsonArray("previews")) {
            if (preview.getAsJsonObject().get("updateTime").getAsLong() < before) {
                list.add(article(preview.getAsJsonObject()));
            }
        }
        return page(list, list.size());
    }

    /** The number of comments on the seed's article of that id, or -1 for no such article (read by Home's article attrs). */
    int articleComments(String id) {
        return find(seed.getAsJsonArray("articles"), "id", id) == null ? -1 : count(id, TARGET_ARTICLE);
    }

    private JsonObject community(Accounts.User user, JsonObject seedCommunity) {
        JsonObject community = seedCommunity.deepCopy();
        String id = community.get("id").getAsString();
        community.addProperty("hasJoinCommunity", joined.contains("community:" + user.id + ":" + id));
        community.addProperty("hasJoinIMGroup", joined.contains("group:" + user.id + ":" + id));
        int members = 0;
        synchronized (joined) {
            for (String entry : joined) {
                members += entry.startsWith("community:") && entry.endsWith(":" + id) ? 1 : 0;
            }
        }
        community.addProperty("userNum", members);
        int count = 0;
        synchronized (posts) {
            for (JsonObject post : posts) {
                count += post.get("communityId").getAsString().equals(id) ? 1 : 0;
            }
        }
        community.addProperty("postNum", count);
        return community;
    }

    /** A stored post as the app reads it: its author, text fragments, the post it forwards, tags, comment and forward counts. */
    private JsonObject post(JsonObject stored) {
        JsonObject post = stored.deepCopy();
        post.add("userInfoRet", user(post.remove("userId").getAsLong()));
        if (!post.has("contentFrags") || post.getAsJsonArray("contentFrags").size() == 0) {
            JsonObject frag = new JsonObject();
            frag.addProperty("type", 1);
            frag.addProperty("display", post.get("content").getAsString());
            JsonArray frags = new JsonArray();
            frags.add(frag);
            post.add("contentFrags", frags);
        }
        JsonElement origin = post.remove("originPostId");
        JsonObject originPost = origin == null ? null : find(posts, "id", origin.getAsString());
        post.addProperty("postType", origin == null ? 1 : 2);
        if (originPost != null) {
            post.add("originPost", post(originPost));
        }
        int forwards = 0;
        synchronized (posts) {
            for (JsonObject other : posts) {
                forwards += other.has("originPostId") && other.get("originPostId").getAsString().equals(post.get("id").getAsString()) ? 1 : 0;
            }
        }
        post.addProperty("forwardNum", forwards);
        post.addProperty("issuedTime", post.get("createdTime").getAsLong());
        post.addProperty("score", post.get("id").getAsLong());
        JsonArray tags = new JsonArray();
        JsonElement tagIds = post.remove("tagIds");
        for (JsonElement tag : seed.getAsJsonArray("tags")) {
            if (tagIds != null && tagIds.getAsJsonArray().contains(tag.getAsJsonObject().get("id"))) {
                tags.add(tag);
            }
        }
        post.add("postTags", tags);
        post.addProperty("commentNum", count(post.get("id").getAsString(), TARGET_POST));
        return post;
    }

    /** A stored comment as the app reads it: its sender, the user it answers, score (its id: newer is higher) and replies' count. */
    private JsonObject comment(JsonObject stored) {
        JsonObject comment = stored.deepCopy();
        comment.add("senderUser", user(comment.remove("userId").getAsLong()));
        JsonElement refer = comment.remove("referUserId");
        if (refer != null) {
            comment.add("referUser", user(refer.getAsLong()));
        }
        comment.addProperty("score", comment.get("id").getAsLong());
        comment.addProperty("status", 0);
        comment.addProperty("childCommentNum", count(comment.get("id").getAsString(), TARGET_COMMENT));
        return comment;
    }

    /** A stored question as the app reads it: asker, answerer, status (a seed question without one waits for its answer: 1) and when it was asked. */
    private JsonObject question(JsonObject stored) {
        JsonObject question = stored.deepCopy();
        question.remove("answer");
        question.add("questionUser", user(question.remove("askerId").getAsLong()));
        question.add("replierInfo", user(question.remove("replierId").getAsLong()));
        question.addProperty("commentNum", count(question.get("id").getAsString(), 5));
        question.addProperty("issuedTime", question.get("createdTime").getAsLong());
        return question;
    }

    private JsonObject article(JsonObject stored) {
        JsonObject article = stored.deepCopy();
        JsonObject column = find(seed.getAsJsonArray("columns"), "id", article.remove("columnId").getAsString());
        article.add("sourceInfo", column);
        article.addProperty("score", article.get("id").getAsLong());
        return article;
    }

    private static JsonObject result(int type, String name, JsonObject item) {
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.add(name, item);
        return result;
    }

    private int count(String targetId, int targetType) {
        int n = 0;
        synchronized (comments) {
            for (JsonObject comment : comments) {
                n += comment.get("targetId").getAsString().equals(targetId)
                        && comment.get("targetType").getAsInt() == targetType ? 1 : 0;
            }
        }
        return n;
    }

    private void remember(Accounts.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.id);
        info.addProperty("displayName", user.nickname == null ? "用户" + user.id : user.nickname);
        info.addProperty("portraitUrl", "");
        users.putIfAbsent((long) user.id, info);
    }

    private JsonObject user(long id) {
        JsonObject user = users.get(id);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("displayName", "用户" + id);
        }
        return user;
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String field, String value) {
        if (value == null) {
            return null;
        }
        synchronized (items) {
            for (JsonElement item : items) {
                if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static BackendServer.Reply page(Iterable<?> items, int total) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(item);
        }
        return BackendServer.Reply.page(total, list);
    }
}

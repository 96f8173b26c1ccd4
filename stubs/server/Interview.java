package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interview practice and PK in the stand-in for the app's back end (BackendServer). Interviews: the
 * simulated interview exercises that staff set (stubs/seed/interview.json: quizzes, their questions,
 * the teachers, and each student's exercises with their status and a teacher's corrections), copied
 * for each signed-in user as their own homework, and the student's score of the teacher's
 * correction, stored once; the teachers are staff, so no user here has exercises to correct. PK:
 * the PK home, the rank charts, the enrolment positions and the position a user picks (stored),
 * and the quest home (its tasks open on the seed's daily hours, and a user has the seed's daily
 * number of quest matches, less those played today) and rank. Matches are played over the PK socket (server.PkSocket), which
 * stores each user's side of a finished match here: the PK and quest histories list them, a match's
 * result reads them back and the PK home counts the wins. Nothing is awarded: no prize, and the
 * rank charts keep the seed's.
 */
public class Interview {

    private final Accounts accounts;
    private final JsonObject seed;
    /** Per user: exercise id to that user's copy of the seed's exercise. */
    private final Map<Integer, Map<String, JsonObject>> exercises = new ConcurrentHashMap<>();
    /** Per user: the position picked for PK. */
    private final Map<Integer, Long> positions = new ConcurrentHashMap<>();
    /** Per user: their side of each finished PK match (stored by server.PkSocket), newest first. */
    private final Map<Integer, List<JsonObject>> played = new ConcurrentHashMap<>();

    Interview(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("interview");
        String interviews = "ke\\.acme(-dev)?\\.example/android/[^/]+/v3/simulate_interviews/";
        server.route("GET", interviews + "my_exercises", this::myExercises);
        server.route("GET", interviews + "my_remark_exercises", this::myRemarkExercises);
        server.route("GET", interviews + "exercise_detail", this::exerciseDetail);
        server.route("GET", interviews + "my_qa_teachers", this::myTeachers);
        server.route("GET", interviews + "exercise_correction_comment", this::correctionComment);
        server.route("POST", interviews + "exercise_correction_comment", this::commentCorrection);
        String teaching = "(dev-)?api\\.example/oa/android/[^/]+/simulate_interviews/";
        server.route("GET", teaching + "my_corrections", this::toCorrect);
        server.route("GET", teaching + "my_remark_corrections", this::toCorrect);
        server.route("GET", teaching + "correction_detail", this::correctionDetail);
        String tiku = "tiku\\.acme(-dev)?\\.example/android/[^/]+/";
        server.route("GET", tiku + "pk/pkIndex", this::pkIndex);
        server.route("GET", tiku + "pk/historyList", this::pkHistory);
        server.route("GET", tiku + "pk/historyDetail", this::pkResult);
        server.route("GET", tiku + "pk/rankCharts", this::pkRank);
        server.route("GET", tiku + "enrollPosition/tree", this::positionTree);
        server.route("POST", tiku + "pk/updatePosition", this::updatePosition);
        server.route("GET", tiku + "quest/queryIndexState", this::questState);
        server.route("GET", tiku + "quest/getQuestHistory", this::questHistory);
        server.route("GET", tiku + "quest/getBonusHistory", this::bonusHistory);
        server.route("GET", tiku + "quest/getRank", this::questRank);
    }

    /** GET simulate_interviews/my_exercises (start, len): the user's homework, newest first; {code, msg, data: [brief]}. */
    private BackendServer.Reply myExercises(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<JsonObject> all = new ArrayList<>(exercises(user).values());
        all.sort((a, b) -> Long.compare(b.get("exerciseId").getAsLong(), a.get("exerciseId").getAsLong()));
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        int len = call.param("len") == null ? 20 : Integer.parseInt(call.param("len"));
        List<Object> page = new ArrayList<>();
        for (JsonObject exercise : all.subList(Math.min(start, all.size()), Math.min(start + len, all.size()))) {
            page.add(brief(user, exercise));
        }
        return BackendServer.Reply.coded(1, "", page);
    }

    /** GET simulate_interviews/my_remark_exercises (start, len): the exercises the user asked a famous teacher's remark on; a remark is bought, and nothing is bought here: none. */
    private BackendServer.Reply myRemarkExercises(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.coded(1, "", new ArrayList<>());
    }

    /** GET simulate_interviews/exercise_detail (exercise_id): the user's exercise with its quiz, questions, teacher and corrections; 404 for no such exercise. */
    private BackendServer.Reply exerciseDetail(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = exercises(user).get(String.valueOf(call.param("exercise_id")));
        if (exercise == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject detail = brief(user, exercise);
        detail.addProperty("id", exercise.get("exerciseId").getAsInt());
        detail.add("qaTeacher", teacher(exercise.get("teacherId").getAsInt()));
        boolean corrected = exercise.get("status").getAsInt() == 4;
        detail.addProperty("canUserComment", corrected && !exercise.has("comment"));
        detail.addProperty("hasUserComment", exercise.has("comment"));
        JsonObject corrections = exercise.getAsJsonObject("corrections");
        JsonArray userQuestions = new JsonArray();
        int answered = 0;
        for (JsonElement element : seed.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (question.get("quizId").getAsInt() != exercise.get("quizId").getAsInt()) {
                continue;
            }
            JsonObject userQuestion = new JsonObject();
            userQuestion.addProperty("questionId", question.get("id").getAsInt());
            userQuestion.add("interviewQuestion", question);
            String id = question.get("id").getAsString();
            if (exercise.get("status").getAsInt() >= 2) {
                answered++;
            }
            if (corrected && corrections != null && corrections.has(id)) {
                JsonObject correction = new JsonObject();
                correction.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
                correction.addProperty("questionId", question.get("id").getAsInt());
                correction.addProperty("textComment", corrections.get(id).getAsString());
                correction.add("imageComments", new JsonArray());
                correction.add("audioComments", new JsonArray());
                userQuestion.add("teacherQuestionCorrection", correction);
            }
            userQuestions.add(userQuestion);
        }
        detail.add("userInterviewQuestions", userQuestions);
        detail.addProperty("currentAnsweredQuestionNum", answered);
        return BackendServer.Reply.coded(1, "", detail);
    }

    /** GET simulate_interviews/my_qa_teachers: the teachers of the user's exercises; {code, msg, data: [{qaTeacher}]}. */
    private BackendServer.Reply myTeachers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<Object> list = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject exercise : exercises(user).values()) {
            int id = exercise.get("teacherId").getAsInt();
            if (!seen.contains(id)) {
                seen.add(id);
                JsonObject meta = new JsonObject();
                meta.add("qaTeacher", teacher(id));
                list.add(meta);
            }
        }
        return BackendServer.Reply.coded(1, "", list);
    }

    /** GET simulate_interviews/exercise_correction_comment (exercise_id): the user's score of the correction; 404 before they gave one. */
    private BackendServer.Reply correctionComment(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = exercises(user).get(String.valueOf(call.param("exercise_id")));
        if (exercise == null || !exercise.has("comment")) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.coded(1, "", exercise.get("comment"));
    }

    /**
     * POST simulate_interviews/exercise_correction_comment (exercise_id, score 1-5, comment): the
     * user's score of a corrected exercise's correction, stored once; {code, msg, data: true}; 409
     * when already scored, 403 before the correction.
     */
    private BackendServer.Reply commentCorrection(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = exercises(user).get(String.valueOf(call.param("exercise_id")));
        if (exercise == null) {
            return BackendServer.Reply.status(404);
        }
        int score = call.param("score") == null ? 0 : Integer.parseInt(call.param("score"));
        if (score < 1 || score > 5) {
            return BackendServer.Reply.status(400);
        }
        if (exercise.get("status").getAsInt() != 4) {
            return BackendServer.Reply.status(403);
        }
        if (exercise.has("comment")) {
            return BackendServer.Reply.status(409);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
        comment.addProperty("score", score);
        comment.addProperty("comment", call.param("comment") == null ? "" : call.param("comment"));
        comment.addProperty("createdTime", System.currentTimeMillis());
        exercise.add("comment", comment);
        return BackendServer.Reply.coded(1, "", true);
    }

    /** GET simulate_interviews/my_corrections, my_remark_corrections (start, len): the exercises a teacher is to correct; the teachers are staff, and a user here teaches no one: none. */
    private BackendServer.Reply toCorrect(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.coded(1, "", new ArrayList<>());
    }

    /** GET simulate_interviews/correction_detail (exercise_id): an exercise that the user is to correct; a user here teaches no one, so 404. */
    private BackendServer.Reply correctionDetail(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.status(404);
    }

    /** GET pk/pkIndex: the user's PK home (plain JSON): name, wins today (none played here), rank, and the PK kinds, the position one with the user's position. */
    private BackendServer.Reply pkIndex(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject portal = new JsonObject();
        portal.addProperty("nickName", user.nickname);
        portal.addProperty("headUrl", "");
        portal.addProperty("winCount", played(user.id).stream().filter(m -> m.get("result").getAsInt() == 2002).count());
        portal.addProperty("rank", 0);
        JsonArray kinds = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("pkPortals")) {
            JsonObject kind = element.getAsJsonObject().deepCopy();
            if (kind.get("pkType").getAsInt() == 2) {
                JsonObject position = new JsonObject();
                position.add("positionInfo", positionPath(positions.get(user.id)));
                kind.add("positionVO", position);
            }
            kinds.add(kind);
        }
        portal.add("pkPortalVOS", kinds);
        return BackendServer.Reply.json(portal);
    }

    /** GET pk/historyList (cursor, limit): the user's finished PK matches, quests aside, newest first (plain JSON {cursor, datas}; cursor -1 after the last page). */
    private BackendServer.Reply pkHistory(BackendServer.Call call) {
        return history(call, false);
    }

    /** The user's finished matches of quests or of the other PK kinds, one page from the cursor. */
    private BackendServer.Reply history(BackendServer.Call call, boolean quests) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject match : played(user.id)) {
            if ((match.get("pkType").getAsInt() == 4) == quests) {
                mine.add(match);
            }
        }
        int cursor = Math.max(0, call.intParam("cursor", 0));
        int limit = Math.max(1, call.intParam("limit", 20));
        JsonArray datas = new JsonArray();
        for (JsonObject match : mine.subList(Math.min(cursor, mine.size()), Math.min(cursor + limit, mine.size()))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"pkId", "pkType", "exerciseId", "sheetId", "pkTime", "myScore", "rivalScore", "result"}) {
                item.add(key, match.get(key));
            }
            JsonObject quest = quests ? questTask(match.get("questId").getAsInt()) : null;
            if (quest != null) {
                item.add("questName", quest.get("questName"));
                item.add("questIcon", quest.get("icon"));
            }
            datas.add(item);
        }
        Map<String, Object> page = new HashMap<>();
        page.put("cursor", cursor + limit < mine.size() ? cursor + limit : -1);
        page.put("datas", datas);
        return BackendServer.Reply.json(page);
    }

    /** GET pk/historyDetail (sheetId): the user's result of the finished match of that sheet (plain JSON); 404 for none. */
    private BackendServer.Reply pkResult(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        for (JsonObject match : played(user.id)) {
            if (String.valueOf(match.get("sheetId")).equals(call.param("sheetId"))) {
                JsonObject result = new JsonObject();
                result.add("status", match.get("result"));
                result.addProperty("myNewRank", 0);
                for (String key : new String[]{"myHeadUrl", "myNick", "myScore", "myCorrectCount", "myUseTime",
                        "rivalHeadUrl", "rivalNick", "rivalScore", "rivalCorrectCount", "rivalUseTime"}) {
                    result.add(key, match.get(key));
                }
                return BackendServer.Reply.json(result);
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** Stores the user's side of a finished PK match (server.PkSocket): its ids, kind, time, both players' names, scores, right answers and seconds, and the result (2002 won, 2003 lost, 2005 drawn). */
    void played(int userId, JsonObject match) {
        List<JsonObject> mine = played.computeIfAbsent(userId, id -> new ArrayList<>());
        synchronized (mine) {
            mine.add(0, match);
        }
    }

    /** The user's finished matches, newest first (a copy). */
    private List<JsonObject> played(int userId) {
        List<JsonObject> mine = played.computeIfAbsent(userId, id -> new ArrayList<>());
        synchronized (mine) {
            return new ArrayList<>(mine);
        }
    }

    /** The position that the user picked for PK, or null. */
    Long position(int userId) {
        return positions.get(userId);
    }

    /** GET pk/rankCharts (type, toPage, pageSize): the rank chart (plain JSON {chartVO: {list}, userVO}); the user, with no wins, is not on it. */
    private BackendServer.Reply pkRank(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject chart = new JsonObject();
        chart.add("list", seed.getAsJsonArray("pkRank"));
        JsonObject me = new JsonObject();
        me.addProperty("userId", user.id);
        me.addProperty("nickName", user.nickname);
        me.addProperty("rank", 0);
        me.addProperty("winCount", 0);
        JsonObject result = new JsonObject();
        result.add("chartVO", chart);
        result.add("userVO", me);
        return BackendServer.Reply.json(result);
    }

    /** GET enrollPosition/tree (positionId: the parent, 0 the root): one level of the positions (a plain JSON list). */
    private BackendServer.Reply positionTree(BackendServer.Call call) {
        String parent = call.param("positionId") == null ? "0" : call.param("positionId");
        JsonArray level = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("positions")) {
            if (element.getAsJsonObject().get("parentId").getAsString().equals(parent)) {
                level.add(position(element.getAsJsonObject()));
            }
        }
        return BackendServer.Reply.json(level);
    }

    /** POST pk/updatePosition (positionId: a leaf position): stores the user's position for PK; 404 for no such leaf. */
    private BackendServer.Reply updatePosition(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject position = findPosition(call.param("positionId"));
        if (position == null || position.get("hashMore").getAsBoolean()) {
            return BackendServer.Reply.status(404);
        }
        positions.put(user.id, position.get("positionId").getAsLong());
        return BackendServer.Reply.status(200);
    }

    /** GET quest/queryIndexState (productId): the quest home (plain JSON): the quests, the user's standing (nothing won) and how many take part; 404 for no such quest product. */
    private BackendServer.Reply questState(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject quest = seed.getAsJsonObject("quest");
        if (!quest.get("productId").getAsString().equals(call.param("productId"))) {
            return BackendServer.Reply.status(404);
        }
        JsonObject me = questUser(user);
        me.add("currentTask", openTask(quest.getAsJsonObject("currentTask")));
        me.add("nextTask", openTask(quest.getAsJsonObject("nextTask")));
        int daily = quest.get("dailyVitality").getAsInt();
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long playedToday = played(user.id).stream()
                .filter(m -> m.get("pkType").getAsInt() == 4 && m.get("pkTime").getAsLong() >= today).count();
        me.addProperty("vitality", Math.max(0, daily - (int) playedToday));
        JsonObject vitality = new JsonObject();
        vitality.addProperty("total", daily);
        vitality.addProperty("commonVitality", daily);
        me.add("vitalityDetail", vitality);
        JsonObject state = new JsonObject();
        state.addProperty("comment", quest.get("comment").getAsString());
        state.addProperty("userCount", quest.get("userCount").getAsInt());
        state.add("questUserVO", me);
        return BackendServer.Reply.json(state);
    }

    /** A seed quest task with its open times: its daily open hours ([from, to] pairs of HH:mm) on the day openDay days from today, as epoch milliseconds. */
    private static JsonObject openTask(JsonObject seedTask) {
        JsonObject task = seedTask.deepCopy();
        java.time.ZonedDateTime day = java.time.LocalDate.now().plusDays(task.remove("openDay").getAsInt())
                .atStartOfDay(java.time.ZoneId.systemDefault());
        JsonArray openTimes = new JsonArray();
        for (JsonElement hours : task.remove("openHours").getAsJsonArray()) {
            JsonObject openTime = new JsonObject();
            openTime.addProperty("startTime", day.with(java.time.LocalTime.parse(hours.getAsJsonArray().get(0).getAsString())).toInstant().toEpochMilli());
            openTime.addProperty("endTime", day.with(java.time.LocalTime.parse(hours.getAsJsonArray().get(1).getAsString())).toInstant().toEpochMilli());
            openTimes.add(openTime);
        }
        task.add("openTimes", openTimes);
        return task;
    }

    /** GET quest/getQuestHistory (cursor, limit): the user's finished quest matches with their quest's name and icon, newest first (plain JSON {cursor, datas}). */
    private BackendServer.Reply questHistory(BackendServer.Call call) {
        return history(call, true);
    }

    /** GET quest/getBonusHistory (offset, limit): the user's prizes (a plain JSON list); nothing is won or paid here. */
    private BackendServer.Reply bonusHistory(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.json(new ArrayList<>());
    }

    /** GET quest/getRank (type): the quest rank (plain JSON {type, questUserVOList, myQuestSt}); the user is not on it. */
    private BackendServer.Reply questRank(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject rank = new JsonObject();
        rank.addProperty("type", call.param("type") == null ? 0 : Integer.parseInt(call.param("type")));
        rank.add("questUserVOList", seed.getAsJsonArray("questRank"));
        rank.add("myQuestSt", questUser(user));
        return BackendServer.Reply.json(rank);
    }

    /** The seed quest's task of that quest id (the current or the next), or null. */
    private JsonObject questTask(int questId) {
        JsonObject quest = seed.getAsJsonObject("quest");
        for (String task : new String[]{"currentTask", "nextTask"}) {
            if (quest.getAsJsonObject(task).get("questId").getAsInt() == questId) {
                return quest.getAsJsonObject(task);
            }
        }
        return null;
    }

    /** The user's copies of the seed's exercises, made on first use. */
    private Map<String, JsonObject> exercises(Accounts.User user) {
        return exercises.computeIfAbsent(user.id, id -> {
            Map<String, JsonObject> own = new ConcurrentHashMap<>();
            for (JsonElement exercise : seed.getAsJsonArray("exercises")) {
                own.put(exercise.getAsJsonObject().get("exerciseId").getAsString(), exercise.getAsJsonObject().deepCopy());
            }
            return own;
        });
    }

    private JsonObject brief(Accounts.User user, JsonObject exercise) {
        JsonObject brief = new JsonObject();
        brief.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
        brief.addProperty("status", exercise.get("status").getAsInt());
        brief.addProperty("bizType", exercise.get("bizType").getAsInt());
        brief.addProperty("userId", user.id);
        brief.addProperty("canApplyRemark", false);
        brief.add("interviewQuiz", quiz(exercise.get("quizId").getAsInt()));
        return brief;
    }

    private JsonObject quiz(int id) {
        return BackendServer.byId(seed.getAsJsonArray("quizzes"), id);
    }

    private JsonObject teacher(int id) {
        return BackendServer.byId(seed.getAsJsonArray("teachers"), id);
    }

    private JsonObject questUser(Accounts.User user) {
        JsonObject me = new JsonObject();
        me.addProperty("userId", user.id);
        me.addProperty("userName", user.nickname);
        me.addProperty("rank", 0);
        me.addProperty("score", 0);
        me.addProperty("winCount", 0);
        me.addProperty("questCount", 0);
        me.addProperty("myBonus", 0);
        me.addProperty("upperBonus", 0);
        return me;
    }

    private JsonObject findPosition(String id) {
        for (JsonElement element : seed.getAsJsonArray("positions")) {
            if (element.getAsJsonObject().get("positionId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject position(JsonObject stored) {
        JsonObject position = stored.deepCopy();
        position.remove("parentId");
        position.addProperty("id", position.get("positionId").getAsLong());
        position.addProperty("name", position.get("positionName").getAsString());
        return position;
    }

    /** The user's position as the app shows it: its path from the root, root first; empty with none picked. */
    private JsonArray positionPath(Long id) {
        List<JsonObject> path = new ArrayList<>();
        JsonObject position = id == null ? null : findPosition(String.valueOf(id));
        while (position != null) {
            path.add(0, position(position));
            position = findPosition(position.get("parentId").getAsString());
        }
        JsonArray array = new JsonArray();
        path.forEach(array::add);
        return array;
    }
}

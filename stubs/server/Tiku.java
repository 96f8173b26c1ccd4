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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The question bank in the stand-in for the app's back end (BackendServer): the questions, their
 * solutions, the keypoint tree, materials, papers and mock exams of stubs/seed/tiku.json, and what each
 * signed-in user does with them, kept in memory: the exercises they create (a keypoint's, a
 * paper's, their wrong questions') and those of their PK matches (made for server.PkSocket), the
 * answers they save and submit, the report worked out from the seed's correct answers, their
 * exercise history and totals (and where those stand among all users: the report's meta), the
 * data versions that the app's offline caches are keyed on (header X-Yuantiku-Cache-Version), the questions they got wrong, the
 * ones they collect, their notes and their mock exam enrolments; the seed's forecasts (score estimates
 * after an exam) on the mock exams' paths, with each user's enrolment, hand-in, report and report lists; the tokens
 * that stand for shared reports' params (paramToken). Every course prefix of the bank
 * ("/android/{prefix}/...") shares the one seed. The essays' mock exams (Essay) enrol here too: Essay
 * names them (acceptJams) and reads the enrolments back (enrolled, enrolCount). Nothing here is a
 * membership: the export allowance stays at none.
 */
public class Tiku {

    /** One exercise of one user. */
    static class Exercise {
        int id;
        int userId;
        int type;
        String name;
        int keypointId;
        int paperId;
        int[] questionIds;
        int time; // seconds for the whole sheet; 0: not timed
        final Map<Integer, JsonObject> answers = new LinkedHashMap<>(); // question index: UserAnswer
        int status;
        long createdTime;
        long updatedTime;
    }

    /** What one user did in the bank. */
    static class UserState {
        final List<Exercise> exercises = new ArrayList<>();
        final Map<Integer, Boolean> lastCorrect = new LinkedHashMap<>(); // question id: its last submitted answer was right
        final Set<Integer> collects = new LinkedHashSet<>();
        final Map<Integer, JsonObject> notes = new LinkedHashMap<>(); // question id: note
        final Map<Integer, JsonObject> enrolments = new LinkedHashMap<>(); // jam id: enrolment
    }

    private final Accounts accounts;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> questions = new LinkedHashMap<>();
    private final Map<Integer, Exercise> exercises = new ConcurrentHashMap<>();
    private final Map<Integer, UserState> users = new ConcurrentHashMap<>();
    private final AtomicInteger lastExerciseId = new AtomicInteger(9000);
    private final AtomicInteger lastNoteId = new AtomicInteger(300);
    private final Set<Integer> otherJams = ConcurrentHashMap.newKeySet(); // another area's mock exams that enrol here
    private final long started = System.currentTimeMillis();
    private final Map<String, Exercise> jamSittings = new ConcurrentHashMap<>(); // "user:jam": the user's answers to that mock exam
    private final Map<String, JsonObject> sharedParams = new LinkedHashMap<>(); // a report's shared token: its param (prefix, type, param, userId)

    Tiku(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("tiku");
        for (JsonElement q : seed.getAsJsonArray("questions")) {
            questions.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject());
        }
        String tiku = "tiku\\.acme(-dev)?\\.example/android/([^/]+)";
        server.route("POST", tiku + "/exercises", this::createExercise);
        server.route("GET", tiku + "/exercises/(\\d+)", this::exercise);
        server.route("POST", tiku + "/exercises/pdf", this::exercisePdf);
        server.route("GET", tiku + "/exercises/(\\d+)/pdf", this::exercisePdfFile);
        server.route("POST", tiku + "/async/exercises/(\\d+)/incr", this::saveAnswers);
        server.route("POST", tiku + "/async/exercises/(\\d+)/submit", this::submit);
        server.route("GET", tiku + "/exercises/(\\d+)/report/v2", this::report);
        server.route("GET", tiku + "/exercises/(\\d+)/report/meta", this::reportMeta);
        server.route("GET", tiku + "/papers/secret/latest", this::secretPaper);
        server.route("POST", tiku + "/exercises/(\\d+)/submit/incr", this::submitWhole);
        server.route("GET", tiku + "/exercises/(\\d+)/options", this::options);
        server.route("GET", tiku + "/questions", this::questions);
        server.route("GET", tiku + "/questions/list", this::keypointQuestionList);
        server.route("GET", tiku + "/weekly/reports", this::weeklyReports);
        server.route("GET", tiku + "/getMiniJam", this::miniJam);
        server.route("GET", tiku + "/miniJam/frontPage", this::miniJamFrontPage);
        server.route("GET", tiku + "/miniJam/(\\d+)/report", this::miniJamReport);
        server.route("GET", tiku + "/users/quiz-range", this::quizRange);
        server.route("GET", tiku + "/giants", this::giants);
        server.route("GET", tiku + "/keypoints/(\\d+)", this::keypointDetail);
        server.route("POST", tiku + "/users/quiz-range/update", this::updateQuizRange);
        server.route("GET", tiku + "/solutions", this::solutions);
        server.route("GET", tiku + "/question/meta", this::questionMetas);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/(?!shenlun/)([^/]+)/categories", this::categories); // the essay's are Essay's
        server.route("GET", tiku + "/category-exercises", this::history);
        server.route("GET", tiku + "/users/(\\d+)/reports/simple", this::userReport);
        server.route("GET", tiku + "/users/(\\d+)/reports/simple/meta", this::userReportMeta);
        server.route("GET", tiku + "/menu", this::menu);
        server.route("GET", tiku + "/collects", this::collected);
        server.route("POST", tiku + "/collects/(\\d+)", this::collect);
        server.route("DELETE", tiku + "/collects/(\\d+)", this::uncollect);
        server.route("GET", tiku + "/(errors|collects|notes)/keypoint-tree", this::listTree);
        server.route("DELETE", tiku + "/errors/(\\d+)", this::unwrong);
        server.route("GET", tiku + "/notes", this::notes);
        server.route("GET", tiku + "/course/errorprint", this::exportConfig);
        server.route("GET", tiku + "/papers", this::papers);
        // GET /banner/byType: the papers screen's banners, a list page: the seed's (paperBanners), none here;
        // the essay's (shenlun) are Essay's
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/(?!shenlun/)([^/]+)/banner/byType", call -> {
            JsonArray banners = seed.has("paperBanners") ? seed.getAsJsonArray("paperBanners") : new JsonArray();
            return BackendServer.Reply.page(banners.size(), banners);
        });
        server.route("GET", tiku + "/user-answers", this::userAnswers);
        server.route("GET", tiku + "/subLabels", call -> BackendServer.Reply.json(labels(seed.getAsJsonArray("labels"))));
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/search", this::search);
        server.route("GET", tiku + "/jams/v3", this::runningJams);
        server.route("GET", tiku + "/jams/enrollList", this::enrolments);
        server.route("POST", tiku + "/jams/(\\d+)/enroll", this::enrol);
        server.route("GET", tiku + "/jams/enrollPosition/(\\d+)/tree", this::positions);
        server.route("GET", tiku + "/jams/enrollPosition/last/(\\d+)/v3", this::lastPosition);
        server.route("POST", tiku + "/jams/(\\d+)/updatePosition", this::updatePosition);
        String cdn = "(dev-static|assets)\\.example/api/([^/]+)";
        forecastRoutes(server, tiku);
        server.route("GET", cdn + "/jams/cdn/(\\d+)/v3/\\d+", this::jam);
        server.route("GET", cdn + "/jams/cdn/sheets/(\\d+)/\\d+/\\d+", this::jamSheet);
        server.route("GET", tiku + "/jams/(\\d+)/userAnswers", this::jamAnswers);
        server.route("GET", "(dev-static|assets)\\.example/android/([^/]+)/jams/cdn/questions/(\\d+)/\\d+/\\d+", this::jamQuestions);
        server.route("GET", tiku + "/jams/cdn/questions/(\\d+)/\\d+/\\d+", this::jamQuestions);
        server.route("POST", tiku + "/async/jams/(\\d+)/exercise/update", this::saveJamAnswers);
        server.route("POST", tiku + "/jams/(\\d+)/exercise/submit", this::handIn);
        server.route("GET", tiku + "/jams/(\\d+)/report", this::jamReport);
        server.route("GET", tiku + "/jams/VersionLabelJams", this::reportBriefs);
        server.route("GET", tiku + "/jams/waitingReportList", this::waitingReports);
        server.route("POST", tiku + "/notes", this::createNote);
        server.route("PUT", tiku + "/notes/(\\d+)", this::updateNote);
        server.route("DELETE", tiku + "/notes/(\\d+)", this::deleteNote);
        server.route("POST", tiku + "/paramToken/info", this::paramToken);
    }

    // ---- exercises

    /**
     * POST /exercises (form: type, and keypointId [limit] for a keypoint's (3; keypoint 0, the quick practice:
     * the user's wrong questions, else every keypoint's), paperId for a paper's (1), keypointId for the wrong
     * questions' (4), paperId for a sprint's paper; other types: every question,
     * named by the seed's exerciseNames): the new exercise, plain JSON; 404 for an unknown keypoint or
     * paper, 400 for a type without questions.
     */
    private BackendServer.Reply createExercise(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = new Exercise();
        e.type = call.intParam("type", 0);
        List<Integer> ids;
        if (e.type == 1 || e.type == 21) {
            JsonObject paper = BackendServer.byId(seed.getAsJsonArray("papers"), call.intParam("paperId", 0));
            if (paper == null) {
                return BackendServer.Reply.status(404);
            }
            e.paperId = paper.get("id").getAsInt();
            e.name = paper.get("name").getAsString();
            ids = ints(paper.getAsJsonArray("questionIds"));
        } else if (e.type == 3 && call.intParam("keypointId", 0) == 0) { // quick practice: the system picks
            e.name = "快速练习";
            ids = new ArrayList<>(wrongQuestions(state(user)));
            if (ids.isEmpty()) { // none wrong yet: the course's keypoints' questions
                for (JsonElement k : seed.getAsJsonArray("keypoints")) {
                    ids.addAll(keypointQuestions(k.getAsJsonObject()));
                }
            }
        } else if (e.type == 3 || e.type == 4) {
            e.keypointId = call.intParam("keypointId", 0);
            JsonObject keypoint = keypoint(e.keypointId);
            if (keypoint == null) {
                return BackendServer.Reply.status(404);
            }
            e.name = keypoint.get("name").getAsString();
            ids = keypointQuestions(keypoint);
            if (e.type == 4) {
                ids.retainAll(wrongQuestions(state(user)));
            }
        } else if (e.type == MINI_JAM_SHEET) { // a mini mock exam's sheet: its paper's questions
            JsonObject jam = BackendServer.byId(seed.getAsJsonArray("miniJams"), call.intParam("sheetId", 0));
            if (jam == null) {
                return BackendServer.Reply.status(404);
            }
            e.name = jam.get("name").getAsString();
            e.time = jam.get("duration").getAsInt();
            ids = ints(BackendServer.byId(seed.getAsJsonArray("papers"), jam.get("paperId").getAsInt()).getAsJsonArray("questionIds"));
            miniJamExercises.put(user.id + ":" + jam.get("id").getAsInt(), e);
        } else if (e.type == 29) { // a question list's item: its sheet is the one question of that id
            JsonObject question = questions.get(call.intParam("sheetId", 0));
            if (question == null) {
                return BackendServer.Reply.status(404);
            }
            e.name = "单题练习";
            ids = new ArrayList<>(java.util.Collections.singletonList(question.get("id").getAsInt()));
        } else {
            JsonObject paper = BackendServer.byId(seed.getAsJsonArray("papers"), call.intParam("paperId", 0));
            if (paper != null) { // a sprint's paper
                e.paperId = paper.get("id").getAsInt();
                e.name = paper.get("name").getAsString();
                ids = ints(paper.getAsJsonArray("questionIds"));
            } else { // every question, named as the seed names the type (the template practice's, the sprint's)
                ids = new ArrayList<>(questions.keySet());
                JsonElement name = seed.getAsJsonObject("exerciseNames").get(String.valueOf(e.type));
                e.name = name == null ? "快速练习" : name.getAsString();
            }
        }
        int limit = call.intParam("limit", 0);
        if (limit > 0 && ids.size() > limit) {
            ids = ids.subList(0, limit);
        }
        if (ids.isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        e.questionIds = ids.stream().mapToInt(Integer::intValue).toArray();
        e.id = lastExerciseId.incrementAndGet();
        e.userId = user.id;
        e.createdTime = e.updatedTime = System.currentTimeMillis();
        exercises.put(e.id, e);
        UserState state = state(user);
        synchronized (state) {
            state.exercises.add(e);
        }
        return versioned(BackendServer.Reply.json(exerciseJson(e)), state);
    }

    /**
     * The user's data versions, as the app's offline cache keys read them (header
     * X-Yuantiku-Cache-Version "la=...;lc=..."): the time of their last saved answer and of their last
     * submitted exercise; a cached history or report of older versions is asked again.
     */
    private BackendServer.Reply versioned(BackendServer.Reply reply, UserState state) {
        long answered = 0;
        long committed = 0;
        synchronized (state) {
            for (Exercise e : state.exercises) {
                synchronized (e) {
                    answered = e.answers.isEmpty() ? answered : Math.max(answered, e.updatedTime);
                    committed = e.status == 1 ? Math.max(committed, e.updatedTime) : committed;
                }
            }
        }
        return reply.header("X-Yuantiku-Cache-Version", "la=" + answered + ";lc=" + committed);
    }

    /** GET /exercises/{id}: the user's exercise with its saved answers, plain JSON; 404 for another's or a missing one. */
    private BackendServer.Reply exercise(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        return e == null ? BackendServer.Reply.status(404) : versioned(BackendServer.Reply.json(exerciseJson(e)), state(user));
    }

    /**
     * POST /exercises/pdf (type, in the query: the template practice's 2): an exercise of that type made
     * for the user as POST /exercises makes one, as {exerciseId, sheetName}; the app then downloads its
     * paper (GET /exercises/{id}/pdf).
     */
    private BackendServer.Reply exercisePdf(BackendServer.Call call) {
        BackendServer.Reply created = createExercise(call);
        if (created.status != 200) {
            return created;
        }
        JsonObject exercise = new JsonParser().parse(created.body).getAsJsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("exerciseId", exercise.get("id").getAsInt());
        info.addProperty("sheetName", exercise.getAsJsonObject("sheet").get("name").getAsString());
        return BackendServer.Reply.json(info);
    }

    /** GET /exercises/{id}/pdf: the user's exercise as a PDF, an empty page a question; 404 for another's or a missing one. */
    private BackendServer.Reply exercisePdfFile(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        return e == null ? BackendServer.Reply.status(404)
                : BackendServer.Reply.bytes("application/pdf", Video.pdf(e.questionIds.length).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    /**
     * POST /async/exercises/{id}/incr (body: a JSON array of answers {questionId, questionIndex, time,
     * answer}): stores each answer under its question's index; 404 for a missing exercise, 409 once
     * it is submitted, 400 for a question that is not in it.
     */
    private BackendServer.Reply saveAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.status(store(e, new JsonParser().parse(call.body()).getAsJsonArray()));
    }

    /** Stores the answers under their questions' indexes: 200, or 409 once submitted, 400 for a question not in the exercise. */
    private int store(Exercise e, Iterable<JsonElement> answers) {
        synchronized (e) {
            if (e.status == 1) {
                return 409;
            }
            for (JsonElement a : answers) {
                if (indexOf(e.questionIds, a.getAsJsonObject().get("questionId").getAsInt()) < 0) {
                    return 400;
                }
            }
            for (JsonElement a : answers) {
                JsonObject answer = a.getAsJsonObject();
                int index = indexOf(e.questionIds, answer.get("questionId").getAsInt());
                answer.addProperty("questionIndex", index);
                e.answers.put(index, answer);
            }
            e.updatedTime = System.currentTimeMillis();
        }
        return 200;
    }

    /**
     * POST /async/exercises/{id}/submit (status=1): submits the exercise; each answered question's
     * result (right or wrong) is kept for the wrong-question lists; 404 for a missing exercise.
     */
    private BackendServer.Reply submit(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        finish(state(user), e);
        return BackendServer.Reply.status(200);
    }

    /** Submits the exercise (once); each answered question's result (right or wrong) is kept for the wrong-question lists. */
    private void finish(UserState state, Exercise e) {
        synchronized (e) {
            if (e.status != 1) {
                e.status = 1;
                e.updatedTime = System.currentTimeMillis();
                synchronized (state) {
                    for (JsonObject answer : e.answers.values()) {
                        int status = status(answer);
                        if (status != 10) {
                            state.lastCorrect.put(answer.get("questionId").getAsInt(), status == 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * POST /exercises/{id}/submit/incr (body: the exercise {id, status, userAnswers: {index: answer}}):
     * stores the answers and, with status 1, submits it; answers its report (with status 1) or 200;
     * 404 for a missing exercise, 409 once it is submitted.
     */
    private BackendServer.Reply submitWhole(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject body = new JsonParser().parse(call.body()).getAsJsonObject();
        List<JsonElement> answers = new ArrayList<>();
        if (body.has("userAnswers") && body.get("userAnswers").isJsonObject()) {
            for (Map.Entry<String, JsonElement> a : body.getAsJsonObject("userAnswers").entrySet()) {
                answers.add(a.getValue());
            }
        }
        int stored = store(e, answers);
        if (stored != 200) {
            return BackendServer.Reply.status(stored);
        }
        if (!body.has("status") || body.get("status").getAsInt() != 1) {
            return BackendServer.Reply.status(200);
        }
        finish(state(user), e);
        return BackendServer.Reply.json(reportOf(e));
    }

    /** GET /exercises/{id}/options: per question of the exercise how many options it has, a plain array. */
    private BackendServer.Reply options(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        List<Integer> counts = new ArrayList<>();
        for (int id : e.questionIds) {
            int count = 0;
            for (JsonElement a : questions.get(id).getAsJsonArray("accessories")) {
                JsonObject accessory = a.getAsJsonObject();
                count = accessory.has("options") ? accessory.getAsJsonArray("options").size() : count;
            }
            counts.add(count);
        }
        return BackendServer.Reply.json(counts);
    }

    /**
     * GET /exercises/{id}/report/v2: the submitted exercise's report, plain JSON: each question's status
     * (1 right, -1 wrong, 10 not answered) from the seed's correct answers, the counts and the
     * keypoints; 404 for a missing or unsubmitted exercise.
     */
    private BackendServer.Reply report(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        if (e == null || e.status != 1) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.json(reportOf(e));
    }

    /**
     * GET /exercises/{id}/report/meta: of every submitted exercise of the run's users on the same paper,
     * the average score and the share of them this one scores above (paperAverageScore,
     * paperScoreRank), plain JSON; 404 for a missing or unsubmitted exercise.
     */
    private BackendServer.Reply reportMeta(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise mine = own(user, call.group(3));
        if (mine == null || mine.status != 1) {
            return BackendServer.Reply.status(404);
        }
        double score = (Double) reportOf(mine).get("score");
        double sum = 0;
        int count = 0;
        int below = 0;
        for (Exercise e : exercises.values()) {
            if (e.status == 1 && e.paperId == mine.paperId && e.type == mine.type) {
                double other = (Double) reportOf(e).get("score");
                sum += other;
                count++;
                below += other < score ? 1 : 0;
            }
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("paperAverageScore", sum / count);
        meta.put("paperScoreRank", (double) below / count);
        return BackendServer.Reply.json(meta);
    }

    /**
     * GET /papers/secret/latest: the seed's secret paper (secretPaper: classId, title, shareText, status
     * 2: open to all, paperId) with its paperMeta (the exercises made of it) and the user's latest
     * exercise on it (exerciseId, exerciseStatus: 1 submitted, 0 none or not yet), plain JSON.
     */
    private BackendServer.Reply secretPaper(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject info = seed.getAsJsonObject("secretPaper").deepCopy();
        int paperId = info.remove("paperId").getAsInt();
        JsonObject meta = new JsonObject();
        meta.addProperty("id", paperId);
        meta.addProperty("exerciseCount", exercises.values().stream().filter(e -> e.type == 21 && e.paperId == paperId).count());
        meta.addProperty("difficulty", 0.5);
        info.add("paperMeta", meta);
        info.addProperty("exerciseId", 0);
        info.addProperty("exerciseStatus", 0);
        UserState state = state(user);
        synchronized (state) {
            for (Exercise e : state.exercises) {
                if (e.type == 21 && e.paperId == paperId) {
                    info.addProperty("exerciseId", e.id);
                    info.addProperty("exerciseStatus", e.status == 1 ? 1 : 0);
                }
            }
        }
        return BackendServer.Reply.json(info);
    }

    /** The report of a submitted exercise. */
    private Map<String, Object> reportOf(Exercise e) {
        Map<String, Object> report = new LinkedHashMap<>();
        List<Object> answers = new ArrayList<>();
        Map<Integer, int[]> keypointCounts = new LinkedHashMap<>(); // keypoint: {questions, correct}
        Map<Integer, String> keypointNames = new HashMap<>();
        int correct = 0;
        int answered = 0;
        int time = 0;
        synchronized (e) {
            for (int i = 0; i < e.questionIds.length; i++) {
                JsonObject answer = e.answers.get(i);
                int status = answer == null ? 10 : status(answer);
                correct += status == 1 ? 1 : 0;
                answered += answer == null ? 0 : 1;
                time += answer == null || !answer.has("time") ? 0 : answer.get("time").getAsInt();
                Map<String, Object> item = new HashMap<>();
                item.put("questionId", e.questionIds[i]);
                item.put("status", status);
                answers.add(item);
                for (JsonElement k : questions.get(e.questionIds[i]).getAsJsonArray("keypoints")) {
                    int id = k.getAsJsonObject().get("id").getAsInt();
                    keypointNames.put(id, k.getAsJsonObject().get("name").getAsString());
                    int[] counts = keypointCounts.computeIfAbsent(id, x -> new int[2]);
                    counts[0]++;
                    counts[1] += status == 1 ? 1 : 0;
                }
            }
        }
        List<Object> keypoints = new ArrayList<>();
        for (Map.Entry<Integer, int[]> k : keypointCounts.entrySet()) {
            Map<String, Object> keypoint = new LinkedHashMap<>();
            keypoint.put("id", k.getKey());
            keypoint.put("name", keypointNames.get(k.getKey()));
            keypoint.put("questionCount", k.getValue()[0]);
            keypoint.put("correctCount", k.getValue()[1]);
            keypoint.put("keypoints", new ArrayList<>());
            keypoints.add(keypoint);
        }
        report.put("exerciseId", e.id);
        report.put("userId", e.userId);
        report.put("name", e.name);
        report.put("type", e.type);
        report.put("createdTime", e.updatedTime);
        report.put("questionCount", e.questionIds.length);
        report.put("answerCount", answered);
        report.put("correctCount", correct);
        report.put("correctRate", 100 * correct / e.questionIds.length);
        report.put("elapsedTime", time);
        report.put("fullMark", 100);
        report.put("score", 100.0 * correct / e.questionIds.length);
        report.put("paperId", e.paperId);
        report.put("answers", answers);
        report.put("keypoints", keypoints);
        if (e.paperId > 0 && exercises.get(e.id) == e) {
            report.putAll(paperFigures(e));
        }
        return report;
    }

    /**
     * A paper exercise's place among every user's submitted exercises on the same paper (and type):
     * the highest and average score, the share (%) of them it scores above, and the scores' standard
     * deviation (paperHighestScore, paperAverageScore, paperScoreRank, paperScoreSigma). A mock exam's
     * sitting is not one of the bank's exercises: its report has the exam's figures (jamStat).
     */
    private Map<String, Object> paperFigures(Exercise mine) {
        double score = scoreOf(mine);
        List<Double> scores = new ArrayList<>();
        for (Exercise e : exercises.values()) {
            if (e.status == 1 && e.paperId == mine.paperId && e.type == mine.type) {
                scores.add(scoreOf(e));
            }
        }
        double average = scores.stream().mapToDouble(Double::doubleValue).average().orElse(score);
        Map<String, Object> figures = new LinkedHashMap<>();
        figures.put("paperHighestScore", scores.stream().mapToDouble(Double::doubleValue).max().orElse(score));
        figures.put("paperAverageScore", average);
        figures.put("paperScoreRank", scores.isEmpty() ? 0.0 : 100.0 * scores.stream().filter(s -> s < score).count() / scores.size());
        figures.put("paperScoreSigma", Math.sqrt(scores.stream().mapToDouble(s -> (s - average) * (s - average)).average().orElse(0)));
        return figures;
    }

    /** An exercise's score as its report gives it: the share of its questions answered right, out of 100. */
    private double scoreOf(Exercise e) {
        return 100.0 * correctCount(e) / e.questionIds.length;
    }

    /** How many of an exercise's questions are answered right, as its report counts them. */
    private int correctCount(Exercise e) {
        int correct = 0;
        synchronized (e) {
            for (JsonObject answer : e.answers.values()) {
                correct += status(answer) == 1 ? 1 : 0;
            }
        }
        return correct;
    }

    /**
     * GET /category-exercises (categoryId: 1 papers, 2 practice; cursor, count): the user's exercises of
     * that kind, newest first, {cursor, datas}; the cursor is -1 after the last page.
     */
    private BackendServer.Reply history(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int category = call.intParam("categoryId", 0);
        int cursor = Math.max(0, call.intParam("cursor", 0));
        int count = Math.max(1, call.intParam("count", 20));
        List<Exercise> mine = new ArrayList<>();
        UserState state = state(user);
        synchronized (state) {
            for (Exercise e : state.exercises) {
                if (category == 0 || (category == 1) == (e.paperId > 0)) {
                    mine.add(0, e);
                }
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = cursor; i < mine.size() && page.size() < count; i++) {
            page.add(exerciseJson(mine.get(i)));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("cursor", cursor + page.size() < mine.size() ? cursor + page.size() : -1);
        result.put("datas", page);
        return BackendServer.Reply.json(result);
    }

    /**
     * GET /users/{id}/reports/simple: the signed-in user's totals over their submitted exercises
     * (exerciseCount, answerCount, correctCount, exerciseTime, exerciseDay, the latest exerciseId) and
     * forecast among all users' (forecast()), plain JSON; 403 for another user's id.
     */
    private BackendServer.Reply userReport(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (user.id != Integer.parseInt(call.group(3))) {
            return BackendServer.Reply.status(403);
        }
        int exercises = 0;
        int answered = 0;
        int correct = 0;
        int time = 0;
        int latest = 0;
        long updated = 0;
        Set<Long> days = new java.util.HashSet<>();
        UserState state = state(user);
        synchronized (state) {
            for (Exercise e : state.exercises) {
                synchronized (e) {
                    if (e.status != 1) {
                        continue;
                    }
                    exercises++;
                    latest = e.id;
                    updated = e.updatedTime;
                    days.add(e.updatedTime / 86_400_000L);
                    for (JsonObject answer : e.answers.values()) {
                        int status = status(answer);
                        answered += status == 10 ? 0 : 1;
                        correct += status == 1 ? 1 : 0;
                        time += answer.has("time") ? answer.get("time").getAsInt() : 0;
                    }
                }
            }
        }
        Map<String, Object> report = new HashMap<>();
        report.put("exerciseCount", exercises);
        report.put("answerCount", answered);
        report.put("correctCount", correct);
        report.put("exerciseTime", time);
        report.put("exerciseDay", days.size());
        report.put("exerciseId", latest);
        report.put("updatedTime", updated);
        report.putAll(forecast(user));
        return BackendServer.Reply.json(report);
    }

    /**
     * The user's forecast among all users' (fullMark 100): each user's forecast is their share of right
     * answers over every question they answered in a submitted exercise; forecastScore is the user's (-1
     * before any answer), with the average, highest and standard deviation of all forecasts
     * (avgForecastScore, maxForecastScore, sigma; -1 and 0 with none) and the user's rank by it
     * (scoreRankIndex, 0 unranked).
     */
    private Map<String, Object> forecast(Accounts.User user) {
        Map<Integer, Double> forecasts = new HashMap<>();
        for (Map.Entry<Integer, UserState> entry : users.entrySet()) {
            int answered = 0;
            int correct = 0;
            synchronized (entry.getValue()) {
                for (Exercise e : entry.getValue().exercises) {
                    synchronized (e) {
                        if (e.status != 1) {
                            continue;
                        }
                        for (JsonObject answer : e.answers.values()) {
                            int status = status(answer);
                            answered += status == 10 ? 0 : 1;
                            correct += status == 1 ? 1 : 0;
                        }
                    }
                }
            }
            if (answered > 0) {
                forecasts.put(entry.getKey(), 100.0 * correct / answered);
            }
        }
        double mine = forecasts.getOrDefault(user.id, -1.0);
        double average = forecasts.values().stream().mapToDouble(Double::doubleValue).average().orElse(-1);
        Map<String, Object> forecast = new HashMap<>();
        forecast.put("fullMark", 100);
        forecast.put("forecastScore", mine);
        forecast.put("avgForecastScore", average);
        forecast.put("maxForecastScore", forecasts.values().stream().mapToDouble(Double::doubleValue).max().orElse(-1));
        forecast.put("sigma", Math.sqrt(forecasts.values().stream().mapToDouble(f -> (f - average) * (f - average)).average().orElse(0)));
        forecast.put("scoreRankIndex", mine < 0 ? 0 : 1 + forecasts.values().stream().filter(f -> f > mine).count());
        return forecast;
    }

    /**
     * GET /users/{id}/reports/simple/meta: where the signed-in user stands among the users with a
     * submitted exercise: their count, the most questions one answered, the user's rank by answered
     * questions (0 with none answered) and the forecasts' figures (as the report's: fullMark, average, highest,
     * sigma, the user's rank by forecast); 403 for another user's id.
     */
    private BackendServer.Reply userReportMeta(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        if (user.id != Integer.parseInt(call.group(3))) {
            return BackendServer.Reply.status(403);
        }
        Map<Integer, Integer> answeredBy = new HashMap<>();
        for (Map.Entry<Integer, UserState> entry : users.entrySet()) {
            int answered = -1;
            synchronized (entry.getValue()) {
                for (Exercise e : entry.getValue().exercises) {
                    synchronized (e) {
                        if (e.status == 1) {
                            answered = Math.max(answered, 0) + (int) e.answers.values().stream().filter(a -> status(a) != 10).count();
                        }
                    }
                }
            }
            if (answered >= 0) {
                answeredBy.put(entry.getKey(), answered);
            }
        }
        int mine = answeredBy.getOrDefault(user.id, 0);
        Map<String, Object> meta = new HashMap<>();
        meta.put("userId", user.id);
        meta.put("totalUserCount", answeredBy.size());
        meta.put("maxQuestionCount", answeredBy.values().stream().mapToInt(Integer::intValue).max().orElse(0));
        meta.put("countRankIndex", mine == 0 ? 0 : 1 + answeredBy.values().stream().filter(n -> n > mine).count());
        Map<String, Object> forecast = forecast(user);
        forecast.remove("forecastScore");
        meta.putAll(forecast);
        return BackendServer.Reply.json(meta);
    }

    /** GET /menu: the course home's menu (seed key menu), plain JSON. */
    private BackendServer.Reply menu(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.get("menu"));
    }

    // ---- questions

    /** GET /questions (ids: "1,2"): the questions without their solutions, a plain array in the asked order; 404 for an unknown id. */
    private BackendServer.Reply questions(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (int id : ids(call.param("ids"))) {
            JsonObject q = questions.get(id);
            if (q == null) {
                return BackendServer.Reply.status(404);
            }
            JsonObject question = q.deepCopy();
            for (String hidden : new String[]{"solution", "source", "keypoints"}) {
                question.remove(hidden);
            }
            list.add(question);
        }
        return BackendServer.Reply.json(list);
    }

    /**
     * GET /questions/list (questionType: a keypoint id, toPage from 0, pageSize): {list: that page of
     * the keypoint's questions (sheetId = questionId, content, source, sheetMeta.exerciseCount: the
     * users who submitted one, and the user's last exercise on it: exerciseId, status 1 when
     * submitted)}; 404 for an unknown keypoint.
     */
    private BackendServer.Reply keypointQuestionList(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        JsonObject keypoint = keypoint(call.intParam("questionType", 0));
        if (keypoint == null) {
            return BackendServer.Reply.status(404);
        }
        List<Integer> ids = keypointQuestions(keypoint);
        int size = Math.max(1, call.intParam("pageSize", 20));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = call.intParam("toPage", 0) * size; i >= 0 && i < ids.size() && page.size() < size; i++) {
            JsonObject q = questions.get(ids.get(i));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sheetId", ids.get(i));
            item.put("questionId", ids.get(i));
            item.put("content", q.get("content"));
            item.put("source", q.get("source"));
            Set<Integer> finishers = new java.util.HashSet<>();
            for (Exercise e : exercises.values()) {
                if (e.type == 29 && e.questionIds[0] == ids.get(i)) {
                    if (e.status == 1) {
                        finishers.add(e.userId);
                    }
                    if (user != null && e.userId == user.id && e.id > (int) item.getOrDefault("exerciseId", 0)) {
                        item.put("exerciseId", e.id);
                        item.put("status", e.status);
                    }
                }
            }
            item.put("sheetMeta", java.util.Collections.singletonMap("exerciseCount", finishers.size()));
            page.add(item);
        }
        return BackendServer.Reply.json(java.util.Collections.singletonMap("list", page));
    }

    /**
     * GET /weekly/reports (start, len): the user's weekly reports, newest first, a plain array: one per
     * week in which they submitted answers, dated (week, yyyyMMdd) the Monday after it, with their
     * answerCount, correctCount, score (correct rate x 100), avgSpeed (seconds an answer), rankIndex
     * among the users who answered that week, and meta: those users' count and totals; and keypoints:
     * per keypoint of the questions they answered, their answerCount, correctCount and speed, with the
     * same of all those users as its meta.
     */
    private BackendServer.Reply weeklyReports(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<Integer, Map<Integer, int[]>> weeks = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        Map<String, Map<Integer, int[]>> byKeypoint = new HashMap<>(); // "week:userId": keypoint id: {answered, correct, seconds}
        Map<Integer, String> keypointNames = new HashMap<>();
        for (Exercise e : exercises.values()) {
            synchronized (e) {
                int week = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(
                        java.util.Date.from(java.time.Instant.ofEpochMilli(e.updatedTime).atZone(java.time.ZoneId.systemDefault())
                                .toLocalDate().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY))
                                .atStartOfDay(java.time.ZoneId.systemDefault()).toInstant())));
                int[] totals = weeks.computeIfAbsent(week, w -> new HashMap<>()).computeIfAbsent(e.userId, u -> new int[3]);
                for (JsonObject answer : e.status == 1 ? e.answers.values() : new ArrayList<JsonObject>()) {
                    int status = status(answer);
                    totals[0] += status == 10 ? 0 : 1;
                    totals[1] += status == 1 ? 1 : 0;
                    totals[2] += answer.has("time") ? answer.get("time").getAsInt() : 0;
                    for (JsonElement k : questions.get(answer.get("questionId").getAsInt()).getAsJsonArray("keypoints")) {
                        int id = k.getAsJsonObject().get("id").getAsInt();
                        keypointNames.put(id, k.getAsJsonObject().get("name").getAsString());
                        int[] counts = byKeypoint.computeIfAbsent(week + ":" + e.userId, w -> new HashMap<>()).computeIfAbsent(id, x -> new int[3]);
                        counts[0] += status == 10 ? 0 : 1;
                        counts[1] += status == 1 ? 1 : 0;
                        counts[2] += answer.has("time") ? answer.get("time").getAsInt() : 0;
                    }
                }
            }
        }
        List<Map<String, Object>> reports = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, int[]>> week : weeks.entrySet()) {
            week.getValue().values().removeIf(totals -> totals[0] == 0);
            int[] mine = week.getValue().get(user.id);
            if (mine == null) {
                continue;
            }
            int rank = 1;
            int[] all = new int[3];
            for (int[] totals : week.getValue().values()) {
                rank += totals[1] * mine[0] > mine[1] * totals[0] ? 1 : 0;
                for (int i = 0; i < 3; i++) {
                    all[i] += totals[i];
                }
            }
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("userCount", week.getValue().size());
            meta.put("answerCount", all[0]);
            meta.put("correctCount", all[1]);
            meta.put("avgSpeed", (double) all[2] / all[0]);
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("week", week.getKey());
            report.put("score", 100.0 * mine[1] / mine[0]);
            report.put("rankIndex", rank);
            report.put("answerCount", mine[0]);
            report.put("correctCount", mine[1]);
            report.put("avgSpeed", (double) mine[2] / mine[0]);
            report.put("meta", meta);
            List<Map<String, Object>> keypoints = new ArrayList<>();
            for (Map.Entry<Integer, int[]> k : byKeypoint.getOrDefault(week.getKey() + ":" + user.id, new HashMap<>()).entrySet()) {
                int[] everyone = new int[3];
                for (int userId : week.getValue().keySet()) {
                    int[] theirs = byKeypoint.getOrDefault(week.getKey() + ":" + userId, new HashMap<>()).getOrDefault(k.getKey(), new int[3]);
                    for (int i = 0; i < 3; i++) {
                        everyone[i] += theirs[i];
                    }
                }
                Map<String, Object> keypointMeta = new LinkedHashMap<>();
                keypointMeta.put("answerCount", everyone[0]);
                keypointMeta.put("correctCount", everyone[1]);
                keypointMeta.put("speed", everyone[0] == 0 ? 0.0 : (double) everyone[2] / everyone[0]);
                Map<String, Object> keypoint = new LinkedHashMap<>();
                keypoint.put("id", k.getKey());
                keypoint.put("name", keypointNames.get(k.getKey()));
                keypoint.put("answerCount", k.getValue()[0]);
                keypoint.put("correctCount", k.getValue()[1]);
                keypoint.put("speed", k.getValue()[0] == 0 ? 0.0 : (double) k.getValue()[2] / k.getValue()[0]);
                keypoint.put("meta", keypointMeta);
                keypoints.add(keypoint);
            }
            report.put("keypoints", keypoints);
            reports.add(report);
        }
        int start = Math.max(0, call.intParam("start", 0));
        int len = Math.max(0, call.intParam("len", 20));
        return BackendServer.Reply.json(BackendServer.slice(reports, start, len));
    }

    /** The sheet type of a mini mock exam (its sheet id is the mini jam's id). */
    private static final int MINI_JAM_SHEET = 24;
    /** "userId:miniJamId": the user's exercise of that mini mock exam. */
    private final Map<String, Exercise> miniJamExercises = new ConcurrentHashMap<>();

    /**
     * GET /getMiniJam: the latest mini mock exam as the user stands with it, plain JSON {status,
     * startTime, endTime, exerciseId, sheetVO}: 222 before it starts, 444 (with its sheet) while it runs
     * and the user has no exercise of it, 555 while their exercise is open, 666 once submitted, 111
     * when it ended without one (or there is none); its times follow the stand-in's start; 401 without
     * a session.
     */
    private BackendServer.Reply miniJam(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray jams = seed.getAsJsonArray("miniJams");
        Map<String, Object> info = new LinkedHashMap<>();
        if (jams.size() == 0) {
            info.put("status", 111);
            return BackendServer.Reply.json(info);
        }
        JsonObject jam = jams.get(jams.size() - 1).getAsJsonObject();
        long start = started + jam.get("startsInMinutes").getAsLong() * 60_000L;
        long end = start + jam.get("minutes").getAsLong() * 60_000L;
        long now = System.currentTimeMillis();
        Exercise e = miniJamExercises.get(user.id + ":" + jam.get("id").getAsInt());
        info.put("startTime", start);
        info.put("endTime", end);
        if (e != null) {
            info.put("status", e.status == 1 ? 666 : 555);
            info.put("exerciseId", e.id);
        } else if (now < start) {
            info.put("status", 222);
        } else if (now < end) {
            Map<String, Object> sheet = new LinkedHashMap<>();
            sheet.put("id", jam.get("id").getAsInt());
            sheet.put("type", MINI_JAM_SHEET);
            sheet.put("name", jam.get("name").getAsString());
            info.put("status", 444);
            info.put("sheetVO", sheet);
        } else {
            info.put("status", 111);
        }
        return BackendServer.Reply.json(info);
    }

    /**
     * GET /miniJam/{exerciseId}/report: the report of the user's submitted mini mock exam exercise (as
     * GET /exercises/{id}/report/v2) with where it stands among every user's hand-in of that mini mock
     * exam: totalCount, submitRank and submitTime (by hand-in time), beatPercentage (the share with fewer
     * right answers, in percent), highestCorrectNum, avgCorrectNum and getReportTime (now), plain JSON;
     * 404 for another exercise or one not submitted.
     */
    private BackendServer.Reply miniJamReport(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = own(user, call.group(3));
        if (e == null || e.status != 1 || !miniJamExercises.containsValue(e)) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> report = reportOf(e);
        String jam = null;
        for (Map.Entry<String, Exercise> mine : miniJamExercises.entrySet()) {
            jam = mine.getValue() == e ? mine.getKey().substring(mine.getKey().indexOf(':')) : jam;
        }
        int correct = (Integer) report.get("correctCount");
        int total = 0;
        int earlier = 0;
        int fewer = 0;
        int highest = 0;
        int sum = 0;
        for (Map.Entry<String, Exercise> other : miniJamExercises.entrySet()) {
            if (other.getKey().endsWith(jam) && other.getValue().status == 1) {
                int theirs = correctCount(other.getValue());
                total++;
                earlier += other.getValue().updatedTime < e.updatedTime ? 1 : 0;
                fewer += theirs < correct ? 1 : 0;
                highest = Math.max(highest, theirs);
                sum += theirs;
            }
        }
        report.put("totalCount", total);
        report.put("submitRank", earlier + 1);
        report.put("submitTime", e.updatedTime);
        report.put("beatPercentage", 100.0 * fewer / total);
        report.put("highestCorrectNum", highest);
        report.put("avgCorrectNum", (double) sum / total);
        report.put("getReportTime", System.currentTimeMillis());
        return BackendServer.Reply.json(report);
    }

    /** GET /miniJam/frontPage: the latest mini mock exam's front page {title, content}, plain JSON; 404 when there is none. */
    private BackendServer.Reply miniJamFrontPage(BackendServer.Call call) {
        JsonArray jams = seed.getAsJsonArray("miniJams");
        return jams.size() == 0 ? BackendServer.Reply.status(404)
                : BackendServer.Reply.json(jams.get(jams.size() - 1).getAsJsonObject().get("frontPage"));
    }

    /** GET /giants (keypointId): the ids of the keypoint's frequent ("giant") questions, its own or its children's, a plain array; 404 for an unknown keypoint. */
    private BackendServer.Reply giants(BackendServer.Call call) {
        JsonObject keypoint = keypoint(call.intParam("keypointId", 0));
        return keypoint == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(keypointQuestions(keypoint));
    }

    /** userId: the ids of the exam ranges the user chose (all of the seed's until they choose). */
    private final Map<Integer, List<Integer>> quizRanges = new ConcurrentHashMap<>();

    /** GET /users/quiz-range: {defaultRanges: the seed's exam ranges [{id, name}], ranges: the user's [{id}]}, plain JSON; 401 without a session. */
    private BackendServer.Reply quizRange(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<Map<String, Object>> ranges = new ArrayList<>();
        for (int id : quizRanges.getOrDefault(user.id, allQuizRanges())) {
            ranges.add(java.util.Collections.singletonMap("id", id));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("defaultRanges", seed.getAsJsonArray("quizRanges"));
        result.put("ranges", ranges);
        return BackendServer.Reply.json(result);
    }

    /** POST /users/quiz-range/update (body: a JSON array [{id}]): the user's exam ranges; 400 for an id that is no exam range; 401 without a session. */
    private BackendServer.Reply updateQuizRange(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement range : new JsonParser().parse(call.body()).getAsJsonArray()) {
            int id = range.getAsJsonObject().get("id").getAsInt();
            if (!allQuizRanges().contains(id)) {
                return BackendServer.Reply.status(400);
            }
            chosen.add(id);
        }
        quizRanges.put(user.id, chosen);
        return BackendServer.Reply.status(200);
    }

    /** The ids of the seed's exam ranges. */
    private List<Integer> allQuizRanges() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement range : seed.getAsJsonArray("quizRanges")) {
            ids.add(range.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /**
     * GET /solutions (ids, or materialId for the seed material's questions; exerciseId for that
     * exercise's answers): the questions with their solutions, keypoints and the user's answer, a
     * plain array; 404 for an unknown id or material.
     */
    private BackendServer.Reply solutions(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        Exercise e = user == null || call.param("exerciseId") == null ? null : own(user, call.param("exerciseId"));
        List<Integer> ids = ids(call.param("ids"));
        if (call.param("materialId") != null) {
            JsonObject material = BackendServer.byId(seed.getAsJsonArray("materials"), call.intParam("materialId", 0));
            if (material == null) {
                return BackendServer.Reply.status(404);
            }
            ids = ints(material.getAsJsonArray("questionIds"));
        }
        JsonArray list = new JsonArray();
        for (int id : ids) {
            JsonObject q = questions.get(id);
            if (q == null) {
                return BackendServer.Reply.status(404);
            }
            JsonObject solution = q.deepCopy();
            if (e != null) {
                synchronized (e) {
                    JsonObject answer = e.answers.get(indexOf(e.questionIds, id));
                    if (answer != null) {
                        solution.add("userAnswer", answer.deepCopy());
                    }
                }
            }
            list.add(solution);
        }
        return BackendServer.Reply.json(list);
    }

    /**
     * GET /user-answers (ids): the user's answer to each of those questions in their latest submitted
     * exercise that holds one, a plain array of UserAnswers (questions never answered are left out);
     * 401 without a session.
     */
    private BackendServer.Reply userAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray list = new JsonArray();
        UserState state = state(user);
        synchronized (state) {
            for (int id : ids(call.param("ids"))) {
                for (int i = state.exercises.size() - 1; i >= 0; i--) {
                    Exercise e = state.exercises.get(i);
                    synchronized (e) {
                        JsonObject answer = e.status == 1 ? e.answers.get(indexOf(e.questionIds, id)) : null;
                        if (answer != null) {
                            list.add(answer.deepCopy());
                            break;
                        }
                    }
                }
            }
        }
        return BackendServer.Reply.json(list);
    }

    /** GET /question/meta (ids): per question how often the run's users submitted it and how many of those were right. */
    private BackendServer.Reply questionMetas(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (int id : ids(call.param("ids"))) {
            if (!questions.containsKey(id)) {
                return BackendServer.Reply.status(404);
            }
            int total = 0;
            int right = 0;
            for (UserState state : users.values()) {
                synchronized (state) {
                    Boolean correct = state.lastCorrect.get(id);
                    total += correct == null ? 0 : 1;
                    right += Boolean.TRUE.equals(correct) ? 1 : 0;
                }
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("id", id);
            meta.addProperty("totalCount", total);
            meta.addProperty("correctRatio", total == 0 ? 0 : 100.0 * right / total);
            list.add(meta);
        }
        return BackendServer.Reply.json(list);
    }

    /** GET /categories: the keypoint tree with each keypoint's question count and how many of them the user answered, a plain array. */
    private BackendServer.Reply categories(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Set<Integer> answered;
        UserState state = state(user);
        synchronized (state) {
            answered = new LinkedHashSet<>(state.lastCorrect.keySet());
        }
        return BackendServer.Reply.json(tree(seed.getAsJsonArray("keypoints"), answered, 0, 0));
    }

    /**
     * GET /search (q, start, len, courseId): the seed's questions whose content or source holds the
     * query, from start, at most len: a plain array of {courseId (the first asked), questionId,
     * materialId 0, type, snippet (the content), source}.
     */
    private BackendServer.Reply search(BackendServer.Call call) {
        String q = call.param("q") == null ? "" : call.param("q").trim();
        String course = call.param("courseId") == null ? "0" : call.param("courseId").split(",")[0];
        int start = Math.max(0, call.intParam("start", 0));
        int len = Math.max(1, call.intParam("len", 15));
        JsonArray found = new JsonArray();
        int skipped = 0;
        for (JsonObject question : questions.values()) {
            String source = question.has("source") ? question.get("source").getAsString() : "";
            if (q.isEmpty() || !(question.get("content").getAsString().contains(q) || source.contains(q))) {
                continue;
            }
            if (skipped++ < start || found.size() >= len) {
                continue;
            }
            JsonObject hit = new JsonObject();
            hit.addProperty("courseId", Integer.parseInt(course.trim()));
            hit.addProperty("questionId", question.get("id").getAsInt());
            hit.addProperty("materialId", 0);
            hit.addProperty("type", question.get("type").getAsInt());
            hit.addProperty("snippet", question.get("content").getAsString());
            hit.addProperty("source", source);
            found.add(hit);
        }
        return BackendServer.Reply.json(found);
    }

    /**
     * GET /subLabels: the seed's paper labels, a plain array of {id, name, labelMeta {id, paperCount:
     * the papers of the label and of its children, difficulty}, childrenLabels (the same, when it has
     * any)}.
     */
    private JsonArray labels(JsonArray seeded) {
        JsonArray labels = new JsonArray();
        for (JsonElement element : seeded) {
            JsonObject label = element.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement p : seed.getAsJsonArray("papers")) {
                count += p.getAsJsonObject().get("labelId").getAsInt() == label.get("id").getAsInt() ? 1 : 0;
            }
            if (label.has("childrenLabels")) {
                JsonArray children = labels(label.getAsJsonArray("childrenLabels"));
                label.add("childrenLabels", children);
                for (JsonElement child : children) {
                    count += child.getAsJsonObject().getAsJsonObject("labelMeta").get("paperCount").getAsInt();
                }
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("id", label.get("id").getAsInt());
            meta.addProperty("paperCount", count);
            meta.addProperty("difficulty", 0.5);
            label.add("labelMeta", meta);
            labels.add(label);
        }
        return labels;
    }

    // ---- papers

    /**
     * GET /papers (toPage from 0, pageSize, labelId to filter on; other filters are not kept): one page of the
     * seed's papers, {list}, each with how many exercises the run's users made of it and the user's
     * latest exercise on it.
     */
    private BackendServer.Reply papers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int page = Math.max(0, call.intParam("toPage", 0));
        int size = Math.max(1, call.intParam("pageSize", 15));
        int label = call.intParam("labelId", 0);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement p : seed.getAsJsonArray("papers")) {
            if (label == 0 || p.getAsJsonObject().get("labelId").getAsInt() == label) {
                matching.add(p.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i < matching.size() && i < (page + 1) * size; i++) {
            JsonObject paper = matching.get(i);
            int id = paper.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("name", paper.get("name").getAsString());
            item.addProperty("hasVideo", 0);
            item.addProperty("newPaper", false);
            JsonObject meta = new JsonObject();
            meta.addProperty("id", id);
            meta.addProperty("exerciseCount", exercises.values().stream().filter(e -> e.paperId == id).count());
            meta.addProperty("difficulty", 0.5);
            item.add("paperMeta", meta);
            Exercise latest = null;
            UserState state = state(user);
            synchronized (state) {
                for (Exercise e : state.exercises) {
                    latest = e.paperId == id ? e : latest;
                }
            }
            item.add("exercise", latest == null ? null : exerciseJson(latest));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return BackendServer.Reply.json(result);
    }

    // ---- mock exams

    /**
     * GET /jams/v3: the mock exams open for enrolment, {running: [{id, s: the user's state, dt: ms to its
     * start, or to its end once it runs}], forecastRunning, uv, jv}, plain JSON.
     */
    private BackendServer.Reply runningJams(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject jams = new JsonObject();
        jams.addProperty("jv", started);
        jams.addProperty("uv", started);
        jams.add("running", running(user, seed.getAsJsonArray("jams")));
        addForecasts(user, jams);
        return BackendServer.Reply.json(jams);
    }

    /** Per seed mock exam or forecast of those: {id, s: the user's state (jamState's, running), dt: ms to its start, or once started to its end}. */
    private JsonArray running(Accounts.User user, JsonArray items) {
        JsonArray running = new JsonArray();
        for (JsonElement j : items) {
            JsonObject jam = new JsonObject();
            jam.addProperty("id", j.getAsJsonObject().get("id").getAsInt());
            jam.addProperty("s", jamState(user, j.getAsJsonObject(), true));
            long start = startTime(j.getAsJsonObject());
            long now = System.currentTimeMillis();
            jam.addProperty("dt", start > now ? start - now : start + j.getAsJsonObject().get("duration").getAsLong() * 1000 - now);
            running.add(jam);
        }
        return running;
    }

    /**
     * GET /jams/enrollList: per mock exam the user's enrolment state (10 open, 11 enrolled) and how
     * many of the run's users enrolled, {metas}, plain JSON.
     */
    private BackendServer.Reply enrolments(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.json(enrolList(user, seed.getAsJsonArray("jams"), true));
    }

    /** Per seed mock exam or forecast of those: its enrolment list meta (with the positions the user named when asked), {metas, jamDesc}. */
    private JsonObject enrolList(Accounts.User user, JsonArray items, boolean positions) {
        JsonArray metas = new JsonArray();
        for (JsonElement j : items) {
            JsonObject jam = j.getAsJsonObject();
            int id = jam.get("id").getAsInt();
            int count = enrolCount(id);
            UserState mine = state(user);
            JsonObject enrolment;
            synchronized (mine) {
                enrolment = mine.enrolments.get(id);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("jamId", id);
            meta.addProperty("subject", jam.get("subject").getAsString());
            meta.addProperty("timeInfo", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(startTime(jam))));
            meta.addProperty("enrollNumber", count);
            meta.addProperty("enrollMode", jam.get("enrollMode").getAsInt());
            meta.addProperty("status", jamState(user, jam, false));
            if (positions && enrolment != null && enrolment.has("positions")) {
                JsonObject position = new JsonObject();
                position.add("metas", enrolment.get("positions"));
                meta.add("jamEnrollPositionVO", position);
            }
            meta.addProperty("jamDuration", jam.get("duration").getAsLong() * 1000);
            metas.add(meta);
        }
        JsonObject enroll = new JsonObject();
        enroll.addProperty("jamDesc", "");
        enroll.add("metas", metas);
        return enroll;
    }

    /** POST /jams/{id}/enroll: enrols the user in the mock exam; 404 for an unknown one, 409 when already enrolled. */
    private BackendServer.Reply enrol(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int id = Integer.parseInt(call.group(3));
        if (BackendServer.byId(seed.getAsJsonArray("jams"), id) == null && !otherJams.contains(id)) {
            return BackendServer.Reply.status(404);
        }
        UserState state = state(user);
        synchronized (state) {
            if (state.enrolments.containsKey(id)) {
                return BackendServer.Reply.status(409);
            }
            JsonObject enrolment = new JsonObject();
            enrolment.addProperty("jamId", id);
            enrolment.addProperty("createdTime", System.currentTimeMillis());
            state.enrolments.put(id, enrolment);
        }
        return BackendServer.Reply.status(200);
    }

    /** Lets users enrol here in another area's mock exams (seed items with an id: the essays'). */
    void acceptJams(JsonArray jams) {
        for (JsonElement j : jams) {
            otherJams.add(j.getAsJsonObject().get("id").getAsInt());
        }
    }

    /** Whether the user is enrolled in the mock exam. */
    boolean enrolled(Accounts.User user, int jamId) {
        UserState state = state(user);
        synchronized (state) {
            return state.enrolments.containsKey(jamId);
        }
    }

    /** How many of the run's users are enrolled in the mock exam. */
    int enrolCount(int jamId) {
        int count = 0;
        for (UserState state : users.values()) {
            synchronized (state) {
                count += state.enrolments.containsKey(jamId) ? 1 : 0;
            }
        }
        return count;
    }

    /** The seed mock exam or forecast with that id (forecasts sit like mock exams), or null. */
    private JsonObject seedJam(int id) {
        JsonObject jam = BackendServer.byId(seed.getAsJsonArray("jams"), id);
        return jam != null ? jam : BackendServer.byId(seed.getAsJsonArray("forecasts"), id);
    }

    /** A seed mock exam's start: its hours after this server started. */
    private long startTime(JsonObject jam) {
        return started + jam.get("startsInHours").getAsLong() * 3_600_000L;
    }

    /**
     * The user's state in a seed mock exam: 10 not enrolled, 11 enrolled before its start, 20 running, 22
     * handed in (1022 in the running list, where its report is ready), 51 over.
     */
    private int jamState(Accounts.User user, JsonObject jam, boolean running) {
        int id = jam.get("id").getAsInt();
        UserState state = state(user);
        JsonObject enrolment;
        synchronized (state) {
            enrolment = state.enrolments.get(id);
        }
        long now = System.currentTimeMillis();
        long start = startTime(jam);
        if (now > start + jam.get("duration").getAsLong() * 1000) {
            return 51;
        } else if (enrolment == null) {
            return 10;
        } else if (enrolment.has("submitted")) {
            return running ? 1022 : 22;
        }
        return now < start ? 11 : 20;
    }

    /** GET /jams/enrollPosition/{jamId}/tree?positionId: the seed positions under that one (0: the top), a plain array; 404 for an unknown exam. */
    private BackendServer.Reply positions(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        if (BackendServer.byId(seed.getAsJsonArray("jams"), Integer.parseInt(call.group(3))) == null) {
            return BackendServer.Reply.status(404);
        }
        long parent = call.intParam("positionId", 0);
        JsonArray children = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("positions")) {
            if (p.getAsJsonObject().get("parentId").getAsLong() == parent) {
                children.add(p);
            }
        }
        return BackendServer.Reply.json(children);
    }

    /** GET /jams/enrollPosition/last/{jamId}/v3: {metas}, the path of positions the user named for that exam (none yet: empty). */
    private BackendServer.Reply lastPosition(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        UserState state = state(user);
        JsonObject last = new JsonObject();
        synchronized (state) {
            JsonObject enrolment = state.enrolments.get(Integer.parseInt(call.group(3)));
            last.add("metas", enrolment != null && enrolment.has("positions") ? enrolment.get("positions") : new JsonArray());
        }
        return BackendServer.Reply.json(last);
    }

    /** POST /jams/{id}/updatePosition?positionId: keeps that seed position (and those above it) on the user's enrolment; 404 when not enrolled or unknown. */
    private BackendServer.Reply updatePosition(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray path = new JsonArray();
        JsonObject position = BackendServer.byId(seed.getAsJsonArray("positions"), call.intParam("positionId", 0));
        for (; position != null; position = BackendServer.byId(seed.getAsJsonArray("positions"), position.get("parentId").getAsInt())) {
            JsonObject meta = new JsonObject();
            meta.addProperty("positionId", position.get("positionId").getAsLong());
            meta.addProperty("positionName", position.get("positionName").getAsString());
            path.add(meta);
        }
        UserState state = state(user);
        synchronized (state) {
            JsonObject enrolment = state.enrolments.get(Integer.parseInt(call.group(3)));
            if (enrolment == null || path.size() == 0) {
                return BackendServer.Reply.status(404);
            }
            JsonArray topDown = new JsonArray();
            for (int i = path.size() - 1; i >= 0; i--) {
                topDown.add(path.get(i));
            }
            enrolment.add("positions", topDown);
        }
        return BackendServer.Reply.status(200);
    }

    /** GET (cdn) /api/{prefix}/jams/cdn/{id}/v3/{version}: the seed mock exam or forecast, {id, subject, startTime, endTime, fullMark, enrollMode, jamLabel, headJamId: the exam whose report is its final one, if any}, plain JSON; 404 for an unknown one. */
    private BackendServer.Reply jam(BackendServer.Call call) {
        JsonObject seeded = seedJam(Integer.parseInt(call.group(3)));
        if (seeded == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject paper = BackendServer.byId(seed.getAsJsonArray("papers"), seeded.get("paperId").getAsInt());
        JsonObject jam = new JsonObject();
        jam.addProperty("id", seeded.get("id").getAsInt());
        jam.addProperty("subject", seeded.get("subject").getAsString());
        jam.addProperty("startTime", startTime(seeded));
        jam.addProperty("endTime", startTime(seeded) + seeded.get("duration").getAsLong() * 1000);
        jam.addProperty("fullMark", 100);
        jam.addProperty("enrollMode", seeded.get("enrollMode").getAsInt());
        jam.add("jamLabel", BackendServer.byId(seed.getAsJsonArray("labels"), paper.get("labelId").getAsInt()));
        jam.add("headJamId", seeded.get("headJamId"));
        return BackendServer.Reply.json(jam);
    }

    /** GET (cdn) /api/{prefix}/jams/cdn/sheets/{id}/{province}/{version}: the mock exam's or forecast's sheet (its paper's questions), plain JSON; 404 for an unknown one. */
    private BackendServer.Reply jamSheet(BackendServer.Call call) {
        JsonObject jam = seedJam(Integer.parseInt(call.group(3)));
        if (jam == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray ids = BackendServer.byId(seed.getAsJsonArray("papers"), jam.get("paperId").getAsInt()).getAsJsonArray("questionIds");
        JsonObject sheet = new JsonObject();
        sheet.addProperty("id", jam.get("id").getAsInt());
        sheet.addProperty("name", jam.get("subject").getAsString());
        sheet.addProperty("questionCount", ids.size());
        sheet.add("questionIds", ids);
        JsonObject chapter = new JsonObject();
        chapter.addProperty("name", jam.get("subject").getAsString());
        chapter.addProperty("questionCount", ids.size());
        JsonArray chapters = new JsonArray();
        chapters.add(chapter);
        sheet.add("chapters", chapters);
        return BackendServer.Reply.json(sheet);
    }

    /** GET (cdn or bank) /android/{prefix}/jams/cdn/questions/{id}/{province}/{version}: the mock exam's questions as GET /questions gives them, a plain array; 404 for an unknown exam. */
    private BackendServer.Reply jamQuestions(BackendServer.Call call) {
        JsonObject jam = seedJam(Integer.parseInt(call.group(3)));
        if (jam == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : BackendServer.byId(seed.getAsJsonArray("papers"), jam.get("paperId").getAsInt()).getAsJsonArray("questionIds")) {
            JsonObject question = questions.get(id.getAsInt()).deepCopy();
            for (String hidden : new String[]{"solution", "source", "keypoints"}) {
                question.remove(hidden);
            }
            list.add(question);
        }
        return BackendServer.Reply.json(list);
    }

    /** GET /jams/{id}/userAnswers: the answers the user saved or handed in for that mock exam, a plain array; 404 when not enrolled. */
    private BackendServer.Reply jamAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = sitting(user, Integer.parseInt(call.group(3)));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray answers = new JsonArray();
        synchronized (e) {
            for (JsonObject answer : e.answers.values()) {
                answers.add(answer.deepCopy());
            }
        }
        return BackendServer.Reply.json(answers);
    }

    /** The user's sitting of a seed mock exam or forecast they enrolled in (made on first use), or null. */
    private Exercise sitting(Accounts.User user, int jamId) {
        JsonObject jam = seedJam(jamId);
        UserState state = state(user);
        synchronized (state) {
            if (jam == null || !state.enrolments.containsKey(jamId)) {
                return null;
            }
        }
        return jamSittings.computeIfAbsent(user.id + ":" + jamId, key -> {
            Exercise e = new Exercise();
            e.id = jamId;
            e.userId = user.id;
            e.name = jam.get("subject").getAsString();
            e.paperId = jam.get("paperId").getAsInt();
            e.questionIds = ints(BackendServer.byId(seed.getAsJsonArray("papers"), e.paperId).getAsJsonArray("questionIds")).stream().mapToInt(Integer::intValue).toArray();
            e.createdTime = System.currentTimeMillis();
            e.updatedTime = e.createdTime;
            return e;
        });
    }

    /** POST /async/jams/{id}/exercise/update (a JSON array of answers): keeps them on the user's sitting; 404 when not enrolled, 409 once handed in. */
    private BackendServer.Reply saveJamAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = sitting(user, Integer.parseInt(call.group(3)));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.status(store(e, new JsonParser().parse(call.body()).getAsJsonArray()));
    }

    /** POST /jams/{id}/exercise/submit (status=1): hands the sitting in (its report is then ready); 404 when not enrolled. */
    private BackendServer.Reply handIn(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = sitting(user, Integer.parseInt(call.group(3)));
        if (e == null) {
            return BackendServer.Reply.status(404);
        }
        finish(state(user), e);
        UserState state = state(user);
        synchronized (state) {
            state.enrolments.get(e.id).addProperty("submitted", e.updatedTime);
        }
        return BackendServer.Reply.status(200);
    }

    /** GET /jams/VersionLabelJams?uv: {userVersion, jamBriefReports}, the briefs of the user's handed-in mock exams, plain JSON. */
    private BackendServer.Reply reportBriefs(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject briefs = new JsonObject();
        briefs.addProperty("userVersion", started);
        briefs.add("jamBriefReports", briefs(user, seed.getAsJsonArray("jams"), null));
        return BackendServer.Reply.json(briefs);
    }

    /** GET /jams/waitingReportList: the briefs of the user's handed-in mock exams, a plain array. */
    private BackendServer.Reply waitingReports(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        return user == null ? BackendServer.Reply.status(401) : BackendServer.Reply.json(briefs(user, seed.getAsJsonArray("jams"), null));
    }

    /**
     * Per handed-in sitting of the user of those seed items (mock exams or forecasts; running: only those
     * still running, or only those over; null: either): {id, courseId, subject, jamLabel, startTime, score,
     * avgScore, fullMark, scoreRank, totalUser}, against every user's hand-in.
     */
    private JsonArray briefs(Accounts.User user, JsonArray items, Boolean running) {
        JsonArray briefs = new JsonArray();
        for (JsonElement j : items) {
            JsonObject jam = j.getAsJsonObject();
            Exercise mine = jamSittings.get(user.id + ":" + jam.get("id").getAsInt());
            boolean over = System.currentTimeMillis() > startTime(jam) + jam.get("duration").getAsLong() * 1000;
            if (mine == null || mine.status != 1 || running != null && over == running) {
                continue;
            }
            double score = (Double) reportOf(mine).get("score");
            double[] stats = jamStats(mine);
            JsonObject brief = new JsonObject();
            brief.addProperty("id", jam.get("id").getAsInt());
            brief.addProperty("courseId", jam.get("courseId").getAsInt());
            brief.addProperty("subject", jam.get("subject").getAsString());
            brief.add("jamLabel", BackendServer.byId(seed.getAsJsonArray("labels"), BackendServer.byId(seed.getAsJsonArray("papers"), mine.paperId).get("labelId").getAsInt()));
            brief.addProperty("startTime", startTime(jam));
            brief.addProperty("score", score);
            brief.addProperty("avgScore", stats[1]);
            brief.addProperty("fullMark", 100);
            brief.addProperty("scoreRank", stats[3]);
            brief.addProperty("totalUser", (int) stats[0]);
            briefs.add(brief);
        }
        return briefs;
    }

    /** Over every user's hand-in of that sitting's mock exam: {hand-ins, average score, highest score, share scored below this sitting}. */
    private double[] jamStats(Exercise mine) {
        double score = (Double) reportOf(mine).get("score");
        double total = 0;
        double highest = 0;
        int users = 0;
        int below = 0;
        for (Map.Entry<String, Exercise> sitting : jamSittings.entrySet()) {
            if (sitting.getKey().endsWith(":" + mine.id) && sitting.getValue().status == 1) {
                double other = (Double) reportOf(sitting.getValue()).get("score");
                total += other;
                highest = Math.max(highest, other);
                users++;
                below += other < score ? 1 : 0;
            }
        }
        return new double[]{users, total / users, highest, (double) below / users};
    }

    /** GET /jams/{id}/report: the handed-in sitting's report (as an exercise's) with the exam's statistics (jamStat, scoreRank in percent), plain JSON; 404 before the hand-in. */
    private BackendServer.Reply jamReport(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise e = sitting(user, Integer.parseInt(call.group(3)));
        if (e == null || e.status != 1) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> report = reportOf(e);
        double[] stats = jamStats(e);
        Map<String, Object> jamStat = new LinkedHashMap<>();
        jamStat.put("jamId", e.id);
        jamStat.put("questionCount", e.questionIds.length);
        jamStat.put("totalUser", (int) stats[0]);
        jamStat.put("avgScore", stats[1]);
        jamStat.put("highestScore", stats[2]);
        report.put("jamStat", jamStat);
        report.put("scoreRank", 100 * stats[3]);
        return BackendServer.Reply.json(report);
    }

    // ---- forecasts (seed forecasts: score estimates after an exam, each a mock exam on a paper whose hand-in is scored at once)

    /**
     * Routes the forecasts' own endpoints. On the mock exams' paths (POST /jams/{id}/enroll, the sheet, the
     * answers, the hand-in, the report) the mock exams' handlers answer a forecast's id too (seedJam).
     */
    private void forecastRoutes(BackendServer server, String tiku) {
        acceptJams(seed.getAsJsonArray("forecasts"));
        server.route("GET", tiku + "/forecast/enrollList", this::forecastEnrolments);
        server.route("GET", tiku + "/forecast/waitingReportList", this::forecastWaitingReports);
        server.route("GET", tiku + "/forecast/VersionLabelForecasts", this::forecastReportBriefs);
    }

    /** GET /jams/v3's forecast part: forecastRunning [{id, s: the user's state, dt}] and fuv (the user's forecast reports' version). */
    private void addForecasts(Accounts.User user, JsonObject jams) {
        jams.add("forecastRunning", running(user, seed.getAsJsonArray("forecasts")));
        jams.addProperty("fuv", forecastVersion(user));
    }

    /** The version of the user's forecast reports: the time of their last forecast hand-in (before any: the server's start). */
    private long forecastVersion(Accounts.User user) {
        long version = started;
        for (JsonElement f : seed.getAsJsonArray("forecasts")) {
            Exercise mine = jamSittings.get(user.id + ":" + f.getAsJsonObject().get("id").getAsInt());
            if (mine != null && mine.status == 1) {
                version = Math.max(version, mine.updatedTime);
            }
        }
        return version;
    }

    /** GET /forecast/enrollList: per forecast the user's state (10 open, 11 enrolled, 20 running, 22 handed in) and how many of the run's users enrolled, {metas, jamDesc}, plain JSON. */
    private BackendServer.Reply forecastEnrolments(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        return user == null ? BackendServer.Reply.status(401) : BackendServer.Reply.json(enrolList(user, seed.getAsJsonArray("forecasts"), false));
    }

    /** GET /forecast/waitingReportList: the briefs of the user's handed-in forecasts still running (their rank may change), a plain array. */
    private BackendServer.Reply forecastWaitingReports(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        return user == null ? BackendServer.Reply.status(401) : BackendServer.Reply.json(briefs(user, seed.getAsJsonArray("forecasts"), true));
    }

    /** GET /forecast/VersionLabelForecasts?uv: {userVersion, jamBriefReports}, the briefs of the user's handed-in forecasts that are over, plain JSON. */
    private BackendServer.Reply forecastReportBriefs(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject briefs = new JsonObject();
        briefs.addProperty("userVersion", forecastVersion(user));
        briefs.add("jamBriefReports", briefs(user, seed.getAsJsonArray("forecasts"), false));
        return BackendServer.Reply.json(briefs);
    }

    // ---- collects

    /** GET /collects (ids): which of those questions the user collected, a plain array of ids. */
    private BackendServer.Reply collected(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<Integer> ids = ids(call.param("ids"));
        UserState state = state(user);
        synchronized (state) {
            ids.retainAll(state.collects);
        }
        return BackendServer.Reply.json(ids);
    }

    /** POST /collects/{questionId}: collects the question; 404 for an unknown one. */
    private BackendServer.Reply collect(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int id = Integer.parseInt(call.group(3));
        if (!questions.containsKey(id)) {
            return BackendServer.Reply.status(404);
        }
        UserState state = state(user);
        synchronized (state) {
            state.collects.add(id);
        }
        return BackendServer.Reply.status(200);
    }

    /** DELETE /collects/{questionId}: takes the question out of the user's collection; 404 when it is not in it. */
    private BackendServer.Reply uncollect(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        UserState state = state(user);
        synchronized (state) {
            return BackendServer.Reply.status(state.collects.remove(Integer.parseInt(call.group(3))) ? 200 : 404);
        }
    }

    /**
     * DELETE /errors/{questionId}: the question leaves the user's wrong questions (as when it is answered
     * right); 404 when it is not one of them, 401 without a session.
     */
    private BackendServer.Reply unwrong(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        UserState state = state(user);
        synchronized (state) {
            return BackendServer.Reply.status(state.lastCorrect.replace(Integer.parseInt(call.group(3)), false, true) ? 200 : 404);
        }
    }

    /**
     * GET /errors|collects|notes/keypoint-tree (timeRange): the keypoints of the questions that the user
     * last answered wrong, collected or noted, each with their count and questionIds, a plain array.
     */
    private BackendServer.Reply listTree(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        UserState state = state(user);
        Set<Integer> only;
        Set<Integer> answered;
        synchronized (state) {
            answered = new LinkedHashSet<>(state.lastCorrect.keySet());
            only = "errors".equals(call.group(3)) ? wrongQuestions(state)
                    : new LinkedHashSet<>("collects".equals(call.group(3)) ? state.collects : state.notes.keySet());
        }
        return BackendServer.Reply.json(tree(seed.getAsJsonArray("keypoints"), answered, only, 0, 0));
    }

    /** GET /course/errorprint: the wrong-question export allowance, plain JSON: no one is a member here, so none is left. */
    private BackendServer.Reply exportConfig(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("status", 0);
        config.put("maxPrint", 0);
        config.put("errorPrint", 0);
        return BackendServer.Reply.json(config);
    }

    // ---- notes

    /** GET /notes (questionIds): per asked question the user's note on it or null, a plain array; 404 for an unknown question. */
    private BackendServer.Reply notes(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray list = new JsonArray();
        UserState state = state(user);
        synchronized (state) {
            for (int id : ids(call.param("questionIds"))) {
                if (!questions.containsKey(id)) {
                    return BackendServer.Reply.status(404);
                }
                JsonObject note = state.notes.get(id);
                list.add(note == null ? null : note.deepCopy());
            }
        }
        return BackendServer.Reply.json(list);
    }

    /** POST /notes (body: a note {questionId, content, accessories}): stores the user's note on the question and answers it with its id; 409 when the user has one on it. */
    private BackendServer.Reply createNote(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject note = new JsonParser().parse(call.body()).getAsJsonObject();
        if (!note.has("questionId") || !questions.containsKey(note.get("questionId").getAsInt())) {
            return BackendServer.Reply.status(404);
        }
        UserState state = state(user);
        synchronized (state) {
            if (state.notes.containsKey(note.get("questionId").getAsInt())) {
                return BackendServer.Reply.status(409);
            }
            note.addProperty("id", lastNoteId.incrementAndGet());
            note.addProperty("userId", user.id);
            state.notes.put(note.get("questionId").getAsInt(), note);
        }
        return BackendServer.Reply.json(note);
    }

    /** PUT /notes/{id} (body: the note): changes the user's note; 404 for another's or a missing one. */
    private BackendServer.Reply updateNote(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject changed = new JsonParser().parse(call.body()).getAsJsonObject();
        UserState state = state(user);
        synchronized (state) {
            for (JsonObject note : state.notes.values()) {
                if (note.get("id").getAsString().equals(call.group(3))) {
                    note.add("content", changed.get("content"));
                    note.add("accessories", changed.get("accessories"));
                    return BackendServer.Reply.json(note);
                }
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** DELETE /notes/{id}: deletes the user's note; 404 for another's or a missing one. */
    private BackendServer.Reply deleteNote(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        UserState state = state(user);
        synchronized (state) {
            boolean removed = state.notes.values().removeIf(note -> note.get("id").getAsString().equals(call.group(3)));
            return BackendServer.Reply.status(removed ? 200 : 404);
        }
    }

    // ---- shares

    /**
     * POST /paramToken/info (JSON: type, param): {sharedId}, the token that stands for the param in a
     * report's shared address; the param is kept by its token, with the course prefix and the user
     * who shared it, and the same param shared again keeps its token. 400 without type or param.
     */
    private BackendServer.Reply paramToken(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject shared = new JsonParser().parse(call.body()).getAsJsonObject();
        if (!shared.has("type") || !shared.has("param")) {
            return BackendServer.Reply.status(400);
        }
        shared.addProperty("prefix", call.group(2));
        shared.addProperty("userId", user.id);
        String token = null;
        synchronized (sharedParams) {
            for (Map.Entry<String, JsonObject> kept : sharedParams.entrySet()) {
                token = kept.getValue().equals(shared) ? kept.getKey() : token;
            }
            if (token == null) {
                token = java.util.UUID.randomUUID().toString().replace("-", "");
                sharedParams.put(token, shared);
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("sharedId", token);
        return BackendServer.Reply.json(answer);
    }

    // ---- helpers

    /** The keypoints with count (their questions among those asked for, or all when null) and answerCount, dropping empty ones when only some are asked for. */
    private JsonArray tree(JsonArray keypoints, Set<Integer> answered, int parentId, int level) {
        return tree(keypoints, answered, null, parentId, level);
    }

    private JsonArray tree(JsonArray keypoints, Set<Integer> answered, Set<Integer> only, int parentId, int level) {
        JsonArray out = new JsonArray();
        for (JsonElement k : keypoints) {
            JsonObject keypoint = k.getAsJsonObject();
            List<Integer> ids = keypointQuestions(keypoint);
            if (only != null) {
                ids.retainAll(only);
                if (ids.isEmpty()) {
                    continue;
                }
            }
            JsonObject node = new JsonObject();
            node.addProperty("id", keypoint.get("id").getAsInt());
            node.addProperty("name", keypoint.get("name").getAsString());
            node.addProperty("parentId", parentId);
            node.addProperty("level", level);
            node.addProperty("count", ids.size());
            node.addProperty("answerCount", (int) ids.stream().filter(answered::contains).count());
            node.add("questionIds", BackendServer.GSON.toJsonTree(ids));
            if (keypoint.has("children")) {
                node.add("children", tree(keypoint.getAsJsonArray("children"), answered, only,
                        keypoint.get("id").getAsInt(), level + 1));
            }
            out.add(node);
        }
        return out;
    }

    /** 1 when the answer matches the seed's correct answer, -1 when not, 10 when it is empty. */
    private int status(JsonObject userAnswer) {
        JsonElement answer = userAnswer.get("answer");
        if (answer == null || answer.isJsonNull()) {
            return 10;
        }
        JsonObject correct = questions.get(userAnswer.get("questionId").getAsInt()).getAsJsonObject("correctAnswer");
        JsonElement choice = answer.getAsJsonObject().get("choice");
        if (choice == null || choice.isJsonNull() || choice.getAsString().isEmpty()) {
            return 10;
        }
        return choice.getAsString().equals(correct.get("choice").getAsString()) ? 1 : -1;
    }

    private Set<Integer> wrongQuestions(UserState state) {
        Set<Integer> wrong = new LinkedHashSet<>();
        synchronized (state) {
            for (Map.Entry<Integer, Boolean> e : state.lastCorrect.entrySet()) {
                if (!e.getValue()) {
                    wrong.add(e.getKey());
                }
            }
        }
        return wrong;
    }

    private JsonObject exerciseJson(Exercise e) {
        JsonObject sheet = new JsonObject();
        sheet.addProperty("id", e.id);
        sheet.addProperty("type", e.type);
        sheet.addProperty("name", e.name);
        sheet.addProperty("keypointId", e.keypointId);
        sheet.addProperty("questionCount", e.questionIds.length);
        sheet.addProperty("time", e.time);
        sheet.add("questionIds", BackendServer.GSON.toJsonTree(e.questionIds));
        JsonObject chapter = new JsonObject();
        chapter.addProperty("name", e.name);
        chapter.addProperty("questionCount", e.questionIds.length);
        JsonArray chapters = new JsonArray();
        chapters.add(chapter);
        sheet.add("chapters", chapters);
        JsonObject json = new JsonObject();
        json.addProperty("id", e.id);
        json.add("sheet", sheet);
        synchronized (e) {
            json.addProperty("status", e.status);
            json.addProperty("createdTime", e.createdTime);
            json.addProperty("updatedTime", e.updatedTime);
            JsonObject answers = new JsonObject();
            int correct = 0;
            for (Map.Entry<Integer, JsonObject> a : e.answers.entrySet()) {
                answers.add(String.valueOf(a.getKey()), a.getValue().deepCopy());
                correct += status(a.getValue()) == 1 ? 1 : 0;
            }
            json.add("userAnswers", answers);
            json.addProperty("finishCount", e.answers.size());
            json.addProperty("correctCount", e.status == 1 ? correct : 0);
        }
        json.addProperty("currentTime", System.currentTimeMillis());
        return json;
    }

    // ---- PK matches (server.PkSocket plays them; each player answers an exercise of the match's sheet)

    /** Makes the user's exercise of a PK match's sheet (its name, questions and seconds): its id. */
    int pkExercise(Accounts.User user, String name, int[] questionIds, int time) {
        Exercise e = new Exercise();
        e.name = name;
        e.questionIds = questionIds.clone();
        e.time = time;
        e.id = lastExerciseId.incrementAndGet();
        e.userId = user.id;
        e.createdTime = e.updatedTime = System.currentTimeMillis();
        exercises.put(e.id, e);
        UserState state = state(user);
        synchronized (state) {
            state.exercises.add(e);
        }
        return e.id;
    }

    /** Stores answers of the user's PK exercise as /async/exercises/{id}/incr does: 200, 404 for another's or a missing one, 409 once submitted, 400 for a question not in it. */
    int pkAnswers(Accounts.User user, int exerciseId, JsonArray answers) {
        Exercise e = own(user, String.valueOf(exerciseId));
        return e == null ? 404 : store(e, answers);
    }

    /** A PK exercise's {questions answered, answered right, seconds spent} so far. */
    int[] pkCounts(int exerciseId) {
        Exercise e = exercises.get(exerciseId);
        int[] counts = new int[3];
        synchronized (e) {
            for (JsonObject answer : e.answers.values()) {
                counts[0]++;
                counts[1] += status(answer) == 1 ? 1 : 0;
                counts[2] += answer.has("time") ? answer.get("time").getAsInt() : 0;
            }
        }
        return counts;
    }

    /** Submits a PK exercise when its match ends. */
    void pkSubmit(int exerciseId) {
        Exercise e = exercises.get(exerciseId);
        finish(users.computeIfAbsent(e.userId, id -> new UserState()), e);
    }

    private Exercise own(Accounts.User user, String id) {
        Exercise e;
        try {
            e = exercises.get(Integer.parseInt(id));
        } catch (NumberFormatException ex) {
            return null;
        }
        return e == null || e.userId != user.id ? null : e;
    }

    private UserState state(Accounts.User user) {
        return users.computeIfAbsent(user.id, id -> new UserState());
    }

    /** The seed keypoint of that id at any depth, or null. */
    private JsonObject keypoint(int id) {
        List<JsonArray> levels = new ArrayList<>();
        levels.add(seed.getAsJsonArray("keypoints"));
        while (!levels.isEmpty()) {
            for (JsonElement k : levels.remove(0)) {
                JsonObject keypoint = k.getAsJsonObject();
                if (keypoint.get("id").getAsInt() == id) {
                    return keypoint;
                }
                if (keypoint.has("children")) {
                    levels.add(keypoint.getAsJsonArray("children"));
                }
            }
        }
        return null;
    }

    /**
     * GET /keypoints/{id}: the keypoint as its dialog reads it, {keypoint {id, name, parentId, level, count,
     * desc}, frequency: how many of the seed's papers hold one of its questions (at most 5, the dialog's
     * scale), path: its ancestors from the root, as the keypoint}; 404 for an unknown keypoint.
     */
    private BackendServer.Reply keypointDetail(BackendServer.Call call) {
        List<JsonObject> chain = keypointChain(seed.getAsJsonArray("keypoints"), Integer.parseInt(call.group(3)));
        if (chain.isEmpty()) {
            return BackendServer.Reply.status(404);
        }
        JsonArray path = new JsonArray();
        JsonObject node = null;
        for (int level = 0; level < chain.size(); level++) {
            if (node != null) {
                path.add(node);
            }
            JsonObject keypoint = chain.get(level);
            node = new JsonObject();
            node.addProperty("id", keypoint.get("id").getAsInt());
            node.addProperty("name", keypoint.get("name").getAsString());
            node.addProperty("parentId", level == 0 ? 0 : chain.get(level - 1).get("id").getAsInt());
            node.addProperty("level", level);
            node.addProperty("count", keypointQuestions(keypoint).size());
            node.add("desc", keypoint.get("desc"));
        }
        List<Integer> ids = keypointQuestions(chain.get(chain.size() - 1));
        int papers = 0;
        for (JsonElement paper : seed.getAsJsonArray("papers")) {
            papers += ints(paper.getAsJsonObject().getAsJsonArray("questionIds")).stream().anyMatch(ids::contains) ? 1 : 0;
        }
        JsonObject detail = new JsonObject();
        detail.add("keypoint", node);
        detail.addProperty("frequency", Math.min(5, papers));
        detail.add("path", path);
        return BackendServer.Reply.json(detail);
    }

    /** The keypoints from a root of the list down to the one of that id; none when it is not in the list. */
    private static List<JsonObject> keypointChain(JsonArray keypoints, int id) {
        for (JsonElement k : keypoints) {
            JsonObject keypoint = k.getAsJsonObject();
            List<JsonObject> chain = keypoint.has("children") ? keypointChain(keypoint.getAsJsonArray("children"), id) : new ArrayList<>();
            if (keypoint.get("id").getAsInt() == id || !chain.isEmpty()) {
                chain.add(0, keypoint);
                return chain;
            }
        }
        return new ArrayList<>();
    }

    /** The question ids of a keypoint: its own, or its children's. */
    private static List<Integer> keypointQuestions(JsonObject keypoint) {
        List<Integer> ids = new ArrayList<>();
        if (keypoint.has("questionIds")) {
            ids.addAll(ints(keypoint.getAsJsonArray("questionIds")));
        }
        if (keypoint.has("children")) {
            for (JsonElement child : keypoint.getAsJsonArray("children")) {
                ids.addAll(keypointQuestions(child.getAsJsonObject()));
            }
        }
        return ids;
    }

    private static List<Integer> ints(JsonArray array) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsInt());
        }
        return out;
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    private static List<Integer> ids(String param) {
        List<Integer> ids = new ArrayList<>();
        for (String part : String.valueOf(param).split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
                // "null" or an empty list
            }
        }
        return ids;
    }
}

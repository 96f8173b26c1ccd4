package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Essays (申论) in the stand-in for the app's back end (BackendServer): the papers, their materials,
 * questions and reference answers, the paper labels, the question types (categories) and the
 * single-question lists (seed file stubs/seed/essay.json), the search over them, a paper's PDF
 * (empty pages), and each signed-in user's exercises: an exercise is made for a paper, a question
 * or a question type's questions (a fragment correction's), the user's answers are stored in it and
 * it shows in the user's history, the paper list and the question list. Handing an exercise in asks
 * for a correction, which is only ever bought: no user has one left (Members), so the hand-in is
 * refused with 402 and no exercise is ever corrected; a report exists only for a corrected
 * exercise, so none is served. The mock exams (seed jams) run from the server's start for their
 * duration; a user enrols in one through the question bank (Tiku holds the enrolments), and an
 * enrolled user's answers are stored per user and exam. A mock exam's hand-in needs no correction
 * bought: it is stored, and its report then lists each question with the time spent on it, and the
 * user's history lists it; no marker grades essays here, so every score is 0. The mini mock exam
 * (seed miniJam) is a sheet on a paper that each user sits once: its exercise is made as any other,
 * its hand-in needs no correction and its report is made as a mock
 * exam's, with where it stands among every user's hand-in. The seed's banners and training camps (their exercises' solutions) are served as they are,
 * and the essay images that the content shows are a placeholder picture (one solid square).
 */
public class Essay {

    /** One user's exercise: a paper's questions or one question, and the answers stored so far. */
    private static class Exercise {
        long id;
        int userId;
        int type; // the sheet type: 1 a paper, 26 a single question, 25 the mini mock exam's sheet, 3 a question type's questions
        JsonObject paper;
        List<JsonObject> questions = new ArrayList<>();
        long createdTime;
        long handedIn; // a mini mock exam's hand-in (0: not yet); no other exercise is ever handed in
        final Map<Long, JsonObject> answers = new LinkedHashMap<>();
    }

    /** One user's sheet in one mock exam: the answers stored so far and when it was handed in (0: not yet). */
    private static class JamSheet {
        final Map<Long, JsonObject> answers = new LinkedHashMap<>();
        long handedIn;
    }

    private final Accounts accounts;
    private final Tiku tiku;
    private final JsonObject seed;
    private final long started = System.currentTimeMillis();
    private final Map<String, JamSheet> jamSheets = new ConcurrentHashMap<>(); // "userId/jamId": sheet
    private final AtomicLong lastId = new AtomicLong(5000);
    private final List<Exercise> exercises = new ArrayList<>();

    Essay(BackendServer server, Accounts accounts, Tiku bank) throws IOException {
        this.accounts = accounts;
        this.tiku = bank;
        this.seed = BackendServer.seed("essay");
        bank.acceptJams(seed.getAsJsonArray("jams"));
        String tiku = "questions\\.qbank(-test)?\\.example/android/";
        String shenlun = tiku + "shenlun/";
        server.route("GET", shenlun + "subLabels", this::labels);
        server.route("GET", shenlun + "papers", this::papers);
        server.route("GET", shenlun + "papers/recommend", this::papers);
        server.route("GET", shenlun + "solution/papers/(\\d+)", this::paperSolution);
        server.route("GET", shenlun + "solution/questions/(\\d+)", this::questionSolution);
        server.route("GET", shenlun + "solution/questions", this::questionsSolution);
        server.route("GET", shenlun + "question-list", this::questionList);
        server.route("GET", tiku + "/?shenlun-search/question", this::searchQuestions);
        server.route("GET", tiku + "/?shenlun-search/paper", this::searchPapers);
        server.route("POST", shenlun + "exercises", this::createExercise);
        server.route("GET", shenlun + "exercises/(\\d+)", this::exercise);
        server.route("GET", shenlun + "exercises/(\\d+)/pdf", this::paperPdf);
        server.route("POST", shenlun + "async/exercises/(\\d+)/incr", this::saveAnswers);
        server.route("POST", shenlun + "async/exercises/(\\d+)/submit", this::handIn);
        server.route("GET", shenlun + "exercises/briefReports", this::history);
        server.route("GET", shenlun + "exercises/(\\d+)/report", this::report);
        server.route("GET", shenlun + "jams/v3", this::runningJams);
        server.route("GET", shenlun + "jams/enrollList", this::enrolments);
        String cdn = "(questions\\.qbank-static|cdn\\.qbank-test)\\.example/android/shenlun/";
        server.route("GET", cdn + "jams/cdn/(\\d+)/v3/\\d+", this::jam);
        server.route("GET", cdn + "jams/cdn/questionSolutions/(\\d+)/\\d+", this::jamPaper);
        server.route("GET", shenlun + "jams/(\\d+)/userAnswers", this::jamAnswers);
        server.route("POST", shenlun + "async/jams/(\\d+)/exercise/update", this::saveJamAnswers);
        server.route("POST", shenlun + "jams/(\\d+)/exercise/submit", this::handInJam);
        server.route("GET", shenlun + "jams/(\\d+)/report", this::jamReport);
        server.route("GET", shenlun + "jams/VersionLabelJams", this::jamHistory);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/shenlun/categories", this::categories);
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/shenlun/banner/byType", call -> BackendServer.Reply.page(seed.getAsJsonArray("banners").size(), seed.get("banners")));
        server.route("GET", "tiku\\.acme(-dev)?\\.example/android/shenlun/extreme/(\\d+)/(\\d+)/extremeShenlunSolution", this::campSolution);
        server.route("GET", shenlun + "getMiniJamStatus", this::miniJamStatus);
        server.route("GET", shenlun + "miniJam/frontPage", call -> BackendServer.Reply.json(seed.getAsJsonObject("miniJam").get("frontPage")));
        server.route("GET", shenlun + "miniJam/(\\d+)/report", this::miniJamReport);
        server.route("GET", "(assets\\.qbank-static|cdn\\.qbank-test)\\.example/api/shenlun/images/[^/]+", call -> BackendServer.Reply.bytes("image/png", IMAGE));
    }

    /** GET /shenlun/subLabels (filter): the paper labels, a plain JSON array. */
    private BackendServer.Reply labels(BackendServer.Call call) {
        return BackendServer.Reply.json(seed.getAsJsonArray("labels"));
    }

    /**
     * GET /shenlun/papers (labelId, toPage, pageSize) and /shenlun/papers/recommend: a page of papers
     * {list, pageInfo}, each with the signed-in user's latest exercise on it (exercise).
     */
    private BackendServer.Reply papers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        boolean recommended = call.param("labelId") == null;
        long labelId = recommended ? -1 : Long.parseLong(call.param("labelId"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("papers")) {
            JsonObject paper = element.getAsJsonObject();
            if (recommended ? paper.get("recommended").getAsBoolean() : paper.get("labelId").getAsLong() == labelId) {
                JsonObject item = new JsonObject();
                item.add("id", paper.get("id"));
                item.add("name", paper.get("name"));
                item.addProperty("hasVideo", false);
                Exercise latest = latestExercise(user, 1, paper.get("id").getAsLong());
                if (latest != null) {
                    JsonObject paperExercise = new JsonObject();
                    paperExercise.addProperty("id", latest.id);
                    paperExercise.addProperty("status", 0); // never handed in: no correction is bought
                    item.add("exercise", paperExercise);
                }
                matching.add(item);
            }
        }
        int page = call.intParam("toPage", 0);
        int size = Math.max(1, call.intParam("pageSize", 15));
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(matching.size(), (page + 1) * size); i++) {
            list.add(matching.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("currentPage", page);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("totalItem", matching.size());
        pageInfo.addProperty("totalPage", (matching.size() + size - 1) / size);
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("pageInfo", pageInfo);
        return BackendServer.Reply.json(result);
    }

    /** GET /shenlun/solution/papers/{id}: the paper with its materials, questions and reference answers; 404 for none. */
    private BackendServer.Reply paperSolution(BackendServer.Call call) {
        JsonObject paper = paper(Long.parseLong(call.group(2)));
        return paper == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(solution(paper, null));
    }

    /** GET /shenlun/solution/questions/{id}: one question with its paper's materials, as a paper; 404 for none. */
    private BackendServer.Reply questionSolution(BackendServer.Call call) {
        long id = Long.parseLong(call.group(2));
        JsonObject paper = paperOfQuestion(id);
        return paper == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(solution(paper, id));
    }

    /**
     * GET /shenlun/solution/questions (ids: question ids, comma-separated): those questions in that
     * order with their papers' materials, as a paper; 404 for an unknown question.
     */
    private BackendServer.Reply questionsSolution(BackendServer.Call call) {
        JsonArray questions = new JsonArray();
        JsonArray materials = new JsonArray();
        List<JsonObject> papers = new ArrayList<>();
        for (String id : String.valueOf(call.param("ids")).split(",")) {
            JsonObject paper = id.trim().matches("\\d+") ? paperOfQuestion(Long.parseLong(id.trim())) : null;
            if (paper == null) {
                return BackendServer.Reply.status(404);
            }
            questions.add(question(paper, Long.parseLong(id.trim())));
            if (!papers.contains(paper)) {
                papers.add(paper);
                materials.addAll(paper.getAsJsonArray("materials"));
            }
        }
        JsonObject solution = new JsonObject();
        solution.add("materials", materials);
        solution.add("questions", questions);
        return BackendServer.Reply.json(solution);
    }

    /**
     * GET tiku /shenlun/categories: the essay's question types (single-question correction's key
     * points), a plain array of {type, name, count: how many of the seed's questions are of it}.
     */
    private BackendServer.Reply categories(BackendServer.Call call) {
        Map<Integer, JsonObject> categories = new LinkedHashMap<>();
        for (JsonElement p : seed.getAsJsonArray("papers")) {
            for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject category = categories.computeIfAbsent(question.get("questionType").getAsInt(), type -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("type", type);
                    c.add("name", question.get("typeName"));
                    c.addProperty("count", 0);
                    return c;
                });
                category.addProperty("count", category.get("count").getAsInt() + 1);
            }
        }
        JsonArray list = new JsonArray();
        categories.values().forEach(list::add);
        return BackendServer.Reply.json(list);
    }

    /**
     * GET /shenlun/exercises/{id}/pdf: the paper's PDF to keep offline (the callers send a paper's
     * id): one empty page per material and question (Video's PDF maker); 404 for no such paper.
     */
    private BackendServer.Reply paperPdf(BackendServer.Call call) {
        JsonObject paper = paper(Long.parseLong(call.group(2)));
        return paper == null ? BackendServer.Reply.status(404) : BackendServer.Reply.text(200,
                Video.pdf(paper.getAsJsonArray("materials").size() + paper.getAsJsonArray("questions").size()));
    }

    /**
     * GET /shenlun/question-list (questionType, toPage, pageSize): {list} of the questions of that type
     * (their text without UBB tags), each with how many exercises were made on it and the user's latest
     * one (exerciseId, status).
     */
    private BackendServer.Reply questionList(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        int type = call.intParam("questionType", -1);
        int page = call.intParam("toPage", 0);
        JsonArray list = new JsonArray();
        if (page == 0) { // the few seed questions fit on the first page
            for (JsonElement p : seed.getAsJsonArray("papers")) {
                for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    if (question.get("questionType").getAsInt() != type) {
                        continue;
                    }
                    long id = question.get("id").getAsLong();
                    JsonObject item = new JsonObject();
                    item.addProperty("questionId", id);
                    // a list row shows the question as plain text: its UBB tags are left out
                    item.addProperty("content", question.get("content").getAsString().replaceAll("\\[/?[a-z]+[^\\]]*\\]", ""));
                    item.add("source", p.getAsJsonObject().get("name"));
                    Exercise latest = latestExercise(user, 26, id);
                    item.addProperty("exerciseId", latest == null ? 0 : latest.id);
                    item.addProperty("status", 0);
                    JsonObject sheetMeta = new JsonObject();
                    sheetMeta.addProperty("exerciseCount", exerciseCount(26, id));
                    item.add("sheetMeta", sheetMeta);
                    list.add(item);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return BackendServer.Reply.json(result);
    }

    /**
     * GET /shenlun-search/question (q, offset, length): {success, message: {items, itemSize, offset,
     * totalCount}}, the questions whose text or material holds the words.
     */
    private BackendServer.Reply searchQuestions(BackendServer.Call call) {
        String q = call.param("q");
        if (q == null || q.trim().isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement p : seed.getAsJsonArray("papers")) {
            JsonObject paper = p.getAsJsonObject();
            String materials = paper.getAsJsonArray("materials").toString();
            for (JsonElement e : paper.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject();
                if (question.get("content").getAsString().contains(q.trim()) || materials.contains(q.trim())) {
                    JsonObject item = new JsonObject();
                    item.add("questionId", question.get("id"));
                    item.add("questionSnippet", question.get("content"));
                    item.add("materialSnippet", paper.getAsJsonArray("materials").get(0).getAsJsonObject().get("content"));
                    item.add("source", paper.get("name"));
                    item.addProperty("hasVideo", false);
                    found.add(item);
                }
            }
        }
        return searchPage(call, found);
    }

    /** GET /shenlun-search/paper (q, offset, length): the papers whose name holds the words, as searchQuestions. */
    private BackendServer.Reply searchPapers(BackendServer.Call call) {
        String q = call.param("q");
        if (q == null || q.trim().isEmpty()) {
            return BackendServer.Reply.status(400);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement p : seed.getAsJsonArray("papers")) {
            JsonObject paper = p.getAsJsonObject();
            if (paper.get("name").getAsString().contains(q.trim())) {
                JsonObject item = new JsonObject();
                item.add("paperId", paper.get("id"));
                item.add("paperSnippet", paper.get("name"));
                item.addProperty("hasVideo", false);
                found.add(item);
            }
        }
        return searchPage(call, found);
    }

    /**
     * POST /shenlun/exercises (sheetId, paperId, questionId or keypointId, type): makes the signed-in
     * user a new exercise on the mini mock exam's sheet (409 once made), that paper or question, or
     * (keypointId: an essay question type, type 3) the questions of that type, {code, msg, data: the
     * exercise}; 404 for no such sheet, paper, question or questions.
     */
    private BackendServer.Reply createExercise(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise exercise = new Exercise();
        JsonObject miniJam = seed.getAsJsonObject("miniJam");
        if (call.param("sheetId") != null) {
            if (Long.parseLong(call.param("sheetId")) != miniJam.get("sheetId").getAsLong()) {
                return BackendServer.Reply.status(404);
            }
            if (latestExercise(user, 25, miniJam.get("paperId").getAsLong()) != null) {
                return BackendServer.Reply.status(409); // each user sits the mini mock exam once
            }
            exercise.type = 25;
            exercise.paper = paper(miniJam.get("paperId").getAsLong());
        } else if (call.param("paperId") != null) {
            exercise.type = 1;
            exercise.paper = paper(Long.parseLong(call.param("paperId")));
            if (exercise.paper == null) {
                return BackendServer.Reply.status(404);
            }
        } else if (call.param("questionId") != null) {
            long questionId = Long.parseLong(call.param("questionId"));
            exercise.type = 26;
            exercise.paper = paperOfQuestion(questionId);
            if (exercise.paper == null) {
                return BackendServer.Reply.status(404);
            }
            exercise.questions.add(question(exercise.paper, questionId));
        } else if (call.param("keypointId") != null) { // a fragment correction's exercise: its question type's questions
            int questionType = Integer.parseInt(call.param("keypointId"));
            exercise.type = 3;
            for (JsonElement p : seed.getAsJsonArray("papers")) {
                for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questions")) {
                    if (q.getAsJsonObject().get("questionType").getAsInt() == questionType) {
                        exercise.questions.add(q.getAsJsonObject());
                    }
                }
            }
            if (exercise.questions.isEmpty()) {
                return BackendServer.Reply.status(404);
            }
            exercise.paper = new JsonObject(); // no paper: the sheet is named after the question type
            exercise.paper.addProperty("id", 0);
            exercise.paper.add("name", exercise.questions.get(0).get("typeName"));
        } else {
            return BackendServer.Reply.status(400);
        }
        if (exercise.type == 1 || exercise.type == 25) { // a sheet or paper's exercise holds all its paper's questions
            for (JsonElement q : exercise.paper.getAsJsonArray("questions")) {
                exercise.questions.add(q.getAsJsonObject());
            }
        }
        exercise.id = lastId.incrementAndGet();
        exercise.userId = user.id;
        exercise.createdTime = System.currentTimeMillis();
        synchronized (exercises) {
            exercises.add(exercise);
        }
        return BackendServer.Reply.coded(1, "", toJson(exercise));
    }

    /** GET /shenlun/exercises/{id}: the user's exercise with the answers stored in it; 404 for none of theirs. */
    private BackendServer.Reply exercise(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise exercise = find(user, Long.parseLong(call.group(2)));
        return exercise == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(toJson(exercise));
    }

    /**
     * POST /shenlun/async/exercises/{id}/incr (a JSON array of answers {questionId, time, answer}):
     * stores each answer in the user's exercise; 400 for a question outside it, 404 for no exercise.
     */
    private BackendServer.Reply saveAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise exercise = find(user, Long.parseLong(call.group(2)));
        if (exercise == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray answers = new JsonParser().parse(call.body()).getAsJsonArray();
        synchronized (exercise.answers) {
            for (JsonElement element : answers) {
                JsonObject answer = element.getAsJsonObject();
                long questionId = answer.get("questionId").getAsLong();
                int index = indexOf(exercise, questionId);
                if (index < 0) {
                    return BackendServer.Reply.status(400);
                }
                answer.addProperty("questionIndex", index);
                exercise.answers.put(questionId, answer);
            }
        }
        return BackendServer.Reply.status(200);
    }

    /**
     * POST /shenlun/async/exercises/{id}/submit (status, payRule): handing in asks for a paid correction;
     * the user has none left (nothing is bought here), so it answers 402; a mini mock exam's needs none:
     * it is stored (409 once handed in); 404 for no such exercise.
     */
    private BackendServer.Reply handIn(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise exercise = find(user, Long.parseLong(call.group(2)));
        if (exercise == null || exercise.type != 25) {
            return BackendServer.Reply.status(exercise == null ? 404 : 402);
        }
        synchronized (exercise.answers) {
            if (exercise.handedIn > 0) {
                return BackendServer.Reply.status(409);
            }
            exercise.handedIn = System.currentTimeMillis();
        }
        return BackendServer.Reply.status(200);
    }

    /**
     * GET /shenlun/getMiniJamStatus: the user's state in the seed's mini mock exam, {status, startTime,
     * sheetId, paperId, exerciseId}: 444 to start it (no exercise yet), 555 to go on with the exercise,
     * 666 once handed in (its report).
     */
    private BackendServer.Reply miniJamStatus(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject miniJam = seed.getAsJsonObject("miniJam");
        Exercise exercise = latestExercise(user, 25, miniJam.get("paperId").getAsLong());
        JsonObject info = new JsonObject();
        info.addProperty("status", exercise == null ? 444 : exercise.handedIn > 0 ? 666 : 555);
        info.addProperty("startTime", started);
        info.add("sheetId", miniJam.get("sheetId"));
        info.add("paperId", miniJam.get("paperId"));
        info.addProperty("exerciseId", exercise == null ? 0 : exercise.id);
        return BackendServer.Reply.json(info);
    }

    /**
     * GET /shenlun/miniJam/{exerciseId}/report: the handed-in mini mock exam's report, as a mock exam's,
     * with where it stands among every user's hand-in of that exam: totalCount, submitRank and
     * submitTime (by hand-in time), beatPercentage (the share of hand-ins ranked below it: all score 0, as
     * nothing marks essays here, so those that took longer) and getReportTime (now); 404 before the hand-in.
     */
    private BackendServer.Reply miniJamReport(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Exercise exercise = find(user, Long.parseLong(call.group(2)));
        if (exercise == null || exercise.type != 25 || exercise.handedIn == 0) {
            return BackendServer.Reply.status(404);
        }
        List<Exercise> handedIn = new ArrayList<>();
        synchronized (exercises) {
            for (Exercise other : exercises) {
                if (other.type == 25 && other.handedIn > 0 && on(other) == on(exercise)) {
                    handedIn.add(other);
                }
            }
        }
        int mine = timeSpent(exercise);
        int earlier = 0;
        int slower = 0;
        for (Exercise other : handedIn) {
            earlier += other.handedIn < exercise.handedIn ? 1 : 0;
            slower += timeSpent(other) > mine ? 1 : 0;
        }
        JsonObject miniJam = seed.getAsJsonObject("miniJam");
        JsonObject report;
        synchronized (exercise.answers) {
            report = report(user, exercise.id, miniJam.getAsJsonObject("frontPage").get("title"),
                    exercise.paper, miniJam, exercise.answers, exercise.handedIn);
        }
        report.addProperty("totalCount", handedIn.size());
        report.addProperty("submitRank", earlier + 1);
        report.addProperty("submitTime", exercise.handedIn);
        report.addProperty("beatPercentage", 100.0 * slower / handedIn.size());
        report.addProperty("getReportTime", System.currentTimeMillis());
        return BackendServer.Reply.json(report);
    }

    /** The time spent on an exercise's answers (seconds, as the app sends each answer's). */
    private static int timeSpent(Exercise exercise) {
        int spent = 0;
        synchronized (exercise.answers) {
            for (JsonObject answer : exercise.answers.values()) {
                spent += answer.has("time") ? answer.get("time").getAsInt() : 0;
            }
        }
        return spent;
    }

    /**
     * GET /shenlun/extreme/{productId}/{exerciseId}/extremeShenlunSolution: the seed training camp's
     * exercise, a list of {questionWithSolutionVO, materialVOs} for its paper's questions; 404 for none.
     */
    private BackendServer.Reply campSolution(BackendServer.Call call) {
        for (JsonElement element : seed.getAsJsonArray("camps")) {
            JsonObject camp = element.getAsJsonObject();
            if (camp.get("productId").getAsLong() == Long.parseLong(call.group(2))
                    && camp.get("exerciseId").getAsLong() == Long.parseLong(call.group(3))) {
                JsonObject paper = paper(camp.get("paperId").getAsLong());
                JsonArray list = new JsonArray();
                for (JsonElement question : paper.getAsJsonArray("questions")) {
                    JsonObject item = new JsonObject();
                    item.add("questionWithSolutionVO", question);
                    item.add("materialVOs", paper.get("materials"));
                    list.add(item);
                }
                return BackendServer.Reply.json(list);
            }
        }
        return BackendServer.Reply.status(404);
    }

    /**
     * GET /shenlun/exercises/briefReports (status: the sheet type, cursor, count): {cursor, datas} of the
     * user's exercises of that type, newest first, each with its status (1 once handed in, with the
     * hand-in as its review time and score 0: only a mini mock exam is, and nothing marks it); cursor
     * -1 when no more follow.
     */
    private BackendServer.Reply history(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int type = call.intParam("status", -1);
        int cursor = call.intParam("cursor", 0);
        int count = Math.max(1, call.intParam("count", 15));
        List<Exercise> mine = new ArrayList<>();
        synchronized (exercises) {
            for (int i = exercises.size() - 1; i >= 0; i--) {
                Exercise exercise = exercises.get(i);
                if (exercise.userId == user.id && exercise.type == type) {
                    mine.add(exercise);
                }
            }
        }
        JsonArray datas = new JsonArray();
        for (int i = cursor; i < Math.min(mine.size(), cursor + count); i++) {
            Exercise exercise = mine.get(i);
            JsonObject brief = new JsonObject();
            brief.addProperty("exerciseId", exercise.id);
            // a single question's row opens by its question id, which it reads as the paper id; the others by their paper's
            brief.addProperty("paperId", on(exercise));
            brief.add("paperName", exercise.paper.get("name"));
            brief.add("source", exercise.paper.get("name"));
            if (exercise.type == 26) {
                brief.add("questionType", exercise.questions.get(0).get("typeName"));
            }
            brief.addProperty("userId", user.id);
            brief.addProperty("createdTime", exercise.createdTime);
            brief.addProperty("status", exercise.handedIn > 0 ? 1 : 0);
            if (exercise.handedIn > 0) {
                brief.addProperty("reviewTime", exercise.handedIn);
                brief.addProperty("score", 0);
            }
            datas.add(brief);
        }
        JsonObject result = new JsonObject();
        result.addProperty("cursor", cursor + count < mine.size() ? cursor + count : -1);
        result.add("datas", datas);
        return BackendServer.Reply.json(result);
    }

    /** GET /shenlun/exercises/{id}/report: a report is made by a correction, and none is bought: 404. */
    private BackendServer.Reply report(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.status(404);
    }

    /**
     * GET /shenlun/jams/v3: the mock exams running now (seed jams), each {id, s: 20 (the exam is in
     * progress), dt: its time left}, with the versions {jv, dv, uv, lv}. Whether a user may sit one is
     * the enrolment's: the sheet's endpoints answer 404 to a user not enrolled.
     */
    private BackendServer.Reply runningJams(BackendServer.Call call) {
        JsonArray running = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("jams")) {
            JsonObject jam = new JsonObject();
            jam.add("id", element.getAsJsonObject().get("id"));
            jam.addProperty("s", 20);
            jam.addProperty("dt", Math.max(0, endTime(element.getAsJsonObject()) - System.currentTimeMillis()));
            running.add(jam);
        }
        JsonObject result = new JsonObject();
        result.addProperty("jv", 1);
        result.addProperty("dv", 1);
        result.addProperty("uv", 1);
        result.addProperty("lv", 1);
        result.add("running", running);
        return BackendServer.Reply.json(result);
    }

    /**
     * GET /shenlun/jams/enrollList: {jamEnrollMetas}, per mock exam the signed-in user's state in it
     * (10 not enrolled, 20 enrolled while the exam runs, 22 handed in), from the enrolments that the
     * question bank (Tiku) holds, with how many of the run's users enrolled.
     */
    private BackendServer.Reply enrolments(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray metas = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("jams")) {
            JsonObject jam = element.getAsJsonObject();
            int id = jam.get("id").getAsInt();
            JamSheet sheet = jamSheets.get(user.id + "/" + id);
            JsonObject meta = new JsonObject();
            meta.addProperty("jamId", id);
            meta.add("subject", jam.get("subject"));
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd HH:mm");
            meta.addProperty("timeInfo", format.format(new java.util.Date(started)) + " - "
                    + format.format(new java.util.Date(endTime(jam))));
            meta.addProperty("enrollNumber", tiku.enrolCount(id));
            meta.add("enrollMode", jam.get("enrollMode"));
            meta.addProperty("status", !tiku.enrolled(user, id) ? 10 : sheet != null && sheet.handedIn > 0 ? 22 : 20);
            metas.add(meta);
        }
        JsonObject result = new JsonObject();
        result.add("jamEnrollMetas", metas);
        return BackendServer.Reply.json(result);
    }

    /** GET (cdn) /shenlun/jams/cdn/{jamId}/v3/{version}: the mock exam {id, subject, startTime, endTime, fullMark}; 404 for none. */
    private BackendServer.Reply jam(BackendServer.Call call) {
        JsonObject jam = BackendServer.byId(seed.getAsJsonArray("jams"), Long.parseLong(call.group(2)));
        if (jam == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject result = new JsonObject();
        result.add("id", jam.get("id"));
        result.add("subject", jam.get("subject"));
        result.addProperty("startTime", started);
        result.addProperty("endTime", endTime(jam));
        result.add("fullMark", jam.get("fullMark"));
        result.add("enrollMode", jam.get("enrollMode"));
        return BackendServer.Reply.json(result);
    }

    /** GET (cdn) /shenlun/jams/cdn/questionSolutions/{jamId}/{version}: the mock exam's paper, as solution/papers; 404 for none. */
    private BackendServer.Reply jamPaper(BackendServer.Call call) {
        JsonObject jam = BackendServer.byId(seed.getAsJsonArray("jams"), Long.parseLong(call.group(2)));
        return jam == null ? BackendServer.Reply.status(404)
                : BackendServer.Reply.json(solution(paper(jam.get("paperId").getAsLong()), null));
    }

    /** GET /shenlun/jams/{jamId}/userAnswers: the user's stored answers in the exam, a plain array; 404 unless enrolled. */
    private BackendServer.Reply jamAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JamSheet sheet = jamSheet(user, call.group(2));
        if (sheet == null) {
            return BackendServer.Reply.status(404);
        }
        synchronized (sheet) {
            JsonArray answers = new JsonArray();
            sheet.answers.values().forEach(answers::add);
            return BackendServer.Reply.json(answers);
        }
    }

    /**
     * POST /shenlun/async/jams/{jamId}/exercise/update (a JSON array of answers {questionId, time,
     * answer}): stores them in the user's sheet; 404 unless enrolled, 409 once handed in, 400 for a
     * question outside the exam's paper.
     */
    private BackendServer.Reply saveJamAnswers(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JamSheet sheet = jamSheet(user, call.group(2));
        if (sheet == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject paper = paper(BackendServer.byId(seed.getAsJsonArray("jams"), Long.parseLong(call.group(2))).get("paperId").getAsLong());
        JsonArray answers = new JsonParser().parse(call.body()).getAsJsonArray();
        synchronized (sheet) {
            if (sheet.handedIn > 0) {
                return BackendServer.Reply.status(409);
            }
            for (JsonElement element : answers) {
                if (question(paper, element.getAsJsonObject().get("questionId").getAsLong()) == null) {
                    return BackendServer.Reply.status(400);
                }
            }
            for (JsonElement element : answers) {
                sheet.answers.put(element.getAsJsonObject().get("questionId").getAsLong(), element.getAsJsonObject());
            }
        }
        return BackendServer.Reply.status(200);
    }

    /** POST /shenlun/jams/{jamId}/exercise/submit (status=1): hands the user's sheet in; 404 unless enrolled, 409 once handed in. */
    private BackendServer.Reply handInJam(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JamSheet sheet = jamSheet(user, call.group(2));
        if (sheet == null) {
            return BackendServer.Reply.status(404);
        }
        synchronized (sheet) {
            if (sheet.handedIn > 0) {
                return BackendServer.Reply.status(409);
            }
            sheet.handedIn = System.currentTimeMillis();
        }
        return BackendServer.Reply.status(200);
    }

    /** GET /shenlun/jams/{jamId}/report: the handed-in sheet's report (report); 404 before the hand-in. */
    private BackendServer.Reply jamReport(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JamSheet sheet = jamSheet(user, call.group(2));
        if (sheet == null || sheet.handedIn == 0) {
            return BackendServer.Reply.status(404);
        }
        JsonObject jam = BackendServer.byId(seed.getAsJsonArray("jams"), Long.parseLong(call.group(2)));
        synchronized (sheet) {
            return BackendServer.Reply.json(report(user, jam.get("id").getAsLong(), jam.get("subject"),
                    paper(jam.get("paperId").getAsLong()), jam, sheet.answers, sheet.handedIn));
        }
    }

    /**
     * GET /shenlun/jams/VersionLabelJams (uv): the user's mock exam history at the user version that
     * jams/v3 names (1), {userVersion, jamBriefReports: per handed-in sheet {id, subject, startTime,
     * endTime, score 0: nothing marks essays here}}.
     */
    private BackendServer.Reply jamHistory(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonArray reports = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("jams")) {
            JsonObject jam = element.getAsJsonObject();
            JamSheet sheet = jamSheets.get(user.id + "/" + jam.get("id").getAsInt());
            if (sheet != null && sheet.handedIn > 0) {
                JsonObject report = new JsonObject();
                report.add("id", jam.get("id"));
                report.add("subject", jam.get("subject"));
                report.addProperty("startTime", started);
                report.addProperty("endTime", endTime(jam));
                report.addProperty("score", 0);
                reports.add(report);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("userVersion", 1);
        result.add("jamBriefReports", reports);
        return BackendServer.Reply.json(result);
    }

    /**
     * A handed-in sheet's report, plain JSON: per question of the paper {questionId, questionOrder,
     * type, presetScore and dPresetScore, time and elapsedTime, score 0 (no marker grades here), the
     * answer as handed in (inputAnalysisVO)} under shenLunQuestionAnalysisVO, with the answered count
     * and time; the exam
     * (a mock exam or the mini one) gives the full mark and the time allowed (duration).
     */
    private static JsonObject report(Accounts.User user, long exerciseId, JsonElement name, JsonObject paper,
                                     JsonObject exam, Map<Long, JsonObject> answers, long handedIn) {
        JsonArray questions = paper.getAsJsonArray("questions");
        int fullMark = exam.get("fullMark").getAsInt();
        JsonArray analyses = new JsonArray();
        int elapsed = 0;
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            JsonObject answer = answers.get(question.get("id").getAsLong());
            int time = answer == null || !answer.has("time") ? 0 : answer.get("time").getAsInt();
            elapsed += time;
            JsonObject analysis = new JsonObject();
            analysis.add("questionId", question.get("id"));
            analysis.addProperty("questionOrder", String.valueOf(i + 1));
            analysis.add("type", question.get("typeName"));
            analysis.add("questionType", question.get("questionType"));
            analysis.addProperty("presetScore", fullMark / questions.size());
            analysis.addProperty("dPresetScore", fullMark / questions.size()); // what a mini mock exam's report reads
            analysis.addProperty("time", time);
            analysis.addProperty("elapsedTime", time);
            analysis.addProperty("score", 0);
            if (answer != null) { // the answer as handed in, with no marker's marks on it
                JsonObject input = new JsonObject();
                input.addProperty("id", i + 1);
                input.add("content", answer.getAsJsonObject("answer").get("answer"));
                analysis.add("inputAnalysisVO", input);
            }
            analyses.add(analysis);
        }
        JsonObject report = new JsonObject();
        report.addProperty("exerciseId", exerciseId);
        report.addProperty("userId", user.id);
        report.add("name", name);
        report.add("paperId", paper.get("id"));
        report.addProperty("reportType", 2);
        report.addProperty("fullMark", fullMark);
        report.addProperty("score", 0);
        report.addProperty("questionCount", questions.size());
        report.addProperty("answerCount", answers.size());
        report.addProperty("elapsedTime", elapsed);
        report.addProperty("presetTime", exam.get("duration").getAsInt());
        report.addProperty("createdTime", handedIn);
        report.add("shenLunQuestionAnalysisVO", analyses);
        return report;
    }

    /** The user's sheet in the mock exam (made on first use), or null when the exam is unknown or the user not enrolled. */
    private JamSheet jamSheet(Accounts.User user, String jamId) {
        int id = Integer.parseInt(jamId);
        if (BackendServer.byId(seed.getAsJsonArray("jams"), id) == null || !tiku.enrolled(user, id)) {
            return null;
        }
        return jamSheets.computeIfAbsent(user.id + "/" + id, key -> new JamSheet());
    }

    /** A seed mock exam's end: its duration after this server started. */
    private long endTime(JsonObject jam) {
        return started + jam.get("duration").getAsLong() * 1000;
    }

    private BackendServer.Reply searchPage(BackendServer.Call call, List<JsonObject> found) {
        int offset = call.intParam("offset", 0);
        int length = Math.max(1, call.intParam("length", 15));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + length); i++) {
            items.add(found.get(i));
        }
        JsonObject message = new JsonObject();
        message.addProperty("itemSize", items.size());
        message.add("items", items);
        message.addProperty("offset", offset);
        message.addProperty("totalCount", found.size());
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("message", message);
        return BackendServer.Reply.json(result);
    }

    private JsonObject toJson(Exercise exercise) {
        JsonObject sheet = new JsonObject();
        sheet.addProperty("id", exercise.id);
        sheet.addProperty("type", exercise.type);
        sheet.add("name", exercise.paper.get("name"));
        sheet.add("paperId", exercise.paper.get("id"));
        sheet.addProperty("questionCount", exercise.questions.size());
        JsonArray questionIds = new JsonArray();
        for (JsonObject question : exercise.questions) {
            questionIds.add(question.get("id"));
        }
        sheet.add("questionIds", questionIds);
        if (exercise.type == 25) {
            sheet.add("time", seed.getAsJsonObject("miniJam").get("duration"));
        }
        JsonObject answers = new JsonObject();
        synchronized (exercise.answers) {
            for (Map.Entry<Long, JsonObject> answer : exercise.answers.entrySet()) {
                answers.add(String.valueOf(answer.getKey()), answer.getValue());
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", exercise.id);
        json.add("sheet", sheet);
        json.addProperty("createdTime", exercise.createdTime);
        json.addProperty("currentTime", System.currentTimeMillis());
        json.addProperty("answerCount", answers.size());
        json.add("userAnswers", answers);
        return json;
    }

    /** The paper as the app reads it: id, name, materials and the questions (all, or only the one asked). */
    private static JsonObject solution(JsonObject paper, Long questionId) {
        JsonObject solution = new JsonObject();
        solution.add("id", paper.get("id"));
        solution.add("name", paper.get("name"));
        solution.add("materials", paper.get("materials"));
        JsonArray questions = new JsonArray();
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            if (questionId == null || q.getAsJsonObject().get("id").getAsLong() == questionId) {
                questions.add(q);
            }
        }
        solution.add("questions", questions);
        return solution;
    }

    private JsonObject paper(long id) {
        return BackendServer.byId(seed.getAsJsonArray("papers"), id);
    }

    private JsonObject paperOfQuestion(long questionId) {
        for (JsonElement p : seed.getAsJsonArray("papers")) {
            if (question(p.getAsJsonObject(), questionId) != null) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject question(JsonObject paper, long questionId) {
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsLong() == questionId) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(Exercise exercise, long questionId) {
        for (int i = 0; i < exercise.questions.size(); i++) {
            if (exercise.questions.get(i).get("id").getAsLong() == questionId) {
                return i;
            }
        }
        return -1;
    }

    private Exercise find(Accounts.User user, long id) {
        synchronized (exercises) {
            for (Exercise exercise : exercises) {
                if (exercise.id == id && exercise.userId == user.id) {
                    return exercise;
                }
            }
        }
        return null;
    }

    /** The user's newest exercise of the type on the paper (type 1) or question (type 26), or null. */
    private Exercise latestExercise(Accounts.User user, int type, long on) {
        if (user == null) {
            return null;
        }
        Exercise latest = null;
        synchronized (exercises) {
            for (Exercise exercise : exercises) {
                if (exercise.userId == user.id && exercise.type == type && on(exercise) == on) {
                    latest = exercise;
                }
            }
        }
        return latest;
    }

    private int exerciseCount(int type, long on) {
        int n = 0;
        synchronized (exercises) {
            for (Exercise exercise : exercises) {
                n += exercise.type == type && on(exercise) == on ? 1 : 0;
            }
        }
        return n;
    }

    private static long on(Exercise exercise) {
        return exercise.type != 26 ? exercise.paper.get("id").getAsLong() : exercise.questions.get(0).get("id").getAsLong();
    }

    /** The placeholder picture of every essay image: a PNG of one light grey 64x64 square (stubs/seed/essay-image.png). */
    private static final byte[] IMAGE = image();

    private static byte[] image() {
        try {
            return java.nio.file.Files.readAllBytes(BackendServer.seedFile("essay-image.png"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}

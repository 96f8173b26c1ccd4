package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The question bank features' back end in the stand-in for the app's back end (BackendServer): a
 * course's member lectures and each member lecture's episodes, from the seed file
 * stubs/seed/features.json, and the interview training camp's current week: its daily interviews and
 * each signed-in user's enrolments in them, kept in memory (a room takes its limit, a user the
 * week's), the live episodes of a daily interview for those enrolled in it, past weeks with
 * replays, their episodes and each one's lecture code. Nothing here is a membership: no user
 * qualifies for a member lecture (server.Members holds none), so each episode answers its privilege
 * message instead.
 */
public class Features {

    private final Accounts accounts;
    private final JsonObject seed;
    private final Map<Long, Set<Integer>> enrolled = new ConcurrentHashMap<>(); // daily interview id: the users enrolled

    Features(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed = BackendServer.seed("features");
        String v3 = "ke\\.(?:acme|acme-dev|online|test)\\.example/android/v3/";
        server.route("GET", v3 + "member_lectures", this::memberLectures);
        server.route("GET", v3 + "member_lectures/(\\d+)/episodes", this::memberEpisodes);
        String interview = "ke\\.(?:acme|acme-dev|online|test)\\.example/android/([a-z0-9_]+)/v3/interview/";
        server.route("GET", interview + "home", this::interviewHome);
        server.route("GET", interview + "weekly/(\\d+)/detail", this::interviewWeek);
        server.route("POST", interview + "daily/enroll", this::enrolInterview);
        server.route("GET", interview + "currentlivelist", this::currentLives);
        server.route("GET", interview + "weekly/replay", this::replayWeeks);
        server.route("GET", interview + "replay/(\\d+)/episodes", this::replayEpisodes);
        server.route("GET", interview + "lectures/(\\d+)/code", this::lectureCode);
    }

    /** The seed entry of that list whose key field holds that value, or null. */
    private JsonObject find(String list, String key, int value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET /v3/member_lectures (course_id): {code, msg, data: the course's member lectures, qualified false}; 404 for a course without any. */
    private BackendServer.Reply memberLectures(BackendServer.Call call) {
        JsonObject lectures = find("memberLectures", "courseId", call.intParam("course_id", 0));
        if (lectures == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject data = lectures.deepCopy();
        data.addProperty("qualified", false);
        return BackendServer.Reply.coded(1, "", data);
    }

    /** GET /v3/member_lectures/{id}/episodes (start, len): {code, msg, total, datas: that page, each not qualified}; 404 for an unknown lecture. */
    private BackendServer.Reply memberEpisodes(BackendServer.Call call) {
        JsonObject lecture = find("memberEpisodes", "memberLectureId", Integer.parseInt(call.group(1)));
        if (lecture == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray episodes = lecture.getAsJsonArray("episodes");
        int start = Math.max(0, call.intParam("start", 0));
        int len = Math.max(0, call.intParam("len", 15));
        List<JsonObject> page = new ArrayList<>();
        for (int i = start; i < episodes.size() && i < start + len; i++) {
            JsonObject episode = episodes.get(i).getAsJsonObject().deepCopy();
            episode.addProperty("memberLectureId", lecture.get("memberLectureId").getAsInt());
            episode.addProperty("qualified", false);
            page.add(episode);
        }
        return BackendServer.Reply.page(episodes.size(), page);
    }

    /** This week's Monday at 00:00 (local time), in epoch milliseconds. */
    private static long monday() {
        return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A daily interview of the seed week as the user sees it (times in this week, hasEnrolled, leftEnrollCount, type 2: upcoming). */
    private Map<String, Object> daily(JsonObject seedDaily, Accounts.User user) {
        long id = seedDaily.get("id").getAsLong();
        Set<Integer> users = enrolled.getOrDefault(id, java.util.Collections.emptySet());
        long start = monday() + (seedDaily.get("day").getAsLong() * 24 + seedDaily.get("hour").getAsLong()) * 3_600_000L;
        Map<String, Object> daily = new LinkedHashMap<>();
        daily.put("id", id);
        daily.put("title", seedDaily.get("title").getAsString());
        daily.put("startTime", start);
        daily.put("endTime", start + seedDaily.get("minutes").getAsLong() * 60_000L);
        daily.put("hasEnrolled", user != null && users.contains(user.id));
        daily.put("enrollLimit", seedDaily.get("enrollLimit").getAsInt());
        daily.put("leftEnrollCount", seedDaily.get("enrollLimit").getAsInt() - users.size());
        daily.put("type", 2);
        return daily;
    }

    /** The week's summary: id, title, this week's start and end, totalAttendNum (the enrolments of all users). */
    private Map<String, Object> week() {
        JsonObject week = seed.getAsJsonObject("interviewWeek");
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", week.get("id").getAsLong());
        summary.put("title", week.get("title").getAsString());
        summary.put("startTime", monday());
        summary.put("endTime", monday() + 7 * 24 * 3_600_000L - 1);
        summary.put("totalAttendNum", enrolled.values().stream().mapToInt(Set::size).sum());
        return summary;
    }

    /** GET /{prefix}/v3/interview/home: {code, msg, data: {weeklyInterview: the week, liveDailyInterviews: [], upcomingDailyInterviews}}. */
    private BackendServer.Reply interviewHome(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        List<Object> upcoming = new ArrayList<>();
        for (JsonElement d : seed.getAsJsonObject("interviewWeek").getAsJsonArray("dailyInterviews")) {
            upcoming.add(daily(d.getAsJsonObject(), user));
        }
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("weeklyInterview", week());
        home.put("liveDailyInterviews", new ArrayList<>());
        home.put("upcomingDailyInterviews", upcoming);
        return BackendServer.Reply.coded(1, "", home);
    }

    /**
     * GET /{prefix}/v3/interview/weekly/{id}/detail: {code, msg, data: the week with the user's
     * enrollLimit and enrolledCount and its daily interviews grouped by day}; 401 without a session,
     * 404 for another week.
     */
    private BackendServer.Reply interviewWeek(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject seedWeek = seed.getAsJsonObject("interviewWeek");
        if (seedWeek.get("id").getAsLong() != Long.parseLong(call.group(2))) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> week = week();
        Map<Long, Map<String, Object>> groups = new java.util.TreeMap<>();
        int mine = 0;
        for (JsonElement d : seedWeek.getAsJsonArray("dailyInterviews")) {
            Map<String, Object> daily = daily(d.getAsJsonObject(), user);
            mine += (Boolean) daily.get("hasEnrolled") ? 1 : 0;
            long day = monday() + d.getAsJsonObject().get("day").getAsLong() * 24 * 3_600_000L;
            Map<String, Object> group = groups.computeIfAbsent(day, k -> new LinkedHashMap<>());
            group.put("startTime", day);
            group.put("endTime", day + 24 * 3_600_000L - 1);
            ((List<Object>) group.computeIfAbsent("dailyInterviews", k -> new ArrayList<>())).add(daily);
        }
        week.put("enrollLimit", seedWeek.get("enrollLimit").getAsInt());
        week.put("enrolledCount", mine);
        week.put("dailyInterviewGroups", new ArrayList<>(groups.values()));
        return BackendServer.Reply.coded(1, "", week);
    }

    /**
     * POST /{prefix}/v3/interview/daily/enroll (daily_interview_id): enrols the user, {code 1, data:
     * true} (also when already enrolled); code -5 when the room is full, -6 when the user has used the
     * week's enrolments; 401 without a session, 404 for an unknown interview.
     */
    private synchronized BackendServer.Reply enrolInterview(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject seedWeek = seed.getAsJsonObject("interviewWeek");
        JsonObject target = null;
        int mine = 0;
        for (JsonElement d : seedWeek.getAsJsonArray("dailyInterviews")) {
            long id = d.getAsJsonObject().get("id").getAsLong();
            mine += enrolled.getOrDefault(id, java.util.Collections.emptySet()).contains(user.id) ? 1 : 0;
            target = String.valueOf(id).equals(call.param("daily_interview_id")) ? d.getAsJsonObject() : target;
        }
        if (target == null) {
            return BackendServer.Reply.status(404);
        }
        Set<Integer> users = enrolled.computeIfAbsent(target.get("id").getAsLong(), k -> ConcurrentHashMap.newKeySet());
        if (users.contains(user.id)) {
            return BackendServer.Reply.coded(1, "", true);
        }
        if (users.size() >= target.get("enrollLimit").getAsInt()) {
            return BackendServer.Reply.coded(-5, "报名人数已满", false);
        }
        if (mine >= seedWeek.get("enrollLimit").getAsInt()) {
            return BackendServer.Reply.coded(-6, "本周报名次数已用完", false);
        }
        users.add(user.id);
        return BackendServer.Reply.coded(1, "", true);
    }

    /** The daily interview of the seed week or the replay week with that id, or null. */
    private JsonObject interviewLecture(long id) {
        for (JsonElement d : seed.getAsJsonObject("interviewWeek").getAsJsonArray("dailyInterviews")) {
            if (d.getAsJsonObject().get("id").getAsLong() == id) {
                return d.getAsJsonObject();
            }
        }
        for (JsonElement w : seed.getAsJsonArray("replayWeeks")) {
            if (w.getAsJsonObject().get("id").getAsLong() == id) {
                return w.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * GET /{prefix}/v3/interview/currentlivelist (daily_interview_id): {code, msg, data: {datas: the
     * daily interview's live episodes}}, none for a user not enrolled in it; 401 without a session,
     * 404 for an unknown daily interview.
     */
    private BackendServer.Reply currentLives(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        long id = call.intParam("daily_interview_id", 0);
        JsonObject daily = interviewLecture(id);
        if (daily == null || !daily.has("liveEpisodes")) {
            return BackendServer.Reply.status(404);
        }
        boolean in = enrolled.getOrDefault(id, java.util.Collections.emptySet()).contains(user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("datas", in ? daily.getAsJsonArray("liveEpisodes") : new JsonArray());
        return BackendServer.Reply.coded(1, "", data);
    }

    /** GET /{prefix}/v3/interview/weekly/replay (start, len): the past weeks with replays (id, title, last week's start and end), a list page. */
    private BackendServer.Reply replayWeeks(BackendServer.Call call) {
        JsonArray weeks = seed.getAsJsonArray("replayWeeks");
        int start = Math.max(0, call.intParam("start", 0));
        int len = Math.max(0, call.intParam("len", 10));
        List<Object> page = new ArrayList<>();
        for (int i = start; i < weeks.size() && i < start + len; i++) {
            Map<String, Object> week = new LinkedHashMap<>();
            week.put("id", weeks.get(i).getAsJsonObject().get("id").getAsLong());
            week.put("title", weeks.get(i).getAsJsonObject().get("title").getAsString());
            week.put("startTime", monday() - 7 * 24 * 3_600_000L);
            week.put("endTime", monday() - 1);
            page.add(week);
        }
        return BackendServer.Reply.page(weeks.size(), page);
    }

    /** GET /{prefix}/v3/interview/replay/{id}/episodes (start, len): the replay week's episodes, a list page; 404 for an unknown week. */
    private BackendServer.Reply replayEpisodes(BackendServer.Call call) {
        JsonObject week = interviewLecture(Long.parseLong(call.group(2)));
        if (week == null || !week.has("episodes")) {
            return BackendServer.Reply.status(404);
        }
        JsonArray episodes = week.getAsJsonArray("episodes");
        int start = Math.max(0, call.intParam("start", 0));
        int len = Math.max(0, call.intParam("len", 10));
        List<JsonElement> page = new ArrayList<>();
        for (int i = start; i < episodes.size() && i < start + len; i++) {
            page.add(episodes.get(i));
        }
        return BackendServer.Reply.page(episodes.size(), page);
    }

    /** GET /{prefix}/v3/interview/lectures/{id}/code (source_type): {code, msg, data: {lectureCode}} of a daily interview or replay week; 404 for another id. */
    private BackendServer.Reply lectureCode(BackendServer.Call call) {
        JsonObject lecture = interviewLecture(Long.parseLong(call.group(2)));
        if (lecture == null) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lectureCode", lecture.get("lectureCode").getAsString());
        return BackendServer.Reply.coded(1, "", data);
    }
}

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
 * week's). Nothing here is a membership: no user qualifies for a member lecture (server.Members
 * holds none), so each episode answers its privilege message instead.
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
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("msg", "");
        result.put("total", episodes.size());
        result.put("datas", page);
        return BackendServer.Reply.json(result);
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
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The question bank features' back end in the stand-in for the app's back end (BackendServer): a
 * course's member lectures and each member lecture's episodes, from the seed file
 * stubs/seed/features.json. Nothing here is a membership: no user qualifies for a member lecture
 * (server.Members holds none), so each episode answers its privilege message instead.
 */
public class Features {

    private final JsonObject seed;

    Features(BackendServer server) throws IOException {
        seed = BackendServer.seed("features");
        String v3 = "ke\\.(?:acme|acme-dev|online|test)\\.example/android/v3/";
        server.route("GET", v3 + "member_lectures", this::memberLectures);
        server.route("GET", v3 + "member_lectures/(\\d+)/episodes", this::memberEpisodes);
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
}

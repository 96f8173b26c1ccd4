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
 * The question browsers' back end in the stand-in for the app's back end (BackendServer): what the
 * solution screens read besides the questions themselves (server.Tiku's) - a keypoint's question ids,
 * a paper's answer sheet, the solutions and keypoints of question ids - and the driving-test
 * keypoints' items and their details, from the seed file stubs/seed/questions.json (keypoints, papers,
 * solutions, jiakaoKeypoints). Nothing here is a user's own: a missing id answers 404.
 */
public class Questions {

    private final JsonObject seed;

    Questions(BackendServer server) throws IOException {
        seed = BackendServer.seed("questions");
        String tiku = "tiku\\.acme(-dev)?\\.example/android/([^/]+)/";
        server.route("GET", tiku + "keypoints/(\\d+)/questions", this::keypointQuestionIds);
        server.route("GET", tiku + "papers/(\\d+)/sheet", this::paperSheet);
        server.route("GET", tiku + "pure/solutions", this::pureSolutions);
        server.route("GET", tiku + "solution/keypoints", this::solutionKeypoints);
        String jiakao = "api\\.(service|staging)\\.example/drivingtest/android/";
        server.route("GET", jiakao + "keypoints/(\\d+)/items", this::jiakaoItems);
        server.route("GET", jiakao + "keypoints/(\\d+)/items/(\\d+)", this::jiakaoItem);
    }

    /** The seed list's entry with that id, or null. */
    private JsonObject find(String list, long id) {
        return BackendServer.byId(seed.getAsJsonArray(list), id);
    }

    /** The ids of an "ids" style parameter ("101,102"); empty when it is absent. */
    private static List<Long> ids(String param) {
        List<Long> ids = new ArrayList<>();
        for (String part : param == null ? new String[0] : param.split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(Long.parseLong(part.trim()));
            }
        }
        return ids;
    }

    /** GET /{prefix}/keypoints/{id}/questions: the keypoint's question ids, a plain array; 404 for an unknown keypoint. */
    private BackendServer.Reply keypointQuestionIds(BackendServer.Call call) {
        JsonObject keypoint = find("keypoints", Long.parseLong(call.group(3)));
        return keypoint == null ? BackendServer.Reply.status(404) : BackendServer.Reply.json(keypoint.get("questionIds"));
    }

    /** GET /{prefix}/papers/{id}/sheet: the paper's answer sheet (id, type 1, name, questionCount, questionIds); 404 for an unknown paper. */
    private BackendServer.Reply paperSheet(BackendServer.Call call) {
        JsonObject paper = find("papers", Long.parseLong(call.group(3)));
        if (paper == null) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> sheet = new LinkedHashMap<>();
        sheet.put("id", paper.get("id"));
        sheet.put("type", 1);
        sheet.put("name", paper.get("name"));
        sheet.put("questionCount", paper.getAsJsonArray("questionIds").size());
        sheet.put("questionIds", paper.get("questionIds"));
        return BackendServer.Reply.json(sheet);
    }

    /** GET /{prefix}/pure/solutions (ids): each known id's solution (id, solution, source), a plain array. */
    private BackendServer.Reply pureSolutions(BackendServer.Call call) {
        List<Object> solutions = new ArrayList<>();
        for (long id : ids(call.param("ids"))) {
            JsonObject solution = find("solutions", id);
            if (solution != null) {
                Map<String, Object> pure = new LinkedHashMap<>();
                pure.put("id", id);
                pure.put("solution", solution.get("solution"));
                pure.put("source", solution.get("source"));
                solutions.add(pure);
            }
        }
        return BackendServer.Reply.json(solutions);
    }

    /** GET /{prefix}/solution/keypoints (ids): for each id in order, its keypoints ([{id, name}], empty when unknown). */
    private BackendServer.Reply solutionKeypoints(BackendServer.Call call) {
        List<Object> keypoints = new ArrayList<>();
        for (long id : ids(call.param("ids"))) {
            JsonObject solution = find("solutions", id);
            keypoints.add(solution == null ? new JsonArray() : solution.get("keypoints"));
        }
        return BackendServer.Reply.json(keypoints);
    }

    /**
     * GET /drivingtest/android/keypoints/{id}/items (ape_course_id, start, len): {code, msg, data:
     * {itemType, normalItemVOs}}, the page of the keypoint's items; 404 for an unknown keypoint.
     */
    private BackendServer.Reply jiakaoItems(BackendServer.Call call) {
        JsonObject keypoint = find("jiakaoKeypoints", Long.parseLong(call.group(2)));
        if (keypoint == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray items = keypoint.getAsJsonArray("items");
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        int len = call.param("len") == null ? items.size() : Integer.parseInt(call.param("len"));
        List<JsonObject> page = new ArrayList<>();
        for (int i = start; i < items.size() && i < start + len; i++) {
            JsonObject item = items.get(i).getAsJsonObject().deepCopy();
            item.remove("content");
            page.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("itemType", keypoint.get("itemType"));
        data.put("normalItemVOs", page);
        return BackendServer.Reply.coded(1, "", data);
    }

    /** GET /drivingtest/android/keypoints/{id}/items/{itemId}: {code, msg, data: the item with its content}; 404 when unknown. */
    private BackendServer.Reply jiakaoItem(BackendServer.Call call) {
        JsonObject keypoint = find("jiakaoKeypoints", Long.parseLong(call.group(2)));
        if (keypoint != null) {
            for (JsonElement e : keypoint.getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.group(3))) {
                    return BackendServer.Reply.coded(1, "", e);
                }
            }
        }
        return BackendServer.Reply.status(404);
    }
}

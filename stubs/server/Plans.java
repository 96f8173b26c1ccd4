package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Study plans, camps, small classes and one-to-one in the stand-in for the app's back end
 * (BackendServer). The plan builder's skins and task templates and the today page's quote are the
 * seed's (stubs/seed/plans.json), and each plan carries that quote; each user's plans are kept in memory: a plan is created, titled,
 * given a skin and tasks, and its tasks' times and check-ins are stored; the newest plan is the
 * running one, the older ones are history. Anything that needs a purchase (a camp, a small class, a
 * one-to-one reservation) is never held here, so it stays refused.
 */
public class Plans {

    private final Accounts accounts;
    private final JsonObject seed;
    private final AtomicLong lastId = new AtomicLong(7000);
    /** Every user's plans by id (JSON in the app's form: userPlanId, title, background, userPlanTasks...). */
    private final Map<Long, JsonObject> plans = new ConcurrentHashMap<>();
    private final Map<Long, Integer> owners = new ConcurrentHashMap<>();

    Plans(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        this.seed = BackendServer.seed("plans");
        String points = "api(\\.test)?\\.example/points/android/";
        server.route("GET", points + "planitems/list", this::planConfig);
        server.route("POST", points + "userplan/add", this::addPlan);
        server.route("POST", points + "userplan/update", this::updatePlan);
        server.route("POST", points + "userplantasks/save", this::saveTasks);
        server.route("POST", points + "userplantasks/customized/progress/save", this::saveProgress);
        server.route("GET", points + "userplan/today", this::todayPlan);
        server.route("GET", points + "userplan/home", this::todayInfo);
        server.route("GET", points + "userplan/detail", this::planDetail);
        server.route("GET", points + "userplan/history", this::history);
        String ke = "ke\\.acme(-dev)?\\.example/android/v3/";
        server.route("GET", ke + "shuati_contents/sale_center", this::campSaleCenter);
        server.route("GET", ke + "shuati_contents/content_set/(\\d+)", this::campContentSet);
        server.route("GET", ke + "user_shuati/my", this::myCamps);
        server.route("GET", ke + "one2one/reservation_contents/content_set", this::one2oneLecture);
        server.route("GET", ke + "one2one/reservation_contents/time_table_contents", this::timeTable);
        server.route("POST", ke + "one2one/reservation_contents/pre_deduct4order", this::lessonProduct);
        server.route("GET", ke + "one2one/user_reservations", this::reservations);
        server.route("GET", ke + "one2one/user_reservations/detail", this::reservation);
        server.route("GET", ke + "one2one/user_reservations/get_reservation_comment", this::reservation);
    }

    /** GET planitems/list: {code, msg, data: the seed's skins, task templates and task limits}. */
    private BackendServer.Reply planConfig(BackendServer.Call call) {
        return BackendServer.Reply.coded(1, "", seed.get("planConfig"));
    }

    /** POST userplan/add: a new, empty running plan of the user (the last one ends): {code, msg, data: the plan}. */
    private BackendServer.Reply addPlan(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<JsonObject> mine = plansOf(user.id);
        for (JsonObject plan : mine) {
            plan.addProperty("editable", false);
        }
        JsonObject plan = new JsonObject();
        long id = lastId.incrementAndGet();
        plan.addProperty("userPlanId", id);
        plan.addProperty("title", "");
        plan.addProperty("editable", true);
        plan.addProperty("sequence", mine.size() + 1);
        plan.addProperty("createdTime", System.currentTimeMillis());
        plan.addProperty("planProgress", 0);
        plan.add("quote", seed.get("quote"));
        plan.add("userPlanTasks", new JsonArray());
        plans.put(id, plan);
        owners.put(id, user.id);
        return BackendServer.Reply.coded(1, "", plan);
    }

    /** POST userplan/update (user_plan_id, title, background_id: 0 for none): {code, msg, data: ""}; 404 for another's plan. */
    private BackendServer.Reply updatePlan(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject plan = ownPlan(user, call.param("user_plan_id"));
        if (plan == null) {
            return BackendServer.Reply.status(404);
        }
        int skinId = Integer.parseInt(String.valueOf(call.param("background_id")));
        JsonElement skin = null;
        for (JsonElement s : seed.getAsJsonObject("planConfig").getAsJsonArray("backgrounds")) {
            if (s.getAsJsonObject().get("id").getAsInt() == skinId) {
                skin = s;
            }
        }
        if (skinId != 0 && skin == null) {
            return BackendServer.Reply.coded(-1, "no such skin", null);
        }
        plan.addProperty("title", call.param("title"));
        plan.add("background", skin);
        return BackendServer.Reply.coded(1, "", "");
    }

    /** POST userplantasks/save (user_plan_id, payload: the tasks as JSON): the plan's tasks, each new one given an id: {code, msg, data: ""}. */
    private BackendServer.Reply saveTasks(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject plan = ownPlan(user, call.param("user_plan_id"));
        if (plan == null) {
            return BackendServer.Reply.status(404);
        }
        JsonArray tasks = new JsonParser().parse(String.valueOf(call.param("payload"))).getAsJsonArray();
        for (JsonElement task : tasks) {
            JsonObject t = task.getAsJsonObject();
            if (!t.has("userPlanTaskId") || t.get("userPlanTaskId").getAsLong() <= 0) {
                t.addProperty("userPlanTaskId", lastId.incrementAndGet());
            }
        }
        synchronized (plan) {
            plan.add("userPlanTasks", tasks);
            progress(plan);
        }
        return BackendServer.Reply.coded(1, "", "");
    }

    /** POST userplantasks/customized/progress/save (user_plan_task_id, duration in s, finished 0/1): the task's time and check-in: {code, msg, data: ""}. */
    private BackendServer.Reply saveProgress(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        long taskId = Long.parseLong(String.valueOf(call.param("user_plan_task_id")));
        for (JsonObject plan : plansOf(user.id)) {
            synchronized (plan) {
                for (JsonElement task : plan.getAsJsonArray("userPlanTasks")) {
                    JsonObject t = task.getAsJsonObject();
                    if (t.get("userPlanTaskId").getAsLong() == taskId) {
                        t.addProperty("duration", Long.parseLong(String.valueOf(call.param("duration"))));
                        t.addProperty("finished", "1".equals(call.param("finished")) || t.has("finished") && t.get("finished").getAsBoolean());
                        progress(plan);
                        return BackendServer.Reply.coded(1, "", "");
                    }
                }
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** GET userplan/today: {code, msg, data: the user's running plan, or null}. */
    private BackendServer.Reply todayPlan(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject running = null;
        for (JsonObject plan : plansOf(user.id)) {
            if (plan.get("editable").getAsBoolean()) {
                running = plan;
            }
        }
        return BackendServer.Reply.coded(1, "", running);
    }

    /** GET userplan/home: {code, msg, data: {timestamp, activeUser: how many users have a running plan, quote}}. */
    private BackendServer.Reply todayInfo(BackendServer.Call call) {
        JsonObject info = new JsonObject();
        info.addProperty("timestamp", System.currentTimeMillis());
        info.addProperty("activeUser", plans.values().stream().filter(p -> p.get("editable").getAsBoolean()).count());
        info.add("quote", seed.get("quote"));
        return BackendServer.Reply.coded(1, "", info);
    }

    /** GET userplan/detail (user_plan_id): {code, msg, data: the plan (anyone's: a plan is shared by its link)}; 404 for a missing id. */
    private BackendServer.Reply planDetail(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject plan = plans.get(Long.parseLong(String.valueOf(call.param("user_plan_id"))));
        return plan == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", plan);
    }

    /** GET userplan/history (start: the page's index, as the app sends it; len): {code, msg, data: the user's plans, newest first}. */
    private BackendServer.Reply history(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int len = Integer.parseInt(String.valueOf(call.param("len")));
        int from = Integer.parseInt(String.valueOf(call.param("start"))) * len;
        List<JsonObject> mine = plansOf(user.id);
        List<JsonObject> page = new ArrayList<>();
        for (int i = mine.size() - 1 - from; i >= 0 && page.size() < len; i--) {
            page.add(mine.get(i));
        }
        return BackendServer.Reply.coded(1, "", page);
    }

    /** GET /v3/shuati_contents/sale_center (tiku_prefix): {code, msg, data: the camps on sale for the course}; 404 for a course with none. */
    private BackendServer.Reply campSaleCenter(BackendServer.Call call) {
        JsonElement camps = seed.getAsJsonObject("campSaleCenters").get(String.valueOf(call.param("tiku_prefix")));
        return camps == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", camps);
    }

    /** GET /v3/shuati_contents/content_set/{id}: {code, msg, data: the camp's products and prices}; 404 for a missing id. */
    private BackendServer.Reply campContentSet(BackendServer.Call call) {
        JsonElement set = seed.getAsJsonObject("campContentSets").get(call.group(2));
        return set == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", set);
    }

    /** GET /v3/user_shuati/my (tiku_prefix): {code, msg, data: the user's camps}: a camp is bought, and nothing is, so none. */
    private BackendServer.Reply myCamps(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.coded(1, "", new JsonArray());
    }

    /** GET /v3/one2one/reservation_contents/content_set (tiku_prefix): {code, msg, data: the one-to-one lecture on sale}; 404 for a course with none. */
    private BackendServer.Reply one2oneLecture(BackendServer.Call call) {
        JsonElement lecture = seed.getAsJsonObject("one2oneLectures").get(String.valueOf(call.param("tiku_prefix")));
        return lecture == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", lecture);
    }

    /** GET /v3/one2one/reservation_contents/time_table_contents (subject_id, lesson_date): {code, msg, data: the subject's time table (seed) for the asked day, or for today}; 404 for a subject with none. */
    private BackendServer.Reply timeTable(BackendServer.Call call) {
        JsonElement table = seed.getAsJsonObject("one2oneTimeTables").get(String.valueOf(call.param("subject_id")));
        if (table == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject day = table.getAsJsonObject().deepCopy();
        String date = call.param("lesson_date");
        day.addProperty("lessonDateTime", date != null ? Long.parseLong(date)
                : java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        return BackendServer.Reply.coded(1, "", day);
    }

    /**
     * POST /v3/one2one/reservation_contents/pre_deduct4order (JSON: lessonSetId): {code, msg, data: what an order of
     * the lesson slot buys: the one-to-one lecture's product (Pay's seed) at the slot's price, and the slot, today at
     * the hours of its title}; the user holds no reservation to use; 404 for an unknown slot.
     */
    private BackendServer.Reply lessonProduct(BackendServer.Call call) throws IOException {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        long slotId = new JsonParser().parse(call.body()).getAsJsonObject().get("lessonSetId").getAsLong();
        for (Map.Entry<String, JsonElement> lecture : seed.getAsJsonObject("one2oneLectures").entrySet()) {
            JsonObject l = lecture.getValue().getAsJsonObject();
            for (JsonElement subject : l.getAsJsonArray("subjects")) {
                JsonElement table = seed.getAsJsonObject("one2oneTimeTables").get(subject.getAsJsonObject().get("id").getAsString());
                for (JsonElement half : table == null ? new JsonArray() : table.getAsJsonObject().getAsJsonArray("halfDayTimeTables")) {
                    JsonObject slot = BackendServer.byId(half.getAsJsonObject().getAsJsonArray("lessonSets"), slotId);
                    if (slot != null) {
                        JsonObject lesson = new JsonObject();
                        lesson.addProperty("id", slotId);
                        lesson.addProperty("title", slot.get("title").getAsString());
                        String[] hours = slot.get("title").getAsString().split("-");
                        java.time.LocalDate today = java.time.LocalDate.now();
                        lesson.addProperty("absoluteStartTime", today.atTime(java.time.LocalTime.parse(hours[0])).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                        lesson.addProperty("absoluteEndTime", today.atTime(java.time.LocalTime.parse(hours[1])).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                        JsonObject product = new JsonObject();
                        product.addProperty("bizContext", "{\"lessonSetId\":" + slotId + "}");
                        product.addProperty("contentId", l.get("id").getAsLong());
                        product.addProperty("contentType", 0);
                        product.addProperty("useReservationId", 0);
                        product.add("lessonSet", lesson);
                        product.add("price", slot.get("price"));
                        product.add("payPrice", slot.get("payPrice"));
                        return BackendServer.Reply.coded(1, "", product);
                    }
                }
            }
        }
        return BackendServer.Reply.status(404);
    }

    /** GET /v3/one2one/user_reservations: {code, msg, total, datas: the user's reservations}: a reservation is bought, and nothing is, so none. */
    private BackendServer.Reply reservations(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject page = new JsonObject();
        page.addProperty("code", 1);
        page.addProperty("msg", "");
        page.addProperty("total", 0);
        page.add("datas", new JsonArray());
        return BackendServer.Reply.json(page);
    }

    /** GET /v3/one2one/user_reservations/detail and get_reservation_comment (reservationId): 404, as the user holds no reservation. */
    private BackendServer.Reply reservation(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.status(404);
    }

    /** The user's plans, oldest first. */
    private List<JsonObject> plansOf(int userId) {
        List<JsonObject> mine = new ArrayList<>();
        plans.keySet().stream().sorted().forEach(id -> {
            if (owners.get(id) == userId) {
                mine.add(plans.get(id));
            }
        });
        return mine;
    }

    private JsonObject ownPlan(Accounts.User user, String id) {
        if (id == null) {
            return null;
        }
        long planId = Long.parseLong(id);
        Integer owner = owners.get(planId);
        return owner != null && owner == user.id ? plans.get(planId) : null;
    }

    /** The plan's progress: the share of its tasks that are checked in. */
    private static void progress(JsonObject plan) {
        JsonArray tasks = plan.getAsJsonArray("userPlanTasks");
        int done = 0;
        for (JsonElement task : tasks) {
            JsonElement finished = task.getAsJsonObject().get("finished");
            done += finished != null && finished.getAsBoolean() ? 1 : 0;
        }
        plan.addProperty("planProgress", tasks.size() == 0 ? 0f : (float) done / tasks.size());
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Interview practice and PK in the stand-in for the app's back end (BackendServer). Interviews: the
 * simulated interview exercises that staff set (stubs/seed/interview.json: quizzes, their questions,
 * the teachers, and each student's exercises with their status and a teacher's corrections), copied
 * for each signed-in user as their own homework: the student answers each question (recorded), uploads
 * its video (to this server, at the address the upload sign gives) and saves it, and the exercise
 * is then the teacher's to correct; the teachers are staff, each with an account of the seed's phone
 * and password: a teacher lists the exercises to correct, saves a correction of each question (its
 * voice comments uploaded to this server as the answers' videos are, its pictures put there) and publishes them, with the
 * time of each, and the student reads them and scores the correction (stored once). The homework
 * (bizType 1) and the exercises for a famous teacher's remark (2) are listed apart. PK:
 * the PK home, the rank charts, the enrolment positions and the position a user picks (stored; a
 * position match's result ranks the user by wins in it),
 * and the quest home (its tasks open on the seed's daily hours, and a user has the seed's daily
 * number of quest matches, less those played today) and rank. Matches are played over the PK socket (server.PkSocket), which
 * stores each user's side of a finished match here: the PK and quest histories list them, a match's
 * result reads them back, the PK home and rank chart count the wins and rank the users by them (in
 * their position too), and the quest rank ranks them by their quest matches' scores. Nothing is
 * awarded: no prize.
 */
public class Interview {

    private final BackendServer server;
    private final Accounts accounts;
    private final JsonObject seed;
    /** Account id of a seed teacher's account to that teacher (seed). */
    private final Map<Integer, JsonObject> teacherAccounts = new ConcurrentHashMap<>();
    /**
     * Answer videos and teachers' voice and picture comments: upload file id to {userId, exerciseId,
     * questionId} from its sign, "body" once uploaded (with a voice comment's "duration") and the "url"
     * saved.
     */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    /** Teachers' picture comments once uploaded: upload file id (its sign in uploads) to the picture. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** Per user: exercise id to that user's copy of the seed's exercise. */
    private final Map<Integer, Map<String, JsonObject>> exercises = new ConcurrentHashMap<>();
    /** Per user: the position picked for PK. */
    private final Map<Integer, Long> positions = new ConcurrentHashMap<>();
    /** Per user: their side of each finished PK match (stored by server.PkSocket), newest first. */
    private final Map<Integer, List<JsonObject>> played = new ConcurrentHashMap<>();
    /** A match's wins: 1 for a won one. */
    private static final ToIntFunction<JsonObject> WINS = m -> m.get("result").getAsInt() == 2002 ? 1 : 0;
    /** A match's score: the user's. */
    private static final ToIntFunction<JsonObject> SCORE = m -> m.get("myScore").getAsInt();

    Interview(BackendServer server, Accounts accounts) throws IOException {
        this.server = server;
        this.accounts = accounts;
        seed = BackendServer.seed("interview");
        for (JsonElement teacher : seed.getAsJsonArray("teachers")) {
            JsonObject staff = teacher.getAsJsonObject();
            try {
                teacherAccounts.put(accounts.account(staff.get("phone").getAsString(), staff.get("password").getAsString(),
                        staff.get("name").getAsString()).id, staff);
            } catch (Exception e) {
                throw new IOException(e);
            }
            staff.remove("phone");
            staff.remove("password");
        }
        String interviews = "ke\\.acme(-dev)?\\.example/android/[^/]+/v3/simulate_interviews/";
        server.route("GET", interviews + "my_exercises", this::myExercises);
        server.route("GET", interviews + "my_remark_exercises", this::myRemarkExercises);
        server.route("GET", interviews + "exercise_detail", this::exerciseDetail);
        server.route("GET", interviews + "my_qa_teachers", this::myTeachers);
        server.route("GET", interviews + "exercise_correction_comment", this::correctionComment);
        server.route("POST", interviews + "exercise_correction_comment", this::commentCorrection);
        server.route("POST", interviews + "end_answer_question", this::endAnswer);
        server.route("GET", interviews + "question_answer_upload_sign", this::uploadSign);
        server.route("POST", interviews + "save_media_result", this::saveMedia);
        server.route("POST", "ke\\.acme(-dev)?\\.example/android/([^/]+/)?v3/interview_remark/apply_exercise_privilege", this::applyPrivilege);
        server.route("POST", BackendServer.ANY_HOST + "/vod/upload/([^/]+)", this::vodUpload);
        server.route("GET", BackendServer.ANY_HOST + "/vod/media/([^/]+)", this::vodMedia);
        server.route("PUT", BackendServer.ANY_HOST + "/vod/image/([^/]+)", this::imageUpload);
        server.route("GET", BackendServer.ANY_HOST + "/vod/image/([^/]+)", this::image);
        String teaching = "(dev-)?api\\.example/oa/android/[^/]+/simulate_interviews/";
        server.route("GET", teaching + "my_corrections", call -> corrections(call, 1, 3));
        server.route("GET", teaching + "my_remark_corrections", call -> corrections(call, 2, 3));
        server.route("GET", teaching + "my_finished_corrections", call -> corrections(call, 1, 4));
        server.route("GET", teaching + "my_finished_remark_corrections", call -> corrections(call, 2, 4));
        server.route("GET", teaching + "correction_detail", this::correctionDetail);
        server.route("GET", teaching + "question_correction_media_upload_sign", this::correctionUploadSign);
        server.route("GET", teaching + "question_correction_image_upload_urls", this::correctionImageSigns);
        server.route("POST", teaching + "save_media_result", this::saveCorrectionMedia);
        server.route("POST", teaching + "save_question_correction_text", call -> saveCorrection(call, "textComment", "comment"));
        server.route("POST", teaching + "save_question_correction_audio", call -> saveCorrection(call, "audioIds", "media_upload_ids"));
        server.route("POST", teaching + "save_question_correction_images", call -> saveCorrection(call, "imageIds", "image_resource_ids"));
        server.route("POST", teaching + "save_correction_inner_comment", this::saveScore);
        server.route("POST", teaching + "publish_correction", this::publishCorrection);
        String tiku = "tiku\\.acme(-dev)?\\.example/android/[^/]+/";
        server.route("GET", tiku + "pk/pkIndex", this::pkIndex);
        server.route("GET", tiku + "pk/historyList", this::pkHistory);
        server.route("GET", tiku + "pk/historyDetail", this::pkResult);
        server.route("GET", tiku + "pk/rankCharts", this::pkRank);
        server.route("GET", tiku + "pk/enrollPosition", this::enrollPosition);
        server.route("GET", tiku + "enrollPosition/tree", this::positionTree);
        server.route("POST", tiku + "pk/updatePosition", this::updatePosition);
        server.route("GET", tiku + "quest/queryIndexState", this::questState);
        server.route("GET", tiku + "quest/getQuestHistory", this::questHistory);
        server.route("GET", tiku + "quest/getBonusHistory", this::bonusHistory);
        server.route("GET", tiku + "quest/getRank", this::questRank);
    }

    /** GET simulate_interviews/my_exercises (start, len): the user's homework (bizType 1), newest first; {code, msg, data: [brief]}. */
    private BackendServer.Reply myExercises(BackendServer.Call call) {
        return exercisesOfKind(call, 1);
    }

    /** GET simulate_interviews/my_remark_exercises (start, len): the user's exercises for a famous teacher's remark (bizType 2), newest first; {code, msg, data: [brief]}. */
    private BackendServer.Reply myRemarkExercises(BackendServer.Call call) {
        return exercisesOfKind(call, 2);
    }

    /** One page (start, len) of the user's exercises of a kind (bizType), newest first. */
    private BackendServer.Reply exercisesOfKind(BackendServer.Call call, int bizType) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject exercise : exercises(user).values()) {
            if (exercise.get("bizType").getAsInt() == bizType) {
                all.add(exercise);
            }
        }
        all.sort((a, b) -> Long.compare(b.get("exerciseId").getAsLong(), a.get("exerciseId").getAsLong()));
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        int len = call.param("len") == null ? 20 : Integer.parseInt(call.param("len"));
        List<Object> page = new ArrayList<>();
        for (JsonObject exercise : BackendServer.slice(all, start, len)) {
            page.add(brief(user.id, exercise));
        }
        return BackendServer.Reply.coded(1, "", page);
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
        return BackendServer.Reply.coded(1, "", detail(user.id, exercise));
    }

    /** A user's exercise with its quiz, questions, teacher, answers and corrections. */
    private JsonObject detail(int userId, JsonObject exercise) {
        JsonObject detail = brief(userId, exercise);
        detail.addProperty("id", exercise.get("exerciseId").getAsInt());
        detail.add("qaTeacher", teacher(exercise.get("teacherId").getAsInt()));
        boolean corrected = exercise.get("status").getAsInt() == 4;
        detail.addProperty("canUserComment", corrected && !exercise.has("comment"));
        detail.addProperty("hasUserComment", exercise.has("comment"));
        JsonObject corrections = exercise.getAsJsonObject("corrections");
        JsonArray userQuestions = new JsonArray();
        JsonObject answers = answers(exercise);
        int answered = 0;
        long used = 0;
        for (JsonObject question : questions(exercise)) {
            JsonObject userQuestion = new JsonObject();
            userQuestion.addProperty("questionId", question.get("id").getAsInt());
            userQuestion.add("interviewQuestion", question);
            String id = question.get("id").getAsString();
            if (exercise.get("status").getAsInt() >= 2 || answers.has(id)) {
                answered++;
            }
            if (answers.has(id)) {
                JsonObject answer = answers.getAsJsonObject(id);
                used += answer.get("answerTime").getAsLong();
                JsonObject userAnswer = new JsonObject();
                userAnswer.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
                userAnswer.addProperty("answerTime", answer.get("answerTime").getAsLong());
                if (answer.has("url")) {
                    JsonObject media = new JsonObject();
                    media.addProperty("url", answer.get("url").getAsString());
                    userAnswer.add("answerMedia", media);
                }
                userQuestion.add("userQuestionAnswer", userAnswer);
            }
            if (corrected && corrections != null && corrections.has(id)) {
                userQuestion.add("teacherQuestionCorrection", correction(exercise, question.get("id").getAsInt(),
                        corrections.getAsJsonObject(id), exercise.get("correctTime").getAsLong()));
            }
            userQuestions.add(userQuestion);
        }
        detail.add("userInterviewQuestions", userQuestions);
        detail.addProperty("currentAnsweredQuestionNum", answered);
        detail.addProperty("remainTime", Math.max(0, quiz(exercise.get("quizId").getAsInt()).get("examTimeMils").getAsLong() - used));
        return detail;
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

    /**
     * POST simulate_interviews/end_answer_question (exercise_id, question_id, relative_time: ms spent
     * answering): records the user's answer to a question of an exercise they are doing; the exercise
     * is being answered (1) and, with every question answered, uploading (2); {code, msg, data: ""};
     * 404 for no such exercise or question, 409 once the exercise is answered.
     */
    private BackendServer.Reply endAnswer(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = exercises(user).get(String.valueOf(call.param("exercise_id")));
        JsonObject question = exercise == null ? null : question(exercise, call.param("question_id"));
        if (question == null) {
            return BackendServer.Reply.status(404);
        }
        if (exercise.get("status").getAsInt() > 1) {
            return BackendServer.Reply.status(409);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("answerTime", Math.max(0, call.intParam("relative_time", 0)));
        JsonObject answers = answers(exercise);
        answers.add(question.get("id").getAsString(), answer);
        exercise.addProperty("status", answers.size() == questions(exercise).size() ? 2 : 1);
        return BackendServer.Reply.coded(1, "", "");
    }

    /**
     * GET simulate_interviews/question_answer_upload_sign (exercise_id, question_id): a sign to upload
     * the video of an answered question: {fileId, sign: the address (this server's) to upload it to};
     * 404 for no such answer.
     */
    private BackendServer.Reply uploadSign(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = exercises(user).get(String.valueOf(call.param("exercise_id")));
        JsonObject question = exercise == null ? null : question(exercise, call.param("question_id"));
        if (question == null || !answers(exercise).has(question.get("id").getAsString())) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.coded(1, "", sign("mnms", user.id, exercise, question));
    }

    /**
     * GET simulate_interviews/question_correction_media_upload_sign (exercise_id, question_id): a sign
     * for the signed-in teacher to upload a voice comment on a question of a student's exercise to
     * correct, as the answer's sign is: {fileId, sign}; 404 for no such exercise of theirs or
     * question, 409 once published.
     */
    private BackendServer.Reply correctionUploadSign(BackendServer.Call call) {
        return correcting(call, (user, exercise, question) ->
                BackendServer.Reply.coded(1, "", sign("mnms-correction", user.id, exercise, question)));
    }

    /** What a handler does with the signed-in teacher, the student's exercise they correct and its question. */
    private interface Correcting {
        BackendServer.Reply reply(Accounts.User teacher, JsonObject exercise, JsonObject question);
    }

    /**
     * The handler's reply on the signed-in teacher's exercise to correct (exercise_id) and its question
     * (question_id); 401 signed out, 404 for no such exercise of theirs or question, 409 once published.
     */
    private BackendServer.Reply correcting(BackendServer.Call call, Correcting handler) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = teachersExercise(call);
        JsonObject question = exercise == null ? null : question(exercise, call.param("question_id"));
        if (question == null) {
            return BackendServer.Reply.status(404);
        }
        if (exercise.get("status").getAsInt() != 3) {
            return BackendServer.Reply.status(409);
        }
        return handler.reply(user, exercise, question);
    }

    /**
     * POST simulate_interviews/save_media_result on the teachers' side (JSON {exerciseId, questionId,
     * mediaId: the upload's file id, url}): the uploaded voice comment of the signed-in teacher, its
     * address kept with the upload; {code, msg, data: ""}; 404 for an upload that is not theirs on
     * that question or not uploaded.
     */
    private BackendServer.Reply saveCorrectionMedia(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject report = new com.google.gson.JsonParser().parse(call.body()).getAsJsonObject();
        JsonObject upload = uploads.get(report.get("mediaId").getAsString());
        if (upload == null || !upload.has("body") || upload.get("userId").getAsInt() != user.id
                || !upload.get("exerciseId").getAsString().equals(report.get("exerciseId").getAsString())
                || !upload.get("questionId").getAsString().equals(report.get("questionId").getAsString())) {
            return BackendServer.Reply.status(404);
        }
        upload.addProperty("url", report.get("url").getAsString());
        return BackendServer.Reply.coded(1, "", "");
    }

    /** A sign for the user to upload a file on a question of the exercise: its file id (kept in uploads) and this server's address to upload it to. */
    private Map<String, Object> sign(String kind, int userId, JsonObject exercise, JsonObject question) {
        String fileId = String.format("%s-%d-%s-%s-%d", kind, userId, exercise.get("exerciseId").getAsString(),
                question.get("id").getAsString(), uploads.size() + 1);
        JsonObject upload = new JsonObject();
        upload.addProperty("userId", userId);
        upload.addProperty("exerciseId", exercise.get("exerciseId").getAsString());
        upload.addProperty("questionId", question.get("id").getAsString());
        uploads.put(fileId, upload);
        Map<String, Object> sign = new HashMap<>();
        sign.put("fileId", fileId);
        sign.put("sign", server.url() + "/vod/upload/" + fileId);
        return sign;
    }

    /**
     * POST /vod/upload/{fileId} (the video or voice comment as the body): stores the file of a signed
     * upload, with its length in seconds (an MPEG-4 file's, 0 for another); {videoId: its address}; 404
     * for no such sign.
     */
    private BackendServer.Reply vodUpload(BackendServer.Call call) {
        JsonObject upload = uploads.get(call.group(1));
        if (upload == null) {
            return BackendServer.Reply.status(404);
        }
        upload.addProperty("body", call.body());
        upload.addProperty("duration", mp4Seconds(call.bytes()));
        Map<String, Object> result = new HashMap<>();
        result.put("videoId", server.url() + "/vod/media/" + call.group(1));
        return BackendServer.Reply.json(result);
    }

    /** GET /vod/media/{fileId}: an uploaded video; 404 before its upload. */
    private BackendServer.Reply vodMedia(BackendServer.Call call) {
        JsonObject upload = uploads.get(call.group(1));
        if (upload == null || !upload.has("body")) {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.text(200, upload.get("body").getAsString());
    }

    /**
     * GET simulate_interviews/question_correction_image_upload_urls (exercise_id, question_id,
     * upload_count): for the signed-in teacher to upload pictures as comments on a question of a
     * student's exercise to correct, one sign each: {code, msg, data: [{resourceId, resourceUploadUrl:
     * this server's address to PUT it to}]}; 400 for no count, 404 and 409 as the voice comment's sign.
     */
    private BackendServer.Reply correctionImageSigns(BackendServer.Call call) {
        return correcting(call, (user, exercise, question) -> {
            int count = call.intParam("upload_count", 0);
            if (count < 1 || count > 9) { // the app adds at most 9 pictures to a question
                return BackendServer.Reply.status(400);
            }
            List<Object> signs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String fileId = (String) sign("mnms-image", user.id, exercise, question).get("fileId");
                Map<String, Object> sign = new HashMap<>();
                sign.put("resourceId", fileId);
                sign.put("resourceUploadUrl", server.url() + "/vod/image/" + fileId);
                signs.add(sign);
            }
            return BackendServer.Reply.coded(1, "", signs);
        });
    }

    /** PUT /vod/image/{resourceId} (the picture as the body): stores the picture of a signed upload; 404 for no such sign, 400 for no picture. */
    private BackendServer.Reply imageUpload(BackendServer.Call call) {
        JsonObject upload = uploads.get(call.group(1));
        if (upload == null) {
            return BackendServer.Reply.status(404);
        }
        if (call.bytes().length == 0) {
            return BackendServer.Reply.status(400);
        }
        images.put(call.group(1), call.bytes());
        return BackendServer.Reply.status(200);
    }

    /** GET /vod/image/{resourceId}: an uploaded picture; 404 before its upload. */
    private BackendServer.Reply image(BackendServer.Call call) throws IOException {
        byte[] image = images.get(call.group(1));
        if (image == null) {
            return BackendServer.Reply.status(404);
        }
        String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image));
        return BackendServer.Reply.bytes(type == null ? "application/octet-stream" : type, image);
    }

    /**
     * A question's correction as the app reads it (teacherQuestionCorrection) from a saved one
     * {textComment, audioIds, imageIds}: the text, and the voice comments (uploadMediaId, url,
     * duration) and picture comments (recourseId, url) of the upload ids that were uploaded on it.
     */
    private JsonObject correction(JsonObject exercise, int questionId, JsonObject saved, long correctTime) {
        JsonObject correction = new JsonObject();
        correction.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
        correction.addProperty("questionId", questionId);
        correction.addProperty("textComment", saved.has("textComment") ? saved.get("textComment").getAsString() : "");
        correction.addProperty("correctTime", correctTime);
        JsonArray audios = new JsonArray();
        JsonArray pictures = new JsonArray();
        for (String field : new String[]{"audioIds", "imageIds"}) {
            for (String id : saved.has(field) ? saved.get(field).getAsString().split(",") : new String[0]) {
                JsonObject upload = uploads.get(id.trim());
                if (upload == null || !upload.get("exerciseId").getAsString().equals(exercise.get("exerciseId").getAsString())
                        || upload.get("questionId").getAsInt() != questionId) {
                    continue;
                }
                JsonObject comment = new JsonObject();
                if (field.equals("audioIds") && upload.has("body")) {
                    comment.addProperty("uploadMediaId", id.trim());
                    comment.addProperty("url", server.url() + "/vod/media/" + id.trim());
                    comment.add("duration", upload.get("duration"));
                    audios.add(comment);
                } else if (field.equals("imageIds") && images.containsKey(id.trim())) {
                    comment.addProperty("recourseId", id.trim());
                    comment.addProperty("url", server.url() + "/vod/image/" + id.trim());
                    pictures.add(comment);
                }
            }
        }
        correction.add("imageComments", pictures);
        correction.add("audioComments", audios);
        return correction;
    }

    /** An MPEG-4 file's length in whole seconds, from its movie header (moov/mvhd: time scale and duration); 0 for another file. */
    private static int mp4Seconds(byte[] file) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(file);
        long at = 0;
        long end = file.length;
        while (at + 8 <= end) {
            long size = buffer.getInt((int) at) & 0xffffffffL;
            String type = new String(file, (int) at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            long length = size == 1 && at + 16 <= end ? buffer.getLong((int) at + 8) : size; // 1: a 64-bit size follows
            if (type.equals("moov") && length >= 8) { // the movie box: its header is among its boxes
                end = Math.min(end, at + length);
                at += 8;
            } else if (type.equals("mvhd")) { // version 1 holds 64-bit times
                boolean wide = file[(int) at + 8] == 1;
                int scaleAt = (int) at + 12 + (wide ? 16 : 8);
                if (scaleAt + (wide ? 12 : 8) > file.length) {
                    return 0;
                }
                long scale = buffer.getInt(scaleAt) & 0xffffffffL;
                long duration = wide ? buffer.getLong(scaleAt + 4) : buffer.getInt(scaleAt + 4) & 0xffffffffL;
                return scale == 0 ? 0 : (int) (duration / scale);
            } else if (length >= 8) {
                at += length;
            } else {
                return 0; // a box to the file's end, or no box at all
            }
        }
        return 0;
    }

    /**
     * POST simulate_interviews/save_media_result (JSON {exerciseId, questionId, mediaId: the upload's
     * file id, url}): the uploaded video of the user's answer; once every answer of an answered
     * exercise has its video, it is the teacher's to correct (3); {code, msg, data: ""}; 404 for an
     * upload that is not the user's answer or not uploaded.
     */
    private BackendServer.Reply saveMedia(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject report = new com.google.gson.JsonParser().parse(call.body()).getAsJsonObject();
        JsonObject upload = uploads.get(report.get("mediaId").getAsString());
        if (upload == null || !upload.has("body") || upload.get("userId").getAsInt() != user.id
                || !upload.get("exerciseId").getAsString().equals(report.get("exerciseId").getAsString())
                || !upload.get("questionId").getAsString().equals(report.get("questionId").getAsString())) {
            return BackendServer.Reply.status(404);
        }
        JsonObject exercise = exercises(user).get(upload.get("exerciseId").getAsString());
        JsonObject answers = answers(exercise);
        answers.getAsJsonObject(upload.get("questionId").getAsString()).addProperty("url", report.get("url").getAsString());
        boolean allUploaded = true;
        for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
            allUploaded &= answer.getValue().getAsJsonObject().has("url");
        }
        if (exercise.get("status").getAsInt() == 2 && allUploaded) {
            exercise.addProperty("status", 3);
            exercise.addProperty("answeredTime", System.currentTimeMillis());
        }
        return BackendServer.Reply.coded(1, "", "");
    }

    /**
     * POST interview_remark/apply_exercise_privilege (exercise_id): a famous teacher's remark of the
     * user's remark exercise (bizType 2) that they are answering, once: the seed's remark exercise
     * comes with its privilege (nothing is bought here); {code, msg, data: true}, data false for
     * another exercise or once applied; 404 for no such exercise.
     */
    private BackendServer.Reply applyPrivilege(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = exercises(user).get(String.valueOf(call.param("exercise_id")));
        if (exercise == null) {
            return BackendServer.Reply.status(404);
        }
        boolean granted = exercise.get("bizType").getAsInt() == 2 && exercise.get("status").getAsInt() <= 1
                && !exercise.has("remarkApplied");
        if (granted) {
            exercise.addProperty("remarkApplied", true);
        }
        return BackendServer.Reply.coded(1, "", granted);
    }

    /** The seed's questions of the exercise's quiz. */
    private List<JsonObject> questions(JsonObject exercise) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("questions")) {
            if (element.getAsJsonObject().get("quizId").getAsInt() == exercise.get("quizId").getAsInt()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** The question of that id in the exercise's quiz, or null. */
    private JsonObject question(JsonObject exercise, String id) {
        for (JsonObject question : questions(exercise)) {
            if (question.get("id").getAsString().equals(id)) {
                return question;
            }
        }
        return null;
    }

    /** The user's answers of an exercise: question id to {answerTime, url once its video is uploaded}. */
    private static JsonObject answers(JsonObject exercise) {
        if (!exercise.has("answers")) {
            exercise.add("answers", new JsonObject());
        }
        return exercise.getAsJsonObject("answers");
    }

    /**
     * GET simulate_interviews/my_corrections, my_remark_corrections, my_finished_corrections,
     * my_finished_remark_corrections (start, len): the signed-in teacher's students' exercises of the
     * kind (1 homework, 2 remark) that are to correct (3) or corrected (4), latest answered first;
     * {code, msg, data: [{exerciseId, status, receiveTime, interviewQuiz, student}]}; 403 for a user
     * who teaches no one.
     */
    private BackendServer.Reply corrections(BackendServer.Call call, int bizType, int status) {
        JsonObject teacher = teacher(call);
        if (teacher == null) {
            return BackendServer.Reply.status(accounts.session(call) == null ? 401 : 403);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (Map<String, JsonObject> own : exercises.values()) {
            for (JsonObject exercise : own.values()) {
                if (exercise.get("teacherId").getAsInt() == teacher.get("id").getAsInt()
                        && exercise.get("bizType").getAsInt() == bizType && exercise.get("status").getAsInt() == status
                        && exercise.has("answeredTime")) {
                    mine.add(exercise);
                }
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("answeredTime").getAsLong(), a.get("answeredTime").getAsLong()));
        int start = Math.max(0, call.intParam("start", 0));
        int len = Math.max(1, call.intParam("len", 20));
        List<Object> page = new ArrayList<>();
        for (JsonObject exercise : BackendServer.slice(mine, start, len)) {
            JsonObject item = new JsonObject();
            item.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
            item.addProperty("status", exercise.get("status").getAsString());
            item.addProperty("receiveTime", exercise.get("answeredTime").getAsLong());
            item.add("interviewQuiz", quiz(exercise.get("quizId").getAsInt()));
            JsonObject student = new JsonObject();
            student.addProperty("id", exercise.get("userId").getAsInt());
            student.addProperty("nickName", exercise.get("userName").getAsString());
            item.add("student", student);
            page.add(item);
        }
        return BackendServer.Reply.coded(1, "", page);
    }

    /** The seed teacher whose account the call is signed in with, or null. */
    private JsonObject teacher(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        return user == null ? null : teacherAccounts.get(user.id);
    }

    /**
     * The signed-in teacher's student's exercise of that id that was answered (to correct or
     * corrected): each student has their own copy of a seed exercise under its id, so of the
     * teacher's students' copies, the one answered last; null for none.
     */
    private JsonObject teachersExercise(BackendServer.Call call) {
        JsonObject teacher = teacher(call);
        JsonObject found = null;
        for (Map<String, JsonObject> own : teacher == null ? new ArrayList<Map<String, JsonObject>>() : exercises.values()) {
            JsonObject exercise = own.get(String.valueOf(call.param("exercise_id")));
            if (exercise != null && exercise.get("teacherId").getAsInt() == teacher.get("id").getAsInt()
                    && exercise.has("answeredTime")
                    && (found == null || exercise.get("answeredTime").getAsLong() > found.get("answeredTime").getAsLong())) {
                found = exercise;
            }
        }
        return found;
    }

    /**
     * GET simulate_interviews/correction_detail (exercise_id): the student's exercise that the
     * signed-in teacher corrects, with the answers' videos and the teacher's saved corrections (as
     * the student's exercise detail); 404 for none of theirs.
     */
    private BackendServer.Reply correctionDetail(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = teachersExercise(call);
        if (exercise == null) {
            return BackendServer.Reply.status(404);
        }
        JsonObject detail = detail(exercise.get("userId").getAsInt(), exercise);
        if (exercise.get("status").getAsInt() == 3) {
            for (JsonElement element : detail.getAsJsonArray("userInterviewQuestions")) {
                JsonObject userQuestion = element.getAsJsonObject();
                JsonObject draft = drafts(exercise).getAsJsonObject(userQuestion.get("questionId").getAsString());
                if (draft != null) {
                    userQuestion.add("teacherQuestionCorrection", correction(exercise,
                            userQuestion.get("questionId").getAsInt(), draft, draft.get("correctTime").getAsLong()));
                }
            }
        }
        if (exercise.has("innerScore")) {
            detail.add("innerScore", exercise.get("innerScore"));
        }
        return BackendServer.Reply.coded(1, "", detail);
    }

    /**
     * POST simulate_interviews/save_question_correction_text (comment), _audio (media_upload_ids),
     * _images (image_resource_ids), each with exercise_id and question_id: the signed-in teacher's
     * draft correction of one question of a student's exercise to correct, with the time it was saved; {code, msg, data: true};
     * 404 for no such exercise of theirs or question, 409 once published.
     */
    private BackendServer.Reply saveCorrection(BackendServer.Call call, String field, String param) {
        return correcting(call, (user, exercise, question) -> {
            synchronized (exercise) { // a question's voice, text and picture saves come at once
                JsonObject drafts = drafts(exercise);
                String id = question.get("id").getAsString();
                if (!drafts.has(id)) {
                    drafts.add(id, new JsonObject());
                }
                drafts.getAsJsonObject(id).addProperty(field, call.param(param) == null ? "" : call.param(param));
                drafts.getAsJsonObject(id).addProperty("correctTime", System.currentTimeMillis());
            }
            return BackendServer.Reply.coded(1, "", true);
        });
    }

    /** POST simulate_interviews/save_correction_inner_comment (exercise_id, score): the teacher's score of the exercise, kept with it; {code, msg, data: true}; 404 as above. */
    private BackendServer.Reply saveScore(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = teachersExercise(call);
        if (exercise == null) {
            return BackendServer.Reply.status(404);
        }
        if (exercise.get("status").getAsInt() != 3) {
            return BackendServer.Reply.status(409);
        }
        exercise.addProperty("innerScore", Float.parseFloat(call.param("score")));
        return BackendServer.Reply.coded(1, "", true);
    }

    /**
     * POST simulate_interviews/publish_correction (exercise_id): publishes the teacher's drafts (text,
     * voice and picture comments) to the student, and the exercise is corrected (4) now (its correctTime); {code, msg, data: true}, or data false while a
     * question has no text, audio or image; 404 as above.
     */
    private BackendServer.Reply publishCorrection(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject exercise = teachersExercise(call);
        if (exercise == null || exercise.get("status").getAsInt() != 3) {
            return BackendServer.Reply.status(exercise == null ? 404 : 409);
        }
        JsonObject corrections = new JsonObject();
        for (JsonObject question : questions(exercise)) {
            JsonObject draft = drafts(exercise).getAsJsonObject(question.get("id").getAsString());
            boolean any = false;
            for (String field : new String[]{"textComment", "audioIds", "imageIds"}) {
                any |= draft != null && draft.has(field) && !draft.get(field).getAsString().isEmpty();
            }
            if (!any) {
                return BackendServer.Reply.coded(1, "", false);
            }
            corrections.add(question.get("id").getAsString(), draft.deepCopy());
        }
        exercise.add("corrections", corrections);
        exercise.addProperty("correctTime", System.currentTimeMillis());
        exercise.addProperty("status", 4);
        return BackendServer.Reply.coded(1, "", true);
    }

    /** The teacher's draft corrections of an exercise: question id to {textComment, audioIds, imageIds, correctTime}. */
    private static JsonObject drafts(JsonObject exercise) {
        synchronized (exercise) {
            if (!exercise.has("drafts")) {
                exercise.add("drafts", new JsonObject());
            }
            return exercise.getAsJsonObject("drafts");
        }
    }

    /** GET pk/pkIndex: the user's PK home (plain JSON): name, today's wins and rank (as the chart's today tab), and the PK kinds, the position one with the user's position and their rank in it of how many. */
    private BackendServer.Reply pkIndex(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject portal = new JsonObject();
        portal.addProperty("nickName", user.nickname);
        portal.addProperty("headUrl", "");
        JsonObject today = pkUser(user.id, user.nickname, matches(false, since(java.time.LocalDate.now())));
        portal.add("winCount", today.get("winCount"));
        portal.add("rank", today.get("rank"));
        JsonArray kinds = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("pkPortals")) {
            JsonObject kind = element.getAsJsonObject().deepCopy();
            if (kind.get("pkType").getAsInt() == 2) {
                Long position = positions.get(user.id);
                kind.add("positionVO", positionInfo(position));
                if (position != null) {
                    int[] rank = positionRank(user.id, position, Long.MAX_VALUE);
                    kind.addProperty("positionRank", rank[0]);
                    kind.addProperty("positionTotal", rank[1]);
                }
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
        List<JsonObject> mine = played(user.id);
        mine.removeIf(matches(quests, 0).negate());
        int cursor = Math.max(0, call.intParam("cursor", 0));
        int limit = Math.max(1, call.intParam("limit", 20));
        JsonArray datas = new JsonArray();
        for (JsonObject match : BackendServer.slice(mine, cursor, limit)) {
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

    /** GET pk/historyDetail (sheetId): the user's result of the finished match of that sheet (plain JSON), a position match's with its position (pkPosition) and the user's rank in it (myNewRank); 404 for none. */
    private BackendServer.Reply pkResult(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        for (JsonObject match : played(user.id)) {
            if (String.valueOf(match.get("sheetId")).equals(call.param("sheetId"))) {
                JsonObject result = new JsonObject();
                result.add("status", match.get("result"));
                if (match.has("positionId")) {
                    JsonObject position = new JsonObject();
                    position.add("metas", positionPath(match.get("positionId").getAsLong()));
                    result.add("pkPosition", position);
                    result.addProperty("myNewRank", positionRank(user.id, match.get("positionId").getAsLong(),
                            match.get("pkTime").getAsLong())[0]);
                }
                for (String key : new String[]{"myHeadUrl", "myNick", "myScore", "myCorrectCount", "myUseTime",
                        "rivalHeadUrl", "rivalNick", "rivalScore", "rivalCorrectCount", "rivalUseTime"}) {
                    result.add(key, match.get(key));
                }
                return BackendServer.Reply.json(result);
            }
        }
        return BackendServer.Reply.status(404);
    }

    /**
     * A user's rank in a position, of how many users ({rank, total}), by wins in the matches of that
     * position started up to the time (a position match's result: as that match left it).
     */
    int[] positionRank(int userId, long position, long until) {
        return rank(userId, m -> m.has("positionId") && m.get("positionId").getAsLong() == position
                && m.get("pkTime").getAsLong() <= until, WINS);
    }

    /** A user's PK rank by wins today (the PK home's); 0 (not ranked) with none won. */
    int pkRank(int userId) {
        return pkUser(userId, null, matches(false, since(java.time.LocalDate.now()))).get("rank").getAsInt();
    }

    /**
     * A user's rank by points (e.g. WINS) in the matches that count, {rank, total}: 1 + the users with
     * more points than the user's, of the users who played such a match and the user.
     */
    private int[] rank(int userId, Predicate<JsonObject> counts, ToIntFunction<JsonObject> points) {
        Map<Integer, Integer> wins = new HashMap<>();
        wins.put(userId, 0);
        for (Integer player : played.keySet()) {
            for (JsonObject m : played(player)) {
                if (counts.test(m)) {
                    wins.merge(player, points.applyAsInt(m), Integer::sum);
                }
            }
        }
        int mine = wins.get(userId);
        return new int[]{1 + (int) wins.values().stream().filter(won -> won > mine).count(), wins.size()};
    }

    /** Stores the user's side of a finished PK match (server.PkSocket): its ids, kind, position (position PK), time, both players' names, scores, right answers and seconds, and the result (2002 won, 2003 lost, 2005 drawn). */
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

    /**
     * GET pk/rankCharts (type: 0 today, 1 this week; toPage, pageSize): the rank chart (plain JSON
     * {chartVO: {list}, userVO}): the users who won a PK match (quests aside) of the period, by wins
     * (as the PK home counts them), and the user (rank 0 with no win).
     */
    private BackendServer.Reply pkRank(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Predicate<JsonObject> counts = matches(false, since("1".equals(call.param("type"))
                ? java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY) : java.time.LocalDate.now()));
        JsonObject chart = new JsonObject();
        chart.add("list", chart(counts, (player, name) -> pkUser(player, name, counts)));
        JsonObject result = new JsonObject();
        result.add("chartVO", chart);
        result.add("userVO", pkUser(user.id, user.nickname, counts));
        return BackendServer.Reply.json(result);
    }

    /** A user's row of the PK chart: their wins in the matches that count and their rank by them (0 with none). */
    private JsonObject pkUser(int userId, String nickName, Predicate<JsonObject> counts) {
        int wins = played(userId).stream().filter(counts).mapToInt(WINS).sum();
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("nickName", nickName);
        row.addProperty("rank", wins > 0 ? rank(userId, counts, WINS)[0] : 0);
        row.addProperty("winCount", wins);
        return row;
    }

    /** The rows (made of a user id and their name in their newest match that counts) of the users ranked in the matches that count, by rank. */
    private JsonArray chart(Predicate<JsonObject> counts, BiFunction<Integer, String, JsonObject> row) {
        List<JsonObject> rows = new ArrayList<>();
        for (Integer player : played.keySet()) {
            played(player).stream().filter(counts).findFirst()
                    .map(m -> row.apply(player, m.get("myNick").isJsonNull() ? null : m.get("myNick").getAsString()))
                    .filter(r -> r.get("rank").getAsInt() > 0).ifPresent(rows::add);
        }
        rows.sort(Comparator.comparingInt(r -> r.get("rank").getAsInt()));
        JsonArray chart = new JsonArray();
        rows.forEach(chart::add);
        return chart;
    }

    /** The matches of quests or of the other PK kinds, started from that time on (epoch milliseconds). */
    private static Predicate<JsonObject> matches(boolean quests, long from) {
        return m -> (m.get("pkType").getAsInt() == 4) == quests && m.get("pkTime").getAsLong() >= from;
    }

    /** The start of that day, as epoch milliseconds. */
    private static long since(java.time.LocalDate day) {
        return day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** GET pk/enrollPosition: the user's position for PK (plain JSON {positionInfo: its path, root first; empty with none picked}). */
    private BackendServer.Reply enrollPosition(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.json(positionInfo(positions.get(user.id)));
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

    /** GET quest/queryIndexState (productId): the quest home (plain JSON): the quests, the user's standing (as the overall quest rank's) and how many played a quest match today; 404 for no such quest product. */
    private BackendServer.Reply questState(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject quest = seed.getAsJsonObject("quest");
        if (!quest.get("productId").getAsString().equals(call.param("productId"))) {
            return BackendServer.Reply.status(404);
        }
        JsonObject me = questUser(user.id, user.nickname, matches(true, 0));
        me.add("currentTask", openTask(quest.getAsJsonObject("currentTask")));
        me.add("nextTask", openTask(quest.getAsJsonObject("nextTask")));
        int daily = quest.get("dailyVitality").getAsInt();
        Predicate<JsonObject> today = matches(true, since(java.time.LocalDate.now()));
        long playedToday = played(user.id).stream().filter(today).count();
        me.addProperty("vitality", Math.max(0, daily - (int) playedToday));
        JsonObject vitality = new JsonObject();
        vitality.addProperty("total", daily);
        vitality.addProperty("commonVitality", daily);
        me.add("vitalityDetail", vitality);
        JsonObject state = new JsonObject();
        state.addProperty("comment", quest.get("comment").getAsString());
        state.addProperty("userCount", played.keySet().stream().filter(p -> played(p).stream().anyMatch(today)).count());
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

    /**
     * GET quest/getRank (type: 1 today, 0 all): the quest rank (plain JSON {type, questUserVOList,
     * myQuestSt}): the users who played a quest match of the period, by their score, and the user
     * (rank 0 with no such match); the bonus that the overall rank shows is 0 for all.
     */
    private BackendServer.Reply questRank(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        int type = call.param("type") == null ? 0 : Integer.parseInt(call.param("type"));
        Predicate<JsonObject> counts = matches(true, type == 1 ? since(java.time.LocalDate.now()) : 0);
        JsonObject rank = new JsonObject();
        rank.addProperty("type", type);
        rank.add("questUserVOList", chart(counts, (player, name) -> questUser(player, name, counts)));
        rank.add("myQuestSt", questUser(user.id, user.nickname, counts));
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
                JsonObject copy = exercise.getAsJsonObject().deepCopy();
                copy.addProperty("userId", user.id);
                copy.addProperty("userName", user.nickname == null ? user.phone : user.nickname);
                copy.addProperty("createdTime", System.currentTimeMillis());
                own.put(copy.get("exerciseId").getAsString(), copy);
            }
            return own;
        });
    }

    private JsonObject brief(int userId, JsonObject exercise) {
        JsonObject brief = new JsonObject();
        brief.addProperty("exerciseId", exercise.get("exerciseId").getAsLong());
        brief.addProperty("status", exercise.get("status").getAsInt());
        brief.addProperty("bizType", exercise.get("bizType").getAsInt());
        if (exercise.has("createMode")) {
            brief.addProperty("createMode", exercise.get("createMode").getAsInt());
        }
        brief.addProperty("userId", userId);
        brief.addProperty("createdTime", exercise.get("createdTime").getAsLong());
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

    /** A user's quest row: their score (总积分: the sum of their scores in the matches that count), rank by it (0 with no such match), wins and matches; no bonus. */
    private JsonObject questUser(int userId, String userName, Predicate<JsonObject> counts) {
        List<JsonObject> mine = played(userId);
        mine.removeIf(counts.negate());
        JsonObject me = new JsonObject();
        me.addProperty("userId", userId);
        me.addProperty("userName", userName);
        me.addProperty("rank", mine.isEmpty() ? 0 : rank(userId, counts, SCORE)[0]);
        me.addProperty("score", mine.stream().mapToInt(SCORE).sum());
        me.addProperty("winCount", mine.stream().mapToInt(WINS).sum());
        me.addProperty("questCount", mine.size());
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

    /** A position as the app reads it: {positionInfo: its path}. */
    private JsonObject positionInfo(Long id) {
        JsonObject info = new JsonObject();
        info.add("positionInfo", positionPath(id));
        return info;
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

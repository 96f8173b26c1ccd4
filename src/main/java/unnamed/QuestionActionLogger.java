/*
 * Turns question events into behaviour records. Each public method skips a null question and
 * builds an actionInfo object with targetType 5, the question id and a reqId. It wraps that with
 * subjectType 5 and the method's action id, then sends it through ActionLogSender.
 */
package unnamed;

import com.vallenix.android.moment.question.data.Question;

public class QuestionActionLogger {
    public static void logClick(Question question, int clickChannel, String pageId) {
        if (question == null) {
            return;
        }
        JsonParams params = wrapAction(2, buildQuestionParams(question).put("clickChannel", clickChannel));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logStay(Question question, long duration, int clickChannel, String pageId) {
        if (question == null) {
            return;
        }
        // Rounds up to whole seconds: 2001 ms gives 3, and 2000 ms gives 2.
        duration = (long) Math.ceil(1f * duration / 1000f);
        JsonParams params = wrapAction(11,
                buildQuestionParams(question).put("clickChannel", clickChannel).put("duration", duration));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logDislike(Question question, int reason) {
        if (question == null) {
            return;
        }
        JsonParams params = wrapAction(17, buildQuestionParams(question).put("reason", reason));
        // Sent without a pageId, so the upload gets no pageId request parameter.
        send(null, params);
    }

    private static JsonParams wrapAction(int actionId, JsonParams sub) {
        return ActionBuilder.create(actionId)
                .put("subjectType", 5)
                .putActionInfo(sub);
    }

    private static JsonParams buildQuestionParams(Question question) {
        JsonParams params = ActionBuilder.createFromPairs()
                .put("targetType", 5)
                .put("targetId", question.getId());
        // A question without extend info gets reqId -1L, so the key is present in every record.
        params.put("reqId", question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1L);
        return params;
    }

    private static void send(String pageId, JsonParams params) {
        ActionLogSender.send(params, pageId);
    }
}

/*
 * Opens app screens by building a route path from a course prefix and ids, adding parameters, and
 * handing the request to the Router singleton. Each method builds and opens one request and keeps
 * no state. startQuestionsWithForm first turns a RequestParams form into ParamAdapter snapshots
 * and serializes them into a JSON array string, which travels as the form parameter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.vallenix.android.business.ke.data.Lecture;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExerciseNavigator extends LectureNavigator {

    public static void startLectureExercise(Activity activity, String prefix, Lecture lecture) {
        // For prefix abc and lecture id 5 the path is /abc/lecture/5/smallclass/exercise/list; the
        // whole Lecture object also goes along as the lecture parameter.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/smallclass/exercise/list", prefix, lecture.getId()))
                .addParam("lecture", lecture)
                .build();
        Router.getInstance().open(activity, request);
    }
    /** Opens the lecture's episode list, where its live lessons are entered. */
    public static void startLectureLive(Activity activity, String prefix, Lecture lecture) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episode/list", prefix, lecture.getId()))
                .build();
        Router.getInstance().open(activity, request);
    }
    public static void startExerciseHistory(Activity activity, String prefix, long lectureId) {
        RouteRequest routeRequest = new RouteRequest.Builder().setUrl(
                String.format("/%s/lecture/%s/smallclass/exercise/history", prefix, lectureId))
                .build();
        Router.getInstance().open(activity, routeRequest);
    }
    /**
     * Reads name and value once at construction, so the serialized form holds the values as they
     * were when buildFormParams ran.
     */
    static class ParamAdapter implements ParamEntry {
        private final String key;
        private final String value;
        private ParamAdapter(ParamEntry paramEntry) {
            this.key = paramEntry.getName();
            this.value = paramEntry.getValue();
        }

        @Override
        public String getName() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }
    }


    /**
     * This route reads course_id in snake case, while the report and question routes below use
     * courseId; receivers depend on these exact keys.
     */
    public static void startMiniReport(Context context, String coursePrefix, int courseId, int exerciseId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/report/minimkds", coursePrefix))
                .addParam("course_id", courseId)
                .addParam("exerciseId", exerciseId).build());
    }

    public static void startReport(Activity activity, String prefix, int keCourseId, int exerciseId, int type){
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format( "/%s/report", prefix))
                .addParam("courseId", keCourseId)
                .addParam("exerciseId", exerciseId)
                .addParam("from", type)
                .build();
        Router.getInstance().open(activity, routeRequest);
    }

    /**
     * With only a string argument, Locale.CHINESE doesn't change the formatted path.
     */
    public static void startQuestions(Context context, String prefix, int keCourseId,
                                      int exerciseId, int ruleType) {
        RouteRequest routeRequest = new RouteRequest.Builder().setUrl(
                String.format(Locale.CHINESE, "/%s/exercise/questions", prefix))
                .addParam("courseId", keCourseId)
                .addParam("exerciseId", exerciseId)
                .addParam("from", ruleType)
                .build();
        Router.getInstance().open(context, routeRequest);
    }

    public static void startQuestionsWithForm(Context context, String coursePrefix, int courseId,
                                              RequestParams form) {
        // from is fixed at -1 here, where startQuestions passes a rule type.
        RouteRequest routeRequest = new RouteRequest.Builder().setUrl(
                String.format(Locale.CHINESE, "/%s/exercise/questions", coursePrefix))
                .addParam("courseId", courseId)
                .addParam("form", buildFormParams(form))
                .addParam("from", -1)
                .build();
        Router.getInstance().open(context, routeRequest);
    }

    private static String buildFormParams(RequestParams form) {
        List<ParamAdapter> params = new ArrayList<>();
        // One adapter per entry, in the order listParams returns them.
        for (ParamEntry param: form.listParams()) {
            params.add(new ParamAdapter(param));
        }
        return JsonUtils.toJsonArray(params.toArray());
    }
}

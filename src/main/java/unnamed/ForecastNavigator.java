/*
 * Opens the forecast list, question, history, report and solution screens. Each method builds an
 * Intent with the extras its screen reads and passes it to the inherited launch helpers.
 * openForecastList shows a tourist prompt instead of the list when a tourist is signed in and the
 * context is an FbActivity; the new-task variant skips that check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastListActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastQuestionActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastReportActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastSolutionActivity;

public class ForecastNavigator extends ActivityLauncher2 {

    public static void openForecastList(Context context, String from) {
        // The prompt needs an FbActivity, so a tourist calling from any other Context still
        // reaches the list.
        if (UserSession.getInstance().isTouristLoggedIn()
                && context instanceof FbActivity) {
            TouristLimitManager.showTouristPrompt((FbActivity) context);
            return;
        }
        Intent intent = new Intent(context, ForecastListActivity.class);
        intent.putExtra("from", from);
        startActivitySmart(context, intent, true);
    }

    public static void openForecastListNewTask(Context context, String from) {
        Intent intent = new Intent(context, ForecastListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity. This
        // variant also passes false to startActivitySmart, where openForecastList passes true.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        startActivitySmart(context, intent, false);
    }

    public static void openForecastQuestion(Activity activity,
                                            int forecastId) {
        Intent intent = new Intent(activity, ForecastQuestionActivity.class);
        intent.putExtra("course_id", CourseManager.getInstance().getCurrentCourseId());
        // The forecast id travels under "mkds.jam.id". The course id comes from CourseManager's
        // current course, not from a parameter.
        intent.putExtra("mkds.jam.id", forecastId);
        intent.putExtra("from", 17);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openForecastHistory(Activity activity) {
        Intent intent = new Intent(activity, ForecastHistoryActivity.class);
        startIntent((Context) activity, intent);
    }

    public static void openForecastReport(Activity activity,
                                          int courseId, int forecastId) {
        Intent intent = new Intent(activity, ForecastReportActivity.class);
        intent.putExtra("course_id", courseId);
        // The report screen receives the same forecast id under both "exerciseId" and "mkdsId".
        intent.putExtra("exerciseId", forecastId);
        intent.putExtra("mkdsId", forecastId);
        intent.putExtra("from", 17);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openForecastSolution(Activity activity,
                                            int courseId, int forecastId, long id, int index, int from, String token) {
        // Unlike the report, the course id goes into createCourseIntent instead of an explicit
        // "course_id" extra.
        Intent intent = createCourseIntent(activity, ForecastSolutionActivity.class, courseId);
        intent.putExtra("exerciseId", forecastId);
        intent.putExtra("position.id", id);
        intent.putExtra("questionIndex", index);
        // The caller's from argument is stored as "mode", while the "from" extra itself is fixed
        // to 10.
        intent.putExtra("mode", from);
        intent.putExtra("from", 10);
        intent.putExtra("token", token);
        startActivityWithLeftRightAnim(activity, intent, true);
    }
}

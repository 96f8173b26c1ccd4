/*
 * Opens the mijuan detail, answer, report and solution screens with a left-right animation, each
 * Intent carrying the ids its screen reads. Also opens the lecture payment page through the
 * router.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.uni.feature.mijuan.MijuanAnswerActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanReportActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanSolutionActivity;

public class MijuanNavigator extends ActivityLauncher2 {

    public static void openDetail(Activity activity) {
        Intent intent = new Intent(activity, MijuanDetailActivity.class);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openAnswer(Activity activity, int exerciseId, int paperId) {
        Intent intent = new Intent(activity, MijuanAnswerActivity.class);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("paper.id", paperId);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openReport(Activity activity, int courseId, int exerciseId) {
        Intent intent = new Intent(activity, MijuanReportActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("exerciseId", exerciseId);
        // The report is marked with "from" 15, and "from_exercise" is false.
        intent.putExtra("from", 15);
        intent.putExtra("from_exercise", false);
        startActivityWithLeftRightAnim(activity, intent, true);

    }

    public static void openSolution(Activity activity, int courseId, int exerciseId, int index, int mode) {
        // As in the forecast solution launcher, createCourseIntent takes the course id, the
        // caller's mode goes under "mode", and "from" is fixed to 10.
        Intent intent = createCourseIntent(activity, MijuanSolutionActivity.class, courseId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("questionIndex", index);
        intent.putExtra("mode", mode);
        intent.putExtra("from", 10);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openPay(Activity activity, long classId, String from) {
        // The path uses the current course prefix from CourseSetManager2; prefix p, class 12 and
        // from "x" give "/p/lecture/pay/12?from=x".
        Router.getInstance().open(activity, String.format("/%s/lecture/pay/%s?from=%s",
                CourseSetManager2.getInstance().getCoursePrefix(), classId, from));
    }
}

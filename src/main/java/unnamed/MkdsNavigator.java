/*
 * Opens the jam screens: home, empty history, list, question, report, general report, solution and
 * position select. Each method packs its arguments into an Intent under fixed extra keys and then
 * starts the activity, mostly with the left-right animation from ActivityLauncher2. Exceptions:
 * openGeneralReport uses startIntent, and the position picker uses startActivityForResult. Both
 * list openers first turn away tourist sessions, and the course id comes from the caller except in
 * openQuestion, which reads it from CourseManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.feature.mkds.activity.GeneralMkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsEmptyHistoryActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsHomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsListActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsPositionSelectActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsSolutionActivity;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.ArrayList;

/**
 * 导航到jam的页面。
 */
public class MkdsNavigator extends ActivityLauncher2 {
    public static void openEmptyHistory(Activity activity) {
        IntentUtils.startActivity(activity, MkdsEmptyHistoryActivity.class);
    }

    public static void openHome(Activity activity) {
        IntentUtils.startActivity(activity, MkdsHomeActivity.class);
    }

    public static void openQuestion(Activity activity, long duration, int mkdsId) {
        Intent intent = new Intent(activity, MkdsQuestionActivity.class);
        // The course is taken from CourseManager at call time rather than from a parameter, and
        // from is fixed at 10.
        intent.putExtra("course_id", CourseManager.getInstance().getCurrentCourseId());
        intent.putExtra("mkds.jam.id", mkdsId);
        intent.putExtra("mkds.jam.duration", duration);
        intent.putExtra("from", 10);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openReport(Activity activity, int courseId, int exerciseId) {
        Intent intent = new Intent(activity, MkdsReportActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("exerciseId", exerciseId);
        // The same id is stored under both exerciseId and mkdsId, so either key yields it.
        intent.putExtra("mkdsId", exerciseId);
        intent.putExtra("from", 10);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openGeneralReport(Activity activity, int courseId, int exerciseId,
            double xingceScore, int from) {
        Intent intent = new Intent(activity, GeneralMkdsReportActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("mkdsId", exerciseId);
        intent.putExtra("xingceScore", xingceScore);
        intent.putExtra("from", from);
        // Unlike most openers, this one starts without the left-right animation, takes from from
        // the caller, and passes xingceScore as a double.
        startIntent(activity, intent);
    }

    // 显示解析
    public static void openSolution(Activity activity, int courseId, int mkdsId,
            long positionId, int questionIndex, int mode, String paramToken) {
        Intent intent = createCourseIntent(activity, MkdsSolutionActivity.class, courseId);
        intent.putExtra("exerciseId", mkdsId);
        intent.putExtra("position.id", positionId);
        intent.putExtra("questionIndex", questionIndex);
        intent.putExtra("mode", mode);
        intent.putExtra("from", 10);
        // paramToken may be null, and it is stored under the key "token".
        intent.putExtra("token", paramToken);
        startActivityWithLeftRightAnim(activity, intent, true);
    }


    public static void openList(Context context, String from) {
        // A tourist session never reaches the list: a prompt is shown only when the context is an
        // FbActivity, and otherwise the call just returns.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            if (context instanceof FbActivity) {
                TouristLimitManager.showTouristPrompt(((FbActivity) context));
            }
            return;
        }
        Intent intent = new Intent(context, MkdsListActivity.class);
        intent.putExtra("from", from);
        startActivitySmart(context, intent, false);
    }

    public static void openListNewTask(Context context, String from) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            return;
        }
        Intent intent = new Intent(context, MkdsListActivity.class);
        // NEW_TASK lets a non-Activity context start the list; tourists are turned away here with
        // no prompt at all.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        startActivitySmart(context, intent, false);
    }

    public static void openPositionSelect(Context context, int jamId, String subject, int status,
                                          int enrollMode, String from, int type) {
        // Passes null as the last position list, meaning no previous selection is preset.
        openPositionSelect(context, jamId, subject, status, enrollMode, null, from, type);
    }

    public static void openPositionSelect(Context context, int jamId, String subject, int status,
            int enrollMode, ArrayList<JamEnrollPositionMeta> lastPositionInfo, String from, int type) {
        // context must be an Activity, because the result is requested on it with request code 1;
        // a plain Context fails the cast. The list, possibly null, goes in through the
        // Serializable putExtra overload.
        Intent intent = new Intent(context, MkdsPositionSelectActivity.class);
        intent.putExtra("mkds.jam.id", jamId);
        intent.putExtra("mkds.jam.subject", subject);
        intent.putExtra("mkds.enroll.status", status);
        intent.putExtra("mkds.enroll.mode", enrollMode);
        intent.putExtra("mkds.enroll.last.position.info", lastPositionInfo);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        ((Activity)context).startActivityForResult(intent, 1);
    }
}

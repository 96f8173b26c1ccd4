/*
 * Starts the mini jam report and question screens. Each method fills an Intent with the course id,
 * either an exercise id or a serialized form, and a "from" value, then launches it with the
 * left-right animation from ActivityLauncher2.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsQuestionActivity;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsReportActivity;

/**
 * 导航到mini模考的页面。
 */
public class MiniMkdsNavigator extends ActivityLauncher2 {

    /**
     * 导航到报告页面。
     *
     * @param exerciseId mini模考id。
     */
    public static void openReport(Activity activity, int courseId, int exerciseId) {
        // The report screen sets course_id itself and always passes 20 as from, whereas both
        // question screens build the intent through createCourseIntent and take from from the
        // caller.
        Intent intent = new Intent(activity, MiniMkdsReportActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("from", 20);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    /**
     * 导航到答题页面。直接使用表单。
     */
    public static void openQuestionWithForm(Activity activity, int courseId, CreateExerciseApi.CreateExerciseForm form, int from) {
        Intent intent = createCourseIntent(activity, MiniMkdsQuestionActivity.class, courseId);
        // The form travels as its JSON text, so the receiving activity must rebuild it from the
        // string.
        intent.putExtra("form", form.writeJson());
        intent.putExtra("from", from);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    /**
     * 导航到答题页面。
     *
     * @param exerciseId mini模考id。
     * @param from       入口。
     */
    public static void openQuestion(Activity activity, int courseId, int exerciseId, int from) {
        Intent intent = createCourseIntent(activity, MiniMkdsQuestionActivity.class, courseId);
        // Only the exercise id is sent here, while openQuestionWithForm sends the whole form
        // instead.
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("from", from);
        startActivityWithLeftRightAnim(activity, intent, true);
    }
}

/*
 * Opens course, quiz, subject and user-info screens through the Router by route path, returning
 * whether the Router accepted the route. The request-based methods pass objects as parameters
 * together with a type code, while the subject and user-info methods put their two flags into the
 * route string as query values.
 */
package unnamed;

import androidx.core.app.ActivityOptionsCompat;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.module.course.model.Subject;

import java.util.List;

public class QuizCourseSetNavigator {

    public static boolean openQuizSelect(Activity activity, boolean gotoHome, boolean canBack, CourseSet courseSet, KeCourseSet keCourseSet) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        String prefix = courseSet.getPrefix();
        // Course sets with prefix "jszp" go to the expand quiz picker; any other prefix, or none,
        // goes to the normal one.
        if (prefix != null && "jszp".equals(prefix)) {
            builder.setUrl("/quiz/select/expand");
        } else {
            builder.setUrl("/quiz/select/normal");
        }
        // Both quiz pickers, here and in openQuizSelectV4, use type 10001, while the course set
        // picker uses 10002.
        builder.addParam("gotoHome", gotoHome).addParam("canBack", canBack)
                .addParam("courseSet", courseSet).addParam("keCourseSet", keCourseSet).setType(10001);
        return Router.getInstance().route(activity, builder.build());
    }

    public static boolean openCourseSetSelect(Activity activity,
                                              ActivityOptionsCompat componentHost,
                                              Subject candidateSubject) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        builder.setUrl("/courseset/select/v4")
                .setListener(componentHost)
                .addParam("candidateSubject", candidateSubject)
                .setType(10002);
        return Router.getInstance().route(activity, builder.build());
    }

    public static boolean openQuizSelectV4(Activity activity,
                                           ActivityOptionsCompat componentHost,
                                           Subject candidateSubject,
                                           List<Quiz> candidateQuizzes) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        builder.setUrl("/quiz/select/v4")
                .setListener(componentHost)
                .addParam("candidateSubject", candidateSubject)
                .addParam("candidateQuizzes", candidateQuizzes)
                .setType(10001);
        return Router.getInstance().route(activity, builder.build());
    }

    public static boolean openSubjectSelect(Fragment fragment, boolean gotoHome, boolean canBack) {
        return Router.getInstance().route(fragment,
                String.format("/subject/select?gotoHome=%s&canBack=%s", gotoHome, canBack));
    }

    public static boolean openUserInfo(Activity activity, boolean gotoHome, boolean canBack) {
        // Unlike the subject route, this one also passes 10003 and 0 to the Router.
        return Router.getInstance().route(activity,
                String.format("/user/info?gotoHome=%s&canBack=%s", gotoHome, canBack), 10003, 0);
    }
}

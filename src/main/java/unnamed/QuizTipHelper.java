package unnamed;

import android.content.Context;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;

/**
 * The header tip shown while questions are limited to the user's quiz (exam syllabus).
 */
public class QuizTipHelper {

    /**
     * For quiz "国考" and course "行测": "当前为国考行测考试大纲题目". No quiz, a quiz id of 0 or
     * an unnamed quiz gives "" (no tip).
     */
    public static String buildQuizTip(Context context, Quiz quiz, CourseWithConfig course) {
        if (quiz == null || quiz.getId() == 0 || StringUtils2.isEmpty(quiz.getName())) {
            return "";
        }
        String courseName = course == null || course.getName() == null ? "" : course.getName();
        return String.format("当前为%s%s考试大纲题目", quiz.getName(), courseName);
    }

    public static String getTipText(Context context, Quiz quiz, CourseWithConfig course) {
        return buildQuizTip(context, quiz, course);
    }
}

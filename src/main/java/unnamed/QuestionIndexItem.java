/*
 * Builds a QuestionIndexNewView bound to the tag, count, index, display flags, mode and listener
 * given at construction. resolveMode is a static helper callers can use to choose that mode from
 * an answer.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.view.QuestionIndexNewView;

public class QuestionIndexItem extends AbstractViewItem {

    Context context;
    String tag;
    int questionCount;
    int currentIndex;
    boolean showAnswer;
    boolean showStatus;
    QuestionIndexNewView.Mode mode;
    QuestionIndexNewView.UnsureChangeListener listener;

    public QuestionIndexItem(Context context, String tag, int questionCount, int currentIndex, boolean showAnswer, boolean showStatus, QuestionIndexNewView.Mode mode, QuestionIndexNewView.UnsureChangeListener listener) {
        this.context = context;
        this.tag = tag;
        this.questionCount = questionCount;
        this.currentIndex = currentIndex;
        this.showAnswer = showAnswer;
        this.showStatus = showStatus;
        this.mode = mode;
        this.listener = listener;
    }

    public static QuestionIndexNewView.Mode resolveMode(int type, Answer answer, Answer standardAnswer) {
        // The default, SOLUTION_NO_ANSWER, remains for unanswered questions and for answered
        // questions whose type is not single-answer, multi-answer or judge.
        QuestionIndexNewView.Mode mode = QuestionIndexNewView.Mode.SOLUTION_NO_ANSWER;
        if (answer != null && answer.isAnswered()) {
            if (QuestionTypes.isSingleAnswerType(type)
                    || QuestionTypes.isMultiAnswerType(type)
                    || QuestionTypes.isJudgeType(type)) {
                // Answered questions of those types are compared against standardAnswer. For
                // example, an answered single-answer question whose isCorrect returns false gets
                // SOLUTION_WRONG.
                mode = answer.isCorrect(standardAnswer) ? QuestionIndexNewView.Mode.SOLUTION_RIGHT
                        : QuestionIndexNewView.Mode.SOLUTION_WRONG;
            }
        }
        return mode;
    }

    @Override
    public View createView() {
        // A new view is built on each call and bound with the stored values.
        QuestionIndexNewView view = new QuestionIndexNewView(context);
        view.bindData(tag, questionCount, currentIndex, showAnswer, showStatus, mode, listener);
        return view;

    }
}

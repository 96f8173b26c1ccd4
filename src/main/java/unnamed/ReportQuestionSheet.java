package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

/**
 * The sheet of an exercise filtered to the questions its report marks wrong. Answers are looked up
 * by raw sheet position; a position the report has no answer for is left out.
 */
public class ReportQuestionSheet extends QuestionSheet {

    private final ExerciseReport report;

    public ReportQuestionSheet(Exercise exercise, ExerciseReport report) {
        super(exercise);
        this.report = report;
    }

    @Override
    protected boolean accept(int questionId, int exerciseIndex) {
        if (!super.accept(questionId, exerciseIndex) || report == null) {
            return false;
        }
        AnswerReport[] answers = report.getAnswers();
        if (answers == null || exerciseIndex < 0 || exerciseIndex >= answers.length) {
            return false;
        }
        AnswerReport answer = answers[exerciseIndex];
        return answer != null && answer.isWrong();
    }
}

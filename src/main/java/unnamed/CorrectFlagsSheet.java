/*
 * Keeps a question only when the base filter accepts it and correctFlags at its raw sheet index
 * holds a known question type, so the array must cover every raw index that reaches the check.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;

public class CorrectFlagsSheet extends QuestionSheet {

    private int[] correctFlags;

    public CorrectFlagsSheet(Exercise exercise, int[] correctFlags) {
        super(exercise);
        this.correctFlags = correctFlags;
    }

    @Override
    protected boolean accept(int questionId, int index) {
        return super.accept(questionId, index) && QuestionTypes.isAnyKnownType(correctFlags[index]);
    }
}

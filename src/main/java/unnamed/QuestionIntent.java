/*
 * Wraps a "got.question" intent that carries a question id. The Intent constructor wraps one that
 * was received, and getQuestionId reads the id back, giving -1 when it is absent.
 */
package unnamed;

import android.content.Intent;

public class QuestionIntent extends ArgsIntent {

    public QuestionIntent(Intent intent) {
        super(intent);
    }

    public QuestionIntent(int questionId) {
        super("got.question");
        getIntent().putExtra("questionId", questionId);
    }

    public int getQuestionId() {
        return getIntent().getIntExtra("questionId", -1);
    }
}

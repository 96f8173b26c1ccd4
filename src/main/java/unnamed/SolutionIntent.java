/*
 * Wraps a "got.solution" intent that carries a question id. getQuestionId gives -1 when the id is
 * missing.
 */
package unnamed;

import android.content.Intent;

public class SolutionIntent extends ArgsIntent {

    public SolutionIntent(Intent intent) {
        super(intent);
    }

    public SolutionIntent(int questionId) {
        super("got.solution");
        getIntent().putExtra("questionId", questionId);
    }

    public int getQuestionId() {
        return getIntent().getIntExtra("questionId", -1);
    }
}

/*
 * Builds a "decrease.wrong.question" ArgsIntent carrying the keypoint id as an int extra.
 */
package unnamed;

public class DecreaseWrongQuestionIntent extends ArgsIntent {
    public DecreaseWrongQuestionIntent(int keypointId) {
        super("decrease.wrong.question");
        getIntent().putExtra("keypoint_id", keypointId);
    }
}

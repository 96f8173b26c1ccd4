/*
 * Builds a "submit.exercise" ArgsIntent that carries no extras.
 */
package unnamed;

public class SubmitExerciseIntent extends ArgsIntent {
    public SubmitExerciseIntent() {
        super("submit.exercise");
    }
}

/*
 * Builds an "update.note" ArgsIntent that carries no extras.
 */
package unnamed;

public class UpdateNoteIntent extends ArgsIntent {

    public UpdateNoteIntent() {
        super("update.note");
    }
}

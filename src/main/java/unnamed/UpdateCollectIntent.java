/*
 * Builds an "update.collect" ArgsIntent that carries no extras.
 */
package unnamed;

public class UpdateCollectIntent extends ArgsIntent {
    public UpdateCollectIntent() {
        super("update.collect");
    }
}

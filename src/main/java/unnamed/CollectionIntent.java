/*
 * Builds a "do_collection" ArgsIntent carrying the collected flag as an extra.
 */
package unnamed;

public class CollectionIntent extends ArgsIntent {
    public CollectionIntent(boolean collected) {
        super("do_collection");
        getIntent().putExtra("collected", collected);
    }
}

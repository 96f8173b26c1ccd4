/*
 * Abstract base for view items that adds nothing to ViewItem.
 */
package unnamed;

public abstract class AbstractViewItem extends ViewItem {
}

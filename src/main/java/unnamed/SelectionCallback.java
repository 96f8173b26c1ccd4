package unnamed;

/**
 * Marks the owner of a selectable list: the object a list adapter reports back to.
 */
public interface SelectionCallback {
}

package unnamed;

/**
 * An api bound to one course (category); its responses are checked against that course's cache version.
 */
public interface HasCategoryId {
    int getCategoryId();
}

package unnamed;

/**
 * A cache table that drops a course's data when that course's data is refreshed as a whole.
 */
public interface GlobalUpdatable {
    void onGlobalUpdate(int courseId);
}

package unnamed;

/**
 * Marks an api whose url is built for the current course.
 */
public interface CourseAwareApi {
}

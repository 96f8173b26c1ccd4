package unnamed;

/**
 * An api whose url is built for one course. Implementations give the course id under one of the
 * three names below; each of them answers with whichever one is given.
 */
public interface CourseAwareApi {

    default int getId() {
        return getCourseType();
    }

    default int getCourseType() {
        return getCategoryId();
    }

    default int getCategoryId() {
        return getId();
    }
}

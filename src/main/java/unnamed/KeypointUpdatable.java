package unnamed;

/**
 * A cache table that drops the rows of the given keypoints when they change on the server.
 */
public interface KeypointUpdatable {
    void onKeypointUpdate(int courseId, int[] keypointIds);
}

package unnamed;

/**
 * Builds the user's lecture-episodes URL from its arguments and hands it to EpisodeItemRequest.
 */
public class MyLectureEpisodesRequest extends EpisodeItemRequest {
    public MyLectureEpisodesRequest(String kePrefix, long lectureId, int liveCat, int start, int len) {
        super(KeApiUrls.getMyLectureEpisodesUrl(kePrefix, lectureId, liveCat, start, len));
    }
}

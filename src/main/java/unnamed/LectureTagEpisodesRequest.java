package unnamed;

/**
 * Passes the lecture, tag, live category and paging arguments to the tag-episodes URL builder for
 * EpisodeItemRequest.
 */
public class LectureTagEpisodesRequest extends EpisodeItemRequest {
    public LectureTagEpisodesRequest(String kePrefix, long lectureId, int tagId, int keepgoing, int liveCat,
                                     int start, int len) {
        super(KeApiUrls.getLectureTagEpisodesUrl(kePrefix, lectureId, tagId, keepgoing, liveCat, start, len));
    }
}

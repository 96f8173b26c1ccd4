/*
 * Formats full episode and lecture URLs by hand. Each one joins the version prefix for a tiku,
 * used without a trailing slash, with a fixed path and query string.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public class EpisodeUrls {
    private static String getPrefix(String tiku) {
        return ApiPaths.getVersionPrefix(tiku);
    }

    public static String episodeUrl(String tiku, long episodeId) {
        return String.format("%s/episodes/%d", getPrefix(tiku), episodeId);
    }

    public static String lectureDetailUrl(String tiku, long lectureId) {
        return String.format("%s/lectures/%s/detail_for_sale", getPrefix(tiku), lectureId);
    }

    /**
     * Id arrays are comma-joined: courseId 5 with ids {3, 7} gives
     * "...?ape_course_id=5&question_ids=3,7".
     */
    public static String questionEpisodesUrl(String tiku, int courseId, int[] questionIds) {
        return String.format("%s/episodes/question_episodes_with_multi_type?ape_course_id=%d&question_ids=%s",
                getPrefix(tiku), courseId, StringUtils.join(questionIds, ','));
    }

    public static String paperEpisodesUrl(String tiku, int courseId, int[] paperIds) {
        return String.format("%s/episodes/paper_episodes?ape_course_id=%d&paper_ids=%s",
                getPrefix(tiku), courseId, StringUtils.join(paperIds, ','));
    }
}

/*
 * Builds member API URLs: the banner URL under the per-episode-type tiku base, and the lecture and
 * episode-page URLs under the server version prefix.
 */
package unnamed;

public class MemberUrls {
    public static String bannerUrl(String episodeType) {
        return String.format("%s/banner/byType", TikuUrls.getTikuUrl(episodeType));
    }

    public static String lecturesUrl(int courseId) {
        return String.format("%s/member_lectures?course_id=%s", ServerUrls.getVersionPrefix(), courseId);
    }

    public static String lectureEpisodesUrl(int lectureId, int start, int len) {
        // Lecture 3 with start 0 and len 20 gives
        // "<prefix>/member_lectures/3/episodes?start=0&len=20".
        return String.format("%s/member_lectures/%s/episodes?start=%s&len=%s",
                ServerUrls.getVersionPrefix(), lectureId, start, len);
    }
}

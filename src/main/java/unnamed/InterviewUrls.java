/*
 * Builds interview API URLs with String.format, each starting with getVersionPrefix for the given
 * episode type.
 */
package unnamed;

public class InterviewUrls extends KeApiUrls {
    public static String homeUrl(String episodeType) {
        return String.format("%s/interview/home", getVersionPrefix(episodeType));
    }

    public static String weeklyReplayUrl(String episodeType, int start, int len) {
        // start and len go into the query unchanged; start 20 with len 10 gives "start=20&len=10".
        return String.format("%s/interview/weekly/replay?start=%s&len=%s", getVersionPrefix(episodeType),
                start, len);
    }

    public static String dailyEnrollUrl(String episodeType, long dailyInterviewId) {
        return String.format("%s/interview/daily/enroll?daily_interview_id=%s", getVersionPrefix(episodeType), dailyInterviewId);
    }

    public static String weeklyDetailUrl(String episodeType, long weekInterviewId) {
        return String.format("%s/interview/weekly/%s/detail", getVersionPrefix(episodeType), weekInterviewId);
    }

    public static String currentLiveListUrl(String episodeType, long dailyInterviewId) {
        return String.format("%s/interview/currentlivelist?daily_interview_id=%s", getVersionPrefix(episodeType), dailyInterviewId);
    }

    public static String replayEpisodesUrl(String episodeType, long contentId, int start, int len) {
        return String.format("%s/interview/replay/%s/episodes?start=%s&len=%s", getVersionPrefix(episodeType), contentId, start, len);
    }

    public static String lectureCodeUrl(String episodeType, long lectureId, int type) {
        // source_type is the only value formatted with %d; every other value here goes through %s.
        return String.format("%s/interview/lectures/%s/code?source_type=%d", getVersionPrefix(episodeType), lectureId, type);
    }

}

/*
 * Builds PK endpoint URLs as plain strings by appending fixed paths and query parameters to the
 * course-set root from TikuUrls.getTikuUrl. Only websocketEntryUrl uses the default root from
 * getTikuRootUrl instead. Values are formatted straight into the query without URL encoding, so
 * any reserved characters in them reach the URL as they are.
 */
package unnamed;

public class PkApiUrls {
    public static String defaultApiRoot() {
        return TikuUrls.getTikuRootUrl();
    }

    public static String apiRoot(String courseSet) {
        return TikuUrls.getTikuUrl(courseSet);
    }

    public static String pkIndexUrl(String courseSet) {
        return String.format("%s/pk/pkIndex", apiRoot(courseSet));
    }

    /**
     * An empty positionId, as judged by StringUtils2.isEmpty, drops the query entirely. Otherwise
     * the value is appended as given, so "0" yields .../enrollPosition/tree?positionId=0.
     */
    public static String enrollPositionTreeUrl(String courseSet, String positionId) {
        if (StringUtils2.isEmpty(positionId))
            return String.format("%s/enrollPosition/tree", apiRoot(courseSet));
        else
            return String.format("%s/enrollPosition/tree?positionId=%s", apiRoot(courseSet), positionId);
    }

    public static String updatePositionUrl(String courseSet, long positionId) {
        return String.format("%s/pk/updatePosition?positionId=%s", apiRoot(courseSet), positionId);
    }

    /**
     * Both numbers are written in decimal, so cursor 20 and limit 10 give
     * historyList?cursor=20&limit=10.
     */
    public static String historyListUrl(String courseSet, int cursor, int limit) {
        return String.format("%s/pk/historyList?cursor=%s&limit=%s", apiRoot(courseSet), cursor, limit);
    }

    public static String rankChartsUrl(String courseSet, int type, int toPage, int pageSize) {
        return String.format("%s/pk/rankCharts?type=%s&toPage=%s&pageSize=%s", apiRoot(courseSet), type, toPage, pageSize);
    }

    /**
     * Joins the ids with the "," separator before delegating, so {3, 7} becomes ids=3,7.
     */
    public static String userInfosUrl(String courseSet, int[] userIds) {
        return userInfosByIdsUrl(courseSet, CollectionUtils2.join(userIds, ","));
    }

    public static String userInfosByIdsUrl(String courseSet, String userIds) {
        return apiRoot(courseSet) + "/pk/users/userInfos?ids=" + userIds;
    }

    public static String websocketEntryUrl() {
        return String.format("%s/websocket/entry", defaultApiRoot());
    }

    /**
     * 获取练习结果
     * ?sheetId=xx&paramToken=xx
     */
    public static String historyDetailUrl(String courseSet) {
        return String.format("%s/pk/historyDetail", apiRoot(courseSet));
    }

    public static String enrollPositionUrl(String courseSet) {
        return String.format("%s/pk/enrollPosition", apiRoot(courseSet));
    }

    /**
     * Unlike submitExerciseUrl, this path has a pk segment after async and takes a long exercise
     * id.
     */
    public static String incrAndScoreUrl(String courseSet, long exerciseId) {
        return String.format("%s/async/pk/exercises/%s/incrAndScore", apiRoot(courseSet), exerciseId);
    }

    public static String submitExerciseUrl(String courseSet, int exerciseId) {
        return String.format("%s/async/exercises/%s/submit", apiRoot(courseSet), exerciseId);
    }

    public static String matchListUrl(String courseSet) {
        return String.format("%s/pk/matchList", apiRoot(courseSet));
    }
}

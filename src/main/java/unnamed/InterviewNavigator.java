/*
 * Opens interview training screens through the router by path: the live list, the replay list and
 * enrollment. The episode type is the first path segment in each case.
 */
package unnamed;

import android.app.Activity;

public class InterviewNavigator extends ActivityLauncher2{
    public static void openLiveList(Activity activity, String episodeType, long dailyInterviewId) {
        // The live list puts the lecture id straight into the query string. For type "abc" and id
        // 7 the route is "/abc/interview/training/live/list?lectureId=7". The other two methods
        // pass their values as RouteRequest params instead.
        String url = String.format("/%s/interview/training/live/list?lectureId=%s", episodeType, dailyInterviewId);
        Router.getInstance().open(activity, url);
    }

    public static void openReplayList(Activity activity, String episodeType, long dailyInterviewId, String title) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/interview/training/replay/list", episodeType))
                .addParam("lectureId", dailyInterviewId)
                .addParam("title", title)
                .build();
        Router.getInstance().open(activity, request);
    }

    public static void openEnroll(Activity activity, String episodeType, long weekInterviewId) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/interview/training/enroll", episodeType))
                .addParam("weeklyInterviewId", weekInterviewId)
                .build();
        Router.getInstance().open(activity, request);
    }
}

/*
 * Handles a tapped push notification. It reports the click, reads the message extras and opens a
 * target screen. It falls back to the welcome screen when the message has no usable target,
 * belongs to another course set or has an unknown type. Type NATIVE goes through openTarget, which
 * sends the live-puzzle path to the live module and every other path to a WebRouter callback for
 * lecture, lecture set, Mkds list, forecast list, web page or generic routing. Type WEB opens the
 * URL as a web page in a new task.
 */
package com.vallenix.android.uni.feature.xiaomiPush.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.uni.activity.portal.WelcomeActivity;
import com.live.puzzle.common.YuanLive;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.ref.WeakReference;
import java.util.Map;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.CourseSetManager2;
import unnamed.CourseSetManager3;
import unnamed.ForecastNavigator;
import unnamed.MkdsNavigator;
import unnamed.PushManager;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UmengStatistics;
import unnamed.UriResolver;
import unnamed.UserSession;
import unnamed.WebRouter;

public class HandleXiaomiMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //获取消息内容
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(
                "push.message");
        // A broadcast without the serialized message is dropped, and only the click action is
        // handled.
        if (message == null) return;
        if ("com.xiaomi.action.click.push".equals(action)) {
            handleClickedMessage(context, message);
        }
    }

    public void handleClickedMessage(Context context, MiPushMessage message) {
        MiPushClient.reportMessageClicked(context, message);

        Map<String, String> data = message.getExtra();
        // The push id falls back to "0" when the extras are missing or the id is empty, so the
        // click is always reported with some id.
        String pushId = data != null && !StringUtils2.isEmpty(data.get("pushId")) ? data.get("pushId") : "0";
        PushManager.getInstance().reportPushClick(UserSession.getInstance().getUserId(), pushId);

        // 不处理服务器返回的空message，直接打开首页
        if (!hasActionTarget(data)) {
            openWelcomeActivity(context);
            return;
        }

        boolean actionTakenSuccessfully = false;
        // Only a missing courseSet key matches everyone. An empty string is compared with the
        // current prefix like any other value.
        String courseSet = data.get("courseSet");
        // courseSet为空的话表示通知消息所有人都应该收到
        boolean courseSetMatch = courseSet == null ? true :
            CourseSetManager3.getInstance().getCurrentPrefix().equals(courseSet);

        if (courseSetMatch && !StringUtils2.isEmpty(data.get("type"))) {
            // Uppercasing makes the match case-insensitive, so "native" or "Web" are accepted. Any
            // other type, or a course set mismatch, leaves actionTakenSuccessfully false and ends
            // at the welcome screen.
            String type = data.get("type").toUpperCase();
            if ("NATIVE".equals(type)) {
                // url is non-empty here because hasActionTarget already checked it.
                openTarget(context, data.get("url"));
                // The message counts as handled as soon as openTarget is called. From here the
                // only fallback to the welcome screen is the one inside onDefault.
                actionTakenSuccessfully = true;
            } else if ("WEB".equals(type)) {
                // 友盟参数
                UmengStatistics.getInstance().logEvent("fb_push_content_engage_link");
                ActivityLauncher2.openWebPageInNewTask(context, "", data.get("url"));
                actionTakenSuccessfully = true;
            }
        }

        if (!actionTakenSuccessfully) {
            openWelcomeActivity(context);
        }
    }

    /**
     * Returns true only when the extras exist and both type and url are non-empty.
     */
    private boolean hasActionTarget(Map<String, String> data) {
        if (data == null || StringUtils2.isEmpty(data.get("type")) || StringUtils2.isEmpty(data.get("url"))) return false;
        return true;
    }

    private void openWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // The receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openTarget(final Context context, final String target) {
        //这个是直播的
        if (target.equals("/livepuzzle/main")) {
            UmengStatistics.getInstance().logEvent("scholarship-push");
            YuanLive.getInstance().getConfig(new WeakReference<Context>(context));
        }else {
            // WebRouter calls back one of these methods depending on the target. Each one opens
            // its screen in a new task and tags the source as "push".
            UriResolver.Callback b = new UriResolver.Callback() {
                @Override
                public void onDefault(String targetUrl) {
                    ApiRequest request = new ApiRequest.Builder().setUrl(target).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK).build();
                    // route returns true when a route handled the request. Otherwise the welcome
                    // screen opens, so the tap never does nothing.
                    if (Router.getInstance().route(context, request)) {
                        return;
                    }
                    openWelcomeActivity(context);
                }

                @Override
                public void onLecture(String server) {
                    UmengStatistics.getInstance().logEvent("fb_push_content_engage_class");
                    // For example, with course prefix "abc" and lecture id 42, the routed path is
                    // "/abc/lecture/route/42" with from=push.
                    long lectureId = UriResolver.parseId("ke://lectures/", server);
                    String coursePrefix = CourseSetManager2.getInstance().getCoursePrefix();
                    Router.getInstance().route(context, new ApiRequest.Builder()
                                    .setUrl(String.format("/%s/lecture/route/%s", coursePrefix, lectureId))
                                    .addParam("from", "push")
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .build());
                }

                @Override
                public void onLectureSet(String server) {
                    // A non-numeric id throws NumberFormatException, which is only logged, so
                    // nothing opens in that case.
                    try {
                        long lectureSetId = parseIdParam("ke://lectureSet/", server);
                        String coursePrefix = CourseSetManager2.getInstance().getCoursePrefix();
                        ActivityLauncher2.openLessonPage(context, coursePrefix,
                                lectureSetId, "push", true);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMkds(String server) {
                    MkdsNavigator.openListNewTask(context, "push");
                }

                @Override
                public void onForecast(String server) {
                    ForecastNavigator.openForecastListNewTask(context, "push");
                }

                @Override
                public void onWeb(String server) {
                    UmengStatistics.getInstance().logEvent("fb_push_content_engage_link");
                    ActivityLauncher2.openWebPageInNewTask(context, "", server);
                }
            };
            WebRouter.create(b).handle(context, target);
        }

    }

    private long parseIdParam(String prefix, String uri) {
        int len = prefix.length();
        int index = uri.indexOf('?');
        if (index < 0) index = uri.length();
        String idString = uri.substring(len, index);
        return Long.valueOf(idString);
    }
}

/*
 * Turns course-related navigation requests into route paths, most of them prefixed with the
 * business segment lectureBiz, and hands them to the Router singleton. Routes go either as a URL
 * string whose query comes from Router.buildQuery, or as an ApiRequest built with named params and
 * sometimes a type value taken from a request code. Many public entry points only fill in defaults
 * and delegate to a "WithMode" or "ById" variant, which builds the route. A few screens are
 * started directly with an explicit Intent plus an enter animation. The paid and customer-service
 * routes first reject tourist sessions with a prompt.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.activity.EpisodeJoinQQGroupHelpActivity;
import com.vallenix.android.ke.activity.PcCodeActivity;
import com.vallenix.android.ke.data.EpisodeSet;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.TagEntity;
import com.vallenix.android.module.video.activity.OfflinePlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CourseRouter extends IntentUtils {

    /**
     * Chooses the destination from the goods content type. isDispatched starts true and becomes
     * false for an unknown type, a missing SPU summary, or a guide link that is empty or that the
     * opener refuses. Any false result ends in the unsupported-route toast, so every goods item
     * either navigates or shows that toast. For example, type 13 with an empty jump path never
     * calls the opener and shows the toast.
     */
    public static void routeGoods(Fragment fragment, Goods goods, String lectureBiz, String trackBizFrom) {
        boolean isDispatched = true;
        switch (goods.getContentType()) {
            // single lecture
            case 0:
                long lectureId = goods.getLectureSummary().getId();
                openLectureDetail(fragment.getActivity(), lectureBiz, lectureId, trackBizFrom);
                break;
            // lecture set
            case 3:
                openLectureSetList(fragment.getActivity(), lectureBiz,
                        goods.getLectureSetSummary().getId(), trackBizFrom);
                break;
            // lecture SPU
            case 14:
                // A null SPU summary is treated as unroutable instead of being dereferenced for
                // its id.
                if (goods.getLectureSPUSummary() == null) {
                    isDispatched = false;
                    break;
                }
                // With lectureBiz "abc" and SPU id 42, the URL is "/abc/lecturespus/detail/42",
                // and trackBizFrom is attached as the "from" param.
                String lectureSpuUrl = String.format(Locale.getDefault(),
                        "/%s/lecturespus/detail/%d",
                        lectureBiz, goods.getLectureSPUSummary().getId());
                Router.getInstance().open(fragment, new ApiRequest.Builder()
                        .setUrl(lectureSpuUrl)
                        .addParam("from", trackBizFrom)
                        .build());
                break;
            // guide content with its own jump path
            case 13:
                String url = goods.getGuideContentSummary().getJumpPath();
                // The && short-circuits, so the fragment opener runs only for a non-empty path,
                // and its boolean result decides whether the toast appears.
                isDispatched = !TextUtils.isEmpty(url)
                        && LectureNavigator.getFragmentOpener().open(fragment, url);
                break;
            default:
                isDispatched = false;
                break;
        }

        if (!isDispatched) {
            ToastUtils.show(AppResources4.StringIds.unsupport_route_url);
        }
    }

    public static void openReplayList(Activity activity, String lectureBiz, long lectureId, String bizInfo) {
        // The replay list gets lectureId as a param, and bizInfo is sent under the "title" key.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/interview/training/replay/list", lectureBiz))
                .addParam("lectureId", lectureId)
                .addParam("title", bizInfo);
        Router.getInstance().open(activity, builder.build());
    }

    public static void openLiveList(Activity activity, String lectureBiz, long lectureId) {
        // The id goes straight into the query string. With lectureBiz "abc" and id 5 this gives
        // "/abc/interview/training/live/list?lectureId=5".
        String url = String.format("/%s/interview/training/live/list?lectureId=%s", lectureBiz, lectureId);
        Router.getInstance().open(activity, url);
    }

    public static void openEpisodeComments(final Context context, String lectureBiz,
                                           final BaseEpisode episode, boolean canComment) {
        // Passes -1 as the bizType when the caller has no business id.
        openEpisodeCommentsForBiz(context, lectureBiz, episode, canComment, -1);
    }

    public static void openEpisodeCommentsForBiz(final Context context, String lectureBiz,
                                                 final BaseEpisode episode, boolean canComment, int bizId) {
        Map<String, Object> args = new HashMap<>();
        args.put("baseEpisode", episode);
        args.put("canComment", canComment);
        args.put("bizType", bizId);

        // With lectureBiz "abc" and episode id 7, the path is "/abc/episode/comment/list/7?"
        // followed by the query Router.buildQuery makes from the episode, canComment and bizType.
        // The episode must be non-null because its id is read here.
        String url = String.format("/%s/episode/comment/list/%s?%s", lectureBiz, episode.getId(),
                Router.buildQuery(args));
        Router.getInstance().open(context, url);
    }

    public static void openTrainingHome(final Activity activity, String lectureBiz) {
        String url = String.format("/%s/interview/training/home", lectureBiz);
        Router.getInstance().open(activity, url);
    }

    public static void openTeacherEpisodes(final Context context, String lectureBiz, Teacher teacher) {
        Map<String, Object> args = new HashMap<>();
        args.put("teacher", teacher);
        // The teacher object only reaches the target through the query that buildQuery makes; the
        // path itself carries no id.
        String url = String.format("/%s/teacher/episode/list?%s", lectureBiz, Router.buildQuery(args));
        Router.getInstance().open(context, url);
    }

    public static void openLectureSetList(Context context, String lectureBiz, long lectureId, String bizKey) {
        // Defaults pushOnStack to false, which in this method takes the branch that adds
        // FLAG_ACTIVITY_NEW_TASK.
        openLectureSetListWithMode(context, lectureBiz, lectureId, bizKey, false);
    }

    public static void openLectureSetListWithMode(Context context,
                                                  String lectureBiz,
                                                  long lectureId,
                                                  String bizKey,
                                                  boolean pushOnStack) {
        // A null bizKey is formatted as the text "null" in the query.
        String url = String.format("/%s/lecture/set/%s/list?from=%s", lectureBiz, lectureId, bizKey);
        // In this method, true opens the URL plainly, and false opens it with request code 0 and
        // FLAG_ACTIVITY_NEW_TASK. openLectureDetailWithMode maps the flag the other way round, so
        // callers must check each method separately.
        if (pushOnStack) {
            Router.getInstance().open(context, url);
        } else {
            Router.getInstance().open(context, url,
                    0,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static void openLectureDetail(Context context, String lectureBiz, long lectureId, String bizKey) {
        // Defaults to tab 0 and pushOnStack false.
        openLectureDetailWithMode(context, lectureBiz, lectureId, bizKey, 0, false);
    }

    public static void openLectureDetailTab(Context context,
                                            String lectureBiz,
                                            long lectureId,
                                            String bizKey,
                                            int initialSelectTab) {
        openLectureDetailWithMode(context, lectureBiz, lectureId, bizKey, initialSelectTab, false);
    }

    public static void openLectureDetailWithMode(Context context,
                                                 String lectureBiz,
                                                 long lectureId,
                                                 String bizKey,
                                                 int initialSelectTab,
                                                 boolean pushOnStack) {
        // With lectureBiz "abc", id 5, bizKey "home" and tab 2, the URL is
        // "/abc/lecture/detail/5?from=home&initialSelectTab=2".
        String url = String.format("/%s/lecture/detail/%s?from=%s&initialSelectTab=%s",
                lectureBiz, lectureId, bizKey, initialSelectTab);
        // true adds FLAG_ACTIVITY_NEW_TASK with request code 0, and false passes only request code
        // 0.
        if (pushOnStack) {
            Router.getInstance().open(context, url,
                    0,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Router.getInstance().open(context, url, 0);
        }
    }

    public static void openSmallClassAgreement(Activity activity, String lectureBiz, long lectureId,
                                               boolean isEditable, int requestCode) {
        // The caller's requestCode travels to the Router through setType, alongside the editable
        // flag.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/smallclass/agreement", lectureBiz, lectureId))
                .addParam("editable", isEditable)
                .setType(requestCode);
        Router.getInstance().open(activity, builder.build());
    }

    public static void openXianxia(Activity activity, String lectureBiz, Lecture lecture, int labelId, int requestCode) {
        // Reads lecture.getId() for the path and also passes the whole lecture object, so lecture
        // must be non-null.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/xianxia", lectureBiz, lecture.getId()))
                .addParam("lecture", lecture)
                .addParam("labelId", labelId)
                .setType(requestCode);

        Router.getInstance().open(activity, builder.build());
    }

    public static void openKefuChat(Activity activity, String nameMappingKey, int keyType,
                                    User user, Map<String, String> extraParams) {
        // Tourist sessions get a prompt instead of the chat. The cast requires the activity to be
        // an FbActivity, or it throws ClassCastException.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt((FbActivity) activity);
        } else {
            ApiRequest.Builder builder = new ApiRequest.Builder()
                    .setUrl("/kefu/chat");
            // The mapping key and keyType are added together and only when the key is non-empty;
            // otherwise keyType is ignored.
            if (!StringUtils2.isEmpty(nameMappingKey)) {
                builder.addParam("kefuNameMappingKey", nameMappingKey);
                builder.addParam("keyType", keyType);
            }
            // The user must be non-null, since phone, email and nickname are read unconditionally.
            builder.addParam("phone", user.getPhone())
                    .addParam("email", user.getEmail())
                    .addParam("userNickname", user.getNickname());

            // Extra params are added after the user fields. A null or empty map adds nothing.
            if (CollectionUtils.isNotEmpty(extraParams)) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    builder.addParam(entry.getKey(), entry.getValue());
                }
            }
            Router.getInstance().open(activity, builder.build());
        }
    }

    public static void openLectureEpisodesById(Activity activity, String lectureBiz, long lectureId) {
        // Passes a null lecture, so the path uses the given lectureId and no lecture object goes
        // into the query.
        openFilteredLectureEpisodesById(activity, lectureBiz, null,
                lectureId, null, false, false);
    }

    public static void openLectureEpisodes(Activity activity, String lectureBiz, Lecture lecture) {
        // Passes 0 as the id. This is harmless because a non-null lecture makes the path use
        // lecture.getId() instead.
        openFilteredLectureEpisodesById(activity, lectureBiz, lecture,
                0, null, false, false);
    }

    public static void openFilteredLectureEpisodes(Context context, String lectureBiz,
                                                   Lecture lecture, TagEntity.DatasEntity filter,
                                                   boolean onlyWaitList, boolean clearStack) {
        // Dereferences lecture for its id, so lecture must be non-null here.
        openFilteredLectureEpisodesById(context, lectureBiz, lecture,
                lecture.getId(), filter,
                onlyWaitList, clearStack);
    }

    public static void openFilteredLectureEpisodesById(Context context, String lectureBiz,
                                                       Lecture lecture, long lectureId,
                                                       TagEntity.DatasEntity filter,
                                                       boolean onlyWaitList, boolean clearStack) {
        Map<String, Object> args = new HashMap<>();
        // The lecture and the filter go into the query only when present; onlyWaitList is always
        // sent.
        if (lecture != null) {
            args.put("lecture", lecture);
        }

        if (filter != null) {
            args.put("filter", filter);
        }
        args.put("onlyWaitList", onlyWaitList);

        // A lecture object wins over lectureId. With lecture id 9 and lectureId 0, the path is
        // "/abc/lecture/9/episode/list?...".
        String url = String.format("/%s/lecture/%s/episode/list?%s",
                lectureBiz, lecture != null ? lecture.getId() : lectureId, Router.buildQuery(args));
        // clearStack opens with request code 0 plus FLAG_ACTIVITY_NEW_TASK; otherwise the plain
        // open is used.
        if (clearStack) {
            Router.getInstance().open(context, url,
                    0,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {

            Router.getInstance().open(context, url);
        }
    }

    public static void openLecturePay(Activity activity, String lectureBiz, Lecture lecture,
                                      String bizKey, int requestCode) {
        // Defaults isShowUserInfo to false.
        openLecturePayWithInfo(activity, lectureBiz, lecture, false, bizKey, requestCode);
    }

    public static void openLecturePayWithInfo(Activity activity, String lectureBiz, Lecture lecture,
                                              boolean isShowUserInfo, String bizKey, int requestCode) {
        // Same tourist gate as the chat route, including the cast to FbActivity.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt((FbActivity) activity);
        } else {
            Map<String, Object> args = new HashMap<>();
            args.put("lecture", lecture);
            args.put("hasUserInfo", isShowUserInfo);
            args.put("from", bizKey);
            // The payment configuration's app id is forwarded under the "weixinId" key with the
            // other args.
            args.put("weixinId", PayConfig.getInstance().getAppId());

            String url = String.format("/%s/lecture/pay/%s?%s",
                    lectureBiz, lecture.getId(), Router.buildQuery(args));
            // Opens with the caller's requestCode so the pay result can come back to this
            // activity.
            Router.getInstance().open(activity, url, requestCode);
        }
    }

    public static void openMyLectures(Activity activity, String lectureBiz) {
        String url = String.format("/%s/lecture/mine", lectureBiz);
        Router.getInstance().open(activity, url);
    }

    public static void openFavorites(Activity activity, String lectureBiz) {
        openFavoritesWithMode(activity, lectureBiz, false);
    }

    public static void openFavoritesWithMode(Activity activity, String lectureBiz,
                                             boolean onlyWaitList) {
        // The boolean is written as "true" or "false" in the query.
        String url = String.format("/%s/episode/favorite/list?onlyWaitList=%s",
                lectureBiz, onlyWaitList);
        Router.getInstance().open(activity, url);
    }

    public static void openCalendar(Activity activity, String lectureBiz) {
        String url = String.format("/%s/episode/calendar", lectureBiz);
        Router.getInstance().open(activity, url);
    }

    public static void openEpisodeSet(Activity activity, String lectureBiz, long lectureId,
                                      EpisodeSet episodeSet) {
        openEpisodeSetWithMode(activity, lectureBiz, lectureId, episodeSet, false);
    }

    public static void openEpisodeSetWithMode(Activity activity, String lectureBiz, long lectureId,
                                              EpisodeSet episodeSet, boolean onlyWaitList) {
        // The episode set object and the wait-list flag travel as request params, not in the path.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episodeset/episode/list", lectureBiz, lectureId))
                .addParam("episodeSet", episodeSet)
                .addParam("onlyWaitList", onlyWaitList);

        Router.getInstance().open(activity, builder.build());
    }

    public static void openEpisodeSets(Activity activity, String lectureBiz, long lectureId,
                                       ArrayList<EpisodeSet> episodeSets) {
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episodeset/list", lectureBiz, lectureId))
                .addParam("episodeSets", episodeSets);

        Router.getInstance().open(activity, builder.build());
    }

    public static void openLiveEpisode(Activity activity, String lectureBiz, long lectureId,
                                       long episodeId, int trackBizTo) {
        // With lectureBiz "abc", lecture 3 and episode 8, the path is
        // "/abc/lecture/3/episode/8/live", and trackBizTo is sent as "bizType".
        String path = String.format("/%s/lecture/%s/episode/%s/live", lectureBiz, lectureId, episodeId);
        Router.getInstance().open(activity, new ApiRequest.Builder()
                .setUrl(path)
                .addParam("bizType", trackBizTo)
                .build());
    }

    public static void openPcCode(Activity activity, String lectureBiz) {
        // Starts the screen with an explicit Intent instead of the Router, and puts lectureBiz
        // under the "code.pc" extra.
        Intent intent = new Intent(activity, PcCodeActivity.class);
        intent.putExtra("code.pc", lectureBiz);
        startWithUpDownAnim(activity, intent, true);
    }

    public static void openCommentEdit(Activity activity, String lectureBiz,
                                       BaseEpisode baseEpisode, String bizKey,
                                       int bizInfo) {
        Map<String, Object> args = new HashMap<>();
        args.put("baseEpisode", baseEpisode);
        args.put("from", bizKey);
        args.put("bizType", bizInfo);

        String url = String.format("/%s/episode/comment/edit/%s?%s", lectureBiz,
                baseEpisode.getId(), Router.buildQuery(args));
        // Uses the fixed request code 14, so the caller's result handling must match that code.
        Router.getInstance().open(activity, url, 14);
    }

    public static void playEpisode(Activity activity,
                                   String lectureBiz,
                                   Episode episode,
                                   int trackBizLecture,
                                   int trackBizTo) {
        // Uses -1 as the lecture id and no download flag.
        playEpisodeInLectureWithMode(activity,
                lectureBiz,
                -1,
                episode,
                trackBizLecture,
                trackBizTo, false);
    }

    public static void playEpisodeWithMode(Activity activity,
                                           String lectureBiz,
                                           Episode episode,
                                           int trackBizLecture,
                                           int trackBizTo,
                                           boolean isDownload) {
        // Same as playEpisode but lets the caller mark playback as coming from a download.
        playEpisodeInLectureWithMode(activity,
                lectureBiz,
                -1,
                episode,
                trackBizLecture,
                trackBizTo, isDownload);
    }

    public static void playEpisodeInLecture(Activity activity,
                                            String lectureBiz,
                                            long lectureId,
                                            Episode episode,
                                            int trackBizLecture,
                                            int trackBizTo) {
        playEpisodeInLectureWithMode(activity,
                lectureBiz,
                lectureId,
                episode,
                trackBizLecture,
                trackBizTo, false);
    }

    public static void playEpisodeInLectureWithMode(Activity activity,
                                                    String lectureBiz,
                                                    long lectureId,
                                                    Episode episode,
                                                    int trackBizLecture,
                                                    int trackBizTo,
                                                    boolean isDownload) {
        // Stays -1 when the episode has no watch record; otherwise it carries the watched length
        // into the player params.
        int watchedLength = -1;
        if (episode.getEpisodeWatch() != null) {
            watchedLength = episode.getEpisodeWatch().getWatchedLength();
        }

        // Media types other than the two handled ones only show the "not supported" toast.
        switch (episode.getMediaType()) {
            // video
            case 0:
                openVideoPlayer(activity,
                        lectureBiz,
                        lectureId,
                        episode.getId(),
                        trackBizLecture,
                        trackBizTo,
                        watchedLength, isDownload);
                break;
            // replay
            case 1:
                // The activity argument is not passed on; the replay route opens from the current
                // activity instead.
                openReplayVideo(lectureBiz,
                        lectureId,
                        episode,
                        trackBizLecture,
                        trackBizTo, watchedLength);
                break;
            default:
                UiHelper.showToast(AppResources4.StringIds.episode_play_not_support_tip);
        }
    }

    public static void openReplayVideo(String lectureBiz,
                                       long lectureId,
                                       Episode episode,
                                       int trackBizLecture,
                                       int trackBizTo,
                                       int watchedLength) {
        // trackBizLecture is sent as "episodeType", and the request type is fixed at 10.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/video/replay/%s", lectureBiz, episode.getId()))
                .addParam("lectureId", lectureId)
                .addParam("episodeType", trackBizLecture)
                .addParam("episode", episode)
                .addParam("bizType", trackBizTo)
                .addParam("watchedProgress", watchedLength)
                .setType(10);

        // Opens from whichever activity AppRuntime reports as current, which may differ from the
        // one that started playback.
        Activity currentActivity = AppRuntime.getInstance().getCurrentActivity();
        Router.getInstance().open(currentActivity, builder.build());
    }

    public static void openVideoPlayer(Activity activity,
                                       String lectureBiz,
                                       long lectureId,
                                       long episodeId,
                                       int trackLectureBiz,
                                       int trackBizTo,
                                       int watchedLength, boolean isDownload) {
        // A null activity makes the call a silent no-op.
        if (activity == null) {
            return;
        }
        Activity currentActivity = AppRuntime.getInstance().getCurrentActivity();
        // Nothing opens while an OfflinePlayActivity is the current activity, and no message is
        // shown.
        if (currentActivity instanceof OfflinePlayActivity) {
            return;
        }
        String url = String.format("/%s/lecture/%s/episode/%s/video?contentType=%s",
                lectureBiz, lectureId, episodeId, trackLectureBiz);

        // The favorite action is turned off only when trackBizTo is 17.
        boolean isFavoriteEnable = (trackBizTo != 17);

        ApiRequest request = new ApiRequest.Builder()
                .setUrl(url)
                .addParam("bizType", trackBizTo)
                .addParam("favoriteEnable", isFavoriteEnable)
                .addParam("watchedProgress", watchedLength)
                .addParam("isFromDownload", isDownload)
                .setType(10)
                .build();

        // Finishes any activity this activity started for result with code 10, the same type value
        // this request uses. This closes a player opened earlier from here before the new one
        // starts.
        activity.finishActivity(10);
        Router.getInstance().open(activity, request);
    }

    public static void openQqGroupHelp(Activity activity, String groupNumber) {
        // Starts the help screen directly, with the group number in the "qq.number" extra and a
        // slide-in animation.
        Intent intent = new Intent(activity, EpisodeJoinQQGroupHelpActivity.class);
        intent.putExtra("qq.number", groupNumber);
        startWithLeftRightAnim(activity, intent, true);
    }

    protected static void startWithUpDownAnim(Activity activity, Intent intent, boolean needStartAnim) {
        // The flag is written into the Intent even when it is false. The enter animation runs only
        // after startActivity and only when the flag is true.
        intent.putExtra("anim_up_down", needStartAnim);
        activity.startActivity(intent);
        if (needStartAnim) {
            AnimationHelper.enterFromBottom(activity);
        }
    }

    public static void startWithLeftRightAnim(Activity activity, Intent intent, boolean needStartAnim) {
        // Same pattern as startWithUpDownAnim but uses the left-right extra key and the slide
        // animation.
        intent.putExtra("anim_left_right", needStartAnim);
        activity.startActivity(intent);
        if (needStartAnim) {
            AnimationHelper.enterSlide(activity);
        }
    }

    public static void openBrowser(Context context, String title, String url) {
        // The browser route takes the page title and target URL as params under a fixed path with
        // no business prefix.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("title", title)
                .addParam("url", url)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * 打开小班课程首页
     */
    public static void openSmallClassHome(Activity activity, String lectureBiz, Lecture lecture) {
        // Reads lecture.getId() for the path and passes the lecture object as a param, so lecture
        // must be non-null.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/smallclass/home", lectureBiz, lecture.getId()))
                .addParam("lecture", lecture);
        Router.getInstance().open(activity, builder.build());
    }

}

/*
 * Opens the app's screens in two ways: most methods build an explicit Intent, usually through
 * createCourseIntent so the target gets a "course_id" extra, and pass it to one of the protected
 * start helpers, while others build an ApiRequest or a path string and hand it to Router, which
 * picks the page. The start helpers write "anim_left_right" or "anim_up_down" into the intent and
 * then ask AnimationHelper for the matching transition. startActivitySmart prefers the activity
 * that LoginErrorHandler reports as current and falls back to a new task only when there is none.
 * Pages that return a result use fixed request codes (5, 6, 7, 8, 9, 12) or a caller-supplied
 * code, which the calling activity must match when it handles results.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.activity.addon.WebBrowseActivity;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.list.SearchActivity;
import com.vallenix.android.uni.activity.paper.LabelPapersActivity;
import com.vallenix.android.uni.activity.paper.PapersActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.uni.activity.profile.AccountActivity;
import com.vallenix.android.uni.activity.profile.AudioTestActivity;
import com.vallenix.android.uni.activity.profile.YearRangeActivity;
import com.vallenix.android.uni.activity.question.CollectSolutionActivity;
import com.vallenix.android.uni.activity.question.NoteEditActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.activity.question.WrongSolutionActivity;
import com.vallenix.android.uni.activity.scan.CaptureActivity;
import com.vallenix.android.uni.activity.scan.ScanHelpActivity;
import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.LogisticsItem;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.data.list.SearchResult;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.feature.networktest.NetworkTestActivity;
import com.vallenix.truman.activity.HomeActivity;

import java.util.Collections;
import java.util.HashMap;

/**
 * 封装客户端常用页面的启动操作。
 */
public class ActivityLauncher2 extends IntentUtils {

    /**
     * Goes through startActivitySmart, so a plain Context works: the page opens from the current
     * activity when one is known, otherwise in a new task. When title is null, no title extra is
     * written at all.
     */
    public static void openWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, WebBrowseActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("url", url);
        startActivitySmart(context, intent, true);
    }

    /**
     * Always asks for the title bar by passing true as withTitleBar.
     */
    public static void openWebPage(Activity activity, String title, String url, boolean showRedPoint) {
        openWebPageWithBar(activity, title, url, showRedPoint, true);
    }

    /**
     * withTitleBar is stored under the key "close_bar". showRedPoint is passed on as the
     * left-right animation switch: it becomes the "anim_left_right" extra and decides whether the
     * slide animation runs.
     */
    public static void openWebPageWithBar(Activity activity, String title, String url, boolean showRedPoint, boolean withTitleBar) {
        Intent intent = new Intent(activity, WebBrowseActivity.class);
        intent.putExtra("close_bar", withTitleBar);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("url", url);
        startActivityWithLeftRightAnim(activity, intent, showRedPoint);
    }

    /**
     * Bypasses startActivitySmart: FLAG_ACTIVITY_NEW_TASK is always added and no animation or
     * animation extra is set, which lets it start the page from a non-activity context.
     */
    public static void openWebPageInNewTask(Context context, String title, String url) {
        Intent intent = new Intent(context, WebBrowseActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses request code 7. If no installed app handles ACTION_PICK for images, the
     * ActivityNotFoundException is swallowed and nothing opens; the slide animation is requested
     * only after the start call returns, so it is skipped too.
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResultWithLeftRightAnim(activity, intent, 7, true);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The editor class comes at runtime from UniAppConfig rather than being fixed here. Results
     * arrive with request code 12, and showCoverOption is written under the "savable" key.
     */
    public static void openImageEditor(Activity activity, String imagePath, int coverColor, boolean showRotateOption, boolean showCoverOption) {
        Intent intent = new Intent(activity, UniAppConfig.getUniAppConfig().getImageActivityClass());
        intent.putExtra("url", imagePath);
        intent.putExtra("cover_color", coverColor);
        intent.putExtra("rotatable", showRotateOption);
        intent.putExtra("savable", showCoverOption);
        startActivityForResultWithLeftRightAnim(activity, intent, 12, true);
    }

    /**
     * The gallery data travels as its JSON string, so the gallery must parse it back; results
     * arrive with request code 8.
     */
    public static void openImageGallery(Activity activity, ImageGalleryActivity.ImageGalleryData imageGalleryData, boolean rotatable, boolean deletable, boolean savable) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putExtra("image_gallery_data", imageGalleryData.writeJson());
        intent.putExtra("rotatable", rotatable);
        intent.putExtra("deletable", deletable);
        intent.putExtra("savable", savable);
        startActivityForResultWithLeftRightAnim(activity, intent, 8, true);
    }

    public static void launchActivity(Context context, Class<?> intentClass) {
        startActivitySmart(context, new Intent(context, intentClass), true);
    }

    public static void launchActivityForCourse(Context context, Class<?> intentClass, int courseId) {
        startActivitySmart(context, createCourseIntent(context, intentClass, courseId), true);
    }

    /**
     * setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP, and
     * startActivitySmart may still add FLAG_ACTIVITY_NEW_TASK afterwards when no current activity
     * is known. With CLEAR_TOP, activities above an existing instance of the target in the task
     * are finished.
     */
    public static void launchActivityClearTop(Context context, Class<?> intentClass, int courseId) {
        Intent intent = createCourseIntent(context, intentClass, courseId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySmart(context, intent, true);
    }

    /**
     * The title extra is skipped for null or empty titles, as judged by StringUtils2.isEmpty.
     */
    public static void openGiants(Context context, int courseId, String title) {
        Intent intent = createCourseIntent(context, GiantsActivity.class, courseId);
        if (!StringUtils2.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        startActivitySmart(context, intent, true);
    }

    /**
     * from defaults to -1.
     */
    public static void openKeypointSolution(Context context, int courseId, Keypoint keypoint) {
        openKeypointSolution(context, courseId, keypoint, -1);
    }

    /**
     * Builds a route such as "/p/keypoint/12/solution" for course prefix p and keypoint id 12,
     * where CourseManager looks up the prefix from courseId. The title parameter is the localized
     * exercise_list_title_keypoint string filled with the keypoint name.
     */
    public static void openKeypointSolution(Context context, int courseId, Keypoint keypoint, int from) {
        String coursePrefix = CourseManager.getInstance().getPrefixById(courseId);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/keypoint/%s/solution", coursePrefix, keypoint.getId()))
                .addParam("title", context.getString(R.string.exercise_list_title_keypoint, keypoint.getName()))
                .addParam("from", from)
                .build();
        Router.getInstance().route(context, request);
    }

    /**
     * The exercise type is sent by its enum name, so the history page must turn the string back
     * into HistoryDetailActivity.ExerciseType. CLEAR_TOP finishes any activities above a history
     * page already in the task.
     */
    public static void openExerciseHistory(Context context, int courseId, HistoryDetailActivity.ExerciseType type) {
        Intent i = createCourseIntent(context, HistoryDetailActivity.class, courseId);
        i.putExtra("course_id", courseId);
        i.putExtra("type", type.name());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySmart(context, i, true);
    }

    /**
     * prefix must not be null, because equals is called on it. The prefix "shenlun" is routed to
     * "/essay/search"; any other prefix opens SearchActivity, where requestForResult only sets
     * "anim_up_down" and the bottom-entry animation, because the page is started with
     * startActivity.
     */
    public static void openSearch(String prefix, Activity activity, boolean requestForResult) {
        if (prefix.equals("shenlun")) {
            Router.getInstance().route(activity, "/essay/search");
        } else {
            Intent intent = new Intent(activity, SearchActivity.class);
            startActivityWithUpDownAnim(activity, intent, requestForResult);
        }
    }

    /**
     * Builds "/p/search/solution/new" from the result's course id and passes the result's material
     * and question ids as parameters.
     */
    public static void openSearchSolution(Context context, SearchResult result) {
        String coursePrefix = CourseManager.getInstance().getPrefixById(result.getCourseId());
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/search/solution/new", coursePrefix))
                .addParam("materialId", result.getMaterialId())
                .addParam("questionId", result.getQuestionId())
                .build();
        Router.getInstance().route(context, request);
    }

    public static void openPapers(Context context, int courseId) {
        launchActivityForCourse(context, PapersActivity.class, courseId);
    }

    /**
     * The label is passed as its JSON string under "label".
     */
    public static void openLabelPapers(Context context, int courseId, Label label) {
        Intent intent = createCourseIntent(context, LabelPapersActivity.class, courseId);
        intent.putExtra("label", label.writeJson());
        startActivitySmart(context, intent, true);
    }

    /**
     * Equivalent to asking for no clear-top, so the home page slides in.
     */
    public static void openHomeActivity(Activity activity) {
        openHomeActivity(activity, false);
    }

    /**
     * clearTop sets no intent flag here. It only chooses between starting with no transition
     * (true) and the left-right slide (false).
     */
    public static void openHomeActivity(Activity activity, boolean clearTop) {
        Intent intent = new Intent(activity, getHomeClass());
        if (clearTop) {
            startActivityWithAnim(activity, intent);
        } else {
            startActivityWithLeftRightAnim(activity, intent, true);
        }
    }

    /**
     * Broadcasts a KillActivityIntent tagged "all" through the delegate, starts home with no
     * transition, and then finishes the calling activity so it does not remain under home.
     */
    public static void resetAndGoHome(ContextDelegate contextDelegate, Activity activity) {
        contextDelegate.broadcast(new KillActivityIntent("all"));
        openHomeActivity(activity, true);
        activity.finish();
    }

    public static void openUserReport(Context context, int courseId) {
        launchActivityForCourse(context, UserReportActivity.class, courseId);
    }

    /**
     * The result comes back with request code 5.
     */
    public static void openYearRange(Activity activity) {
        Intent intent = new Intent(activity, YearRangeActivity.class);
        startActivityForResultWithLeftRightAnim(activity, intent, 5, true);
    }

    /**
     * from defaults to -1.
     */
    public static void openQuestion(Activity activity, int courseId, int exerciseId){
        openQuestionWithFrom(activity, courseId, exerciseId, -1);
    }

    /**
     * QuestionActivity receives an existing exercise by "exerciseId" here, whereas
     * openCreatedExercise sends a creation form under "form" instead.
     */
    public static void openQuestionWithFrom(Activity activity, int courseId, int exerciseId, int from){
        Intent intent = createCourseIntent(activity, QuestionActivity.class, courseId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("from", from);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openCreatedExercise(Context context, int courseId, CreateExerciseApi.CreateExerciseForm form) {
        openCreatedExercise(context, courseId, form, -1);
    }

    /**
     * The form is sent as JSON under "form". Because it uses startActivitySmart, a non-activity
     * context also works.
     */
    public static void openCreatedExercise(Context context, int courseId, CreateExerciseApi.CreateExerciseForm form, int from) {
        Intent intent = createCourseIntent(context, QuestionActivity.class, courseId);
        intent.putExtra("form", form.writeJson());
        intent.putExtra("from", from);
        startActivitySmart(context, intent, true);
    }

    /**
     * Uses the default keypoint form from CreateExerciseApi.KeypointExerciseApi.
     */
    public static void openDefaultExercise(Activity activity, int courseId, int from) {
        openCreatedExercise(activity, courseId, CreateExerciseApi.KeypointExerciseApi.createDefaultKeypointForm(), from);
    }

    public static void openReport(Activity activity, int courseId, int exerciseId, boolean withManualAnim) {
        openReport(activity, courseId, exerciseId, -1, withManualAnim);
    }

    /**
     * Routes to "/p/report" for the course's prefix, passing courseId, exerciseId and from as
     * request parameters.
     */
    public static void openReport(Activity activity, int courseId, int exerciseId, int from, boolean withManualAnim) {
        String coursePrefix = CourseManager.getInstance().getPrefixById(courseId);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/report", coursePrefix))
                .addParam("courseId", courseId)
                .addParam("exerciseId", exerciseId)
                .addParam("from", from)
                .build();
        Router.getInstance().route(activity, request);
    }

    /**
     * onlyError becomes a boolean parameter: 1 means true and any other value means false. The
     * route is "/p/exercise/<exerciseId>/solution", with index and token as parameters.
     */
    public static void openExerciseSolution(Activity activity, int courseId, int exerciseId,
                                            int index, int onlyError, int from, String token) {
        String coursePrefix = CourseManager.getInstance().getPrefixById(courseId);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s/solution", coursePrefix, exerciseId))
                .addParam("onlyError", onlyError == 1)
                .addParam("index", index)
                .addParam("token", token)
                .build();
        Router.getInstance().route(activity, request);
    }

    /**
     * Sends an existing note as JSON, and adds the append text under "note_append" only when it is
     * non-null. Results use request code 9, and the page enters from the bottom.
     */
    public static void openNoteEdit(Activity activity, int courseId, Note note, String append) {
        Intent intent = createCourseIntent(activity, NoteEditActivity.class, courseId);
        intent.putExtra("note", note.writeJson());
        if (append != null) {
            intent.putExtra("note_append", append);
        }
        startActivityForResultWithAnim(activity, intent, 9, true);
    }

    /**
     * Identifies the note by question id instead of by a note object; it uses the same request
     * code 9 and bottom entry.
     */
    public static void openNoteEdit(Activity activity, int courseId, int questionId, String append) {
        Intent intent = createCourseIntent(activity, NoteEditActivity.class, courseId);
        intent.putExtra("questionId", questionId);
        if (append != null) {
            intent.putExtra("note_append", append);
        }
        startActivityForResultWithAnim(activity, intent, 9, true);
    }

    /**
     * When EnvironmentInfo reports no camera, only a toast is shown and nothing is started.
     * showUpDown is passed on as the left-right slide switch.
     */
    public static void openCapture(Activity context, int courseId, boolean showUpDown) {
        if (EnvironmentInfo.getInstance().hasCamera()) {
            Intent intent = createCourseIntent(context, CaptureActivity.class, courseId);
            startActivityWithLeftRightAnim(context, intent, showUpDown);
        } else {
            UiHelper.showToast(R.string.no_camera);
        }
    }

    public static void openScanHelp(Activity activity, int courseId, boolean showUpDown) {
        Intent intent = createCourseIntent(activity, ScanHelpActivity.class, courseId);
        startActivityWithLeftRightAnim(activity, intent, showUpDown);
    }

    public static void openSubmitExercise(Activity activity, int courseId, int exerciseId) {
        Intent intent = createCourseIntent(activity, SubmitExerciseActivity.class, courseId);
        intent.putExtra("exerciseId", exerciseId);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    /**
     * This is the single place that names the home activity; openHomeActivity starts whatever it
     * returns.
     */
    public static Class getHomeClass() {
        return HomeActivity.class;
    }

    /**
     * Shared builder for course-scoped pages: every intent it returns carries the course id under
     * "course_id".
     */
    public static Intent createCourseIntent(Context context, Class<?> intentClass, int courseId) {
        Intent intent = new Intent(context, intentClass);
        intent.putExtra("course_id", courseId);
        return intent;
    }

    /**
     * Starts the activity and then asks AnimationHelper for no transition.
     */
    protected static void startActivityWithAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        AnimationHelper.noTransition(activity);
    }

    /**
     * requestForResult becomes the "anim_up_down" extra and decides whether the page enters from
     * the bottom; the start itself uses startActivity.
     */
    protected static void startActivityWithUpDownAnim(Activity activity, Intent intent, boolean requestForResult) {
        intent.putExtra("anim_up_down", requestForResult);
        activity.startActivity(intent);
        if (requestForResult) {
            AnimationHelper.enterFromBottom(activity);
        }
    }

    /**
     * The request code goes to startActivityForResult, so the result is delivered back to the
     * given activity; showUpDownAnim sets both the extra and the bottom-entry animation.
     */
    protected static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode, boolean showUpDownAnim) {
        intent.putExtra("anim_up_down", showUpDownAnim);
        activity.startActivityForResult(intent, requestCode);
        if (showUpDownAnim) {
            AnimationHelper.enterFromBottom(activity);
        }
    }

    public static void launchActivityWithLeftRightAnim(Activity activity, Class intentClass) {
        startActivityWithLeftRightAnim(activity, new Intent(activity, intentClass), true);
    }

    /**
     * The "anim_left_right" extra is always written, whether true or false, and the slide
     * animation runs only when it is true.
     */
    public static void startActivityWithLeftRightAnim(Activity activity, Intent intent, boolean leftRightAnim) {
        intent.putExtra("anim_left_right", leftRightAnim);
        activity.startActivity(intent);
        if (leftRightAnim) {
            AnimationHelper.enterSlide(activity);
        }
    }

    /**
     * In the fallback branch the intent gets FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * starting from a non-activity context. Neither the animation extra nor the animation is
     * applied there, so leftRightAnim has no effect in that case.
     */
    protected static void startActivitySmart(Context context, Intent intent, boolean leftRightAnim) {
        if (LoginErrorHandler.getInstance().getCurrentActivity() != null) { // 弹出界面，避免使用 FLAG_ACTIVITY_NEW_TASK
            startActivityWithLeftRightAnim(LoginErrorHandler.getInstance().getCurrentActivity(), intent, leftRightAnim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same contract as startActivityWithLeftRightAnim, except that the result returns to activity
     * under requestCode. An exception from the start call means the animation is never requested.
     */
    protected static void startActivityForResultWithLeftRightAnim(Activity activity, Intent intent, int requestCode, boolean leftRightAnim) {
        intent.putExtra("anim_left_right", leftRightAnim);
        activity.startActivityForResult(intent, requestCode);
        if (leftRightAnim) {
            AnimationHelper.enterSlide(activity);
        }
    }

    /**
     * isNewTask defaults to false.
     */
    public static void openLessonPage(Context context, String coursePrefix, long lessonSetId, String courseName) {
        openLessonPage(context, coursePrefix, lessonSetId, courseName, false);
    }

    public static void openLessonPage(Context context, String coursePrefix, long lessonSetId, String courseName, boolean isNewTask) {
        CourseRouter.openLectureSetListWithMode(context, coursePrefix, lessonSetId, courseName, isNewTask);
    }

    /**
     * Tourist sessions never reach the account page; they see a prompt instead. activity must be
     * an FbActivity, because it is cast for that prompt.
     */
    public static void openAccountPage(Activity activity, int requestCode) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt((FbActivity) activity);
            return;
        }
        Intent intent = new Intent(activity, AccountActivity.class);
        startActivityForResultWithLeftRightAnim(activity, intent, requestCode, true);
    }

    /**
     * avatarType is given to the request builder as its type, not as a parameter.
     */
    public static void openAvatarClip(Activity activity, String originImagePath, int avatarType) {
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl("/account/avatar/clip")
                .addParam("originImagePath", originImagePath)
                .setType(avatarType);
        Router.getInstance().route(activity, builder.build());
    }

    public static void openLogistics(Activity activity) {
        Router.getInstance().route(activity, "/logistics");
    }

    /**
     * The whole LogisticsItem is passed as the "logisticsInfo" parameter.
     */
    public static void openLogisticsDetail(Activity activity, LogisticsItem logisticsItem) {
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/logistics/detail")
                .addParam("logisticsInfo", logisticsItem)
                .build();
        Router.getInstance().route(activity, apiRequest);
    }

    public static void openDownloadList(Activity activity) {
        Router.getInstance().route(activity, "/download/list");
    }

    public static void openPdfDownload(Activity activity, int courseId) {
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/download/pdf")
                .addParam("courseId", courseId)
                .build();
        Router.getInstance().route(activity, apiRequest);
    }

    public static void openLectureDownload(Activity activity) {
        Router.getInstance().route(activity, "/download/lecture");
    }

    public static void openMaterialDownload(Activity activity) {
        Router.getInstance().route(activity, "/download/material");
    }

    public static void openGroupFileDownload(Activity activity) {
        Router.getInstance().route(activity, "/download/group/file");
    }

    /**
     * Although it shares the name, this overload opens a live episode through
     * CourseRouter.openLiveEpisode, using course and lesson ids.
     */
    public static void openLessonPage(Activity activity, String coursePrefix, long courseId, long lessonId, int courseSetType) {
        CourseRouter.openLiveEpisode(activity, coursePrefix, courseId, lessonId, courseSetType);
    }

    /**
     * The title goes under the "keypoint" key, not "title". openCollectSolutions and
     * openWrongSolutions use the same three keys but start from an activity with the slide
     * animation.
     */
    public static void launchKeypointActivity(Context context, Class<?> intentClass, int courseId,
                                              String title, int from) {
        Intent intent = new Intent(context, intentClass);
        intent.putExtra("course_id", courseId);
        intent.putExtra("keypoint", title);
        intent.putExtra("from", from);
        startActivitySmart(context, intent, true);
    }

    public static void openCollectSolutions(Activity activity, int courseId, String title, int from) {
        Intent intent = new Intent(activity, CollectSolutionActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("keypoint", title);
        intent.putExtra("from", from);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    public static void openWrongSolutions(Activity activity, int courseId, String title, int from) {
        Intent intent = new Intent(activity, WrongSolutionActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("keypoint", title);
        intent.putExtra("from", from);
        startActivityWithLeftRightAnim(activity, intent, true);
    }

    /**
     * The question ids are joined into one string by IdUtils.joinInts.
     */
    public static void openNoteSolution(Activity activity, Activity _activity, int courseId, QKeypoint keypoint, int nodeinfoId) {
        // Routes to "/p/note/solution" through the first activity argument, with the keypoint's
        // name and id as parameters.
        String coursePrefix = CourseManager.getInstance().getPrefixById(courseId);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/note/solution", coursePrefix))
                .addParam("title", keypoint.getName())
                .addParam("keypointId", keypoint.getId())
                .addParam("questionIds", IdUtils.joinInts(keypoint.getQuestionIds()))
                .build();
        Router.getInstance().route(activity, request);
    }

    /**
     * Generic entry for an already prepared intent; it uses startActivitySmart's choice between
     * the current activity and a new task.
     */
    public static void startIntent(Context activity, Intent intent) {
        startActivitySmart(activity, intent, true);
    }

    /**
     * Sets the component from the ResolveInfo's package and activity name, so the system opens
     * exactly that app instead of resolving the URI or offering a chooser.
     */
    public static void openUriWithApp(Context context, Uri uri, ResolveInfo resolveInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        startActivitySmart(context, intent, true);
    }

    /**
     * EXTRA_OUTPUT tells the camera app to write the photo to uri. The result comes back with
     * request code 6.
     */
    public static void openImageCapture(Activity activity, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResultWithLeftRightAnim(activity, intent, 6, true);
    }

    /**
     * All three chat openers pass the session user from UserSession to CourseRouter.openKefuChat.
     * They differ in the id argument and mode number: null and -1 here, the user id as text and 0
     * with a title map, and the nick and 1.
     */
    public static void openCurrentUserPage(Activity activity) {
        CourseRouter.openKefuChat(activity, null, -1, UserSession.getInstance().getUser(), null);
    }

    public static void openUserPageWithTitle(Activity context, int userId, String nick) {
        User kefuUser = UserSession.getInstance().getUser();
        CourseRouter.openKefuChat(context, String.valueOf(userId), 0,
                kefuUser, Collections.singletonMap("title", nick));
    }

    public static void openUserSpace(Activity context, String nick) {
        User kefuUser = UserSession.getInstance().getUser();
        CourseRouter.openKefuChat(context, nick, 1, kefuUser, null);
    }

    public static void openAudioTest(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AudioTestActivity.class);
        startActivityForResultWithLeftRightAnim(activity, intent, requestCode, true);
    }

    public static void openNetworkTest(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NetworkTestActivity.class);
        startActivityForResultWithLeftRightAnim(activity, intent, requestCode, true);
    }

    /**
     * The course prefix is the one currently held by CourseSetManager2, not one passed by the
     * caller.
     */
    public static void openLectureDetail(Context context, long id, String title) {
        CourseRouter.openLectureDetail(context,
                CourseSetManager2.getInstance().getCoursePrefix(),
                id,
                title);
    }

    public static void openEpisodeComments(Context context, String coursePrefix, BaseEpisode episode, boolean readonly) {
        openEpisodeComments(context, coursePrefix, episode, readonly, -1);
    }

    /**
     * Builds "/p/episode/comment/list/<episodeId>?<query>", where Router.buildQuery turns the
     * three parameters into the query string. readonly is sent as "canComment" and backTo as
     * "bizType".
     */
    public static void openEpisodeComments(Context context, String coursePrefix, BaseEpisode episode, boolean readonly, int backTo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("baseEpisode", episode);
        params.put("canComment", readonly);
        params.put("bizType", backTo);
        String url = String.format("/%s/episode/comment/list/%s?%s",
                coursePrefix, episode.getId(), Router.getInstance().buildQuery(params));
        Router.getInstance().route(context, url);
    }

    /**
     * Opens a page whose URL is the depot base URL plus a fixed path, inside the generic
     * "/browser" route, with no title bar, a floating bar and light mode.
     */
    public static void openBuyCommentPage(Activity activity) {
        String commentBuyUrl = ImageUrls.getDepotUrl() + "/vallenix-comment-buy/index.html";
        Router router = Router.getInstance();
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("hasTitleBar", false)
                .addParam("isFloatBar", true)
                .addParam("isLightMode", true)
                .addParam("url", commentBuyUrl)
                .build();
        router.route(activity, request);
    }

    /**
     * Works like openCreatedExercise, but the result goes back to activity under the caller's
     * requestCode.
     */
    public static void createExerciseForResult(Activity activity, int courseId, CreateExerciseApi.CreateExerciseForm form, int requestCode) {
        Intent intent = createCourseIntent(activity, QuestionActivity.class, courseId);
        intent.putExtra("form", form.writeJson());
        startActivityForResultWithLeftRightAnim(activity, intent, requestCode, true);
    }

    public static void openQuestionForResult(Activity activity, int courseId, int exerciseId, int requestCode) {
        Intent intent = createCourseIntent(activity, QuestionActivity.class, courseId);
        intent.putExtra("exerciseId", exerciseId);
        startActivityForResultWithLeftRightAnim(activity, intent, requestCode, true);
    }

}

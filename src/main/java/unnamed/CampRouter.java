/*
 * Builds route requests for camp pages and opens them through the Router singleton. Most methods
 * build one ApiRequest from a path, a type code and some parameters, and open it at once. The two
 * mix-paper entry points first fetch exercise info while a loading dialog shows. The request runs
 * on the io scheduler and its result is handled on the main thread. Only then is a route chosen
 * from the returned type. If the fetch fails, no page opens.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.summary.CampSummaryUtils;
import com.vallenix.android.training_camp.summary.FeedSummary;

import java.util.Locale;

public class CampRouter {

    /**
     * Opens the report page with type 1998 and source 22; prefix abc, for example, gives the path
     * /abc/report.
     */
    public static void openReport(Context context,
                                  String coursePrefix,
                                  int courseId,
                                  long exerciseId) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setUrl(String.format("/%s/report", coursePrefix))
                .addParam("courseId", courseId)
                .addParam("exerciseId", exerciseId)
                .setType(1998)
                .addParam("from", 22);
        Router.getInstance().open(context, builder.build());
    }

    /**
     * Same parameters as the report route, but with a type chosen by the caller; the path ends in
     * /exercise/questions.
     */
    public static void openExercise(Context context,
                                    String coursePrefix,
                                    int courseId,
                                    long exerciseId,
                                    int type) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setUrl(String.format(Locale.CHINESE, "/%s/exercise/questions", coursePrefix))
                .addParam("courseId", courseId)
                .addParam("exerciseId", exerciseId)
                .setType(type)
                .addParam("from", 22)
                .build();
        ApiRequest request = builder.build();
        Router.getInstance().open(context, request);
    }

    public static void openSummary(Context context, CampHomeStatus status, CampExercise exercise) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        // The path carries the product and exercise ids, for example
        // /abc/trainingCamp/summary/12/345.
        builder.setUrl(String.format(Locale.CHINESE, "/%s/trainingCamp/summary/%d/%d",
                status.getCoursePrefix(), exercise.getProductId(), exercise.getExerciseId()));
        // An exercise with status 1 opens with type 1998; any other status opens with type 1999.
        if (exercise.getStatus() == 1) {
            builder.setType(1998);
        } else {
            builder.setType(1999);
        }
        builder.addParam("courseId", status.getCourseId());
        ApiRequest request = builder.build();
        Router.getInstance().open(context, request);
    }

    /**
     * Alias of openSummary with the same arguments.
     */
    public static void openSummaryPage(Context context, CampHomeStatus status, CampExercise exercise) {
        openSummary(context, status, exercise);
    }

    /**
     * The lecture segment of the path is always 0, so only the prefix and the episode id vary;
     * downloads are turned off.
     */
    public static void openLectureVideo(Context context, String coursePrefix, long episodeId) {
        Router.getInstance().open(context, new ApiRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episode/%s/video",
                        coursePrefix, 0, episodeId))
                .addParam("downloadEnable", false)
                .build());
    }

    /**
     * A null summary opens nothing; otherwise the summary's content URL is the path and the
     * summary object itself travels as the article parameter.
     */
    public static void openArticle(Context context, FeedSummary summary) {
        if (summary == null) {
            return;
        }
        Router.getInstance().open(context, new ApiRequest.Builder()
                .setUrl(summary.getContentURL())
                .addParam("article", summary)
                .setType(1992)
                .build());
    }

    public static void openCampWebPage(Context context, CampHomeStatus status) {
        // CampUrls.rankUrl must take product id, class id and course prefix, in that order.
        String url = String.format(Locale.CHINA, CampUrls.rankUrl,
                status.getProductId(), status.getClassId(), status.getCoursePrefix());
        openBrowser(context, url);
        Statistics2.logEventWithId(10013201L);
    }

    /**
     * Opens a URL in the browser route without a title bar, with a floating bar and in light mode.
     */
    private static void openBrowser(Context context, String url) {
        Router.getInstance().open(context, new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("hasTitleBar", false)
                .addParam("isFloatBar", true)
                .addParam("isLightMode", true)
                .addParam("url", url)
                .build());
    }

    /**
     * An empty or null URL is ignored and logs nothing; event 10013206 is logged only after a page
     * is opened.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The http prefix also matches https, and both open in the browser; anything else is
        // treated as a route string.
        if (url.startsWith("http")) {
            openBrowser(context, url);
        } else {
            Router.getInstance().openRoute(context, url);
        }
        Statistics2.logEventWithId(10013206L);
    }

    /**
     * 打开混合试卷报告页
     *
     * @param activity      用于打开新页面
     * @param productId     报告对应的商品id
     * @param exerciseId    报告对应的试卷id
     * @param dialogManager 弹出loading图
     */
    public static void openMixReport(Activity activity, int productId, long exerciseId, DialogManager dialogManager) {
        // Nothing opens until the exercise info arrives; the report then carries the info's type
        // as exerciseType.
        fetchExerciseInfo(activity, dialogManager, productId, exerciseId,
                info -> openMixReportWithInfo(dialogManager, productId, exerciseId, activity, info));
    }

    /**
     * Runs on the main thread after a successful fetch; it hides the loading dialog and then
     * routes. It returns null because the callback is typed to Void.
     */
    private static Void openMixReportWithInfo(DialogManager dialogManager, int productId, long exerciseId,
                                              Activity activity, CampSummaryUtils.ExerciseInfo info) {
        dialogManager.dismissLoading();
        final String format = String.format(Locale.ROOT, "/%s/mix/report/%d/%d",
                "shenlun", productId, exerciseId);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(format)
                .setType(1998)  //进入report页
                .addParam("exerciseType", info.getType())
                .build();
        Router.getInstance().open(activity, request);
        return null;
    }

    /**
     * 打开混合试卷
     *
     * @param activity         用于打开新页面
     * @param productId        试卷关联的商品id
     * @param exerciseId       试卷id
     * @param dialogManager    弹出loading图
     * @param practiceCategory 练习类型
     */
    public static void openMixExercise(Activity activity, int productId,
                                       long exerciseId, DialogManager dialogManager, int practiceCategory) {
        fetchExerciseInfo(activity, dialogManager, productId, exerciseId,
                info -> openMixExerciseWithInfo(dialogManager, exerciseId, productId, practiceCategory, activity, info));
    }

    /**
     * Info type 1 opens /shenlun/exercise/mix/{exerciseId} with productId as a parameter; any
     * other type opens /shenlun/camp/{productId}/exercise/{exerciseId}. Both use the practice
     * category as the type and 22 as the source.
     */
    private static Void openMixExerciseWithInfo(DialogManager dialogManager, long exerciseId, int productId,
                                                int practiceCategory, Activity activity, CampSummaryUtils.ExerciseInfo info) {
        dialogManager.dismissLoading();
        if (info.getType() == 1) {
            //type为1时打开申论模块的混合试卷练习页
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.setUrl(String.format(Locale.ROOT, "/%s/exercise/mix/%d",
                    "shenlun", exerciseId))
                    .addParam("productId", productId);

            builder.setType(practiceCategory)
                    .addParam("from", 22);
            builder.build();
            Router.getInstance().open(activity, builder.build());
        } else {
            //其他类型打开训练营的练习页
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl(String.format(Locale.ROOT, "/shenlun/camp/%d/exercise/%d",
                            productId, exerciseId))
                    .addParam("from", 22)
                    .setType(practiceCategory)
                    .build();
            Router.getInstance().open(activity, request);
        }
        return null;
    }

    /**
     * The API call uses a fixed prefix and the exercise id. It runs on the io scheduler, and the
     * result comes back on the main thread, where the loading dialog is dismissed on both success
     * and error.
     */
    private static void fetchExerciseInfo(Activity activity, DialogManager dialogManager, int productId,
                                          long exerciseId, Transformer<CampSummaryUtils.ExerciseInfo, Void> callback) {
        dialogManager.showLoading(activity, "打开中...");
        CampApi.createApi().getExerciseInfo("shenlun", exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CampSummaryUtils.ExerciseInfo>() {
                    @Override
                    public void onNext(CampSummaryUtils.ExerciseInfo exerciseInfo) {
                        handleInfo(exerciseInfo);
                    }

                    // Passes the info to the base observer first, then dismisses the loading
                    // dialog and calls the callback if one was given.
                    public void handleInfo(CampSummaryUtils.ExerciseInfo exerciseInfo) {
                        super.onNext(exerciseInfo);
                        dialogManager.dismissLoading();
                        if (callback != null) {
                            callback.apply(exerciseInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the callback is never called, so no page opens; only the
                        // loading dialog is dismissed.
                        super.onError(e);
                        dialogManager.dismissLoading();
                    }
                });
    }
}

/*
 * Fills a Card with what the home card shows for its current course by running blocking network
 * requests inside an RxJava Observable. On subscribe it first fetches the home data version, then
 * runs three Steps in a fixed order: banners, then course list and menu, then keypoints. Each step
 * writes its results into fields of the same Card. The order matters because the menu step may
 * move card.currentCourse to a listed course and stores card.menuInfo, and the keypoint step reads
 * both. The Card is emitted and marked loaded only after every step returns; an exception from any
 * request ends the stream in onError instead.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import org.apache.commons.lang3.StringUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgConstData;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.portal.HomeDataVersionApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * 对Card的数据进行加载,加载到的数据存储在Card的某些字段上
 */
class CardDataLoader {

    // 更新card数据
    public Observable<Card> loadCardForCourse(Card card, int courseId) {
        // The course id is written to the card at call time, before anyone subscribes to the
        // returned Observable.
        card.currentCourse = courseId;
        return loadCard(card);
    }

    //更新card数据
    public Observable<Card> loadCard(final Card card) {
        // No request runs until subscription. An exception thrown inside the lambda is passed by
        // Observable.create to onError.
        return Observable.create(
                emitter -> {
                    loadCardInternal(card, emitter);
                });
    }

    private void loadCardInternal(Card card, ObservableEmitter<Card> emitter) throws Exception {
        // The banner step captures this result for its banner version.
        final HomeDataVersionApi.HomeDataVersion homeDataVersion = (HomeDataVersionApi.HomeDataVersion) new HomeDataVersionApi(card.getCurrentCoursePrefix())
                .syncCall(null);

        Step updateBannerStep = createBannerStep(homeDataVersion);
        Step updateFavoriteStep = createFavoriteStep();
        Step updateKeypointStep = createKeypointStep();


        List<Step> loadSteps = new LinkedList<>();
        loadSteps.add(updateBannerStep);
        loadSteps.add(updateFavoriteStep);
        loadSteps.add(updateKeypointStep);

        // Steps run one after another on the subscribing thread. A throwing step stops the loop,
        // so later steps do not run and infoLoaded stays as it was.
        for (Step step : loadSteps) {
            step.execute(card);
        }
        card.infoLoaded = true;
        emitter.onNext(card);
        emitter.onComplete();
    }

    /**
     * 请求知识点
     */
    @NonNull
    private Step createKeypointStep() {
        return new Step() {
            @Override
            public void execute(Card card) throws Exception {
                // execute passes offline = false, so this path makes network calls and also loads
                // the last unfinished exercise.
                loadKeypoints(card, false);
            }

            private void loadKeypoints(Card card, boolean offline) throws Exception {
                String prefix = card.getCourseSetPrefix();
                // The course set prefix "shenlun" uses its own endpoints; every other prefix loads
                // keypoints for the current course.
                switch (prefix) {
                    case "shenlun":
                        loadShenlunData(card);
                        break;
                    default:
                        loadKeypointsForCourse(card, offline);
                }
            }

            // 加载知识点下的习题数
            private void loadKeypointsForCourse(Card card, boolean offline) throws ApiException, RequestAbortedException {
                String prefix = card.getCurrentCoursePrefix();
                int quizId = card.getQuizId();
                // The smart filter is the default category type. It is replaced by the menu's
                // keypoint type when the menu step loaded one with a non-empty type.
                String type = ListCategoriesApi.Filter.SMART.toString();
                if (card.menuInfo != null
                        && card.menuInfo.keypoint != null
                        && !StringUtils.isEmpty(card.menuInfo.keypoint.type)) {
                    type = card.menuInfo.keypoint.type;
                }
                final int cardCurrentCourse = card.getCurrentCourse();
                ListCategoriesApi listCategoriesApi = new ListCategoriesApi(prefix, cardCurrentCourse, quizId, type);
                List<Keypoint> keypoints;
                if (offline) {
                    keypoints = (List<Keypoint>) listCategoriesApi.getOffilneCache();
                } else {
                    keypoints = (List<Keypoint>) listCategoriesApi.syncCall(null);
                }
                // A null or empty result leaves any list already stored for this prefix in place.
                if (CollectionUtils.isNotEmpty(keypoints)) {
                    card.coursePrefixToKeyPoints.put(prefix, keypoints);
                }
                if (!offline) {
                    BriefExerciseInfo briefExerciseInfo = (BriefExerciseInfo) new BriefExerciseInfoRequest(prefix, quizId).syncCall(null);
                    card.coursePrefixToLastUnfinishedExercise.put(prefix, briefExerciseInfo);
                }
            }

            private void loadShenlunData(Card card) throws Exception {
                List<Keypoint> keypoints = NetworkCalls.requestObject(PdpgUrls.getPdpgCategoriesUrl(),
                        null, new TypeToken<List<Keypoint>>(){}.getType(), false);
                // Unlike the general path, this result is stored even when it is null or empty.
                card.coursePrefixToKeyPoints.put(card.getCurrentCoursePrefix(), keypoints);
                card.briefExerciseInfo = NetworkCalls.requestObject(CategoryExerciseUrls.unfinishedCategoryExercisesUrl("shenlun"),
                        null, BriefExerciseInfo.class, false);
                card.essayPdpgConstData = NetworkCalls.requestObject(PdpgUrls.getConstDataUrl(), null, EssayPdpgConstData.class, false);
            }
        };
    }

    /**
     * 请求所有的menu
     */
    @NonNull
    private Step createFavoriteStep() {
        return new Step() {
            @Override
            public void execute(Card card) throws Exception {
                loadFavorite(card, false);
            }

            private void loadFavorite(Card card, boolean offline) throws Exception {
                // The course list is requested with the favorite quiz's course set prefix and the
                // card's quiz id.
                String courseSetPrefix = card.favoriteQuiz.getCourseSet().getPrefix();
                CourseListRequest request = new CourseListRequest(courseSetPrefix, card.getQuizId());
                card.courseList = (List<com.vallenix.android.business.tiku.common.model.CourseWithConfig>) (offline ? request.getOffilneCache() : request.syncCall(null));
                // Alignment must run before the prefix and menu lookups below, which use the
                // possibly corrected current course.
                alignCurrentCourse(card);
                final int cardCurrentCourse = card.getCurrentCourse();
                String cardCurrentCoursePrefix = card.getCurrentCoursePrefix();
                int userId = UserSession.getInstance().getUserId();
                // Menus are cached on the card per course prefix. A request is made only when the
                // cache returns null, and its result is then stored.
                card.menuInfo = card.coursePrefixToMenu.get(cardCurrentCoursePrefix);
                if (card.menuInfo == null) {
                    MenuListApi menuListApi = new MenuListApi(cardCurrentCoursePrefix, cardCurrentCourse, card.getQuizId());
                    card.menuInfo = (MenuListApi.MenuInfo) (offline ? menuListApi.getOffilneCache() : menuListApi.syncCall(null));
                    card.coursePrefixToMenu.put(cardCurrentCoursePrefix, card.menuInfo);
                }
                // The user report is fetched only when the menu's cover list has a "u_report"
                // item.
                if (card.menuInfo != null && hasMenuItem(card.menuInfo.cover, "u_report")) {
                    final UserReportRequest userReportRequest = new UserReportRequest(cardCurrentCoursePrefix, cardCurrentCourse, userId, card.getQuizId());
                    card.userReport = (com.vallenix.android.smallClass.data.SimpleUserReport) (offline ? userReportRequest.getOffilneCache() : userReportRequest.syncCall(null));
                }
                // 模考状态只在在线加载时更新
                if (!offline && card.menuInfo != null && hasMenuItem(card.menuInfo.cover, "jam")) {
                    loadMkdsStatus(card, cardCurrentCoursePrefix);
                }
            }

            private void alignCurrentCourse(Card card) {
                // A null or empty course list leaves the current course as it was.
                if (CollectionUtils.isEmpty(card.courseList)) {
                    return;
                }
                // If any listed course has the current id, it is kept. Otherwise the first course
                // wins: ids [3, 5] with current 7 gives 3.
                if (Observable.fromIterable(card.courseList).any(config -> card.getCurrentCourse() == config.getId()).blockingGet()) {
                    return;
                }
                card.currentCourse = card.courseList.get(0).getId();
            }
        };
    }

    /**
     * 请求banner相关
     */
    @NonNull
    private Step createBannerStep(HomeDataVersionApi.HomeDataVersion homeDataVersion) {
        return new Step() {
            @Override
            public void execute(Card card) throws Exception {
                loadBanner(card, false);
            }

            private void loadBanner(Card card, boolean offline) throws Exception {
                int screenWidth = ScreenUtils.getScreenWidth();
                // Height keeps a 2.38:1 ratio and is truncated to int: a 1080-pixel-wide screen
                // gives 1080 / 2.38 = 453.78, sent as 453.
                int screenHeight = (int) (screenWidth / 2.38d);
                // This step runs before the menu step, so it uses the current course from before
                // alignCurrentCourse.
                String cardCurrentCoursePrefix = card.getCurrentCoursePrefix();
                card.banner = (BannerApi.BannerApiResult) new BannerApi(cardCurrentCoursePrefix, screenWidth, screenHeight,
                        homeDataVersion.getBannerVersion(), card.getQuizId()).syncCall(null);

                card.recMiniBanner = LectureRecApi.getMiniBannerLecture(card.getQuizId(), cardCurrentCoursePrefix);
            }
        };
    }

    /**
     * Linear search by type; a null or empty list yields false.
     */
    private static boolean hasMenuItem(List<MenuListApi.MenuItem> items, String t) {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        for (MenuListApi.MenuItem item : items) {
            if (TextUtils.equals(item.type, t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新模考状态
     */
    private void loadMkdsStatus(Card card, String cardCurrentCoursePrefix) {
        // The status is reset to 0 first, so a missing, empty or failing jam lookup leaves the
        // card at 0.
        card.mkdsStatus = 0;
        RunningJams runningJams = null;
        try {
            runningJams = RunningJamsManager.getInstance().getRunningJams(cardCurrentCoursePrefix, null);
            if (runningJams == null
                    || runningJams.getRunning() == null
                    || runningJams.getRunning().size() == 0) {
                return;
            }
            RunningJam preparedJam = null;
            boolean hasPrepared = false;
            // The status becomes 1 when at least one running jam has status 13 or 20. Only the
            // first such jam is kept in preparedJam, and the loop still visits the rest.
            for (RunningJam jam : runningJams.getRunning()) {
                if ((jam.getStatus() == 13
                        || jam.getStatus() == 20)
                        && preparedJam == null) {
                    hasPrepared = true;
                    preparedJam = jam;
                }
            }
            if (hasPrepared) {
                card.mkdsStatus = 1;
            }
        } catch (RequestAbortedException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    // 步骤
    interface Step {

        /**
         * Each step writes into the shared Card, and an exception from execute aborts the whole
         * load.
         */
        void execute(Card card) throws Exception;
    }

}

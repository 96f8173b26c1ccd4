/*
 * Turns a tap on a card menu item into the matching screen or route, and logs analytics events for
 * menu clicks. handleCourseMenu and handleLearningMenu each give handleShenlunMenu the first
 * chance. They then switch on the item's type string and return whether the tap was handled; for
 * routed items they pass on the router's own result. The "jam" item goes through loadJamStatus,
 * which shows a loading dialog and picks a mock exam page after a background check.
 * reportMenuClick looks up an event id for the item type in typeIdMap and logs it with the card
 * title.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.feature.member.MemberFeatureUtils;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理card menu的行为
 * 首页渲染了一个card出来,比如行测card,那么这个card上显示哪些内容,是后端控制的
 * 点击对应的menu item,要有什么行为 这算是前端要处理的事了
 */
public class HomeMenuHandler {

    /**
     * Event ids per menu type, used by reportMenuClick. Types missing from this map log nothing.
     */
    private static final Map<String, Long> typeIdMap = new HashMap<String, Long>() {{
        put("jam", 10010600L);
        // 真题模考
        put("paper", 10010700L);
        put("pk", 10010800L);
        put("s_paper", 10010900L);
        //备考报告
        put("u_report", 10011000L);
        // 冲刺模板
        put("template", 10011100L);
        put("forecast", 10011200L);
        put("instant", 10011300L);

        //按钮栏目
        put("u_history", 10011700L);
        put("u_error", 10011800L);
        put("u_collect", 10011900L);
        put("u_note", 10012000L);
        put("u_paper_cache", 10012100L);
        put("u_year_select", 10012200L);
        put("u_clear", 10012300L);

        put("vip", 10012700L);
        put("etRule", 10011400L);

        put("week", 10012800L);
    }};

    public boolean handleCourseMenu(FbActivity fbActivity, MenuListApi.MenuItem item, Card card) {
        // Shenlun cards may claim any item type here, so their handling wins over the cases below.
        if (handleShenlunMenu(fbActivity, item, card)) {
            return true;
        }
        // The current course is read once for the launchers; routed cases read the course and
        // prefixes from the card directly.
        int currentCourse = card.getCurrentCourse();
        switch (item.type) {
            case "u_report":
                ActivityLauncher2.openUserReport((Context) fbActivity, currentCourse);
                return true;
            case "jixian_exercise":
                // The route path is built from the current course prefix, and the course id is
                // added as a parameter.
                Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl(String.format("/%s/trainingCamp/home", card.getCurrentCoursePrefix()))
                        .addParam("courseId", card.getCurrentCourse())
                        .build());
                return true;
            case "jam":
                // Nothing opens right away; the page is chosen after the background status check.
                loadJamStatus(fbActivity.getContextDelegate());
                return true;
            case "paper":
                ActivityLauncher2.openPapers(fbActivity, currentCourse);
                return true;
            case "pk":
                Router.getInstance().open(fbActivity, String.format("/%s/pk/home", card.getCurrentCoursePrefix()));
                return true;
            case "s_paper":
                MijuanNavigator.openDetail(fbActivity);
                return true;
            case "template":
                ActivityLauncher2.launchActivityForCourse(fbActivity, TemplatePracticeGuideActivity.class, currentCourse);
                return true;
            case "forecast":
                ForecastNavigator.openForecastList(fbActivity, "from.function.forecast");
                return true;
            case "instant":
                ActivityLauncher2.openDefaultExercise(fbActivity, currentCourse, 1);
                return true;
            case "vip":
                // The router's result is returned, so an unmatched route reports the item as not
                // handled.
                return Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl(String.format("/%s/member/center", card.getCurrentCoursePrefix()))
                        .addParam("fb_source", "member_icon_" + card.getCurrentCoursePrefix())
                        .build());

            case "my_teacher":
                // These interview routes use getKeCoursetSetPrefix rather than the current course
                // prefix.
                return Router.getInstance().open(fbActivity, String.format("/%s/interview/qa/teacher/list", card.getKeCoursetSetPrefix()));
            case "teacher_reviews":
                ActivityLauncher2.openBuyCommentPage(fbActivity);
                // After the page opens, one of two event ids is logged, depending on membership of
                // "gwyms".
                if (MemberManager.getInstance().isMember("gwyms")) {
                    EventLogger.logEventWithId(10012761L);
                } else {
                    EventLogger.logEventWithId(10012762L);
                }
                return true;
            case "one_by_one":
                boolean ret = Router.getInstance().open(fbActivity, String.format("/%s/one2one/home", card.getCourseSetPrefix()));
                // The event is logged whatever the router returned.
                EventLogger.logEventWithId(20017024L);
                return ret;
            case "home_work":
                return Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/homework/list", card.getKeCoursetSetPrefix()))
                        .addParam("bizType", 1)
                        .build());
            case "interview_history":
                return Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/remark/history/list", card.getKeCoursetSetPrefix()))
                        .addParam("tiCourseSetPrefix", card.getCourseSetPrefix())
                        .addParam("bizType", 2)
                        .build());

        }
        // Types with no case here, such as "u_history", return false.
        return false;
    }

    public boolean handleLearningMenu(FbActivity fbActivity, MenuListApi.MenuItem item, Card card) {
        // Because of this pass, shenlun's "u_history" and "u_paper_cache" routes replace the
        // launchers below.
        if (handleShenlunMenu(fbActivity, item, card)) {
            return true;
        }
        int currentCourse = card.getCurrentCourse();
        switch (item.type) {
            case "u_history":
                ExerciseHistoryLauncher.launch(fbActivity);
                return true;
            case "u_error":
                ActivityLauncher2.openExerciseHistory(fbActivity, currentCourse, HistoryDetailActivity.ExerciseType.Error);
                return true;
            case "u_collect":
                ActivityLauncher2.openExerciseHistory(fbActivity, currentCourse, HistoryDetailActivity.ExerciseType.Collect);
                return true;
            case "u_note":
                ActivityLauncher2.openExerciseHistory(fbActivity, currentCourse, HistoryDetailActivity.ExerciseType.Note);
                return true;
            case "u_year_select":
                ActivityLauncher2.openYearRange(fbActivity);
                return true;
            case "u_report":
                ActivityLauncher2.openUserReport((Context) fbActivity, currentCourse);
                return true;
            case "u_paper_cache":
                ActivityLauncher2.openPdfDownload(fbActivity, currentCourse);
                return true;
            case "giant":
                ActivityLauncher2.openGiants((Context) fbActivity, currentCourse, item.name);
                return true;
            case "week":
                // The result of openWeeklyReport decides whether the tap counts as handled.
                return MemberFeatureUtils.openWeeklyReport(fbActivity, card.getCurrentCoursePrefix());
            case "home_work":
                return Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/homework/list", card.getKeCoursetSetPrefix()))
                        .addParam("bizType", 1)
                        .build());
            case "interview_history":
                return Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/remark/history/list", card.getKeCoursetSetPrefix()))
                        .addParam("tiCourseSetPrefix", card.getCourseSetPrefix())
                        .addParam("bizType", 2)
                        .build());
            case "u_one_by_one":
                boolean ret = Router.getInstance().open(fbActivity, String.format("/%s/one2one/lesson/list", card.getCourseSetPrefix()));
                // The event is logged whether or not the route opened.
                EventLogger.logEventWithId(20017025L);
                return ret;
        }
        return false;
    }


    public boolean handleShenlunMenu(FbActivity fbActivity, MenuListApi.MenuItem item, Card card) {
        // Only cards whose course set prefix is exactly "shenlun" are handled; all others return
        // false at once.
        if (!TextUtils.equals("shenlun", card.getCourseSetPrefix())) {
            return false;
        }
        String type = item.type;
        switch (type) {
            case "u_history":
                Router.getInstance().open(fbActivity, "/essay/exercise/history");
                return true;
            case "etRule":
                // Opens the paper group page filtered to reviews.
                ApiRequest apiRequest = new ApiRequest.Builder()
                        .setUrl("/essay/paper/group")
                        .addParam("filter", "review")
                        .build();
                Router.getInstance().open(fbActivity, apiRequest);
                return true;
            case "u_paper_cache":
                Router.getInstance().open(fbActivity, "/essay/cache/list");
                return true;
            case "paper": {
                Router.getInstance().open(fbActivity, "/essay/paper/group");
                return true;
            }
            // Unlike the other cases, "pian_duan" and "danti_count" leave the switch after opening
            // their route. The method then ends with false, and the calling handler goes on to its
            // own switch.
            case "pian_duan": {
                EventLogger.logEventWithId(10022000L);
                Router.getInstance().open(fbActivity, "/essay/pdpg/keypoint");
                break;
            }
            case "danti_count": {
                Router.getInstance().open(fbActivity, "/essay/single/keypoint");
                break;
            }
            case "left_count": {
                Router.getInstance().open(fbActivity, "/essay/correct/count");
                return true;
            }
            case "jam": {
                Router.getInstance().open(fbActivity, "/shenlun/jam/list");
                return true;
            }

            case "vip":
                EventLogger.logEventWithId(10020407L);
                // The first event is always logged. A second depends on the two
                // TrialPopInfoManager flags, and none is added when isGwyCourse is false.
                if (TrialPopInfoManager.isGwyCourse && TrialPopInfoManager.newUserFlag) {
                    EventLogger.logEventWithId(10020408L);
                } else if (TrialPopInfoManager.isGwyCourse && !TrialPopInfoManager.newUserFlag) {
                    EventLogger.logEventWithId(10020409L);
                }
                Router.getInstance().open(fbActivity, new ApiRequest.Builder()
                        .setUrl("/shenlun/member/center")
                        .addParam("fb_source", "member_icon_" + card.getCurrentCoursePrefix())
                        .build());
                return true;
        }
        return false;
    }

    private void loadJamStatus(ContextDelegate contextDelegate) {
        // Tourist sessions get a prompt, with no dialog and no request.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(contextDelegate.getActivity());
            return;
        }
        // The dialog is removed in onPostExecute on every outcome, errors included.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new AsyncTask<Void, Void, Integer>() {
            // These final fields have constant initializers, so they are compile-time constants
            // that onPostExecute can use as case labels.
            final int resultIdle = 1;
            final int resultDone = 2;
            final int resultRunning = 3;
            final int resultError = -1;

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(contextDelegate.getActivity());
                    // Any brief report already in the store ends the check with resultDone, before
                    // the version comparison.
                    if (MkdsBriefReportStore.getInstance().getBriefReports().size() > 0) {
                        return resultDone;
                    }

                    MkdsBriefReportStore reportStore = MkdsBriefReportStore.getInstance();
                    // New reports are fetched only when the running-jams user version differs from
                    // the stored list version. The reply is saved only when its user version is
                    // positive.
                    if (runningJams.getUserVersion() != reportStore.getReportListVersion()) {
                        JamReportBrief jamBriefReport = new JamReportBriefApi(reportStore.getReportListVersion())
                                .syncCall(contextDelegate.getActivity());
                        if (jamBriefReport != null
                                && jamBriefReport.getUserVersion() > 0) {
                            reportStore.saveBriefReports(jamBriefReport.getJamBriefReports(),
                                    jamBriefReport.getUserVersion(), runningJams.getLabelVersion());
                            // A saved but empty report list falls through to the running-jam scan.
                            if (jamBriefReport.getJamBriefReports() != null
                                    && jamBriefReport.getJamBriefReports().size() > 0) {
                                return resultDone;
                            }
                        }
                    }

                    boolean hasRunning = false;
                    // Statuses 10, 11, 12, 13 and 20 mark a running jam, but 22 or 1022 on any jam
                    // returns resultDone at once. So statuses [10, 22] give resultDone, not
                    // resultRunning.
                    for (RunningJam jam : runningJams.getRunning()) {
                        switch (jam.getStatus()) {
                            case 10:
                                hasRunning = true;
                                break;
                            case 11:
                                hasRunning = true;
                                break;
                            case 12:
                                hasRunning = true;
                                break;
                            case 13:
                                hasRunning = true;
                                break;
                            case 20:
                                hasRunning = true;
                                break;
                        }
                        switch (jam.getStatus()) {
                            case 22:
                            case 1022:
                                return resultDone;

                        }
                    }
                    // With no running jam and no finished one, the result is idle.
                    if (hasRunning) {
                        return resultRunning;
                    }

                    return resultIdle;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return resultError;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                contextDelegate.removeDialog(BaseActivity.LoadingDataDialog.class);
                // doInBackground always returns one of the four constants, so unboxing here has a
                // value and exactly one branch runs.
                switch (result) {
                    case resultError:
                        Toast.makeText(contextDelegate.getActivity(), "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case resultIdle:
                        MkdsNavigator.openEmptyHistory(contextDelegate.getActivity());
                        break;
                    case resultDone:
                        MkdsNavigator.openHome(contextDelegate.getActivity());
                        break;
                    case resultRunning:
                        // Before the list opens, an analytics event is logged for the running
                        // case.
                        UmengStatistics.getInstance()
                                .logEvent("fb_mkds_sign_page_show_from_mkds_table");
                        openMkdsPage(contextDelegate.getActivity());

                        break;
                }
            }
        }.execute();
    }

    private void openMkdsPage(Activity activity) {
        // The list is opened with a fixed source tag.
        MkdsNavigator.openList(activity, "from.function.mkds");
    }


    public void reportMenuClick(Card card, MenuListApi.MenuItem item, boolean isExam) {
        // An exam-mode "u_report" click logs its own event id and skips the map.
        if (TextUtils.equals(item.type, "u_report") && isExam) {
            EventLogger.logEventWithId(10011600L, "目标考试类别", card.genCardTitle());
            return;
        }
        // An unknown type finds null, so nothing is logged.
        Long aLong = typeIdMap.get(item.type);
        if (aLong != null) {
            EventLogger.logEventWithId(aLong, "目标考试类别", card.genCardTitle());
        }
    }
}

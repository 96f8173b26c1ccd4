/*
 * Supplies a RouteProvider table that maps path templates to activity classes: each routeList()
 * call builds and returns a fresh ArrayList of RouteInfo entries in a fixed order. Templates mix
 * literal segments with brace-wrapped ones whose names vary by entry (tiCourse, course,
 * coursePrefix, prefix, kePrefix, plus ids such as paperId or lectureId). Every entry but one
 * passes Integer.MAX_VALUE as its second argument.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.book.video.BookVideoActivity;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgKeyPointActivity;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssaySingleKeyPointActivity;
import com.vallenix.android.uni.activity.addon.WebBrowseActivity;
import com.vallenix.android.uni.activity.paper.DownloadPdfListActivity;
import com.vallenix.android.uni.activity.paper.PaperLabelsActivity;
import com.vallenix.android.uni.activity.paper.PapersActivity;
import com.vallenix.android.uni.activity.profile.DownloadListActivity;
import com.vallenix.android.uni.activity.profile.LogisticsDetailActivity;
import com.vallenix.android.uni.activity.profile.LogisticsListActivity;
import com.vallenix.android.uni.activity.question.GiantPaperSolutionActivity;
import com.vallenix.android.uni.activity.question.NoteEditActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.activity.question.SearchSolutionActivity;
import com.vallenix.android.uni.activity.question.SolutionActivity;
import com.vallenix.android.uni.feature.alarm.AlarmLiveActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastReportActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.InterviewTrainingCampActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.LiveListActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.ReplayEpisodeListActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.WeeklyInterviewEnrollActivity;
import com.vallenix.android.uni.feature.member.activity.MemberEpisodeListActivity;
import com.vallenix.android.uni.feature.member.activity.MemberLectureActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanReportActivity;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsInfoActivity;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsInstructionActivity;
import com.vallenix.android.uni.feature.miniMkds.activity.MiniMkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.activity.GeneralMkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsHomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsReportActivity;
import com.vallenix.android.uni.feature.pk.question.PkQuestionActivity;
import com.vallenix.android.uni.feature.pk.question.QuestQuestionActivity;
import com.vallenix.android.uni.feature.points.activity.MyPointsActivity;
import com.vallenix.android.uni.feature.question.list.QuestionListActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.MemberWeeklyReportsActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.WeeklyReportActivity;
import com.vallenix.android.uni.feature.xianxia.activity.LectureServiceActivity;
import com.vallenix.android.uni.feature.xianxia.activity.QrScannerActivity;
import com.vallenix.android.uni.feature.xianxia.activity.RegisterInfoActivity;
import com.vallenix.truman.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        // A new list is made on each call, so a caller can change the result without affecting
        // later calls.
        List<RouteInfo> list = new ArrayList<>();
        list.add(new RouteInfo("/home", Integer.MAX_VALUE, HomeActivity.class));
        list.add(new RouteInfo("/logistics", Integer.MAX_VALUE, LogisticsListActivity.class));
        list.add(new RouteInfo("/logistics/detail", Integer.MAX_VALUE, LogisticsDetailActivity.class));
        list.add(new RouteInfo("/download/list", Integer.MAX_VALUE, DownloadListActivity.class));
        // The {tiCourse} group starts here; search/solution, report, exercise/questions, note/edit
        // and giant/paper below all begin with that same first segment.
        list.add(new RouteInfo("/{tiCourse}/search/solution", Integer.MAX_VALUE, SearchSolutionActivity.class));
        // The bare two-segment report path sits beside longer ones with the same prefix, such as
        // /{tiCourse}/report/mijuan, /forecast, /minimkds and /mkds, which map to different
        // activities.
        list.add(new RouteInfo("/{tiCourse}/report", Integer.MAX_VALUE, ReportActivity.class));
        list.add(new RouteInfo("/{tiCourse}/exercise/questions", Integer.MAX_VALUE, QuestionActivity.class));
        // Two brace segments: tiCourse first, then questionIdRoute as the last segment.
        list.add(new RouteInfo("/{tiCourse}/note/edit/{questionIdRoute}", Integer.MAX_VALUE, NoteEditActivity.class));
        list.add(new RouteInfo("/{tiCourse}/giant/paper/{paperId}/solution", Integer.MAX_VALUE, GiantPaperSolutionActivity.class));
        // Uses {coursePrefix} rather than {tiCourse} for its first segment, with the exercise id
        // as the last segment.
        list.add(new RouteInfo("/{coursePrefix}/solution/{exerciseId}", Integer.MAX_VALUE, SolutionActivity.class));
        list.add(new RouteInfo("/browser", Integer.MAX_VALUE, WebBrowseActivity.class));
        list.add(new RouteInfo("/{course}/paper/group", Integer.MAX_VALUE, PapersActivity.class));
        list.add(new RouteInfo("/download/pdf", Integer.MAX_VALUE, DownloadPdfListActivity.class));
        list.add(new RouteInfo("/paper/labels", Integer.MAX_VALUE, PaperLabelsActivity.class));
        // The quest variant has one more literal segment than /{prefix}/pk/question on the next
        // line, so the two templates never have the same segment count.
        list.add(new RouteInfo("/{prefix}/quest/pk/question", Integer.MAX_VALUE, QuestQuestionActivity.class));
        list.add(new RouteInfo("/{prefix}/pk/question", Integer.MAX_VALUE, PkQuestionActivity.class));
        list.add(new RouteInfo("/alarm/live/activity", Integer.MAX_VALUE, AlarmLiveActivity.class));
        list.add(new RouteInfo("/{tiCourse}/report/mijuan", Integer.MAX_VALUE, MijuanReportActivity.class));
        list.add(new RouteInfo("/{tiCourse}/report/forecast", Integer.MAX_VALUE, ForecastReportActivity.class));
        // Two templates share /{kePrefix}/lecture/{lectureId}/xianxia; the longer car/info one
        // maps to RegisterInfoActivity and the shorter one to LectureServiceActivity.
        list.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/xianxia/car/info", Integer.MAX_VALUE, RegisterInfoActivity.class));
        list.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/xianxia", Integer.MAX_VALUE, LectureServiceActivity.class));
        list.add(new RouteInfo("/scan", Integer.MAX_VALUE, QrScannerActivity.class));
        list.add(new RouteInfo("/{tiCourse}/report/minimkds", Integer.MAX_VALUE, MiniMkdsReportActivity.class));
        // This miniJam path opens MiniMkdsInfoActivity, while /{course}/jam/list further down
        // opens MkdsHomeActivity.
        list.add(new RouteInfo("/{course}/miniJam/latest", Integer.MAX_VALUE, MiniMkdsInfoActivity.class));
        list.add(new RouteInfo("/miniMkds/instruction", Integer.MAX_VALUE, MiniMkdsInstructionActivity.class));
        list.add(new RouteInfo("/{tiCourse}/keypoint/{keypointId}/question/list", Integer.MAX_VALUE, QuestionListActivity.class));
        list.add(new RouteInfo("/xingce/member/weekly-reports", Integer.MAX_VALUE, MemberWeeklyReportsActivity.class));
        // The one exception in this table: this entry passes 1 as its second argument instead of
        // Integer.MAX_VALUE.
        list.add(new RouteInfo("/xingce/weekly/report", 1, WeeklyReportActivity.class));
        list.add(new RouteInfo("/my/points", Integer.MAX_VALUE, MyPointsActivity.class));
        // Four interview/training routes share the {kePrefix} first segment and differ only in
        // their trailing literals: replay/list, enroll, home and live/list.
        list.add(new RouteInfo("/{kePrefix}/interview/training/replay/list", Integer.MAX_VALUE, ReplayEpisodeListActivity.class));
        list.add(new RouteInfo("/{kePrefix}/interview/training/enroll", Integer.MAX_VALUE, WeeklyInterviewEnrollActivity.class));
        list.add(new RouteInfo("/{kePrefix}/interview/training/home", Integer.MAX_VALUE, InterviewTrainingCampActivity.class));
        list.add(new RouteInfo("/{kePrefix}/interview/training/live/list", Integer.MAX_VALUE, LiveListActivity.class));
        // Both member/lecture templates put an id in the fourth segment, named lectureId here and
        // courseId on the next line; this one adds episode/list, giving six segments to the
        // other's four.
        list.add(new RouteInfo("/{kePrefix}/member/lecture/{lectureId}/episode/list", Integer.MAX_VALUE, MemberEpisodeListActivity.class));
        list.add(new RouteInfo("/{kePrefix}/member/lecture/{courseId}", Integer.MAX_VALUE, MemberLectureActivity.class));
        list.add(new RouteInfo("/{course}/jam/list", Integer.MAX_VALUE, MkdsHomeActivity.class));
        // unionMkds and generalMkds are two paths to the same GeneralMkdsReportActivity class, so
        // that activity can be reached under either name.
        list.add(new RouteInfo("/{tiCourse}/report/unionMkds", Integer.MAX_VALUE, GeneralMkdsReportActivity.class));
        list.add(new RouteInfo("/{tiCourse}/report/generalMkds", Integer.MAX_VALUE, GeneralMkdsReportActivity.class));
        list.add(new RouteInfo("/{tiCourse}/report/mkds", Integer.MAX_VALUE, MkdsReportActivity.class));
        // Here {tiCourse} is the second segment, after the literal book, unlike the entries above
        // where it comes first.
        list.add(new RouteInfo("/book/{tiCourse}", Integer.MAX_VALUE, BookVideoActivity.class));
        // Both essay keypoint routes are literal-only, with single and pdpg selecting different
        // activities.
        list.add(new RouteInfo("/essay/single/keypoint", Integer.MAX_VALUE, EssaySingleKeyPointActivity.class));
        list.add(new RouteInfo("/essay/pdpg/keypoint", Integer.MAX_VALUE, EssayPdpgKeyPointActivity.class));
        return list;
    }
}

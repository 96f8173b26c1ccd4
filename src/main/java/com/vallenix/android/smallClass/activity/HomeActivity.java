/*
 * Shows a lecture's small-class home screen: a header with student number, forecast score, answer
 * count and accuracy, followed by an exercise card and a live-course card. Each onResume cancels
 * any pending load, shows a loading dialog and starts an AsyncTask that calls four APIs one after
 * another off the UI thread, stopping at the first missing result. The task keeps its results in
 * its own fields and copies them into the activity only on success, after which updateContent
 * rebuilds the views. A course-prefix mismatch closes the screen, and any other failure shows an
 * error tip.
 */
package com.vallenix.android.smallClass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.smallClass.HomeCardView;
import com.vallenix.android.smallClass.api.EpisodeStateApi;
import com.vallenix.android.smallClass.api.ExerciseStateApi;
import com.vallenix.android.smallClass.api.SmallClassSummaryApi;
import com.vallenix.android.smallClass.data.ExerciseState;
import com.vallenix.android.smallClass.data.SimpleUserReport;

import java.util.List;

import unnamed.CourseManager;
import unnamed.DateUtils2;
import unnamed.DensityUtil;
import unnamed.ExerciseNavigator;
import unnamed.QuizManager;
import unnamed.SimpleUserReportRequest;
import unnamed.SmallClassResources;
import unnamed.UserSession;

@Route({"/{kePrefix}/lecture/{lectureId}/smallclass/home"})
public class HomeActivity extends BaseActivity {
    // Required: onCreate stops early when it is null, and the load task and card click handlers
    // read its id and pass it on.
    @RequestParam
    private Lecture lecture;

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    @BindView
    TitleBar titleBar;
    @BindView
    TextView numberView;
    @BindView
    TextView scoreView;
    @BindView
    TextView questionNumView;
    @BindView
    TextView questionRateView;
    @BindView
    LinearLayout stateArea;
    @BindView
    ViewGroup tipArea;

    // Last successful load, assigned together in onResult and read by updateContent and the card
    // builders; null until the first load succeeds.
    private SmallClassSummaryApi.ApiResult summaryResult;
    private ExerciseStateApi.ApiResult exerciseStateResult;
    private EpisodeStateApi.ApiResult episodeStateResult;
    private SimpleUserReport userReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips the title bar setup after illegalCall.
        if (lecture == null) {
            illegalCall();

            return;
        }

        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the counts whenever the screen comes back
        // to the foreground, for example after an exercise or live screen opened from a card.
        loadData();
    }

    @Override
    public int getLayoutId() {
        return SmallClassResources.layout.smallclass_home_activity;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops AsyncTask from calling onPostExecute, so a late result cannot touch the
        // views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    // The load in flight, replaced by every loadData call and cancelled both there and in
    // onDestroy.
    private AsyncTask loadTask;

    private void initTitleBar() {
        titleBar.setTitle("笔试系统小班");
    }

    private void loadData() {
        // Cancelling the previous run keeps at most one task able to deliver results when onResume
        // fires again before a load finishes.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // onResult dismisses this dialog on every outcome, so each branch below ends with it
        // closed.
        mContextDelegate.showDialog(ModelLoadingDialog.class);
        // Result codes: 1 loaded, -1 missing data, -10 course prefix mismatch, -20 request failed
        loadTask = new AsyncTask<Void, Integer, Integer>() {
            // These fields shadow the activity's fields, so a run that fails halfway never
            // overwrites the data from the last good load.
            private SmallClassSummaryApi.ApiResult summaryResult;
            private ExerciseStateApi.ApiResult exerciseStateResult;
            private EpisodeStateApi.ApiResult episodeStateResult;
            private SimpleUserReport userReport;

            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    // The summary request uses the route's kePrefix, while the user report and
                    // exercise state requests use the prefix currently selected in CourseManager.
                    summaryResult = new SmallClassSummaryApi(kePrefix, lecture.getId()).syncCall(getActivity());
                    if (summaryResult == null) {
                        return -1;
                    }

                    String prefix;
                    int pathwayId;
                    prefix = CourseManager.getInstance().getCurrentPrefix();
                    pathwayId = CourseManager.getInstance().getCurrentCourseId();
                    // The check compares the summary's course prefix with the selected course, so
                    // a lecture from another course yields -10 before any further request is made.
                    if (!summaryResult.apeCoursePrefix.equals(prefix)) {
                        return -10;
                    }

                    int quizId = QuizManager.getInstance().getCurrentQuizId();

                    userReport = new SimpleUserReportRequest(prefix, pathwayId, UserSession.getInstance().getUserId(), quizId).syncCall(null);
                    if (userReport == null) {
                        return -1;
                    }

                    String prefixEx = CourseManager.getInstance().getCurrentPrefix();
                    List<ExerciseStateApi.ApiResult> exerciseStateResults = new ExerciseStateApi(prefixEx, lecture.getId()).syncCall(getActivity());
                    // Only the first element of the list is used; a null or empty list counts as
                    // missing data.
                    if (exerciseStateResults == null || exerciseStateResults.size() == 0) {
                        return -1;
                    }

                    exerciseStateResult = exerciseStateResults.get(0);
                    if (exerciseStateResult == null || exerciseStateResult.summary == null) {
                        return -1;
                    }

                    episodeStateResult = new EpisodeStateApi(kePrefix, lecture.getId()).syncCall(getActivity());
                    if (episodeStateResult == null) {
                        return -1;
                    }

                    return 1;
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }

                return -20;
            }

            @Override
            protected void onPostExecute(Integer result) {
                onResult(result);
            }

            // Runs on the UI thread through onPostExecute, so it can touch views and the dialog
            // directly.
            protected void onResult(Integer result) {
                mContextDelegate.dismissDialog(ModelLoadingDialog.class);

                // All four results are copied together, so updateContent can rely on each being
                // non-null.
                if (1 == result) {
                    HomeActivity.this.summaryResult = summaryResult;
                    HomeActivity.this.exerciseStateResult = exerciseStateResult;
                    HomeActivity.this.episodeStateResult = episodeStateResult;
                    HomeActivity.this.userReport = userReport;
                    updateContent();
                } else if (-10 == result) {
                    // The toast asks the user to switch to the matching question bank, and finish
                    // closes the screen.
                    DensityUtil.showToast("请在首页练习标签下切换到课程对应的题库后再进入小班课程");

                    finish();
                } else {
                    // Covers -1 (missing data) and -20 (request failure).
                    showNetworkError();
                }
            }
        }.execute();
    }

    private void showNetworkError() {
        DensityUtil.showEmptyView(tipArea, "网络错误");
        tipArea.setVisibility(View.VISIBLE);
    }

    private void updateContent() {
        // Hides an error tip left over from an earlier failed load.
        tipArea.setVisibility(View.GONE);
        numberView.setText(String.format("我的学号：%s", summaryResult.studentNumber));
        double score = userReport.getForecastScore();
        // Rounds to the nearest integer, so 72.5 shows 73, while a zero or negative score shows 0.
        scoreView.setText("" + (score > 0 ? ((int) Math.round(score)) : 0));
        questionNumView.setText(userReport.getAnswerCount() + "");
        // Integer percentage of correct answers, e.g. 7 correct out of 9 gives 7/9*100 = 77.8,
        // which rounds to 78; zero answers gives 0 and avoids dividing by zero.
        int percent = userReport.getAnswerCount() > 0 ? Math.round(userReport.getCorrectCount() * 1f / userReport.getAnswerCount() * 100) : 0;
        questionRateView.setText(String.format("%s%%", percent));

        // Clearing first keeps repeated loads from stacking duplicate cards.
        stateArea.removeAllViews();
        addExerciseCard();
        addLiveCard();
    }

    private void addExerciseCard() {
        // The card is added before the null check, so an empty card stays in the list when there
        // is no summary.
        HomeCardView cardView = new HomeCardView(getBaseContext());
        stateArea.addView(cardView);

        if (exerciseStateResult == null || exerciseStateResult.summary == null) {
            return;
        }

        cardView.setIcon(SmallClassResources.drawable.smallclass_edit).setTitle("我的练习").setMoreVisible(false);
        cardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseNavigator.startLectureExercise(getActivity(), kePrefix, lecture);
            }
        });

        ExerciseState state = exerciseStateResult.summary;
        int contentPadding = DensityUtil.dpToPx(15);
        // Three states: no history and no exercises gives an empty view with a disabled button;
        // nothing left to do gives a completed view with an enabled button; otherwise the pending
        // count, subject and deadline are shown.
        if (!state.isHaveHistoryExercise() && state.getTotalExerciseCount() == 0) {
            View emptyView = createEmptyView(getString(SmallClassResources.string.smallclass_home_exercise_empty_title), getString(SmallClassResources.string.smallclass_home_exercise_empty_tip));
            cardView.getContentArea().addView(emptyView);
            ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(contentPadding, contentPadding, contentPadding, contentPadding);

            cardView.setAction(false, "查看详情");
            cardView.getButton().setEnabled(false);
        } else if (state.getExerciseLeftCount() <= 0) {
            View emptyView = createEmptyView(getString(SmallClassResources.string.smallclass_home_exercise_complete_title), getString(SmallClassResources.string.smallclass_home_exercise_complete_tip));
            cardView.getContentArea().addView(emptyView);
            ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(contentPadding, contentPadding, contentPadding, contentPadding);

            cardView.setAction(false, "查看详情");
            cardView.getButton().setEnabled(true);
        } else {
            // Inflated with a null parent, so the view has no layout params until addView gives it
            // the content area's defaults, which makes the margin cast on the next lines work.
            TextView textView = (TextView) LayoutInflater.from(getBaseContext()).inflate(SmallClassResources.layout.smallclass_home_card_content, null);
            cardView.getContentArea().addView(textView);
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).setMargins(contentPadding, contentPadding, contentPadding, contentPadding);

            String contentTop = String.format("%s次课程练习待完成", exerciseStateResult.summary.getExerciseLeftCount());
            String contentMiddle = String.format("考试科目：%s", exerciseStateResult.summary.getTitle());
            String contentBottom = String.format("截止时间：%s    %s", DateUtils2.formatDate(exerciseStateResult.summary.getEndTime()), DateUtils2.formatTime(exerciseStateResult.summary.getEndTime()));
            String content = contentTop + "\n" + contentMiddle + "\n" + contentBottom;
            SpannableString spanContent = new SpannableString(content);
            // Colours the whole deadline line, which starts at total length minus its own length.
            spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(SmallClassResources.color.yellow_default)), spanContent.length() - contentBottom.length(), spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the leading count digits, e.g. 3 left gives span 0 to 1, and 12 left gives
            // span 0 to 2.
            spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(SmallClassResources.color.yellow_default)), 0, (exerciseStateResult.summary.getExerciseLeftCount() + "").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanContent);

            cardView.setAction(false, "立即完成");
            cardView.getButton().setEnabled(true);
        }

        // Layout params come from stateArea's addView above, so they exist by now: 10dp on three
        // sides and none at the bottom.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        int margin = DensityUtil.dpToPx(10);
        margins.setMargins(margin, margin, margin, 0);
    }

    private View createEmptyView(String title, String subTitle) {
        // Inflated without a parent, so callers must add the view to a container before casting
        // its layout params.
        View emptyView = LayoutInflater.from(getBaseContext()).inflate(SmallClassResources.layout.smallclass_home_card_empty, null);
        ((TextView) emptyView.findViewById(SmallClassResources.id.smallclass_home_card_empty_title)).setText(title);
        ((TextView) emptyView.findViewById(SmallClassResources.id.smallclass_home_card_empty_tip)).setText(subTitle);

        return emptyView;
    }

    private void addLiveCard() {
        HomeCardView cardView = new HomeCardView(getBaseContext());
        stateArea.addView(cardView);
        cardView.setIcon(SmallClassResources.drawable.smallclass_video).setTitle("我的直播课").setMoreVisible(false);
        cardView.setAction(false, "立即完成");
        cardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseNavigator.startLectureLive(getActivity(), kePrefix, lecture);
            }
        });
        LinearLayout contentArea = cardView.getContentArea();

        int contentPadding = DensityUtil.dpToPx(15);
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        View child, split;
        // Top section: the unwatched count and the first title, or an empty view when the list is
        // null or empty.
        if (episodeStateResult.unwatchedEpisodes != null && episodeStateResult.unwatchedEpisodes.size() > 0) {
            child = inflater.inflate(SmallClassResources.layout.smallclass_home_card_content, null);

            String contentTop = String.format("有%s节视频课程未观看", episodeStateResult.unwatchedEpisodes.size());
            String contentMiddle = String.format("课程名称：%s", episodeStateResult.unwatchedEpisodes.get(0).getTitle());
            if (episodeStateResult.unwatchedEpisodes.size() > 1) {
                // The suffix marks that more titles exist beyond the first.
                contentMiddle += "等";
            }
            String content = contentTop + "\n" + contentMiddle;
            SpannableString spanContent = new SpannableString(content);
            // The span starts at 1 to skip the one-character prefix before the count, e.g. 12
            // unwatched gives span 1 to 3.
            spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(SmallClassResources.color.yellow_default)), 1, (episodeStateResult.unwatchedEpisodes.size() + "").length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) child).setText(spanContent);
        } else {
            child = createEmptyView("暂无未观看视频课", "题课结合有助于迅速提分哦，快去练习真题吧~");
        }
        contentArea.addView(child);
        ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMargins(contentPadding, contentPadding, contentPadding, contentPadding);

        // The divider separates the unwatched and live sections and is inset only on the left.
        split = inflater.inflate(SmallClassResources.layout.divider_horizontal, null);
        contentArea.addView(split);
        ((ViewGroup.MarginLayoutParams) split.getLayoutParams()).setMargins(contentPadding, 0, 0, 0);

        // Bottom section: only the first latest live episode is shown, with its start time
        // coloured.
        if (episodeStateResult.latestLivingEpisodes != null && episodeStateResult.latestLivingEpisodes.size() > 0) {
            child = (TextView) inflater.inflate(SmallClassResources.layout.smallclass_home_card_content, null);

            Episode episode = episodeStateResult.latestLivingEpisodes.get(0);
            String contentTop = String.format("最新直播课：%s", episode.getTitle());
            String contentBottom = String.format("直播时间：%s    %s", DateUtils2.formatDate(episode.getStartTime()), DateUtils2.formatTime(episode.getStartTime()));
            String content = contentTop + "\n" + contentBottom;
            SpannableString spanContent = new SpannableString(content);
            spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(SmallClassResources.color.yellow_default)), spanContent.length() - contentBottom.length(), spanContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) child).setText(spanContent);
        } else {
            child = createEmptyView("暂无最新的直播课", "反复观看直播课，做到温故知新~");
        }
        contentArea.addView(child);
        ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMargins(contentPadding, contentPadding, contentPadding, contentPadding);

        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        int margin = DensityUtil.dpToPx(10);
        // As the last card it takes a 20dp bottom margin, double the 10dp used elsewhere.
        margins.setMargins(margin, margin, margin, margin * 2);
    }
}

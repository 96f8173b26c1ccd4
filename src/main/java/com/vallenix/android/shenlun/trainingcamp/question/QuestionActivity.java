/*
 * Hosts a timed mixed-question exercise in a ViewPager, opened through a route that carries the
 * course and exercise id. It shares SolutionViewModel2 with its question fragments. It loads the
 * exercise when the model has none, then builds the pager and resumes after the last answered
 * question. A countdown in the model drives the timer text, and the timer bar pauses it behind
 * TimeTipDialog. Auto-submit runs between onStart and onStop, and unsubmitted answers are flushed
 * on stop. A successful submit event finishes the activity and opens the report page.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import unnamed.TimeFormatUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.essay.feature.exercise.ui.EssayAdjustFontSizeFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.List;
import java.util.Map;

import unnamed.AppResources6;
import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.ActionBarStyler;
import unnamed.FragmentUtils;
import unnamed.QuestionHost;
import unnamed.QuestionPagerAdapter2;
import unnamed.Result;
import unnamed.Router;
import unnamed.SolutionViewModel2;
import unnamed.StatusBarUtils2;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;
import unnamed.ViewLifecycle;
import androidx.lifecycle.ViewModelProviders;

/**
 * tiCourse and exerciseId come from the path segments of this route, and productId from a request
 * parameter.
 */
@Route("/{tiCourse}/exercise/mix/{exerciseId}")
public class QuestionActivity extends BaseActivity implements QuestionHost {

    @BindView
    ImageView scratchView;
    @BindView
    View answerCardView;
    @BindView
    View timerBar;
    @BindView
    TextView timerView;
    @BindView
    View moreView;
    @BindView
    ViewPager viewPager;

    @PathVariable
    String tiCourse;
    @PathVariable
    long exerciseId;
    @RequestParam
    long productId;

    QuestionPagerAdapter2 pagerAdapter;
    SolutionViewModel2 viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scratch button is hidden here, although setupPager still gives it a click handler.
        scratchView.setVisibility(View.GONE);
        ActionBarStyler.applyActionBarStyle(this);
        viewModel = ViewModelProviders.of(this).get(SolutionViewModel2.class);
        // Submit events are observed before any load starts, so no event is missed.
        viewModel.eventLiveData.observe(this, this::onSubmitResult);
        // The view model outlives re-creation; when the exercise is already held, the timer is
        // reset and the pager rebuilt without reloading.
        if (viewModel.exercise != null) {
            viewModel.getAnswerCounter().setSeconds(viewModel.exercise.getTotalTime());
            setupPager();
        } else {
            loadExercise();
        }
    }

    private void onSubmitResult(Result state) {
        // Code 0 means the submit is under way, so it shows loading and returns without
        // dismissing. Success or failure both end by dismissing the dialog.
        if (state.getCode() == 0) {
            getDialogManager().showLoading(getActivity(), "");
            return;
        }
        if (state.isSuccess()) {
            getActivity().setResult(RESULT_OK);
            getActivity().finish();
            // Builds the report route from the course, product and exercise; for example,
            // "shenlun", 3 and 42 give "/shenlun/mix/report/3/42".
            Router.get().open(getActivity(), String.format("/%s/mix/report/%s/%s", tiCourse, productId, exerciseId));
        } else if (state.isFailure()) {
            ToastUtils.showMessage(AppResources6.string.load_data_fail);
        }
        getDialogManager().dismissLoading();
    }

    private void loadExercise() {
        dialogManager.showLoading(this, "");
        // The observer is registered before loadSolutions, so the load result reaches
        // onLoadResult.
        viewModel.getStateLiveData().observe(this, this::onLoadResult);
        viewModel.loadSolutions(tiCourse, productId, exerciseId);
    }

    private void onLoadResult(Result state) {
        if (state.isSuccess()) {
            // The counter is seeded with the exercise's total time before the pager, and the
            // observer on it, are set up.
            viewModel.getAnswerCounter().setSeconds(viewModel.exercise.getTotalTime());
            setupPager();
        } else if (state.isFailure()) {
            ToastUtils.showMessage(AppResources6.string.load_data_fail);
            // A failed load closes the activity, as there is nothing to show.
            finish();
        }
        dialogManager.dismissLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts auto-submit each time the activity becomes visible; onStop stops it.
        viewModel.getAnswerSheet().startAutoSubmit();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.getAnswerSheet().stopAutoSubmit();
        // Pending answers are flushed only for exercises not yet submitted.
        if (viewModel.exercise != null && !viewModel.exercise.isSubmitted()) {
            viewModel.getAnswerSheet().flush();
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), 0);
        StatusBarUtils2.resetStyle(getWindow());
    }

    private void setupPager() {

        pagerAdapter = new QuestionPagerAdapter2(getSupportFragmentManager(),
                viewModel.getQuestions(), viewModel.exercise.sheet.name);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the last selected page so the listener can notify the fragment being left
            // and the one being entered.
            int selectedPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                boolean isLastPage = position == pagerAdapter.getCount() - 1;
                // The answer-card button is disabled while the last page is shown.
                answerCardView.setEnabled(!isLastPage);
                int previous = selectedPosition;
                selectedPosition = position;
                // Runs only when the page really changes. The page being left gets
                // onLifecycleDestroy and the new page gets onLifecycleStop, in each case only if
                // the fragment implements ViewLifecycle.
                if (previous != selectedPosition) {
                    Fragment fragment = pagerAdapter.getFragment(viewPager, previous);
                    if (fragment instanceof ViewLifecycle) {
                        ((ViewLifecycle) fragment).onLifecycleDestroy();
                    }
                    fragment = pagerAdapter.getFragment(viewPager, selectedPosition);
                    if (fragment instanceof ViewLifecycle) {
                        ((ViewLifecycle) fragment).onLifecycleStop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Jumping to the resume position after the listener is added lets the listener see that
        // change.
        setSelectedIndex(findResumePosition());

        viewModel.getAnswerCounter().getSeconds().observe(this, this::onTimeChanged);

        scratchView.setOnClickListener(this::onScratchClick);
        answerCardView.setOnClickListener(this::onAnswerCardClick);
        timerBar.setOnClickListener(this::onTimerBarClick);
        moreView.setOnClickListener(this::onMoreClick);
    }

    private void onTimeChanged(Integer time) {
        // The counter holds whole seconds, so it is multiplied by 1000 to get the milliseconds the
        // formatter expects.
        timerView.setText(TimeFormatUtils.formatDuration(time * 1000L));
    }

    private void onScratchClick(View view) {
        FragmentUtils.add(getSupportFragmentManager(), new ScratchFragment(), android.R.id.content,
                AppResources6.anim.pop_in_bottom_up, false);
    }

    private void onAnswerCardClick(View view) {
        FragmentUtils.add(getSupportFragmentManager(), new AnswerCardFragment(), android.R.id.content,
                AppResources6.anim.pop_in_bottom_up, false);
    }

    private void onTimerBarClick(View view) {
        // Pauses the countdown while the break dialog is shown; onDismiss starts it again.
        viewModel.getAnswerCounter().stop();
        int total = viewModel.getQuestionCount();
        // For example, 20 questions with 15 answered gives "共20道题，还剩5道未做".
        String message = String.format("共%d道题，还剩%d道未做", viewModel.getQuestionCount(),
                total - viewModel.getAnswerSheet().countAnswered());
        TimeTipDialog dialog = new TimeTipDialog(getActivity(), getDialogManager(), "休息一下", message, "点击任意位置继续", new BaseDialog.DialogListener() {
            @Override
            public void onDismiss() {
                viewModel.getAnswerCounter().start();
            }
        });
        dialog.show();
    }

    private void onMoreClick(View view) {
        mContextDelegate.showDialog(EssayAdjustFontSizeFragment.class);
    }

    /**
     * Returns the page after the last answered question. For example, with answers at positions 2
     * and 5 of 10 it returns 6. If the last question is answered it stays on that last index. With
     * no answers it returns 0.
     */
    private int findResumePosition() {
        Map<Long, UserAnswer> userAnswerMap = viewModel.getAnswerSheet().getAnswers();
        if (CollectionUtils.isEmpty(userAnswerMap)) {
            return 0;
        }

        List<Question> questions = viewModel.getQuestions();
        boolean find = false;
        int recentPosition = 0;
        for(int position = 0; position < questions.size(); ++position) {
            Question question = questions.get(position);
            long questionId = question.id;
            if (!userAnswerMap.containsKey(questionId)) {
                continue;
            }
            UserAnswer userAnswer = userAnswerMap.get(questionId);
            // An entry counts only if it holds an answer that reports itself answered, so empty
            // saved answers are skipped.
            if (userAnswer != null
                    && userAnswer.getAnswer() != null
                    && userAnswer.getAnswer().isAnswered()) {
                find = true;
                recentPosition = position;
            }
        }
        // 仍有未做的题
        if (find && recentPosition < viewModel.getQuestionCount() - 1) {
            recentPosition += 1;
        }
        return recentPosition;
    }

    @Override
    public int getLayoutId() {
        return AppResources6.layout.shenlun_camp_question_activity;
    }

    @Override
    public List<Long> getIds() {
        return viewModel.getQuestionIds();
    }

    @Override
    public String getName() {
        return tiCourse;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored. This is what stops auto-advance past the last
        // question.
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public boolean isTextResizeEnable() {
        // Always true here.
        return true;
    }
}

/*
 * Shows a review pager of questions the user earlier got wrong for one keypoint, built on
 * CheckQuestionActivity, which supplies the pager, solution data, user answers and marking. All
 * title-bar taps go through one listener, which can open a scratch pad with a one-time tip, delete
 * the current question from the wrong list, toggle its favorite mark, or open the more dialog. An
 * idle timer runs between onResume and onPause and is reset by every touch or key event. When it
 * expires, the exercise pauses behind a tip until the tip is closed. Answers judged correct send a
 * CountRequest and broadcast a DecreaseWrongQuestionIntent for the keypoint.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.fragment.PopupImageTipFragment;
import com.vallenix.android.uni.fragment.PopupTipFragment;
import com.vallenix.android.uni.fragment.TipFragment;
import com.live.puzzle.R;

import unnamed.AnimationHelper;
import unnamed.CountRequest;
import unnamed.DecreaseWrongQuestionIntent;
import androidx.fragment.app.FragmentTransaction;
import unnamed.IdleTimer;
import unnamed.KeypointTextHelper;
import unnamed.LogUtils;
import unnamed.ScratchController;
import unnamed.ScratchStroke;
import unnamed.TipController;
import unnamed.UiHelper;
import unnamed.UmengStatistics;

public class WrongSolutionActivity extends CheckQuestionActivity {

    /**
     * Progress dialog shown while a delete request runs; only its message is customized.
     */
    public static class DeletingDialog extends ProgressDialogFragment {

        @Override
        public String getMessage() {
            return getString(R.string.deleting);
        }
    }

    @ViewId(R.id.solution_bar)
    private ActionBar solutionBar;
    @ViewId(R.id.container_single_fragment)
    private ViewGroup containerSingleFragment;
    @ViewId(R.id.container_tip)
    private ViewGroup containerTip;
    @BindView(R.id.bar_scratch)
    ImageView barScratchView;
    @BindView(R.id.bar_delete)
    ImageView barDeleteView;
    @BindView(R.id.bar_favorite)
    ImageView barFavoriteView;
    @BindView(R.id.bar_more)
    ImageView barMoreView;
    private IdleTimer idleTimer;
    /**
     * Dispatches title-bar clicks by view id; any id not listed falls to default and does nothing.
     */
    private ActionBar.ActionBarListenerAdapter actionBarListener = new ActionBar.ActionBarListenerAdapter() {

        @Override
        public void onItemClick(int id) {
            switch (id) {
                case R.id.bar_scratch:
                    showScratchAndTip();
                    UmengStatistics.getInstance().onEvent(getBaseContext(), "wrong_pratice_draft");
                    break;

                case R.id.bar_delete:
                    // The dialog is dismissed in onFinish, so it closes after both success and
                    // failure.
                    mContextDelegate.showDialog(DeletingDialog.class);
                    // Position and isLastOne are captured before the request starts, so the
                    // callback acts on the page that was current at tap time even if the pager
                    // moves meanwhile.
                    final int position = viewPager.getCurrentItem();
                    // A size of one or less means the removal leaves nothing to show, so success
                    // finishes the activity instead of rebuilding the pager.
                    final boolean isLastOne = solutionData.size() <= 1;

                    new CountRequest(getCourseId(), getQuestionId(position)) {
                        @Override
                        public void onSuccess(Void result) {
                            handleSuccess(result);
                        }

                        protected void handleSuccess(Void result) {
                            mContextDelegate.broadcast(new DecreaseWrongQuestionIntent(getKeypoint().getId()));
                            UiHelper.showToast(R.string.count_order_success);

                            if (isLastOne) {
                                UiHelper.showToast(R.string.last_question);
                                finish();
                            } else {
                                // The answer array and the solution data shrink at the same index,
                                // which keeps their page indexes aligned.
                                userAnswers = removeAnswerAt(userAnswers, position);
                                solutionData.removeAt(position, QuestionWithSolution.class);
                                answeredIds.remove("" + getCount());
                                // Clamps to the new last index: with 4 items and position 3, the
                                // size becomes 3 and current becomes 2; otherwise the same index
                                // now shows the following question.
                                int current = position > solutionData.size() - 1 ? solutionData.size() - 1 : position;
                                // A fresh adapter is set, so the pager rebuilds every page from
                                // the shrunk data.
                                viewPager.setAdapter(new SolutionPagerAdapter());
                                viewPager.setCurrentItem(current);
                            }
                        }

                        @Override
                        public void onFailed(ApiException e) {
                            LogUtils.error(this, e);
                            UiHelper.showToast("移除失败");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mContextDelegate.dismissDialog(DeletingDialog.class);
                        }
                    }.call(WrongSolutionActivity.this.getActivity());
                    break;

                case R.id.bar_favorite:
                    // Flips the mark of the current page; the icon is updated before the new state
                    // is stored.
                    boolean isFav = !isMarked(viewPager.getCurrentItem());
                    setFavoriteIcon(isFav);
                    setCurrentMarked(isFav);
                    break;

                case R.id.bar_more:
                    UmengStatistics.getInstance().onEvent(getBaseContext(), "wrong_pratice_more");
                    showMoreDialog(0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Callbacks the scratch fragment uses to get its size and question id, animate in, handle back
     * presses and persist strokes.
     */
    private ScratchFragment.Host scratchListener = new ScratchFragment.Host() {

        @Override
        public int getViewWidth() {
            return -1;
        }

        @Override
        public int getViewHeight() {
            return getQuestionId(getCurrentPage());
        }

        @Override
        public void onAttached() {
            AnimationHelper.startAnimation(containerSingleFragment, 1);
        }

        // Back press removes the scratch fragment and reports the event as consumed.
        @Override
        public boolean handleBackPress() {
            removeFragment(ScratchFragment.class);
            return true;
        }

        // Saving and loading both delegate to the ScratchController singleton, keyed by question
        // id and operation index.
        @Override
        public boolean saveState(int questionId, int operationIndex, int color, int width, ScratchStroke[] current, int firstIndex) {
            return ScratchController.getInstance().saveScratchState(questionId, operationIndex, color, width, current, firstIndex);
        }

        @Override
        public Pair<Pair<Integer, Integer>, Pair<ScratchStroke[], Integer>> loadState(int questionId, int operationIndex) {
            return ScratchController.getInstance().getScratchState(questionId, operationIndex);
        }
    };

    /**
     * Callbacks for the one-time scratch tip; back press hides the tip fragment by its tag with
     * the view_out_alpha animation and consumes the event.
     */
    private PopupTipFragment.PopupTipCallback scratchTipCallback = new PopupTipFragment.PopupTipCallback() {

        @Override
        public void onShow() {
            AnimationHelper.startAnimation(containerTip, 3);
        }

        @Override
        public boolean onTipBackPressed() {
            UiHelper.showFragment(PopupTipFragment.class.getSimpleName(), R.anim.view_out_alpha);
            return true;
        }

        @Override
        public void onDismiss() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        solutionBar.setListener(actionBarListener);
        // The timer is created here but started only in onResume. On idle it stops itself and
        // shows a pause tip. It restarts only when that tip closes, so it cannot fire again while
        // the tip is showing.
        idleTimer = new IdleTimer(480000L, new IdleTimer.IdleListener() {

            @Override
            public void onIdle() {
                idleTimer.stop();
                mContextDelegate.showFragment(TipFragment.class, TipFragment.newArguments("", "你已长时间没有操作，练习自动暂停", "点击任意位置继续"))
                        .setCloseListener(new TipFragment.CloseListener() {

                            @Override
                            public void onClose() {
                                idleTimer.start();
                            }
                        });
            }
        });
        barScratchView.setImageResource(R.drawable.ic_error_scratch);
        barDeleteView.setImageResource(R.drawable.title_bar_delete);
        barMoreView.setImageResource(R.drawable.title_bar_more);
    }

    @Override
    public void onResume() {
        super.onResume();
        idleTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        idleTimer.stop();
    }

    /**
     * Every touch and key event resets the idle countdown before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        idleTimer.markActive();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        idleTimer.markActive();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void handleSlidingClosed(boolean closed) {
        super.handleSlidingClosed(closed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScratchController.getInstance().deleteScratchData(-1);
    }

    /**
     * Pages without a recorded answer show as plain questions. Answered pages load their solution
     * and compare the user's answer with the correct one to choose the right or wrong mode.
     */
    @Override
    protected QuestionIndexView.Mode getIndexMode(int position) {
        if (userAnswers[position] != null && userAnswers[position].getAnswer() != null) {
            QuestionWithSolution questionWithSolution = null;
            // A failed load is only printed, which leaves the solution null and falls back to
            // QUESTION mode below.
            try {
                questionWithSolution = (QuestionWithSolution) solutionData.load(position);
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (RequestAbortedException e) {
                e.printStackTrace();
            }
            if (questionWithSolution == null) {
                LogUtils.error(logTag(), "solution is null: " + position);
                return QuestionIndexView.Mode.QUESTION;
            }
            if (userAnswers[position].getAnswer().isCorrect(questionWithSolution.getCorrectAnswer())) {
                return QuestionIndexView.Mode.SOLUTION_RIGHT;
            } else {
                return QuestionIndexView.Mode.SOLUTION_WRONG;
            }
        }
        return QuestionIndexView.Mode.QUESTION;
    }

    /**
     * Incorrect answers get only the superclass handling. A correct one sends a CountRequest for
     * that page's question, with no activity passed to call, and on success broadcasts a
     * DecreaseWrongQuestionIntent for the current keypoint.
     */
    @Override
    protected void onAnswerLoaded(int page, UserAnswer answer, boolean correct) {
        super.onAnswerLoaded(page, answer, correct);
        if (correct) {
            new CountRequest(getCourseId(), getQuestionId(page)) {
                @Override
                public void onSuccess(Void result) {
                    handleSuccess(result);
                }

                protected void handleSuccess(Void result) {
                    super.onSuccess(result);
                    mContextDelegate.broadcast(new DecreaseWrongQuestionIntent(getKeypoint().getId()));
                }
            }.call(null);
        }
    }

    @Override
    protected String getSourceKey() {
        return getKeypoint().getName() + getString(R.string.error_questions);
    }

    /**
     * Refreshing only syncs the favorite icon with the mark of the current page.
     */
    @Override
    protected void refreshView() {
        setFavoriteIcon(isMarked(viewPager.getCurrentItem()));
    }

    private void setFavoriteIcon(boolean isFav) {
        barFavoriteView.setImageResource(isFav ? R.drawable.title_bar_favorited : R.drawable.title_bar_favorite);
    }

    /**
     * Returns a new array one shorter, without the element at remove. Example: with length 4 and
     * remove 1, index 0 is copied, then indexes 2 and 3 move to 1 and 2. Requires 0 <= remove <
     * length; an empty array gives a negative size and throws.
     */
    private static UserAnswer[] removeAnswerAt(UserAnswer[] answers, int remove) {
        UserAnswer[] result = new UserAnswer[answers.length - 1];
        System.arraycopy(answers, 0, result, 0, remove);
        System.arraycopy(answers, remove + 1, result, remove, answers.length - remove - 1);
        return result;
    }

    /**
     * The scratch fragment is added only when none with its tag exists, so repeated taps don't
     * stack pads. The tip then shows at most once, because TipController records it after the
     * commit.
     */
    private void showScratchAndTip() {
        if (getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()) == null) {
            ScratchFragment fragment = new ScratchFragment();
            fragment.setIndex(7);
            scratchListener.attach(fragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_single_fragment, fragment, ScratchFragment.class.getSimpleName());
            transaction.commit();
        }
        if (TipController.getInstance().isScratchTipShown()) {
            return;
        }
        PopupImageTipFragment fragment = PopupImageTipFragment.newInstance(R.drawable.bg_scratch_tip);
        scratchTipCallback.attachTo(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerTip.getId(), fragment, PopupTipFragment.class.getSimpleName());
        transaction.commit();
        TipController.getInstance().markScratchTipShown();
    }

    /**
     * Looks up the fragment by the class's simple name, the same tag used when adding it, and
     * plays view_out_top_down as the exit animation.
     */
    private void removeFragment(Class fragmentClass) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
        transaction.remove(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
        transaction.commit();
    }

    @Override
    protected int getExerciseType() {
        return solutionData.size();
    }

    @Override
    protected String getTitleText() {
        return KeypointTextHelper.getStringRes(getActivity(), R.string.error_title);
    }

    /**
     * These overrides fix the base activity's settings for this screen: ERROR filter, auto jump
     * and review mode.
     */
    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }

    @Override
    protected boolean isAutoJump() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_wrong_solution;
    }

    @Override
    protected boolean isReviewMode() {
        return true;
    }

    @Override
    protected String getSolutionType() {
        return "wrong";
    }
}

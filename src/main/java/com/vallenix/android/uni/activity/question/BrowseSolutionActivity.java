/*
 * Base screen for browsing the solutions of one keypoint. It reads the keypoint from the
 * "keypoint" intent extra and lets the subclass supply the question ids through getPopupContainer.
 * It saves and restores the pager position in the shared ProgressController, keyed by course,
 * solution type and keypoint id. A sliding side menu holding a SolutionSlidingView can be swiped
 * open only on the last page, where the view is bound in browse or none mode. Continuing from the
 * menu either rewinds to page 0 or relaunches this same activity class for another keypoint and
 * finishes this one.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;

import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.question.common.fragment.PageSeekDialogFragment;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.question.SolutionSlidingView;
import com.slidingmenu.lib.SlidingMenu;

import unnamed.GsonHelper;
import unnamed.ProgressController;
import unnamed.UniQuestionState;
import unnamed.ActivityLauncher2;
import androidx.viewpager.widget.PagerAdapter;

public abstract class BrowseSolutionActivity extends BaseSolutionActivity {
    protected SolutionSlidingView slidingView;
    protected QKeypoint keypoint;
    private SlidingMenu slidingMenu;
    /**
     * Shared singleton store, so progress written here is read back by any later instance with the
     * same course, type and keypoint id.
     */
    private ProgressController solutionStore = ProgressController.getInstance();
    /**
     * Set only when handleSlidingClosed jumps to another keypoint, and consumed by the next
     * onPause.
     */
    private boolean jumpPending;

    @Override
    protected boolean isSolutionVisible() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the menu and sliding view that updateSlidingMenu, getPageFlags and
        // handleSlidingClosed dereference, so those calls need this to have run first.
        ensurePopupContainer();
    }

    private void ensurePopupContainer() {
        slidingView = new SolutionSlidingView(this);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        // Starts with the same touch mode that updateSlidingMenu sets for non-last pages, so the
        // menu stays locked until the last page is selected.
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setBehindOffsetRes(2131165625);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(slidingView);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Opening the menu pauses this activity's UbbSelectorPair; closing resumes it and
                // also notifies UniQuestionState.
                UbbSelectorPair.getInstance(getActivity()).setPaused(true);
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                UbbSelectorPair.getInstance(getActivity()).setPaused(false);
                UniQuestionState.getInstance().onMenuClosed();
            }
        });
    }

    @Override
    protected void selectPage(int position) {
        super.selectPage(position);
        // Runs after the base selection so the menu lock always matches the page just selected.
        updateSlidingMenu(position);
    }

    /**
     * True only when there are at least two pages and position is the last one. With 5 pages,
     * position 4 gives true; with 1 page, position 0 gives false, so a single-page set never
     * unlocks the menu. With no adapter the result is false.
     */
    protected boolean isLastPosition(int position) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (null == pagerAdapter) {
            return false;
        }
        int count = pagerAdapter.getCount();
        return ((position == (count - 1)) && (count > 1));
    }

    // The sliding menu can only be opened on the last page.
    protected void updateSlidingMenu(int position) {
        if (!isLastPosition(position)) {
            // Leaving the last page locks the menu again.
            slidingMenu.setTouchModeAbove(2);
            return;
        }
        slidingMenu.setTouchModeAbove(1);
        // Rebinds the sliding view each time the last page is selected, so it reflects the current
        // browse state.
        getPageFlags();
    }

    protected void getPageFlags() {
        // Attaches the continue listener before binding. The "from" extra defaults to 0 here,
        // while jumpToKeypointSolution defaults it to -1.
        slidingListener.attach(slidingView);

        if (isBrowseEnabled()) {
            slidingView.bind(getTitleText(), SolutionSlidingView.Mode.BROWSE, getIntent().getIntExtra("from", 0));
        } else {
            slidingView.bind(getLoadingMessage(), SolutionSlidingView.Mode.NONE, getIntent().getIntExtra("from", 0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After jumping to another keypoint the progress is saved as the first page.
        saveProgress(jumpPending ? 0 : getCurrentPage());
        // Cleared so that later pauses save the real current page again.
        jumpPending = false;
    }

    @Override
    protected void setupPager() {
        super.setupPager();
        int progress = loadProgress();
        // A stored position is applied only if it indexes an existing question. For example, 7 is
        // ignored when there are 5 ids, and so is any negative value.
        if (progress >= 0 && progress < getQuestionIds().length) {
            viewPager.setCurrentItem(loadProgress());
        }
    }

    protected int loadProgress() {
        return solutionStore.getProgress(getCourseId(), getSolutionType(), keypoint.getId());
    }

    private void saveProgress(int index) {
        solutionStore.setProgress(getCourseId(), getSolutionType(), keypoint.getId(), index);
    }

    protected QKeypoint getKeypoint() {
        return keypoint;
    }

    protected void showMoreDialog(int pos) {
        Bundle args;
        int questionId = getQuestionId(getCurrentPage());

        // Pauses the selector before the dialog opens; pos is passed through to the dialog
        // arguments unchanged.
        UbbSelectorPair.getInstance(getActivity()).setPaused(true);

        args = QuestionMoreDialogFragment.newArgs(getCourseId(), questionId, pos);
        mContextDelegate.showDialog(QuestionMoreDialogFragment.class, args);
    }

    protected void showPageSeekDialog(int pos) {
        Bundle args;
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // Without an adapter no page count exists, so no dialog is shown.
        if (null == pagerAdapter) {
            return;
        }

        args = PageSeekDialogFragment.newArguments(pagerAdapter.getCount(), getCurrentPage(), pos);
        PageSeekDialogFragment fragment =
                mContextDelegate.showDialog(PageSeekDialogFragment.class, args);
        // Picking an index in the dialog moves the pager straight to it.
        fragment.setOnPageSeekListener(new PageSeekDialogFragment.OnPageSeekListener() {
            @Override
            public void onPageSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });
    }

    @Override
    protected int[] parseQuestionIds(Bundle savedInstanceState) {
        String json = getIntent().getStringExtra("keypoint");
        // The keypoint must be set before getPopupContainer runs and before progress is loaded or
        // saved, because all of these read keypoint.getId().
        keypoint = GsonHelper.fromJsonStrict(json, QKeypoint.class);
        return getPopupContainer();
    }

    protected abstract QKeypoint isPageFlagged(int index);

    protected abstract boolean isAutoJump();

    protected abstract String getSolutionType();

    protected abstract boolean isBrowseEnabled();

    protected abstract String getTitleText();

    /**
     * Attached in getPageFlags; when the user continues, the subclass's isAutoJump decides between
     * jumping and rewinding.
     */
    private SolutionSlidingView.SlidingListener slidingListener = new SolutionSlidingView.SlidingListener() {
        @Override
        public void onContinue() {
            handleSlidingClosed(isAutoJump());
        }
    };

    protected void handleSlidingClosed(boolean findAll) {
        // Closes the menu and discards questionFlags before navigating.
        slidingMenu.showContent();
        if (questionFlags != null) {
            questionFlags.clear();
            questionFlags = null;
        }
        if (findAll) {
            // Flag set before finish, so the onPause that follows stores page 0 for this keypoint.
            jumpPending = true;
            jumpToKeypointSolution();
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    protected void jumpToKeypointSolution() {
        // Looks up a target keypoint by the current keypoint id; when the lookup returns null, the
        // current keypoint is relaunched instead.
        QKeypoint kp = isPageFlagged(keypoint.getId());
        if (kp == null) {
            kp = keypoint;
        }
        ActivityLauncher2.launchKeypointActivity(this, getClass(), getCourseId(),
                GsonHelper.toJsonSafe((Object) kp),
                getIntent().getIntExtra("from", -1));
        // Finishes this instance so that only the relaunched screen remains.
        finish();
    }

    protected abstract int[] getPopupContainer();
}

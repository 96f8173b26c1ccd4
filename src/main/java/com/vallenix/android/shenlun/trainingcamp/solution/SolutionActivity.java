/*
 * Hosts the solution review of one exercise: a ViewPager with one page per solution, reached by a
 * route that carries the course and the exercise id. It loads the exercise through an
 * ExerciseDataLoader, which the answer card and the solution pages also fetch with this activity
 * as scope, and it builds the pages once the exercise is present. As SolutionHost it gives the
 * answer card the solution ids and lets it jump the pager to a page. As the user swipes, it sends
 * hide and show events to pages that implement ViewLifecycle.
 */
package com.vallenix.android.shenlun.trainingcamp.solution;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.exercise.ui.EssayAdjustFontSizeFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarStyler;
import unnamed.AppResources6;
import unnamed.ExerciseDataLoader;
import unnamed.FragmentUtils;
import unnamed.Result;
import unnamed.SolutionHost;
import unnamed.SolutionPagerAdapter2;
import unnamed.StatusBarUtils2;
import unnamed.ToastUtils;
import unnamed.ViewLifecycle;
import androidx.lifecycle.ViewModelProviders;

@Route({"/{tiCourse}/exercise/mix/{exerciseId}/solution"})
public class SolutionActivity extends BaseActivity implements SolutionHost {
    @PathVariable
    String tiCourse;

    @PathVariable
    long exerciseId;

    @RequestParam
    long productId;

    @RequestParam
    int index;

    @BindView
    ImageView scratchView;

    @BindView
    View answerCardView;

    @BindView
    View timeView;

    @BindView
    View moreView;

    @BindView
    ViewPager viewPager;

    ExerciseDataLoader viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarStyler.applyActionBarStyle(this);
        // Scratch and timer controls are hidden in review mode. The answer card stays disabled
        // until showSolutions enables it, since the card needs loaded solutions.
        scratchView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        answerCardView.setEnabled(false);
        answerCardView.setOnClickListener(this::openAnswerCard);
        moreView.setOnClickListener(this::onMoreClicked);

        viewModel = ViewModelProviders.of(this).get(ExerciseDataLoader.class);
        // A retained view model, for example after a rotation, already holds the exercise, so no
        // reload or loading dialog is needed.
        if (viewModel.exercise != null) {
            showSolutions();
        } else {
            loadSolutions();
        }
    }

    private void openAnswerCard(View v) {
        FragmentUtils.addFragment(getSupportFragmentManager(), new AnswerCardFragment(), android.R.id.content, AppResources6.anim.pop_in_bottom_up, false);
    }

    private void onMoreClicked(View v) {
        mContextDelegate.showDialog(EssayAdjustFontSizeFragment.class);
    }

    private void loadSolutions() {
        // The dialog is dismissed in onStateChanged for both outcomes.
        getDialogManager().showLoading(this, "");
        viewModel.getState().observe(this, this::onStateChanged);
        viewModel.loadExercise(tiCourse, productId, exerciseId);
    }

    private void onStateChanged(Result resultState) {
        if (resultState.isSuccess()) {
            showSolutions();

        } else {
            // A failed load ends the activity, since there is nothing to show without the
            // exercise.
            ToastUtils.show("load fail");
            finish();
        }
        getDialogManager().dismissLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the saved-state bundle to the view model so it can store the per-solution collapse
        // flags.
        viewModel.saveCollapseState(outState);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.makeStatusBarTransparent(getWindow());
        // Color 0 is fully transparent, matching the transparent status bar set just before.
        StatusBarUtils2.setStatusBarColor(getWindow(), 0);
        StatusBarUtils2.applyStatusBar(getWindow());
    }

    @Override
    public int getLayoutId() {
        return AppResources6.layout.shenlun_camp_question_activity;
    }

    private void showSolutions() {
        answerCardView.setEnabled(true);
        String title = "";
        if (viewModel.exercise.sheet != null) {
            title = viewModel.exercise.sheet.name;
        }
        SolutionPagerAdapter2 adapter = new SolutionPagerAdapter2(
                getSupportFragmentManager(), tiCourse, viewModel.solutions, title);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The last selected page, starting at 0 to match the pager's initial item.
            int selectedPage = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing to do.
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing to do.
            }

            @Override
            public void onPageSelected(int position) {
                 int prev = selectedPage;
                 selectedPage = position;
                 // Only an actual page change toggles fragments; e.g. moving from page 2 to page 3
                 // calls onHide on page 2's fragment and onShow on page 3's.
                 if (prev != selectedPage) {
                     Fragment prevFragment = adapter.getFragment(viewPager, prev);
                     if (prevFragment instanceof ViewLifecycle) {
                         ((ViewLifecycle) prevFragment).onHide();
                     }
                     Fragment cur = adapter.getFragment(viewPager, selectedPage);
                     if (cur instanceof ViewLifecycle) {
                         ((ViewLifecycle) cur).onShow();
                     }
                 }
            }
        });
        // The index request parameter defaults to 0, which is already the current page, so only a
        // positive index needs a jump.
        if (index > 0) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public List<Long> getIds() {
        List<Long> idList = new ArrayList<>();
        // Returns an empty list while solutions are not loaded yet.
        if (viewModel.solutions != null) {
            for(Solution s : viewModel.solutions) {
                idList.add((long) s.id);
            }
        }
        return idList;
    }

    @Override
    public String getName() {
        return tiCourse;
    }

    @Override
    public void setSelectedIndex(int position) {
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (null == adapter) {
            return;
        }
        // Out-of-range positions are dropped silently, as is any call made before an adapter is
        // set.
        if (position < 0 || position >= adapter.getCount()) {
            // the page clicked is not reachable
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }
}

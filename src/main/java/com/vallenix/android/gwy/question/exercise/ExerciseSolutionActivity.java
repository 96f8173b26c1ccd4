/*
 * Shows the solutions of one exercise as a swipeable pager with one page per question, plus an
 * answer card, a favorite toggle and a more menu. The route supplies the course and exercise id,
 * and the request supplies the token, the start page and the error-only flag. onCreate either
 * waits for ExerciseSolutions to report state 1 or uses an exercise it already holds, and then
 * setupViewPager builds the pager from getIds and wires the other view models. The page listener
 * saves the current page under a key per user, exercise and mode, rebinds the favorite button, and
 * calls onHide and onShow on the pages.
 */
package com.vallenix.android.gwy.question.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ExerciseLimitViewModel;
import unnamed.ExerciseSolutions;
import unnamed.FavoriteCache;
import unnamed.FavoriteHelper;
import androidx.fragment.app.FragmentManager;
import unnamed.FragmentTransitions;
import unnamed.MemberStateManager;
import unnamed.NoteCache;
import unnamed.PreferenceStore;
import unnamed.R;
import unnamed.SolutionHost;
import unnamed.StatusBarUtils2;
import unnamed.UserSession;
import unnamed.ViewFactory;
import unnamed.ViewLifecycle;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewPagerFragmentAdapter;

@Route("/{tiCourse}/exercise/{exerciseId}/solution")
public class ExerciseSolutionActivity extends BaseActivity implements SolutionHost {

    /**
     * Any negative index means no start page was requested, and setupViewPager then restores the
     * saved page.
     */
    private static final int KEY_SELECTED_INDEX = -1;

    @BindView
    ImageView answerCardView;
    @BindView
    ImageView favoriteView;
    @BindView
    ImageView moreView;
    @BindView
    ViewPager viewPager;

    @PathVariable
    String tiCourse;
    @PathVariable
    long exerciseId;
    @RequestParam
    String token;
    /**
     * Start page within getIds(); it stays at -1 when the request does not pass one.
     */
    @RequestParam
    int index = KEY_SELECTED_INDEX;
    /**
     * When true, the pager and the answer card only list questions answered wrongly. The flag is
     * also part of the saved-page key, so each mode remembers its own page.
     */
    @RequestParam
    boolean onlyError;

    /**
     * Activity-scoped, so after a configuration change it may already hold the loaded exercise
     * when onCreate runs.
     */
    ExerciseSolutions solutionViewModel;
    /**
     * This field and the next three are assigned only in setupViewPager, so they stay null until
     * the exercise has loaded.
     */
    FavoriteCache favoriteViewModel;
    NoteCache questionViewModel;
    ExerciseLimitViewModel commentViewModel;
    MemberStateManager reportViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 数据加载完成前不可点击
        answerCardView.setEnabled(false);
        favoriteView.setEnabled(false);

        solutionViewModel = ViewModelProviders.of(this)
                .get(ExerciseSolutions.class);

        // A view model that already holds the exercise builds the pager at once. Otherwise the
        // observer is registered before load starts, so the completion state reaches
        // onSolutionLoaded.
        if (solutionViewModel.exercise == null) {
            solutionViewModel.stateSubject.observe(this, this::onSolutionLoaded);
            solutionViewModel.load(tiCourse, exerciseId, token);
        } else {
            setupViewPager();
        }
    }

    private void onSolutionLoaded(Integer state) {
        // Only state 1 builds the pager. Any other state leaves the answer card button disabled.
        if (1 == state) {
            setupViewPager();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code refreshes one view model when the user comes back: 2000 reloads one
        // question's notes when the result is OK, 2001 refetches the exercise limit, and 2002
        // refetches member state for this course.
        if (2000 == requestCode) {
            if (RESULT_OK != resultCode) {
                return;
            }
            // The id is read as an int extra and widened to long. A missing extra gives 0, which
            // the check below skips.
            long questionId = data.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                questionViewModel.load(questionId);
            }
        } else if (2001 == requestCode) {
            commentViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            reportViewModel.fetchMemberState(getName());
        }
    }

    private void setupViewPager() {
        favoriteViewModel = ViewModelProviders.of(getActivity())
                .get(FavoriteCache.class);
        favoriteViewModel.setName(getName());
        // The favorite and note caches are keyed by course name and the same id list the pager
        // shows.
        favoriteViewModel.setKeys(getIds());
        questionViewModel = ViewModelProviders.of(getActivity())
                .get(NoteCache.class);
        questionViewModel.setName(getName());
        questionViewModel.setKeys(getIds());
        commentViewModel = ViewModelProviders.of(this)
                .get(ExerciseLimitViewModel.class);
        reportViewModel = ViewModelProviders.of(this)
                .get(MemberStateManager.class);

        answerCardView.setOnClickListener(this::showAnswerCard);
        answerCardView.setEnabled(true);
        moreView.setOnClickListener(this::showMoreMenu);

        // getIds() is evaluated once here, so the pages are fixed to the list filtered at setup
        // time.
        SolutionPagerAdapter adapter = new SolutionPagerAdapter(getSupportFragmentManager(),
                                                                tiCourse, getIds(),
                                                                solutionViewModel.exercise.sheet.name);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last page handled, starting at -1 so the first selection has no page to hide.
            int lastPage = -1;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Selecting the page that is already current does nothing.
                if (position == lastPage) {
                    return;
                }

                // Saving the page here lets the next visit resume at it when no index is passed.
                PreferenceStore.put("module_gwy_question",
                                    buildIndexKey(), position);

                // The favorite button always follows the question on screen.
                FavoriteHelper.bind(favoriteViewModel, favoriteView, getIds().get(position),
                                    getActivity());

                if (lastPage >= 0) {
                    ((ViewLifecycle) adapter.getFragment(viewPager, lastPage)).onHide();
                }

                ViewLifecycle currentFragment = (ViewLifecycle) adapter.getFragment(viewPager, position);
                // getFragment can return null for a page not created yet, and then no onShow is
                // sent.
                if (null != currentFragment) {
                    currentFragment.onShow();
                }

                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 第一次进入，index是没有传入的，需要从Settings拿记录
        if (index < 0) {
            // The saved page is clamped to the last page. For example, a saved 12 with 10 ids
            // becomes 9.
            index = PreferenceStore.get("module_gwy_question", buildIndexKey(), 0);
            if (index >= getIds().size()) {
                index = getIds().size() - 1;
            }
        }
        if (index == 0) {
            // ViewPager 缺省是第一个page选中，不会触发 onPageSelected 回调
            FavoriteHelper.bind(favoriteViewModel, favoriteView, getIds().get(0), getActivity());
        } else {
            // setCurrentItem fires onPageSelected, which binds the favorite button and saves the
            // page.
            viewPager.setCurrentItem(index);
        }
    }

    private void showAnswerCard(View v) {
        // The card opens in the same error-only mode and slides up over the whole content area.
        Fragment fragment = SolutionAnswerCardFragment.newInstance(onlyError);
        FragmentTransitions.showFragment(getSupportFragmentManager(), fragment,
                                         android.R.id.content, R.anim.pop_in_bottom_up, false);
    }

    private void showMoreMenu(View v) {
        // The popup drops 6dp below the more button.
        ViewFactory.createPopupMenu(getActivity()).showAsDropDown(moreView, 0, DensityUtils.dipToPx(6.0f));
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), 0);
        StatusBarUtils2.setLightMode(getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.solution_exercise_activity;
    }

    @Override
    public List<Long> getIds() {
        // Without the filter this returns the view model's list in question order.
        if (!onlyError) {
            return solutionViewModel.getQuestionIds();
        }

        // Keeps only ids with an answer that is answered and not correct; unanswered questions are
        // dropped. For example, ids [5,6,7] where 5 is right, 6 is wrong and 7 is unanswered give
        // [6]. A new list is built on every call.
        List<Long> ids = new ArrayList<>();
        for (long id : solutionViewModel.getQuestionIds()) {
            Answer answer = solutionViewModel.getAnswer(id);
            if (answer == null || !answer.isAnswered()
                    || answer.isCorrect(solutionViewModel.getSolution(id).correctAnswer)) {
                continue;
            }
            ids.add(id);
        }
        return ids;
    }

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Out-of-range indexes, such as -1 or the page count, are ignored.
        if (index >= 0 && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public String getName() {
        // The route's course value serves as the name for the view models and for the saved-page
        // key.
        return tiCourse;
    }

    private String buildIndexKey() {
        // For example, user 42, course "c", exercise 7 and onlyError false give
        // "42_c_browse.solution.index_exercise_7_false".
        return String.format("%s_%s_%s_exercise_%s_%s",
                             UserSession.getInstance().getUserId(),
                             getName(),
                             "browse.solution.index",
                             exerciseId,
                             onlyError);
    }

    /**
     * Creates one SolutionFragment per id, in list order.
     */
    public static class SolutionPagerAdapter extends ViewPagerFragmentAdapter {

        List<Long> exerciseIds = new ArrayList<>();
        String tiCourse;
        String sheetName;

        public SolutionPagerAdapter(@NonNull FragmentManager fm,
                                    String tiCourse,
                                    List<Long> exerciseIds,
                                    String sheetName) {
            super(fm);
            this.tiCourse = tiCourse;
            this.sheetName = sheetName;
            // A null or empty list keeps the empty default, so getCount returns 0.
            if (!CollectionUtils.isEmpty(exerciseIds)) {
                this.exerciseIds = exerciseIds;
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A negative position yields a plain FbFragment instead of a solution page.
            if (position < 0) {
                return new FbFragment();
            }

            return SolutionFragment.newInstance(tiCourse, exerciseIds.get(position), sheetName);
        }

        @Override
        public int getCount() {
            return exerciseIds.size();
        }
    }
}

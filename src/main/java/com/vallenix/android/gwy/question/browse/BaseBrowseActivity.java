/*
 * Shows a swipeable list of question solutions, one page per question id. The id list is taken
 * from the saved-state bundle when present. Otherwise it is loaded through the subclass's
 * loadQuestionIds on an io thread. Once the ids are known, setupPager wires the view models, the
 * pager adapter and the page listener, so it must run only after questionIds is set. Subclasses
 * supply the ids, a page title and a key prefix; a non-empty prefix makes the current page index
 * persist in PreferenceStore under a per-user key. The activity also acts as SolutionHost, giving
 * page fragments the id list and the current position.
 */
package com.vallenix.android.gwy.question.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.fragment.PageSeekDialogFragment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiObserver;
import unnamed.ViewPagerFragmentAdapter;
import unnamed.FavoriteHelper;
import unnamed.FavoriteCache;
import unnamed.JsonMapper;
import unnamed.MemberStateManager;
import unnamed.ViewLifecycle;
import unnamed.ExerciseLimitViewModel;
import unnamed.PreferenceStore;
import unnamed.NoteCache;
import unnamed.R;
import unnamed.SolutionHost;
import unnamed.ViewFactory;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import unnamed.EmptyUtils;
import unnamed.DensityUtils;
import unnamed.UserSession;

public abstract class BaseBrowseActivity extends BaseActivity implements SolutionHost {
    /**
     * Ordered ids, where pager position N shows questionIds.get(N). It is null until restored or
     * fetched, and the same list is passed to the adapter and both caches.
     */
    protected List<Long> questionIds;
    /**
     * These four view models are assigned only in setupPager, so they stay null while the id list
     * is still being fetched.
     */
    protected NoteCache questionViewModel;
    protected FavoriteCache favoriteViewModel;
    protected ExerciseLimitViewModel panelViewModel;
    protected MemberStateManager noteViewModel;
    @BindView
    ImageView favoriteView;
    @BindView
    View moreView;
    @BindView
    View titleBar;
    @BindView
    protected View progressView;
    @BindView
    ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.solution_browse_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved JSON list is reused, so the ids are not fetched again; a missing
        // or empty entry falls through to a fresh fetch.
        if (savedInstanceState != null && !EmptyUtils.isEmpty(savedInstanceState.get("quesiton.id.list"))) {
            String questionIdsJson = savedInstanceState.getString("quesiton.id.list");
            questionIds = JsonMapper.fromJson(questionIdsJson, new TypeToken<List<Long>>() { }.getType());
        }
        if (EmptyUtils.isEmpty(questionIds)) {
            fetchQuestionIds();
        } else {
            setupPager();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The ids are written even before a fetch finishes, so that onCreate can rebuild the pager
        // without reloading whenever a list was present.
        outState.putString("quesiton.id.list", JsonMapper.toJson(questionIds));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code refreshes one piece of state after the launched screen returns. 2000
        // reloads one question, only on RESULT_OK and only for a positive id; 2001 refetches the
        // exercise limit; 2002 refetches member state for getName().
        if (2000 == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            long questionId = data.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                questionViewModel.load(questionId);
            }
        } else if (2001 == requestCode) {
            panelViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            noteViewModel.fetchMemberState(getName());
        }
    }

    /**
     * Emits the ordered ids to browse; fetchQuestionIds subscribes to it on Schedulers.io and
     * receives the result on the main thread.
     */
    protected abstract Observable<List<Long>> loadQuestionIds();

    protected void fetchQuestionIds() {
        dialogManager.showProgress(this, "");
        loadQuestionIds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<Long>>(this) {
                    @Override
                    public void onData(List<Long> ids) {
                        // The progress dialog is dismissed here in onData, after which the list is
                        // replaced and the pager is built.
                        dialogManager.dismissProgress();
                        questionIds = ids;
                        setupPager();
                    }
                });
    }

    protected abstract String getPageTitle();

    /**
     * A non-empty prefix turns on saving and restoring the page index, and different prefixes keep
     * separate positions.
     */
    protected abstract String getKeyPrefix();

    protected void setupPager() {
        moreView.setOnClickListener(this::onMoreClick);
        favoriteViewModel = ViewModelProviders.of(getActivity())
                .get(FavoriteCache.class);
        // Both caches get the course name and the full id list as keys before the adapter creates
        // any page.
        favoriteViewModel.setName(getName());
        favoriteViewModel.setKeys(questionIds);
        questionViewModel = ViewModelProviders.of(getActivity())
                .get(NoteCache.class);
        questionViewModel.setName(getName());
        questionViewModel.setKeys(questionIds);
        panelViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);
        noteViewModel = ViewModelProviders.of(this).get(MemberStateManager.class);

        SolutionPagerAdapter adapter = new SolutionPagerAdapter(getSupportFragmentManager(), getName(),
                questionIds, getPageTitle());
        viewPager.setAdapter(adapter);
        // Remembers the previous page, so that each new selection hides the old page and shows the
        // new one once; selecting the same position again is ignored.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == lastPosition) {
                    return;
                }
                // Remember the page so browsing resumes here next time
                if (!EmptyUtils.isEmpty(getKeyPrefix())) {
                    PreferenceStore.put("module_gwy_question", getSolutionKey(), position);
                }
                // Rebinds the single favorite icon in the title bar to the question now on screen.
                FavoriteHelper.bind(favoriteViewModel, favoriteView, questionIds.get(position),
                        getActivity());
                // lastPosition is -1 before the first selection, so no page is hidden then.
                if (lastPosition >= 0) {
                    ViewLifecycle lastFragment = (ViewLifecycle) adapter
                            .getFragment(viewPager, lastPosition);
                    lastFragment.onHide();
                }
                ViewLifecycle selectedFragment = (ViewLifecycle) adapter
                        .getFragment(viewPager, position);
                // The adapter may not have a fragment for this position yet, in which case onShow
                // is skipped.
                if (selectedFragment != null) {
                    selectedFragment.onShow();
                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        int index = 0;
        // A stored index past the end is clamped to the last page; for example, a saved 7 with 5
        // ids becomes 4.
        if (!EmptyUtils.isEmpty(getKeyPrefix())) {
            index = PreferenceStore.get("module_gwy_question", getSolutionKey(), 0);
            if (index >= questionIds.size()) {
                index = questionIds.size() - 1;
            }
        }
        // No setCurrentItem call is made for index 0, so its selection is dispatched here. Other
        // indices are handled in onPageSelected.
        if (index == 0) {
            if (!EmptyUtils.isEmpty(questionIds)) {
                // Posting defers the call until the current setup has finished, and an empty list
                // gets no selection, since questionIds.get(0) would fail.
                viewPager.post(() -> pageChangeListener.onPageSelected(0));
            }
        } else {
            viewPager.setCurrentItem(index);
        }

        // Tapping the progress view opens the page-seek dialog described in onProgressClick.
        progressView.setOnClickListener(this::onProgressClick);
    }

    private void onMoreClick(View v) {
        PopupWindow popupWindow = ViewFactory.createPopupMenu(getActivity());
        // The popup menu opens 6dp below the more button.
        popupWindow.showAsDropDown(moreView, 0, DensityUtils.dp2px(6.0f));
    }

    private void onProgressClick(View v) {
        // The dialog gets the page count and the current page. Choosing a page moves the pager
        // there, which then runs the page listener like a swipe.
        Bundle bundle = PageSeekDialogFragment.newArguments(
                questionIds.size(),
                viewPager.getCurrentItem(),
                0);
        PageSeekDialogFragment pageSeekDialogFragment =
                mContextDelegate.showDialog(PageSeekDialogFragment.class, bundle);
        pageSeekDialogFragment.setOnPageSeekListener(new PageSeekDialogFragment.OnPageSeekListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * Joins the user id, the course name, a fixed tag and the key prefix. For example, user 42,
     * name c and prefix keypoint_9 give 42_c_browse.solution.index_keypoint_9, so each user and
     * each list keeps its own page.
     */
    private String getSolutionKey() {
        return String.format("%s_%s_%s_%s",
                UserSession.getInstance().getUserId(),
                getName(),
                "browse.solution.index",
                getKeyPrefix());
    }

    @Override
    public List<Long> getIds() {
        return questionIds;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Indexes outside 0 to count minus one are ignored instead of being passed to the pager.
        if (index >= 0 && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    /**
     * Builds one SolutionFragment per id. It uses the given list when it is non-empty; otherwise
     * it keeps its own empty list, which gives a count of zero.
     */
    public static class SolutionPagerAdapter extends ViewPagerFragmentAdapter {
        List<Long> questionIds = new ArrayList<>();
        String tiCourse;
        String title;

        public SolutionPagerAdapter(@NonNull FragmentManager fm, String tiCourse,
                                    List<Long> solutions, String title) {
            super(fm);
            this.tiCourse = tiCourse;
            this.title = title;
            if (!EmptyUtils.isEmpty(solutions)) {
                this.questionIds = solutions;
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A negative position gets a blank FbFragment instead of indexing the list.
            if (position < 0) {
                return new FbFragment();
            }
            return SolutionFragment.newInstance(tiCourse, questionIds.get(position), title);
        }

        @Override
        public int getCount() {
            return questionIds.size();
        }
    }

}

/*
 * Shows one home card as a pinned-section tree list and wires up its menu clicks and course
 * switching. onActivityCreated reads the Card from the arguments, then builds a keypoint presenter
 * for the tree and a TikuHomeCardView that does the binding. updateCard later pushes new card data
 * through that view, hides the loading views and hands the card to a TikuHomeFragment parent for
 * its banner. Until onActivityCreated has run, cardPresenter is null, so updateCard and both
 * broadcast handlers do nothing. showRetry turns the loading text into a retry button that reruns
 * the caller's action.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.fragment.dialog.CourseSelectFragment;
import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;
import com.live.puzzle.R;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.EventLogger;
import unnamed.HomeMenuHandler;
import unnamed.KeypointFactory;
import unnamed.KeypointPresenter;
import unnamed.MenuCardListener;
import unnamed.TikuHomeCardView;
import unnamed.ViewAnimatorCompat;

public class HomeCardFragment extends BaseFragment {
    @BindView
    PinnedSectionTreeViewList treeView;

    private HomeMenuHandler actionHandler = new HomeMenuHandler();
    private TikuHomeCardView cardPresenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fb_fragment_tiku_view_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewAnimatorCompat.setNestedScrollingEnabled(treeView, true);

        // The card must be in the arguments under Card's class name. If no arguments were set,
        // getArguments() returns null and this line throws.
        final Card card = getArguments().getParcelable(Card.class.getName());
        final MenuCardListener listener = new MenuCardListener() {
            @Override
            public void onMenuItemClicked(MenuListApi.MenuItem menuItem, Card menuCard) {
                actionHandler.handleCourseMenu(getFbActivity(), menuItem, menuCard);
                // The last argument is false here, while HomeMoreMenuFragment passes true.
                actionHandler.reportMenuClick(menuCard, menuItem, false);
            }

            @Override
            public void onCardActionClicked(Card clickCard, View changeCourseBt) {
                // A card with no course list has nothing to choose from, so no dialog opens and no
                // event is logged.
                if (CollectionUtils2.isEmpty(clickCard.courseList)) {
                    return;
                }
                int clickCourseId = clickCard.getCurrentCourse();
                // The selector opens with the card's current course preselected.
                contextDelegate.showDialog(CourseSelectFragment.class,
                        CourseSelectFragment.newArguments(clickCard.courseList, clickCourseId));
                EventLogger.logEventWithId(10012501L);
            }
        };

        KeypointPresenter keypointPresenter = KeypointFactory.createPresenter(card, treeView);
        cardPresenter = new TikuHomeCardView(this, keypointPresenter, treeView, listener);
    }

    /**
     * 更新数据
     */
    public void updateCard(Card card) {
        // Calls that arrive before onActivityCreated are dropped, not queued.
        if (cardPresenter != null) {
            cardPresenter.bind(card);
            hideLoading();
            updateParent(card);
        }
    }

    private void hideLoading() {
        // getView() is null before the view is created and after it is destroyed, so both view
        // helpers return early in that case.
        if (getView() == null) {
            return;
        }
        View error_view = getView().findViewById(R.id.loading_text);
        error_view.setVisibility(View.GONE);
        // Removing the listener stops an earlier retry action from running once the data has
        // loaded.
        error_view.setOnClickListener(null);
        getView().findViewById(R.id.loading_progress).setVisibility(View.GONE);
    }

    void showRetry(Runnable runnable) {
        if (getView() == null) {
            return;
        }
        TextView error_view = getView().findViewById(R.id.loading_text);
        error_view.setVisibility(View.VISIBLE);
        View loading_progress = getView().findViewById(R.id.loading_progress);
        // Each call replaces the previous listener, so only the latest runnable is run.
        error_view.setOnClickListener(v -> onRetryClick(loading_progress, error_view, runnable, v));
        error_view.setText(R.string.click_retry_network_request);
        loading_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * The spinner and loading text show before the action runs. The text stays clickable, so
     * another tap runs the action again.
     */
    private static void onRetryClick(View loading, TextView textView, Runnable runnable , View v) {
        loading.setVisibility(View.VISIBLE);
        textView.setText(R.string.loading);
        runnable.run();
    }

    private void updateParent(Card card) {
        // Only a TikuHomeFragment parent gets the card. With any other parent, or none, the banner
        // step is skipped.
        if (getParentFragment() instanceof TikuHomeFragment) {
            ((TikuHomeFragment) getParentFragment()).updateBanner(card);
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Both broadcasts collapse the course selector in the same way.
        return super.onCreateBroadcastConfig()
                .addListener("home.course.select.cancel",
                        intent -> HomeCardFragment.this.onCourseSelectCancel(intent))
                .addListener("course.changed",
                        intent -> HomeCardFragment.this.onCourseChanged(intent));
    }

    private void onCourseSelectCancel(Intent intent) {
        if (cardPresenter != null) {
            cardPresenter.setCourseCollapse(true);
        }
    }

    private void onCourseChanged(Intent intent) {
        if (cardPresenter != null) {
            cardPresenter.setCourseCollapse(true);
        }
    }

}

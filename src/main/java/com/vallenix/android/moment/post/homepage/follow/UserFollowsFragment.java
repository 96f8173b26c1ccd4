/*
 * Shows a user's follow list and column list in one pull-to-refresh RecyclerView, with a radio
 * switcher choosing which list is shown. Both view models are created once the activity exists,
 * keyed to the user id from the arguments. Each tab switch rebinds the shared pager helper to the
 * chosen view model with a freshly built adapter. The adapter's callbacks route back here to open
 * column articles or a user home page and to toggle following, and the results of those screens
 * decide whether the list refreshes or just redraws.
 */
package com.vallenix.android.moment.post.homepage.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.AppResources2;
import unnamed.ColumnFollowAdapter;
import unnamed.ColumnListViewModel;
import unnamed.FollowListViewModel;
import unnamed.ListDividerDecoration;
import unnamed.PagingViewModel;
import unnamed.PullRefreshPager;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.UserRelationFollowHelper;
import androidx.lifecycle.ViewModelProviders;

public class UserFollowsFragment extends FbFragment implements RefreshableFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;
    @BindView
    RadioGroup switcher;

    /**
     * Inflates the content view and is rebound to whichever view model the current tab uses.
     */
    private PullRefreshPager listHelper = new PullRefreshPager<>();
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();

    private FollowListViewModel followViewModel;
    private ColumnListViewModel columnViewModel;
    /**
     * Holds only the most recently created adapter; onActivityResult and onFollowChanged redraw
     * this one, so it must be replaced on every tab switch.
     */
    private ColumnFollowAdapter adapter;

    @Override
    public View createContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle state
    ) {
        return listHelper.inflateView(inflater, container,
                AppResources2.LayoutRes2.moment_user_home_follow_fragment);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        // Reads the user id stored under "user.id"; the fragment needs arguments with this key,
        // since getArguments() is dereferenced directly.
        long userId = getArguments().getLong("user.id");
        // Both view models are scoped to the host activity, so they survive fragment recreation;
        // the factory and its user id only take effect when no instance exists yet under that key.
        // The follow list is stored under the key "true" rather than the default class key.
        followViewModel = ViewModelProviders.of(getActivity(), new FollowListViewModel.FollowListViewModelFactory(userId))
                .get(Boolean.TRUE.toString(), FollowListViewModel.class);
        columnViewModel = ViewModelProviders.of(getActivity(), new ColumnListViewModel.ColumnListViewModelFactory(userId))
                .get(ColumnListViewModel.class);
        // The follow tab is bound before the listener is attached, so the first binding does not
        // go through the switcher.
        switchTab(TAB_FOLLOW);
        switcher.setOnCheckedChangeListener((group, checkedId) -> {
            onSwitcherChanged(group, checkedId);
        });
    }

    private void onSwitcherChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the column button, including -1 when the group is cleared,
        // falls back to the follow tab.
        if (checkedId == AppResources2.IdRes2.switcher_column) {
            switchTab(TAB_COLUMN);
        } else {
            switchTab(TAB_FOLLOW);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_OPEN_COLUMN_ARTICLES:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Column column = (Column) data.getSerializableExtra("column");
                    // Only a returned column whose isInterest() is false triggers a delayed
                    // refresh; a cancelled result or a missing extra leaves the list alone.
                    if (column != null && !column.isInterest()) {
                        listHelper.refreshDelayed(true);
                    }
                }
                break;
            case REQUEST_OPEN_USER_HOME:
                // Returning from a user home page only redraws the current adapter, so relation
                // changes made there show without reloading.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    private void switchTab(int tab) {
        switch (tab) {
            case TAB_COLUMN:
                // createAdapter also replaces the adapter field, so later redraws target the list
                // just bound; false is passed as the last argument for both tabs.
                listHelper.bind(this, columnViewModel, createAdapter(columnViewModel), false);
                columnViewModel.refreshIfEmpty();
                break;
            case TAB_FOLLOW:
            default:
                listHelper.bind(this, followViewModel, createAdapter(followViewModel), false);
                followViewModel.refreshIfEmpty();
                break;
        }
    }

    /**
     * Wires the adapter's four callbacks: paging goes to the given view model's loadNextPage, and
     * the other three go to this fragment's handlers.
     */
    private ColumnFollowAdapter createAdapter(PagingViewModel viewModel) {
        adapter = new ColumnFollowAdapter(
                viewModel::loadNextPage,
                this::openColumnArticles,
                this::toggleFollow,
                this::openUserHome);
        return adapter;
    }

    /**
     * Builds the route from the column id, e.g. id 42 gives
     * "/android/column/article_list/page?sourceId=42", and opens it for a result so
     * onActivityResult can react.
     */
    private Boolean openColumnArticles(Column column) {
        return Router.getInstance().open(this, String.format(Locale.CHINA,
                "/android/column/article_list/page?sourceId=%d", column.getId()),
                REQUEST_OPEN_COLUMN_ARTICLES);
    }

    /**
     * Logs the click, then opens "/moment/home/" followed by the user id; the item must carry user
     * info because getUserInfo() is dereferenced.
     */
    private Boolean openUserHome(FollowItem item) {
        StatLogger.logEventWithId(USER_HOME_OPEN_CLICK_ID);
        return Router.getInstance().open(this, "/moment/home/" + item.getUserInfo().getUserId(),
                REQUEST_OPEN_USER_HOME);
    }

    /**
     * Hands the relation to the follow helper with onFollowChanged as its callback, then logs the
     * cancel event if the relation reports following and the follow event otherwise; always
     * returns true.
     */
    private boolean toggleFollow(FollowItem item) {
        followHelper.toggleFollow(this, item.getUserRelation(), this::onFollowChanged);
        if (item.getUserRelation().isFollow()) {
            StatLogger.logEventWithId(USER_HOME_CANCEL_FOLLOW_ID);
        } else {
            StatLogger.logEventWithId(USER_HOME_FOLLOW_ID);
        }
        return true;
    }

    /**
     * Ignores the new follow state and redraws the whole current list.
     */
    private Boolean onFollowChanged(Boolean follow) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Tab ids used only by switchTab; any other value falls to the follow tab.
     */
    private static final int TAB_FOLLOW = 0;
    private static final int TAB_COLUMN = 1;

    /**
     * Request codes that onActivityResult uses to tell the two opened screens apart; other codes
     * go to the superclass.
     */
    private static final int REQUEST_OPEN_USER_HOME = 2002;
    private static final int REQUEST_OPEN_COLUMN_ARTICLES = 2001;

    private static final long USER_HOME_OPEN_CLICK_ID = 30040515;
    private static final long USER_HOME_FOLLOW_ID = 30040514;
    private static final long USER_HOME_CANCEL_FOLLOW_ID = 30040513;
}

/*
 * Shows user search results in a pull-to-refresh list. onActivityCreated wraps the follow and
 * open-home handlers as Transformers, gives them to a UserSearchAdapter fed by
 * searchLoader.loadNextPage, binds everything through listHelper and starts exposure tracking. A
 * follow tap toggles the relation through followHelper, and onFollowResult shows a toast on
 * failure and redraws the list. The keyword goes to the loader through setKeyword, and exposure
 * data is reported in onDestroy.
 */
package com.vallenix.android.moment.search.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.user.data.UserRelation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.Transformer;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.UserActionLogger;
import unnamed.UserExposureTracker;
import unnamed.UserRelationFollowHelper;
import unnamed.UserSearchAdapter;
import unnamed.UserSearchLoader;
import unnamed.PullRefreshPager;

public class SearchUsersFragment extends FbFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView listView;

    private UserSearchAdapter adapter;
    private PullRefreshPager<UserMainPageInfo, Integer, SearchUsersViewHolder> listHelper = new PullRefreshPager<>();
    private UserSearchLoader searchLoader = new UserSearchLoader();
    private String keyword;
    private UserExposureTracker impressionTracker = new UserExposureTracker();
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return listHelper.inflateView(inflater, parent, AppResources2.LayoutRes2.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Transformer<UserMainPageInfo, Boolean> followTap = this::onFollowTap;
        Transformer<UserMainPageInfo, Boolean> openUserHome = this::onOpenUserHome;

        adapter = new UserSearchAdapter(searchLoader::loadNextPage, followTap, openUserHome);
        listHelper.bind(this, searchLoader, adapter);
        impressionTracker.start(listView, getSource());
    }

    /**
     * The statistics event is logged even when mainPageInfo is null; false then means nothing was
     * done.
     */
    private Boolean onFollowTap(UserMainPageInfo mainPageInfo) {
        Statistics2.logEventWithId(30050004);
        if (mainPageInfo != null) {
            onFollowClick(mainPageInfo);
            return true;
        }
        return false;
    }

    private Boolean onOpenUserHome(UserMainPageInfo mainPageInfo) {
        if (mainPageInfo != null) {
            Statistics2.logEventWithId(30050003, "type", "用户");
            UserActionLogger.logClick(mainPageInfo, 1, getSource());
            // getUserInfo must not be null here; user id 42 opens "/moment/home/42", with 2002
            // passed to Router.
            return Router.getInstance().open(getContext(), "/moment/home/" + mainPageInfo.getUserInfo().getUserId(), 2002);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (impressionTracker != null) {
            impressionTracker.report();
        }
        super.onDestroy();
    }

    private boolean onFollowClick(UserMainPageInfo pageInfo) {
        // The relation is captured before toggling, so onFollowResult reads the same object that
        // followHelper changed.
        UserRelation relation = pageInfo.getUserRelation();
        followHelper.toggleFollow(this, relation, follow -> onFollowResult(relation, follow));
        return true;
    }

    private Boolean onFollowResult(UserRelation userRelation, Boolean follow) {
        if (!follow) {
            // The toast text is chosen by the current flag: a relation that is still followed
            // means unfollowing failed, otherwise following failed.
            ToastUtils.show(userRelation.isFollow() ? "取消关注失败" : "关注失败");
        }

        if (adapter != null) {
            // The whole list is redrawn on success and on failure, so the button always matches
            // the relation.
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * keyword must not be null; an unchanged keyword is skipped unless force is true.
     */
    public void setKeyword(String keyword, boolean force) {
        if (!keyword.equals(this.keyword) || force) {
            searchLoader.setSearchKey(keyword);
            this.keyword = keyword;
        }
    }

    protected String getSource() {
        return "vallenix.feeds.search.user";
    }
}

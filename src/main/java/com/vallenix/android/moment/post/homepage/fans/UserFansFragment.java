/*
 * Shows the users who follow a given user as a pull-to-refresh paged list, and lets the viewer
 * follow or unfollow each one or open their home page. The list comes from a FanListViewModel
 * scoped to the activity and built for the user id in the arguments. PullRefreshPager ties that
 * model to the adapter and the layout. Follow toggles go through UserRelationFollowHelper, whose
 * callback shows a toast on failure and redraws the rows. Coming back from a user's home page also
 * redraws them.
 */
package com.vallenix.android.moment.post.homepage.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.moment.user.data.UserRelation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.FanListViewModel;
import unnamed.ListDividerDecoration;
import unnamed.PullRefreshPager;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.UserFollowsAdapter;
import unnamed.UserRelationFollowHelper;
import androidx.lifecycle.ViewModelProviders;

public class UserFansFragment extends FbFragment implements RefreshableFragment {

    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;


    private PullRefreshPager<FollowItem, Long, UserFollowsViewHolder> listHelper = new PullRefreshPager<>();

    /**
     * 关注逻辑
     */
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();

    private UserFollowsAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        // The arguments must be present. If the "user.id" key is missing, Bundle.getLong returns
        // 0.
        long userId = getArguments().getLong("user.id");

        // The model is scoped to the activity and stored under the key "false", so any fragment in
        // this activity that asks for that key gets the same instance. The factory, and with it
        // userId, is used only when that instance is first created.
        FanListViewModel viewModel = ViewModelProviders.of(getActivity(), new FanListViewModel.FanListViewModelFactory(userId))
                .get(Boolean.FALSE.toString(), FanListViewModel.class);

        adapter = new UserFollowsAdapter(viewModel::loadNextPage,
                this::toggleFollow,
                this::openUserHome
                );
        // The model is bound to the adapter and views before any load is requested, so the loaded
        // pages reach the adapter.
        listHelper.bind(this, viewModel, adapter, false);
        viewModel.refreshIfEmpty();
    }

    private Boolean openUserHome(FollowItem item) {
        Statistics2.logEventWithId(30040512L);

        // The user's home route is opened with REQ_USER_HOME, so onActivityResult can redraw the
        // list when the viewer comes back.
        return Router.getInstance().open(this, "/moment/home/" + item.getUserInfo().getUserId(), REQ_USER_HOME);
    }

    private static final int REQ_USER_HOME = 2002;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQ_USER_HOME result redraws every row whatever the result code. adapter is still null
        // only if this arrives before onActivityCreated has run.
        if (requestCode == REQ_USER_HOME) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    private boolean toggleFollow(FollowItem followItem) {
        UserRelation userRelation = followItem.getUserRelation();
        // The callback gets the outcome and the same UserRelation object, so the failure toast can
        // read its follow state at that time.
        followHelper.toggleFollow(this, userRelation, result -> onFollowResult(userRelation, result));
        // The event is logged only when isFollow() reads false after toggleFollow has returned.
        if (!userRelation.isFollow()){
            Statistics2.logEventWithId(30040511L);
        }
        return true;
    }

    private Boolean onFollowResult(UserRelation userRelation,Boolean result) {
        // On failure the text depends on the relation's follow state: true gives the
        // unfollow-failed message and false the follow-failed message. The rows are redrawn either
        // way.
        if (!result){
            ToastUtils.toast(userRelation.isFollow()?"取消关注失败":"关注失败");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}

/*
 * Lists a column's fans in a pull-to-refresh list where each row can be followed or opened. Setup
 * mirrors the article list: a column id from the arguments, an activity-scoped
 * ColumnFanListLoader, and a UserFollowsAdapter given paging, follow and open callbacks, then bind
 * and a refresh if empty. Follow taps go through UserRelationFollowHelper, and the rows are
 * redrawn when its callback reports back. Opening a user's home uses request code 2002, and
 * returning from it redraws the rows too.
 */
package com.vallenix.android.moment.article.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.moment.user.data.UserRelation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ColumnFanListLoader;
import unnamed.ListDividerDecoration;
import unnamed.PullRefreshPager;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.UserFollowsAdapter;
import unnamed.UserRelationFollowHelper;
import androidx.lifecycle.ViewModelProviders;

public class ColumnFansFragment
        extends FbFragment implements RefreshableFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;

    private UserFollowsAdapter fansAdapter;

    private PullRefreshPager<FollowItem, Long, UserFollowsViewHolder> fanList;
    private UserRelationFollowHelper followController;

    public ColumnFansFragment() {
        fanList = new PullRefreshPager<>();
        followController = new UserRelationFollowHelper();
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        return fanList.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));

        // Requires an arguments bundle; a missing "column.id" gives 0.
        int columnId = getArguments().getInt("column.id");

        // Activity-scoped, so the factory's column id is used only when no loader is stored yet
        // under this key and class.
        ColumnFanListLoader loader = ViewModelProviders.of(getActivity(), new ColumnFanListLoader.ColumnFanListLoaderFactory(columnId))
                .get(Boolean.FALSE.toString(), ColumnFanListLoader.class);

        fansAdapter = new UserFollowsAdapter(
                loader::loadNextPage,
                (item) -> onFollowClick(item),
                (item) -> openUserHome(item)
        );

        fanList.bind(this, loader, fansAdapter, false);
        loader.refreshIfEmpty();
    }

    private Boolean openUserHome(FollowItem item) {
        Statistics2.logEventWithId(30040512L);
        // Request code 2002 must match the case in onActivityResult, which redraws the rows on
        // return.
        return Router.getInstance()
                .openForResult(this, "/moment/home/" + item.getUserInfo().getUserId(), 2002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 2002 redraws whatever resultCode is and ignores data; every other code goes to the
        // superclass.
        switch (requestCode) {
            case 2002:
                // The adapter only exists after onActivityCreated, so a result arriving earlier is
                // skipped.
                if (fansAdapter != null) {
                    fansAdapter.notifyDataSetChanged();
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

    private boolean onFollowClick(FollowItem item) {
        UserRelation userRelation = item.getUserRelation();
        followController.toggleFollow(
                this,
                userRelation,
                (success) -> onFollowResult(userRelation, success)
        );
        // isFollow is read after toggleFollow has been called, so the event depends on the
        // relation's state at that point.
        if (!userRelation.isFollow()) {
            Statistics2.logEventWithId(30040511L);
        }
        return true;
    }

    private Boolean onFollowResult(UserRelation userRelation, Boolean result) {
        if (!result) {
            // The failure message is picked from the relation's current isFollow flag; the rows
            // are redrawn whether or not the call succeeded.
            ToastUtils.toast(userRelation.isFollow() ? "取消关注失败" : "关注失败");
        }
        if (fansAdapter != null) {
            fansAdapter.notifyDataSetChanged();
        }
        return true;
    }
}

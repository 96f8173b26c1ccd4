/*
 * Shows one course's PK leaderboard for one rank type in a load-more list. A card shows the
 * current user's own rank, or an empty state appears when nothing has loaded. Pages of up to 100
 * entries are fetched from an offset that grows with the number of rows already held. Each reply
 * appends rows, replaces the own-user record and redraws. A full page arms load-more, which calls
 * the same loader again, while a short page or a failure removes it.
 */
package com.vallenix.android.module.pk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.pk.api.PKRankListApi;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.network.exception.ApiException;

import java.util.Arrays;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PkRankAdapter;
import unnamed.R;

public class PKRankListFragment extends FbFragment {

    @BindView
    ListViewWithLoadMore rankListView;

    @BindView
    ConstraintLayout myRankCard;

    @BindView
    TextView myRankView;

    @BindView
    ImageView myAvatarView;

    @BindView
    TextView myNameView;

    @BindView
    TextView myWinCountView;

    @BindView
    LinearLayout emptyContainer;

    /**
     * Read from the arguments in onCreate; courseId stays null and rankType stays 0 when no
     * arguments were set.
     */
    private int rankType;
    private String courseId;
    /**
     * Start index of the next page, set to the adapter's row count after each successful page.
     */
    private int offset = 0;
    private PkRankAdapter adapter;

    /**
     * The current user's entry from the latest reply; null hides the rank card.
     */
    private PKUser myUser;

    public static PKRankListFragment newInstance(String courseId, int rankType) {
        PKRankListFragment fragment = new PKRankListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key.course", courseId);
        arguments.putInt("key.rank.type", rankType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            courseId = getArguments().getString("key.course");
            rankType = getArguments().getInt("key.rank.type");
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pk_fragment_rank_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before loadRankList runs, because both reply handlers read it.
        adapter = new PkRankAdapter(getContext());
        rankListView.setAdapter(adapter);

        loadRankList();
    }

    /**
     * 载入排行榜数据
     */
    private void loadRankList() {
        rankListView.setLoading(true);
        // Requests 100 rows from the current offset. The offset is read when the request is built,
        // so later changes to it do not affect a request already in flight.
        new PKRankListApi(courseId, rankType, offset, 100) {
            @Override
            public void onSuccess(PKRankListApi.ApiResult data) {
                handleResult(data);
            }

            protected void handleResult(PKRankListApi.ApiResult data) {
                super.onSuccess(data);
                rankListView.setLoading(false);

                // A null reply, a null chart or fewer than 100 rows means there are no more pages,
                // so load-more is removed, while exactly 100 rows arms it. For example, pages of
                // 100 and then 40 rows move the offset from 0 to 100 to 140, and the second page
                // ends paging.
                if (data == null || data.getChartVO() == null || data.getChartVO().getList().length < 100) {
                    rankListView.clearLoadMoreView();
                } else {
                    rankListView.setOnLoadMoreListener(this::loadNextPage);
                }

                if (data != null && data.getChartVO() != null) {
                    adapter.addItems(Arrays.asList(data.getChartVO().getList()));
                }
                // Each page replaces myUser, and a null reply sets it to null.
                myUser = data == null ? null : data.getUserVO();
                offset = adapter.getDataCount();
                refreshViews();
            }

            private void loadNextPage() {
                loadRankList();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);

                // Rows from earlier pages stay; refreshViews shows the empty state only if no rows
                // were ever loaded.
                rankListView.setLoading(false);
                rankListView.clearLoadMoreView();
                refreshViews();
            }
        }.call(getFbActivity());
    }

    /**
     * 界面刷新
     */
    private void refreshViews() {
        // The choice depends on the total row count, not on the size of the last reply.
        if (adapter.getDataCount() == 0) {
            showEmptyState();
        } else {
            showMyRank();
            rankListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示我的排名
     */
    private void showMyRank() {
        if (myUser == null) {
            myRankCard.setVisibility(View.GONE);
            return;
        }

        myRankCard.setVisibility(View.VISIBLE);
        ImageLoader.with(this).load(myUser.getHeadUrl()).apply(new ImageOptions()
                .circleCrop()
                .placeholder(R.drawable.pk_avatar_default)
        ).into(myAvatarView);

        myNameView.setText(myUser.getNickName());
        // A rank of 0 or below shows the not-yet-ranked text, while rank 7 shows "排名：7".
        myRankView.setText(myUser.getRank() <= 0 ? "暂未上榜" : String.format("排名：%s", myUser.getRank()));
        myWinCountView.setText(String.valueOf(myUser.getWinCount()));
    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        rankListView.setVisibility(View.GONE);
        myRankCard.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A progress dialog whose message is the loading string resource.
     */
    public static class LoadingDataDialog extends ProgressDialogFragment {

        @Override
        public String getMessage() {
            return getString(R.string.loading);
        }
    }
}

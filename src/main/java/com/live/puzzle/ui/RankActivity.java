/*
 * Builds the weekly ranking screen: initViews wires the back button, attaches a RankAdapter to a
 * vertical list, fills the header from the locally held user, then requests the ranking from the
 * server. The header comes from UserManager's cached user and needs no network. The list stays
 * empty until the GET succeeds, and then the adapter receives the whole list at once. The request
 * is handed to addCancelReq, and a failure only shows the error message as a toast.
 */
package com.live.puzzle.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.live.puzzle.R;
import com.live.puzzle.adapter.RankAdapter;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.PrizeInfo;
import com.live.puzzle.model.Rank;
import com.live.puzzle.model.User;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ToastUtils;

/**
 * The weekly prize ranking: the user's own place in the header, the ranked winners in the list.
 */
public class RankActivity extends BaseActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvIndex)
    TextView tvIndex;
    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.tvBalance)
    TextView tvBalance;

    /**
     * Created in initViews before requestRank is called there, so the success callback finds it
     * set.
     */
    private RankAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts with no data and is filled by setNewData once the ranking arrives.
        mAdapter = new RankAdapter(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The header is filled before the request starts, from local data, so it shows even when
        // the request fails.
        showMyRank();
        requestRank();
    }

    @Override
    public void initTitleBar() {
        setTitle("排行榜");
    }

    /** The header: the user's avatar, nick, weekly place ("-" when not ranked) and weekly prize. */
    private void showMyRank() {
        // Without valid user data the header keeps the defaults from its layout.
        if (!UserManager.getIns().isUserDataValid()) {
            return;
        }
        User user = UserManager.getIns().getUser();
        tvNick.setText(user.getUsername());
        Glide.with(this).load(user.getAvatarUrl())
                .apply(new RequestOptions().placeholder(R.drawable.live_puzzle_avatar_default).dontAnimate())
                .into(ivAvatar);
        PrizeInfo prizeInfo = user.getPrizeInfo();
        // A missing prize record or a place of 0 or below counts as unranked. For example, weekly
        // ranking 0 shows "-" and the balance formatted from 0, while ranking 3 shows "3" and that
        // week's prize.
        if (prizeInfo == null || prizeInfo.getWeeklyRanking() <= 0) {
            tvIndex.setText("-");
            tvBalance.setText(user.getMoneyStr(0));
        } else {
            tvIndex.setText(String.valueOf(prizeInfo.getWeeklyRanking()));
            tvBalance.setText(user.getMoneyStr(prizeInfo.getWeeklyPrize()));
        }
    }

    void requestRank() {
        // GET to the rank endpoint on the api host, sending the session token header.
        // CallBackProxy unwraps the ApiResult envelope, so the callback receives the List<Rank>
        // itself.
        addCancelReq(EasyHttp.get("/android/win/rank")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .execute(new CallBackProxy<ApiResult<List<Rank>>, List<Rank>>(new SimpleCallBack<List<Rank>>() {
                    @Override
                    public void onSuccess(List<Rank> ranks) {
                        // A null body leaves whatever the list already shows.
                        if (ranks == null) return;
                        // Hands the whole list to the adapter in the order the server sent it.
                        mAdapter.setNewData(ranks);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }
                }) {
                }));
    }
}

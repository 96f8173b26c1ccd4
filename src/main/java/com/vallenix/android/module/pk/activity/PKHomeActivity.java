/*
 * Shows the user's PK home screen for the course taken from the route path. On every resume it
 * shows a loading dialog and requests the user portal. A successful response fills the header
 * (avatar, name, today's wins and rank) and shows one card per portal entry: pkType 1 is random
 * matching and pkType 2 is position matching. A failure or a null portal hides the content behind
 * an error view. Scrolling swaps between the transparent and white float bars and sets the status
 * bar style, and button taps route to the history, rank, match and position-select screens, with
 * most taps recorded through Statistics2.
 */
package com.vallenix.android.module.pk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.data.PKPositionInfo;
import com.vallenix.android.module.pk.data.PKUserPortal;
import com.vallenix.android.module.pk.data.PkPortal;
import com.vallenix.android.module.pk.ui.PKRankHelpDialog;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;

import unnamed.ToastUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.BaseDialog;
import unnamed.TouristLimitManager;
import unnamed.UserSession;
import unnamed.AppRuntime;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.PkUserPortalRequest;
import unnamed.QuestTextUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

@Route("/{course}/pk/home")
public class PKHomeActivity extends BaseActivity {
    @PathVariable
    private String course;

    // float bar
    @BindView
    FrameLayout mainContainer;
    /**
     * Bar shown while any part of the avatar is on screen; whiteFloatBar takes its place once the
     * avatar has scrolled out of view.
     */
    @BindView
    ConstraintLayout transparentFloatBar;
    @BindView
    ImageView whiteBackBtn;
    @BindView
    ImageView whitePKHistoryBtn;
    @BindView
    LinearLayout whiteFloatBar;
    @BindView
    ImageView blackBackBtn;
    @BindView
    ImageView blackPKHistoryBtn;
    // scroll view
    @BindView
    NestedScrollView scrollView;
    @BindView
    ImageView avatarView;
    @BindView
    TextView nameView;
    @BindView
    TextView pkStatusView;
    @BindView
    TextView rankBtn;
    @BindView
    ConstraintLayout randomPKCard;
    @BindView
    TextView randomPKTitleView;
    @BindView
    TextView randomPKTipView;
    @BindView
    TextView randomPKBtn;
    @BindView
    ConstraintLayout positionPKCard;
    @BindView
    TextView positionPKTitleView;
    @BindView
    TextView pkPositionView;
    @BindView
    ImageView editPositionBtn;
    @BindView
    TextView pkRankView;
    @BindView
    ImageView rankInstructionView;
    @BindView
    TextView positionPKBtn;

    @Override
    public int getLayoutId() {
        return R.layout.pk_activity_home;
    }

    @Override
    public void setStatusBar() {
        // The transparent status bar is restyled light or dark by onScrollChanged and
        // showLoadError to match the bar underneath it.
        StatusBarUtils2.setTransparentStatusBar(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty label makes trackClick send the event without parameters.
        trackClick("10010801", "");
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means the portal is requested again, with the loading dialog shown, each
        // time the user comes back to this screen.
        loadPortal();
    }

    // 绑定点击事件
    private void bindClickListeners() {
        whiteBackBtn.setOnClickListener(this::onWhiteBackClick);
        whitePKHistoryBtn.setOnClickListener(this::onWhiteHistoryClick);

        blackBackBtn.setOnClickListener(this::onBlackBackClick);
        blackPKHistoryBtn.setOnClickListener(this::onBlackHistoryClick);

        // The cast selects NestedScrollView's own listener type for the method reference.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    private void onWhiteBackClick(View v) {
        onBackPressed();
    }

    private void onWhiteHistoryClick(View v) {
        openHistory();
    }

    private void onBlackBackClick(View v) {
        onBackPressed();
    }

    private void onBlackHistoryClick(View v) {
        openHistory();
    }

    // 滚动监听，切换悬浮栏
    private void onScrollChanged(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // getGlobalVisibleRect returns false once no part of the avatar is visible on screen.
        // Example: a slight scroll keeps it true, so the transparent bar and light status bar
        // stay; scrolling past the avatar turns it false and shows the white bar with a dark
        // status bar.
        boolean avatarVisible = avatarView.getGlobalVisibleRect(new Rect());
        whiteFloatBar.setVisibility(avatarVisible ? View.GONE : View.VISIBLE);
        transparentFloatBar.setVisibility(avatarVisible ? View.VISIBLE : View.GONE);

        if (avatarVisible) {
            StatusBarUtils2.setLightStatusBar(getWindow());
        } else {
            StatusBarUtils2.setDarkStatusBar(getWindow());
        }
    }

    private void openHistory() {
        trackClick("10010802", "pk历史");

        Router.getInstance().navigate(getActivity(), new RouteRequest.Builder().setUrl(String.format("/%s/pk/history", course)).build());
    }

    private void loadPortal() {
        // The dialog is dismissed in onFinish, not in either result handler.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new PkUserPortalRequest(course) {
            @Override
            public void onSuccess(PKUserPortal portal) {
                super.onSuccess(portal);
                showPortal(portal);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                showLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getActivity());
    }

    private void showPortal(PKUserPortal portal) {
        if (portal == null) {
            showLoadError();
            return;
        }
        // A load that failed earlier hid the content under the empty view.
        scrollView.setVisibility(View.VISIBLE);
        // The cast is needed because the bound field is a FrameLayout while UiHelper takes a
        // ViewGroup.
        UiHelper.hideEmptyView((ViewGroup) mainContainer);

        ImageLoader.with(this)
                .load(portal.getHeadUrl())
                .apply(new ImageOptions().centerCrop().placeholder(R.drawable.pk_avatar_default))
                .into(avatarView);

        // Falls back to the session's account name when the portal's nickname is empty.
        nameView.setText(StringUtils2.isEmpty(portal.getNickName()) ? UserSession.getInstance().getUserAccount() : portal.getNickName());
        // Example: 3 wins and rank 5 give "今天胜利3场  排名第5名"; a rank of 0 or less shows "暂未上榜" in
        // place of the rank text.
        pkStatusView.setText(String.format("今天胜利%s场  %s", portal.getWinCount(),
                portal.getRank() > 0 ? String.format("排名第%s名", portal.getRank()) : "暂未上榜"));

        rankBtn.setOnClickListener(this::onRankClick);
        // Only the types 1 and 2 fill a card; any other pkType is ignored. Cards are made visible
        // here and nothing in this class hides them again.
        if (!CollectionUtils2.isEmpty(portal.getPkPortalVOS())) {
            for (PkPortal pkPortalVO : portal.getPkPortalVOS()) {
                switch (pkPortalVO.getPkType()) {
                    case 1:
                        randomPKCard.setVisibility(View.VISIBLE);
                        randomPKTitleView.setText(pkPortalVO.getMainTitle());
                        randomPKTipView.setText(pkPortalVO.getSubTitle());

                        // The click goes through runAfterLogin, so tourist sessions also pass
                        // through TouristLimitManager's limit check.
                        View.OnClickListener listener = this::onRandomPKClick;
                        randomPKBtn.setOnClickListener(v -> {
                            runAfterLogin(listener, v);
                        });
                        break;
                    case 2:
                        positionPKCard.setVisibility(View.VISIBLE);
                        positionPKTitleView.setText(pkPortalVO.getMainTitle());
                        // With at least one position saved, the card names the first one and the
                        // button starts a position match. Without a position, it shows "暂未选择职位"
                        // and the button opens the position selector.
                        if (pkPortalVO.getPositionVO() != null && !CollectionUtils2.isEmpty(pkPortalVO.getPositionVO().getPositionInfo())) {
                            pkPositionView.setText(QuestTextUtils.getFirstPositionName(pkPortalVO.getPositionVO().getPositionInfo()));
                            positionPKBtn.setOnClickListener(this::onPositionPKClick);
                        } else {
                            pkPositionView.setText("暂未选择职位");
                            positionPKBtn.setOnClickListener(v -> {
                                onNoPositionPKClick(pkPortalVO, v);
                            });
                        }

                        editPositionBtn.setOnClickListener(v -> {
                            onPositionEditClick(pkPortalVO, v);
                        });

                        // Example: rank 12 out of 300 shows "当前排名：12/300".
                        pkRankView.setText(String.format("当前排名：%s/%s", pkPortalVO.getPositionRank(), pkPortalVO.getPositionTotal()));
                        rankInstructionView.setOnClickListener(this::showRankHelp);
                        break;
                }
            }
        }
    }

    // 点击排行榜
    private void onRankClick(View v) {
        trackClick("10010802", "pk排名");

        Router.getInstance().navigate(getActivity(), new RouteRequest.Builder().setUrl(String.format("/%s/pk/rank", course)).build());
    }

    // 随机匹配pk
    private void onRandomPKClick(View v) {
        trackClick("10010802", "随机匹配");

        Router.getInstance().navigate(getActivity(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/match", course))
                .addParam("pkType", 1)
                .build());

        // Uses the same action string that runAfterLogin passes to the tourist limit check.
        AppRuntime.getInstance().sendBroadcastAction("pk.random.enter");
    }

    // 登录验证
    private void runAfterLogin(View.OnClickListener listener, View v) {
        // For tourist sessions, this asks TouristLimitManager to check the "pk.random.enter" limit
        // and passes a cancel callback that runs the wrapped listener.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.getInstance().checkLimitWithCallback(getActivity(), "pk.random.enter", new BaseDialog.CancelCallback() {
                @Override
                public void onCancel() {
                    listener.onClick(v);
                }
            });
        }
        listener.onClick(v);
    }

    private void onNoPositionPKClick(PkPortal positionPkPortal, View v) {
        // Tourists get the login prompt and nothing else. Other users see a "choose a position
        // first" toast, and the selector opens with the card's current position data.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getActivity());
            return;
        }
        trackClick("10010802", "职位匹配");
        ToastUtils.show("请先选择职位");
        openPositionSelect(positionPkPortal.getPositionVO());
    }

    // 职位pk
    private void onPositionPKClick(View v) {
        // Tourists only get the prompt; other users go to the match screen with pkType 2.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getActivity());
            return;
        }
        trackClick("10010802", "职位匹配");

        Router.getInstance().navigate(getActivity(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/match", course))
                .addParam("pkType", 2)
                .build());
    }

    private void onPositionEditClick(PkPortal positionPkPortal, View v) {
        // Opens the selector whether or not a position is already chosen, passing the card's
        // position data as it stands, which may be null.
        openPositionSelect(positionPkPortal.getPositionVO());
    }

    private void showRankHelp(View v) {
        PKRankHelpDialog dialog = mContextDelegate.showDialog(PKRankHelpDialog.class);
    }

    private void openPositionSelect(PKPositionInfo positionVO) {
        // setType(1) uses the same value that onActivityResult checks as the request code before
        // it reloads the portal.
        Router.getInstance().navigate(getActivity(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/position/select", course))
                .addParam("pkPositionInfo", positionVO)
                .setType(1)
                .build());
    }

    private void showLoadError() {
        // The float bar and status bar are forced to the white, dark style because the hidden
        // scroll content leaves no avatar for onScrollChanged to track; showPortal undoes this by
        // making the content visible and hiding the empty view.
        scrollView.setVisibility(View.GONE);
        transparentFloatBar.setVisibility(View.GONE);
        whiteFloatBar.setVisibility(View.VISIBLE);
        StatusBarUtils2.setDarkStatusBar(getWindow());

        UiHelper.showEmptyView((ViewGroup) mainContainer, "数据请求失败");
    }

    private void trackClick(String eventId, String pk页面点击操作) {
        // An empty label sends the bare event; otherwise the label is sent as the single parameter
        // of the event.
        if (StringUtils2.isEmpty(pk页面点击操作)) {
            Statistics2.getInstance().trackEvent(PKHomeActivity.this, eventId);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("pk页面点击操作", pk页面点击操作);
            Statistics2.getInstance().trackEventWithParams(PKHomeActivity.this, eventId, map);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for an OK result with request code 1, and only while the position card is
        // showing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (positionPKCard.getVisibility() == View.VISIBLE) {
                loadPortal();
            }
        }
    }
}

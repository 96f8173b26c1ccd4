/*
 * Screen showing the signed-in user's revive cards. It fills in the invite code and life-point
 * count from UserManager and picks a heart background by whether any points remain. The confirm
 * button opens a share dialog carrying the share code, avatar and QR code URL. Views are bound by
 * HPActivity_ViewBinding, and the status bar uses white in light mode.
 */
package com.live.puzzle.ui;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.live.puzzle.R;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.ShareBean;
import com.live.puzzle.model.User;
import com.live.puzzle.utils.ShareUtil;
import com.phillipcalvin.iconbutton.IconButton;

import unnamed.StatusBarUtils2;

public class HPActivity extends BaseActivity {

    @BindView
    ImageButton btnBack;
    @BindView
    TextView tvTitle;
    @BindView
    IconButton btnConfirm;
    @BindView
    TextView tvInvite;
    @BindView
    TextView tvHP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so layout, binding and initViews are already done.
        YuanLive.getInstance().initWindow(getWindow());
        YuanLive.getInstance().setStatusBarReplacer(getActivity(), getWindow().getDecorView(), true);
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.white;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Applied after the base color and flags have been set.
        StatusBarUtils2.setLightStatusBarMode(getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hp_new;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // If the user is not logged in or the data is invalid, the views keep their layout
        // defaults.
        if (UserManager.getIns().isLogin() && UserManager.getIns().isUserDataValid()) {
            User user = UserManager.getIns().getUser();
            tvInvite.setText(user.getShareCode());
            tvHP.setText("" + user.getLifePoints());
            // For example, 2 points shows "2" on the red heart, while 0 shows the plain heart.
            if ( user.getLifePoints() > 0 ) {
                tvHP.setBackgroundResource(R.drawable.live_puzzle_heart_red);
            } else {
                tvHP.setBackgroundResource(R.drawable.live_puzzle_heart);
            }
        }
    }

    @Override
    public void initTitleBar() {
        setTitle("复活卡");
    }

    /**
     * Wired to btnConfirm by the binding class through a debounced click listener.
     */
    @OnClick
    public void onViewClicked() {
        User user = UserManager.getIns().getUser();
        ShareBean shareBean = new ShareBean(0, "leadpop");
        shareBean.shareCode = user.getShareCode();
        ShareBean.ImageInfo imageInfo = new ShareBean.ImageInfo();
        // The image info is attached first and filled afterwards; the bean holds the same object,
        // so the later assignments reach it.
        shareBean.imageInfo = imageInfo;
        imageInfo.avatarPath = user.getAvatarUrl();
        imageInfo.zxingUrl = BaseManager.getQrcodeUrl();
        imageInfo.resultType = 0;
        ShareUtil.showShareShortDailog(HPActivity.this, shareBean, 40010803L);
    }
}

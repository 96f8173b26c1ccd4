/*
 * Bottom sheet that offers sharing through a ShareUtil. getInstance picks the layout and the
 * styling. createView inflates that layout, binds the annotated views and fills the invite code.
 * Every tap on a bound button closes the sheet, and the five share buttons first share to their
 * target. The ShareUtil has to be supplied through setShareUtils before a share button is tapped.
 */
package com.live.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.live.puzzle.R;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.User;
import com.live.puzzle.utils.ShareUtil;
import com.mylhyl.circledialog.BaseCircleDialog;

import unnamed.DimenUtils;

public class ShareDialog extends BaseCircleDialog {

    public static final String TAG = "ShareDialog";
    /**
     * Set by createView and released in onDestroyView.
     */
    Unbinder unbinder;
    private ShareUtil mShareUtil;
    /**
     * Default layout, which getInstance replaces with its argument. It must be set before
     * createView runs, because createView reads it.
     */
    private int layoutRes = R.layout.dialog_share_live;

    @BindView(R.id.tvInvite)
    TextView tvInvite;

    public static ShareDialog getInstance(int layout){
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setCanceledBack(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setBackgroundColor(Color.WHITE);
        shareDialog.setGravity(Gravity.BOTTOM);
        shareDialog.setRadius(DimenUtils.dp2px(20.0F));
        shareDialog.setY(DimenUtils.dp2px(8.0F));
        shareDialog.setWidth(0.98f);
        shareDialog.setAnimations(R.style.dialogBottomWindowAnim);
        shareDialog.setLayoutRes(layout);
        return shareDialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    protected void initView(View view){
        // The invite code is shown only for a logged-in user with valid data. Otherwise tvInvite
        // keeps whatever the layout holds.
        if(UserManager.getIns().isLogin() && UserManager.getIns().isUserDataValid()){
            User user = UserManager.getIns().getUser();
            tvInvite.setText(user.getShareCode());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Returns this so the call can be chained after getInstance.
     */
    public ShareDialog setShareUtils(ShareUtil util){
        mShareUtil = util;
        return this;
    }

    @OnClick({R.id.btn_wx, R.id.btn_wx_circle, R.id.btn_weibo, R.id.btn_qq, R.id.btn_qzone, R.id.btn_cancel, R.id.btnClose})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_wx) {
            //微信
            mShareUtil.share(ShareUtil.SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.btn_wx_circle) {
            //朋友圈
            mShareUtil.share(ShareUtil.SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.btn_weibo) {
            //微博
            mShareUtil.share(ShareUtil.SHARE_MEDIA.SINA);
        } else if (id == R.id.btn_qq) {
            //QQ
            mShareUtil.share(ShareUtil.SHARE_MEDIA.QQ);
        } else if (id == R.id.btn_qzone) {
            //QQ空间
            mShareUtil.share(ShareUtil.SHARE_MEDIA.QZONE);
        }
        // Reached for every bound id, so cancel and close only dismiss, while the share buttons
        // share and then dismiss.
        dismiss();
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }
}

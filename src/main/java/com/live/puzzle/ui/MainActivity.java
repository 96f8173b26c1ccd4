/*
 * Home screen: on every resume it checks login, then fetches the current live session and the
 * current user, and renders avatar, nickname, balance, revive-card count, weekly rank and one of
 * three mutually exclusive live-status panels (tip, on air, time failure). Live status drives a
 * loop on mHandler: an inactive live shows its start time and re-polls requestLiveNow after its
 * start timeout, while an active live with stream URLs stores them in BaseManager and opens
 * LiveActivity one second later, once per live id. User data flows requestCurrentUser, then
 * UserManager, then updateView, then requestPrizeInfo, and invite binding and avatar upload
 * re-enter that chain when they finish. onPause sets mPaused and cancels both pending runnables,
 * and onCreate and onDestroy pair the EventBus and connectivity receiver registrations.
 */
package com.live.puzzle.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.live.puzzle.R;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.dialog.DealDialog;
import com.live.puzzle.dialog.WithdrawDialog;
import com.live.puzzle.feature.exchange.ExchangeCouponActivity;
import com.live.puzzle.feature.exchange.ExchangeNotifyDialog;
import com.live.puzzle.feature.exchange.ExchangeUtils;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.CommonEvent;
import com.live.puzzle.model.Live;
import com.live.puzzle.model.PrizeInfo;
import com.live.puzzle.model.ShareBean;
import com.live.puzzle.model.User;
import com.live.puzzle.receiver.NetWorkStateReceiver;
import com.live.puzzle.utils.IntentUtil;
import com.live.puzzle.utils.PhotoUtil;
import com.live.puzzle.utils.ShareUtil;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.subsciber.IProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DimenUtils;
import unnamed.KeyboardUtils;
import unnamed.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.Statistics2;
import unnamed.CircleDialog;
import unnamed.ButtonConfig;
import unnamed.DialogConfig;
import unnamed.InputConfig;
import unnamed.ItemsConfig;
import unnamed.TextConfig;
import unnamed.TitleConfig;
import unnamed.OnInputClickListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HttpResponse;

/**
 * Views are bound by ButterKnife from R.layout.activity_main; the server calls all send the
 * session token header and go through addCancelReq.
 */
public class MainActivity extends AvatarBaseActivity {
    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.btnMenu)
    ImageButton btnMenu;
    @BindView(R.id.layoutAvatar)
    LinearLayout layoutAvatar;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.btnCourse)
    Button btnCourse;
    @BindView(R.id.btnComment)
    Button btnComment;
    @BindView(R.id.layoutTip)
    LinearLayout layoutTip;
    @BindView(R.id.btnLiveTip)
    Button btnLiveTip;
    @BindView(R.id.layoutAir)
    LinearLayout layoutAir;
    @BindView(R.id.btnLiveNow)
    Button btnLiveNow;
    @BindView(R.id.layoutTimeFail)
    LinearLayout layoutTimeFail;
    @BindView(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @BindView(R.id.tvTipTime)
    TextView tvTipTime;
    @BindView(R.id.tvTipBonus)
    TextView tvTipBonus;
    @BindView(R.id.tvWeeklyRank)
    TextView tvWeeklyRank;
    @BindView(R.id.layoutRank)
    LinearLayout layoutRank;
    @BindView(R.id.btnRank)
    Button btnRank;
    @BindView(R.id.layoutCenterHP)
    LinearLayout layoutCenterHP;
    @BindView(R.id.tvHP)
    TextView tvHP;
    @BindView(R.id.btnInvite)
    Button btnInvite;
    @BindView(R.id.vLine1)
    View vLine1;
    @BindView(R.id.vLine2)
    View vLine2;
    @BindView(R.id.vLine0)
    View vLine0;
    @BindView(R.id.btnMoreHP)
    Button btnMoreHP;
    @BindView(R.id.layoutCenterWalletRank)
    LinearLayout layoutCenterWalletRank;
    @BindView(R.id.layoutBalance)
    LinearLayout layoutBalance;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.layoutCenter)
    RelativeLayout layoutCenter;

    /**
     * Created lazily in showBalanceDialog and set back to null after a successful withdrawal, so
     * the next open builds a fresh instance.
     */
    WithdrawDialog mBalanceDialog;
    /**
     * Created lazily on first use and reused afterwards, with only its account text replaced on
     * each show.
     */
    DealDialog mDealDialog;

    /**
     * Id of the last live that scheduled the automatic jump; -1 means none yet, so the first
     * active live always qualifies.
     */
    private int mLastLiveId = -1;

    /**
     * True between onPause and onResume; requestLiveNow reads it to suppress the automatic jump
     * while the screen is hidden.
     */
    private boolean mPaused;

    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private NetWorkStateReceiver mReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initTitleBar() {
        setTitle(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup runs right after super.onCreate so it applies before the screen is first
        // shown.
        YuanLive.getInstance().initWindow(getWindow());
        YuanLive.getInstance().setStatusBarReplacer(getActivity(), getWindow().getDecorView(),false);
        //注册广播接收者，监听网络状态是否发生变化
        registerNetWorkRecevier();

        // Paired with the unregister in onDestroy; onMessageEvent receives CommonEvent posts only
        // while registered.
        EventBus.getDefault().register(this);

        YuanLive.getInstance().statistics("scholarship-uv");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts; the receiver lives until onDestroy.
     */
    private void registerNetWorkRecevier() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkStateReceiver();
        registerReceiver(mReceiver, filter);
    }

    @Override
    public PhotoUtil.PhotoSelectListener getPhotoSelectListener() {
        // The picked photo's file path is stored first, because requestUploadFile reads
        // mUploadLocalPath rather than taking a parameter.
        return new PhotoUtil.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                mUploadLocalPath = outputFile.getAbsolutePath();
                requestUploadFile();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refreshView so a live that is already active can trigger the automatic
        // jump again.
        mPaused = false;
        refreshView();
    }

    @Override
    public void onPause() {
        mPaused = true;
        // Cancelling both runnables stops the one-second jump to LiveActivity and the
        // start-timeout re-poll while the screen is not visible.
        mHandler.removeCallbacks(autoToLiveRunnable);
        mHandler.removeCallbacks(reqLiveNowRunnable);
        super.onPause();
    }

    /**
     * Runs on every resume; the non-logged-in branch calls toLogin and finishes this activity
     * without sending any request.
     */
    private void refreshView() {
        if (!UserManager.getIns().isLogin()) {
            toLogin();
            finish();
        } else {
            // Renders the invite button from the cached user first, so it is correct before
            // requestCurrentUser returns and renders it again.
            renderGetHpBtn();

            requestLiveNow();

            requestCurrentUser();
        }
    }

    @OnClick({R.id.btnComment, R.id.btnCourse, R.id.btnRank,
            R.id.layoutRank, R.id.btnInvite, R.id.layoutCenterHP,
            R.id.btnMoreHP, R.id.btnLiveNow, R.id.layoutBalance, R.id.layoutTip})
    public void onViewClicked(View view) {
        // Several targets only log a statistics key and then navigate or open a dialog; the cases
        // below note only where the flow branches.
        switch (view.getId()) {
            case R.id.btnComment: {
                toMarket();
                break;
            }
            case R.id.btnCourse: {
                toAbout();
                break;
            }
            // The rank button and the rank layout open the same screen but log different
            // statistics keys, chosen by the inner id check.
            case R.id.btnRank:
            case R.id.layoutRank: {
                if(view.getId() == R.id.layoutRank){
                    YuanLive.getInstance().statistics("scholarship-rank-week");
                }else if(view.getId() == R.id.btnRank){
                    YuanLive.getInstance().statistics("scholarship-rank");
                }
                toRank();
                Statistics2.logEventWithId(40010806L);
                break;
            }
            case R.id.btnInvite: {
                YuanLive.getInstance().statistics("scholarship-invite");
                toShare();
                break;
            }
            case R.id.layoutCenterHP: {
                if(view.getId() == R.id.layoutCenterHP){
                    YuanLive.getInstance().statistics("scholarship-rebornheart");
                }
                toHP();
                break;
            }
            case R.id.btnMoreHP: {
                // Mirrors renderGetHpBtn: with no invite code yet the button reads as the
                // invite-code entry and opens the input dialog, otherwise it opens the revive-card
                // screen.
                if (TextUtils.isEmpty(UserManager.getIns().getUser().getInviteCode())) {
                    showInputInvite();
                    YuanLive.getInstance().statistics("cholarship-code");
                } else {
                    toHP();
                    YuanLive.getInstance().statistics("scholarship-morecode");
                }
                break;
            }
            case R.id.btnLiveNow: {
                // Removing the pending auto-jump prevents LiveActivity from being opened a second
                // time one second later, and removing the poll stops further live requests.
                mHandler.removeCallbacks(autoToLiveRunnable);
                mHandler.removeCallbacks(reqLiveNowRunnable);
                toLive();
                break;
            }
            case R.id.layoutBalance: {
                showExchangeNotifyDialog();
                Statistics2.logEventWithId(40010807L);
                break;
            }
            case R.id.layoutTip:{
                // Tapping the upcoming-live panel re-checks live status at once instead of waiting
                // for the scheduled poll.
                requestLiveNow();
                break;
            }
        }
    }

    /**
     * Pink solid style when the user has no invite code bound, gray style when one is present;
     * called from refreshView and from updateView after each user fetch.
     */
    private void renderGetHpBtn() {
        if (TextUtils.isEmpty(UserManager.getIns().getUser().getInviteCode())) {
            btnMoreHP.setText("填写邀请码");
            btnMoreHP.setBackgroundResource(R.drawable.selector_btn_pink_solid);
            btnMoreHP.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnMoreHP.setText("获取更多");
            btnMoreHP.setBackgroundResource(R.drawable.selector_btn_gray);
            btnMoreHP.setTextColor(getResources().getColor(R.color.disable_dark));
        }
    }

    /**
     * Builds a share payload from the cached user's share code and avatar plus the QR code URL
     * from BaseManager, then hands it to ShareUtil with a statistics event id.
     */
    private void toShare() {
        User user = UserManager.getIns().getUser();

        ShareBean shareBean = new ShareBean(0, "homeshare");
        shareBean.shareCode = user.getShareCode();

        ShareBean.ImageInfo imageInfo = new ShareBean.ImageInfo();
        shareBean.imageInfo = imageInfo;

        imageInfo.avatarPath = user.getAvatarUrl();
        imageInfo.zxingUrl = BaseManager.getQrcodeUrl();
        imageInfo.resultType = 0;

        ShareUtil.showShareDailog(MainActivity.this, shareBean,40010802L);
    }

    /**
     * Bottom sheet with a single item; tapping position 0 opens the invite-code input, and the
     * negative button only closes it.
     */
    void showSheet() {
        String[] items = new String[]{"输入邀请码"};

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showInputInvite();
                }
            }
        };

        new CircleDialog.Builder(this)
                .configDialog(new DialogConfig() {
                    @Override
                    public void onConfig(DialogParams params) {
                        // Slides the sheet in from the bottom; width is 92 percent as set on the
                        // builder below.
                        params.animStyle = R.style.dialogBottomWindowAnim;
                    }
                })
                .setWidth(0.92f)
                .setItems(items, listener)
                .configItems(new ItemsConfig() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.textColor = getResources().getColor(R.color.blue);
                        params.textSize = DimenUtils.dp2px(15);
                    }
                })
                .setNegative("返回", null)
                .configNegative(new ButtonConfig() {
                    @Override
                    public void onConfig(ButtonParams button) {
                        button.textColor = getResources().getColor(R.color.blue);
                        button.textSize = DimenUtils.dp2px(15);
                    }
                })
                .show();
    }

    /**
     * Outside taps do not dismiss it, but the back key does; the positive button passes the typed
     * text to requestBindInvite.
     */
    void showInputInvite() {
        final String content = "填写好友的邀请码，你与 Ta 都将增加一个额外的复活卡";
        new CircleDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .setTitle("邀请码")
                .setInputHint(content)
                .configInput(new InputConfig() {
                    @Override
                    public void onConfig(InputParams params) {
                        params.strokeColor = Color.parseColor("#DDDAE9");
                    }
                })
                .setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                    }
                })
                .configNegative(new ButtonConfig() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = getResources().getColor(R.color.blue);
                        params.textSize = DimenUtils.dp2px(15);
                    }
                })
                .setPositiveInput("确定", new OnInputClickListener() {
                    @Override
                    public void onClick(String input, View v) {
                        requestBindInvite(input);
                    }
                })
                .configPositive(new ButtonConfig() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = getResources().getColor(R.color.blue);
                        params.textSize = DimenUtils.dp2px(15);
                    }
                })
                .show();
    }


    /**
     * Waits 100 ms, then gives btnInvite focus and hides the soft keyboard through that view.
     */
    private void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                btnInvite.requestFocus();
                KeyboardUtils.hideSoftInput(btnInvite);

            }
        }, 100);
    }

    private void requestBindInvite(String inviteCode) {
        // Empty input returns before any request is built, so nothing is sent and the keyboard
        // stays as it is.
        if (inviteCode.length() <= 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        // The params map is wrapped in HttpResponse and its toString is sent as the JSON body; the
        // other POST requests below build their bodies the same way.
        HttpResponse response = new HttpResponse(params);
        addCancelReq(EasyHttp.post("/android/user/bindInviteCode")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .upJson(response.toString())
                .execute(new CallBackProxy<ApiResult<Object>, Object>(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                        hideKeyboard();
                        // Both outcomes re-fetch the user, so the invite button's style follows
                        // the server's view of the invite code whether binding worked or not.
                        requestCurrentUser();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ToastUtils.show("绑定成功");
                        requestCurrentUser();
                        hideKeyboard();
                        Statistics2.logEventWithId(40010801L);
                    }
                }) {
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding this activity after destruction; the
        // receiver is removed only if it was registered.
        EventBus.getDefault().unregister(this);
        //注销广播
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    /**
     * Written by the photo select listener just before requestUploadFile reads it.
     */
    String mUploadLocalPath = "";

    /**
     * First step of avatar change: uploads the picked file as multipart with a progress dialog,
     * then passes the returned value to requestUpdateProfile as the avatar URL.
     */
    private void requestUploadFile() {
        UIProgressResponseCallBack callBack = new UIProgressResponseCallBack() {
            @Override
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
                long progress = bytesRead * 100 / contentLength;
            }
        };


        IProgressDialog progressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                // Built on mActivity so the progress dialog is attached to this screen while the
                // upload runs.
                ProgressDialog dialog = new ProgressDialog(mActivity);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };

        try {
            File file = new File(mUploadLocalPath);
            // A missing file ends the upload silently, with no toast and no request.
            if (!file.exists()) return;

            EasyHttp.post("/android/file/upload")
                    .baseUrl(BaseManager.getApiHost())
                    .headers("X-Live-Session-Token", BaseManager.getApiToken())
                    .params("file", file, file.getName(), callBack)
                    .execute(new CallBackProxy<ApiResult<Object>, Object>(new ProgressDialogCallBack<Object>(progressDialog, false, true) {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Object response) {
                            if (response == null) return;
                            // The upload result is cast to String, so the response body is
                            // expected to be the URL of the stored file.
                            requestUpdateProfile((String) response);
                        }
                    }) {
                    });

        } catch (Exception e) {
            // Any exception while building or starting the request is shown as a toast instead of
            // propagating.
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Second step of avatar change: saves the uploaded URL on the profile, then re-fetches the
     * user so updateView reloads the avatar.
     */
    private void requestUpdateProfile(String avatarUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("avatarUrl", avatarUrl);
        HttpResponse response = new HttpResponse(params);
        addCancelReq(EasyHttp.post("/android/user/update")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .upJson(response.toString())
                .execute(new CallBackProxy<ApiResult<User>, User>(new SimpleCallBack<User>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(User user) {
                        if (user == null) return;
                        ToastUtils.show("已更新");
                        requestCurrentUser();
                    }
                }) {
                }));

    }


    void toLogin() {

    }

    void toMarket() {
        IntentUtil.toMarket(mContext);
    }

    /**
     * Set on each non-null response from requestLiveNow and handed to LiveActivity under the key
     * liveInfo.
     */
    private Live mCurrentLive;

    /**
     * Requires stream URLs that requestLiveNow stored in BaseManager; without them it shows a
     * toast and closes this screen instead of opening the live view.
     */
    void toLive() {
        ArrayList<String> urls = BaseManager.getStreamUrls();
        if (urls == null || urls.size() == 0) {
            ToastUtils.show("config失效，请退出重新进入");
            finish();
            return;
        }

        YuanLive.getInstance().statistics("scholarship-onclick");

        Intent intent = new Intent(mContext, LiveActivity.class);
        // mCurrentLive is the last non-null Live from requestLiveNow, and stays null until one
        // arrives.
        intent.putExtra("liveInfo", mCurrentLive);
        startActivity(intent);
        // The status panels are hidden 500 ms later, after LiveActivity has been started.
        hiddenTipLayout();
    }

    void toAbout() {
        YuanLive.getInstance().toWebActivity(mActivity, BaseManager.getHelpUrl());
    }

    void toRank() {
        Intent intent = new Intent(mContext, RankActivity.class);
        startActivity(intent);
    }

    void toHP() {
        Intent intent = new Intent(mContext, HPActivity.class);
        startActivity(intent);
    }

    void toExchange() {
        Intent intent = new Intent(mContext, ExchangeCouponActivity.class);
        startActivity(intent);
    }


    /**
     * Kept so a dialog that is still added is reused instead of stacking a second copy.
     */
    ExchangeNotifyDialog exchangeNotifyDialog;

    /**
     * A new dialog carrying the current balance is created only when there is none or the old one
     * is no longer added; the button listener is replaced on every call.
     */
    void showExchangeNotifyDialog() {
        if (exchangeNotifyDialog == null || !exchangeNotifyDialog.isAdded()) {
            exchangeNotifyDialog = ExchangeNotifyDialog.getInstance(UserManager.getIns().getUser().getBalance());
        }
        exchangeNotifyDialog.setOnBtnClickListener(new ExchangeNotifyDialog.OnBtnClickListener() {
            @Override
            public void onClickWithdraw() {
                showBalanceDialog();
                Statistics2.logEventWithId(40010808L);
            }

            @Override
            public void onClickExchange() {
                toExchange();
                Statistics2.logEventWithId(40010809L);
            }
        });
        exchangeNotifyDialog.show(getSupportFragmentManager(), "exchangeNotifyDialog");
    }


    /**
     * Shows the balance text when opened, but the withdraw check and the amount sent both re-read
     * the user when the form is submitted.
     */
    void showBalanceDialog() {
        if (mBalanceDialog == null) mBalanceDialog = WithdrawDialog.getInstance();
        User user = UserManager.getIns().getUser();
        String balanceText = user.getMoneyStr(user.getBalance()) + "";
        mBalanceDialog.setSubmitListener(new WithdrawDialog.SubmitListener() {
            @Override
            public void onSubmit(String name, String account) {
                //计算是否可以提现
                User user = UserManager.getIns().getUser();
                // If ExchangeUtils rejects the balance no request is sent and the failure dialog
                // explains the minimum instead.
                if (!ExchangeUtils.canWithdraw(user.getBalance())) {
                    showWithdrawFail();
                    return;
                }
                // Requests the full balance; there is no partial-amount path.
                requestWithdraw(name, account, user.getBalance());
                Statistics2.logEventWithId(40010810L);
            }
        });
        mBalanceDialog.setAmountStr(balanceText);
        mBalanceDialog.show(getSupportFragmentManager(), "mBalanceDialog");
    }

    /**
     * Shown after a successful withdrawal with the account the user entered.
     */
    void showDealDialog(String account) {
        if (mDealDialog == null) mDealDialog = DealDialog.getInstance();
        mDealDialog.setAccount(account);
        mDealDialog.show(getSupportFragmentManager(), "mDealDialog");
    }

    void showWithdrawFail() {
        // The minimum from ExchangeUtils is inserted with %d, so it must be an integer value.
        String msg = String.format("抱歉，奖学金余额超过 %d 元才能提现，期待你的更佳表现。", ExchangeUtils.getMinWithdrawValue());
        new CircleDialog.Builder(this)
                .setTitle("提现失败~")
                .configTitle(new TitleConfig() {
                    @Override
                    public void onConfig(TitleParams params) {
                        params.textColor = 0xFF040404;
                        params.textSize = DimenUtils.dp2px(17);
                    }
                })
                .setText(msg)
                .configText(new TextConfig() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.textColor = getResources().getColor(R.color.black);
                        params.textSize = DimenUtils.dp2px(12);
                        params.padding = new int[]{DimenUtils.dp2px(22), 0, DimenUtils.dp2px(22), 5};
                    }
                })
                .setPositive("好", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .configPositive(new ButtonConfig() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = getResources().getColor(R.color.blue);
                        params.textSize = DimenUtils.dp2px(15);
                    }
                })
                .configDialog(new DialogConfig() {
                    @Override
                    public void onConfig(DialogParams params) {
                        // Dialog width is 70 percent, narrower than the 92 percent sheet in
                        // showSheet.
                        params.width = 0.7f;
                    }
                })
                .show();
    }


    /**
     * Each of the three panel methods shows exactly one of layoutTip, layoutAir and layoutTimeFail
     * and hides the other two; the null checks skip the work when views are not bound.
     */
    void showTimeFail() {
        if (layoutTip == null || layoutAir == null || layoutTimeFail == null) return;
        layoutTip.setVisibility(View.GONE);//隐藏
        layoutAir.setVisibility(View.GONE);
        layoutTimeFail.setVisibility(View.VISIBLE);
    }

    void showAirLayout() {
        if (layoutTip == null || layoutAir == null || layoutTimeFail == null) return;
        layoutTimeFail.setVisibility(View.GONE);//隐藏
        layoutTip.setVisibility(View.GONE);
        layoutAir.setVisibility(View.VISIBLE);
    }

    /**
     * The panel is shown even for a null live, but its time and bonus texts are updated only when
     * a live is given.
     */
    void showTipLayout(Live live) {
        if (layoutTip == null || layoutAir == null || layoutTimeFail == null) return;
        layoutTimeFail.setVisibility(View.GONE);//隐藏
        layoutAir.setVisibility(View.GONE);
        layoutTip.setVisibility(View.VISIBLE);

        if (live == null) return;
        // toFriendlyTime turns the planned start timestamp into display text, and the prize is
        // formatted through Live's getMoneyStr.
        tvTipTime.setText(toFriendlyTime(live.getPlanTs()));
        tvTipBonus.setText(String.format("%s 奖学金", live.getMoneyStr(live.getPrize()) + ""));
    }

    /**
     * Hides all three panels after 500 ms; the null checks are repeated inside because views may
     * be unbound by the time the delayed runnable runs.
     */
    void hiddenTipLayout() {
        if (layoutTip == null || layoutAir == null || layoutTimeFail == null) return;
        layoutTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutTip == null || layoutAir == null || layoutTimeFail == null) return;
                layoutTimeFail.setVisibility(View.GONE);//隐藏
                layoutAir.setVisibility(View.GONE);
                layoutTip.setVisibility(View.GONE);
            }
        }, 500);
    }


    /**
     * Returns early if the user or the bound avatar view is missing, so a response arriving after
     * the views are gone changes nothing.
     */
    void updateView(User user) {
        if (user == null) return;
        if (mActivity == null || ivAvatar == null) return;
        Glide.with(mActivity).load(user.getAvatarUrl()).apply(new RequestOptions().placeholder(R.drawable.live_puzzle_avatar_default).dontAnimate()).into(ivAvatar);
        tvNick.setText(user.getUsername());

        tvBalance.setText(user.getMoneyStr(user.getBalance()) + "");
        tvHP.setText(user.getLifePoints() + "");
        // Red heart when at least one revive card is left; for example 0 life points shows the
        // plain heart with the text 0.
        if (user.getLifePoints() > 0) {
            tvHP.setBackgroundResource(R.drawable.live_puzzle_heart_red);
        } else {
            tvHP.setBackgroundResource(R.drawable.live_puzzle_heart);
        }

        // Re-renders the invite button because a fresh user may now carry an invite code.
        renderGetHpBtn();
    }


    /**
     * Posted one second after an active live is first seen; removed in onPause and when the user
     * taps the live button.
     */
    Runnable autoToLiveRunnable = new Runnable() {
        @Override
        public void run() {
            toLive();
        }
    };

    /**
     * Re-polls live status after an inactive live's start timeout; removed in onPause and on the
     * live button click.
     */
    Runnable reqLiveNowRunnable = new Runnable() {
        @Override
        public void run() {
            requestLiveNow();
        }
    };

    /**
     * Reached when a request fails with error code 7: clears the login through UserManager, calls
     * toLogin and closes this screen.
     */
    void doTokenOut(){
        UserManager.getIns().logout(this);
        toLogin();
        finish();
    }


    /**
     * A ranking of zero or less shows a dash; for example 0 gives a dash and 5 gives the text 5.
     */
    private void updateView(PrizeInfo prizeInfo) {
        if (prizeInfo == null || tvWeeklyRank == null) return;
        if(prizeInfo.getWeeklyRanking() <= 0){
            tvWeeklyRank.setText("—");
        }else{
            tvWeeklyRank.setText(prizeInfo.getWeeklyRanking()+"");
        }
    }

    /**
     * On success the user is stored in UserManager before updateView and requestPrizeInfo run, so
     * the prize info is attached to the new user object.
     */
    void requestCurrentUser() {
        addCancelReq(EasyHttp.get("/android/user/current")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .execute(new CallBackProxy<ApiResult<User>, User>(new SimpleCallBack<User>() {
                    @Override
                    public void onError(ApiException e) {
                        // Error code 7 ends the session via doTokenOut; any other error only shows
                        // its message.
                        if(e.getCode() == 7){
                            doTokenOut();
                            return;
                        }
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(User user) {
                        if (user == null) return;
                        UserManager.getIns().setUser(user);
                        updateView(user);
                        requestPrizeInfo();
                    }

                }) {
                }));
    }

    /**
     * True until the first requestLiveNow call; used so the live-on statistics key is logged at
     * most once per activity instance.
     */
    boolean firstRequestLiveNow = true;

    void requestLiveNow() {
        // The flag is captured and cleared before the request, so only the first call's response
        // can log the statistic even if later calls return first.
        final boolean isFirst = firstRequestLiveNow;
        firstRequestLiveNow = false;

        addCancelReq(EasyHttp.get("/android/live/now")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .execute(new CallBackProxy<ApiResult<Live>, Live>(new SimpleCallBack<Live>() {
                    @Override
                    public void onError(ApiException e) {
                        if(e.getCode() == 7){
                            doTokenOut();
                            return;
                        }
                        // Any error other than code 7 shows the time-failure panel.
                        showTimeFail();
                    }

                    @Override
                    public void onSuccess(Live live) {
                        if (live == null) return;
                        mCurrentLive = live;
                        // An active live without stream URLs also shows the time-failure panel and
                        // schedules nothing.
                        if (live.isActive()) {
                            if(isFirst)YuanLive.getInstance().statistics("scholarship-on");
                            if (live.getStreamUrls() == null || live.getStreamUrls().size() <= 0) {
                                showTimeFail();
                                return;
                            }
                            // Stream URLs and resolution are saved globally before the jump,
                            // because toLive reads them from BaseManager.
                            BaseManager.setStreamUrls(live.getStreamUrls());
                            BaseManager.setStreamResolution(live.getStreamResolution());

                            showAirLayout();

                            // mPaused guards only this jump, and the live id check limits it to
                            // once per live: with mLastLiveId at -1, live 12 schedules the jump
                            // and sets 12, so later polls returning live 12 do not schedule it
                            // again.
                            if (!mPaused && mLastLiveId != live.getLiveId()) {
                                mLastLiveId = live.getLiveId();

                                mHandler.postDelayed(autoToLiveRunnable, 1000);
                            }
                        } else {
                            showTipLayout(live);
                            // Timeout is in seconds; for example a start timeout of 30 re-polls
                            // after 30 * 1000 = 30000 ms.
                            mHandler.postDelayed(reqLiveNowRunnable, live.getStartTimeout() * 1000L);
                        }
                    }
                }) {
                }));
    }


    /**
     * Chained from requestCurrentUser's success; stores the prize info on the cached user and
     * shows the weekly rank, while errors are ignored.
     */
    void requestPrizeInfo() {
        addCancelReq(EasyHttp.get("/android/win/me")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .execute(new CallBackProxy<ApiResult<PrizeInfo>, PrizeInfo>(new SimpleCallBack<PrizeInfo>() {
                    @Override
                    public void onSuccess(PrizeInfo prizeInfo) {
                        if (prizeInfo == null) return;
                        UserManager.getIns().getUser().setPrizeInfo(prizeInfo);
                        updateView(prizeInfo);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                }) {
                }));
    }

    /**
     * Sends the real name, account, a fixed account type of 1 and the whole balance as a decimal
     * string; for example a balance of 1500 is sent as "1500".
     */
    void requestWithdraw(String name, final String account, int balance) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("accountType", "1");
        params.put("amount", balance + "");
        params.put("realName", name);
        HttpResponse response = new HttpResponse(params);
        addCancelReq(EasyHttp.post("/android/withdraw/create")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .upJson(response.toString())
                .execute(new CallBackProxy<ApiResult<User>, User>(new SimpleCallBack<User>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(User user) {
                        // A null result leaves both dialogs untouched; otherwise the deal dialog
                        // opens and the balance dialog is dismissed and dropped.
                        if (user == null) return;
                        showDealDialog(account);
                        if (mBalanceDialog != null) {
                            mBalanceDialog.dismiss();
                            mBalanceDialog = null;
                        }
                    }
                }) {
                }));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    /**
     * Delivered on the main thread; when the event.action check passes, the network toast is
     * posted on mHandler 300 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        if (event.action == "NET_WORK_DISCONNECTED") {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("天了噜，你的网络罢工了");
                }
            },300);
        }
    }
}

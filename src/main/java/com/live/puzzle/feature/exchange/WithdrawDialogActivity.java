/*
 * Transparent routed activity that exists only to show a chain of dialogs. It first loads the
 * user, stores it in UserManager and opens ExchangeNotifyDialog. Withdraw opens WithdrawDialog,
 * whose submit checks the balance and posts a withdrawal; success opens DealDialog. Exchange
 * starts the coupon screen. Each dialog finishes the activity when dismissed, except where the
 * flow moves to the next dialog: there the dismiss listener is cleared first. A failed user load
 * or null user also finishes the activity.
 */
package com.live.puzzle.feature.exchange;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.live.puzzle.api.GetUserApi;
import com.live.puzzle.api.WithdrawApi;
import com.live.puzzle.dialog.DealDialog;
import com.live.puzzle.dialog.WithdrawDialog;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.User;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;

import java.util.HashMap;
import java.util.Map;

import unnamed.ButtonConfig;
import unnamed.DialogConfig;
import unnamed.DimenUtils;
import unnamed.HttpResponse;
import unnamed.Statistics2;
import unnamed.StatusBarUtils2;
import unnamed.TextConfig;
import unnamed.TitleConfig;
import unnamed.ToastUtils;
import unnamed.CircleDialog;

@Route(value = "/balance/withdraw")
public class WithdrawDialogActivity extends BaseActivity {

    /**
     * The router fills btnColor from the request. It is handed to both dialogs, and 0 keeps their
     * default colours.
     */
    @RequestParam
    int btnColor;

    private ExchangeNotifyDialog exchangeNotifyDialog;
    private WithdrawDialog mBalanceDialog;
    private DealDialog mDealDialog;

    @Override
    public int getWindowBgResId() {
        return android.R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String colorStr = Integer.toHexString(btnColor);

        setStatusBar();
        requestBalance();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparentStatusBar(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setLightStatusBar(getWindow());
    }

    private void requestBalance() {
        getContextDelegate().showDialog(ModelLoadingDialog.class);
        new GetUserApi() {
            @Override
            public void onSuccess(User data) {
                super.onSuccess(data);
                // The loading dialog is closed on every outcome before branching.
                dismissDialog(ModelLoadingDialog.class);
                if (data != null) {
                    // The user must be stored before showExchangeNotifyDialog, which reads the
                    // balance from UserManager.
                    UserManager.getIns().setUser(data);
                    showExchangeNotifyDialog();
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                dismissDialog(ModelLoadingDialog.class);
                ToastUtils.showToast(message);
                finish();
            }
        }.call(this);
    }

    private void requestWithdraw(String realName, String account, int amount) {
        // The request always asks for the full balance passed in by onSubmit, not a chosen part of
        // it.
        Map<String, String> tmpMap = new HashMap<>();
        tmpMap.put("account", account);
        tmpMap.put("accountType", "1");
        tmpMap.put("amount", "" + amount);
        tmpMap.put("realName", realName);
        HttpResponse body = new HttpResponse(tmpMap);
        showDialog(ModelLoadingDialog.class);
        new WithdrawApi(body.toString()) {
            @Override
            public void onSuccess(User data) {
                super.onSuccess(data);
                dismissDialog(ModelLoadingDialog.class);
                // The deal dialog is shown first, and the balance dialog's dismiss listener is
                // cleared before closing it. Otherwise closing it would finish the activity while
                // the deal dialog is up. A failed request only shows a toast and leaves the
                // balance dialog open for another try.
                if (data != null) {
                    showDealDialog(account);
                    if (null != mBalanceDialog) {
                        mBalanceDialog.setOnDismissListener(null);
                        mBalanceDialog.dismiss();
                        mBalanceDialog = null;
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                dismissDialog(ModelLoadingDialog.class);
                ToastUtils.showToast(message);
            }
        }.call(this);
    }

    void toExchange() {
        startActivity(new Intent(this, ExchangeCouponActivity.class));
    }

    void showExchangeNotifyDialog() {
        // The dialog is created once, so its balance is the one read on first creation. Later
        // calls reuse it.
        if (exchangeNotifyDialog == null) {
            exchangeNotifyDialog = ExchangeNotifyDialog.getInstance(UserManager.getIns().getUser()
                    .getBalance(), btnColor);
        }
        Statistics2.logEventWithId(50010123L, new Object[0]);
        exchangeNotifyDialog.setOnBtnClickListener(new ExchangeNotifyDialog.OnBtnClickListener() {

            @Override
            public void onClickWithdraw() {
                // ExchangeNotifyDialog dismisses itself right after this callback. Clearing its
                // dismiss listener first keeps the activity alive for the balance dialog.
                exchangeNotifyDialog.setOnDismissListener(null);
                showBalanceDialog();
                Statistics2.logEventWithId(40010808L, new Object[0]);

            }

            @Override
            public void onClickExchange() {
                // The dismiss listener stays set on this path, so the activity finishes once the
                // notify dialog closes after starting the coupon screen.
                toExchange();
                Statistics2.logEventWithId(40010809L, new Object[0]);
            }
        });
        exchangeNotifyDialog.setOnDismissListener(() -> finish());
        exchangeNotifyDialog.show(getSupportFragmentManager(), "exchangeNotifyDialog");
    }

    void showBalanceDialog() {
        if (mBalanceDialog == null) {
            mBalanceDialog = WithdrawDialog.getInstance(btnColor);
        }
        User user = UserManager.getIns().getUser();
        // The amount shown is the balance at the moment the dialog opens.
        String amountStr = user.getMoneyStr(user.getBalance()) + "";
        mBalanceDialog.setSubmitListener(new WithdrawDialog.SubmitListener() {
            @Override
            public void onSubmit(String realName, String account) {
                // The user is read again at submit time, so the check uses the current stored
                // balance.
                User user = UserManager.getIns().getUser();
                // A balance below 100 shows the failure dialog and sends nothing. For example, 99
                // fails and 100 proceeds.
                if (!ExchangeUtils.canWithdraw(user.getBalance())) {
                    showWithdrawFail();
                    return;
                }
                requestWithdraw(realName, account, user.getBalance());
                Statistics2.logEventWithId(40010810L, new Object[0]);
            }
        });
        // Closing the balance dialog by any means other than a successful withdrawal ends the
        // activity.
        mBalanceDialog.setOnDismissListener(() -> finish());
        mBalanceDialog.setAmountStr(amountStr);
        mBalanceDialog.show(getSupportFragmentManager(), "mBalanceDialog");

    }

    void showDealDialog(String account) {
        if (mDealDialog == null) {
            mDealDialog = DealDialog.getInstance();
        }
        // Closing the success dialog ends the whole flow.
        mDealDialog.setOnDismissListener(() -> finish());
        mDealDialog.setAccount(account);
        mDealDialog.show(getSupportFragmentManager(), "mDealDialog");
    }

    void showWithdrawFail() {
        // The message's number comes from getMinWithdrawValue(), not from the value canWithdraw
        // compares against.
        String msg = String.format("抱歉，奖学金余额超过 %d 元才能提现，期待你的更佳表现。", ExchangeUtils.getMinWithdrawValue());
        new CircleDialog.Builder(this)
                .setTitle("提现失败~")
                .configTitle(new TitleConfig() {
                    @Override
                    public void onConfig(TitleParams params) {
                        params.textColor = 0xFF040404;
                        params.textSize = DimenUtils.dpToPx(17);
                    }
                })
                .setText(msg)
                .configText(new TextConfig() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.textColor = WithdrawDialogActivity.this.getResources().getColor(com.live.puzzle.R
                                .color.black);
                        params.textSize = DimenUtils.dpToPx(12);
                        params.padding = new int[]{DimenUtils.dpToPx(22), 0, DimenUtils.dpToPx(22), 5};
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
                        params.textColor = WithdrawDialogActivity.this.getResources().getColor(com.live.puzzle.R
                                .color.blue);
                        params.textSize = DimenUtils.dpToPx(15);
                    }
                })
                .configDialog(new DialogConfig() {
                    @Override
                    public void onConfig(DialogParams params) {
                        // The dialog width is given as a fraction, 0.7, not in pixels.
                        params.width = 0.7f;
                    }
                })
                .show();
    }
}

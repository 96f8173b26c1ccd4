/*
 * Provides a slide-up payment dialog that subclasses fill with their own product content and
 * success handling. onCreate reads the arguments. Building the dialog then inflates and binds the
 * layout, after which initPay creates the channel picker, the PayFlow launcher and the subclass's
 * PayHost, in that order. A channel tap starts payment only if the host reports one in progress,
 * and the host gets first claim on activity results. The content slides in on start and slides out
 * before a dismiss triggered by tapping the root.
 */
package com.vallenix.android.module.pay.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.CommonResources;
import unnamed.EaseInterpolator;
import unnamed.DialogUtils;
import unnamed.PayChannelView;
import unnamed.PayFlow;
import unnamed.PayHost;
import unnamed.PayResourceIds;

public abstract class BaseBuyFragment extends FbDialogFragment {
    protected String coursePrefix;
    protected String kePrefix;
    protected String title;

    @BindView
    protected TextView titleView;
    @BindView
    protected ViewGroup payFrame;
    @BindView
    protected ViewStub payContentStub;
    @BindView
    protected ViewGroup rootContainer;

    public PayHost payHandler;
    public PayFlow payLauncher;

    protected PayChannelView payFrameController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle or this throws; a missing key only leaves the
        // matching field null.
        title = getArguments().getString("title");
        kePrefix = getArguments().getString("ke_prefix");
        coursePrefix = getArguments().getString("course_prefix");
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), CommonResources.style.Fb_Dialog);

        // Binding right after inflation fills titleView, payFrame, payContentStub and
        // rootContainer, which initPay and subclasses rely on.
        View view = LayoutInflater.from(getFbActivity()).inflate(PayResourceIds.layout.pay_buy_fragment, null);
        ButterKnife.bind(this, view);

        titleView.setText(title);

        // A tap that reaches the root view plays the slide-out and dismisses only when that
        // animation ends.
        view.setOnClickListener(this::onRootClick);

        initPay();

        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    private void onRootClick(View v) {
        animateOut(rootContainer);
    }

    protected void initPay() {
        payFrameController = new PayChannelView(payFrame);
        payFrameController.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // Payment is launched only while the host reports a payment in progress; otherwise
                // the tap is ignored. The request order is read before the order id is set on the
                // host.
                if (payHandler.isPaying()) {
                    payLauncher.payByAlipay(payHandler.getRequestOrder());
                    payHandler.setOrderId(20013002L);
                }
            }

            @Override
            public void onWeixinSelected() {
                if (payHandler.isPaying()) {
                    payLauncher.payByWeixin(payHandler.getRequestOrder());
                    payHandler.setOrderId(20013002L);
                }
            }
        });
        // The launcher hands dispatch back to the channel view, and its success callback reaches
        // the subclass through onPayFinished and onPaySuccess.
        payLauncher = new PayFlow(getFbActivity(), "gwy", payFrameController::dispatchPay);
        payLauncher.setSuccessListener(this::onPayFinished);
        // Created last so the subclass can use payFrameController while building its host.
        // payHandler stays null until here, so channel callbacks and onActivityResult depend on
        // initPay having run.
        payHandler = createPayHandler();
    }

    private void onPayFinished() {
        onPaySuccess();
    }

    protected abstract PayHost createPayHandler();

    protected abstract void onPaySuccess();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogUtils.applyWindowStyle(getActivity(), dialog, true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looks the container up through the dialog rather than the bound field, and slides it in
        // every time the fragment starts.
        animateIn(getDialog().findViewById(PayResourceIds.id.root_container));
    }

    @Override
    public void onDestroy() {
        // payLauncher exists only once initPay has run during dialog creation.
        payLauncher.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付回调
        if (!payHandler.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void animateIn(View view) {
        // Y moves from one full own height below to zero. A 600 px tall view starts 600 px lower
        // and rises into place over 300 ms, and fill-after keeps it at the end position.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setInterpolator(new EaseInterpolator());
        anim.setDuration(300L);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        view.startAnimation(anim);
    }

    public void animateOut(View view) {
        // The reverse of animateIn: Y goes from zero to one own height down, for example 600 px
        // for a 600 px view. Fill-after holds it there until onAnimationEnd dismisses the dialog.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        anim.setInterpolator(new EaseInterpolator());
        anim.setDuration(300L);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        view.startAnimation(anim);
    }
}

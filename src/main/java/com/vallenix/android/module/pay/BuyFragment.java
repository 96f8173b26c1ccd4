/*
 * Purchase dialog whose content panel slides up from below when shown and slides back down before
 * it closes. innerCreateDialog wires the payment channel view to the content panel: channel
 * callbacks take the panel's request order and hand it to the PayFlow, and the PayFlow dispatches
 * back through the channel view. A positive sale-center id fills the content stub with a product
 * selector; otherwise a product panel fills it. Activity results go to the content panel first. A
 * successful payment broadcasts a member-status sync and closes the dialog, and onDestroy releases
 * the PayFlow receiver.
 */
package com.vallenix.android.module.pay;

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

import unnamed.AppResources2;
import unnamed.DialogUtils;
import unnamed.EaseInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PayActionHandler;
import unnamed.PayChannelView;
import unnamed.PayFlow;
import unnamed.PayHost;
import unnamed.PayResourceIds;
import unnamed.PayResultDialog;
import unnamed.ProductPanel;
import unnamed.ProductSelector;

@Deprecated
public class BuyFragment extends FbDialogFragment {

    // 标题
    private String title;
    /**
     * Passed to each PayActionHandler that createPayContent builds.
     */
    private String kePrefix;
    private String courseSet;
    /**
     * Read with getInt, so a missing argument gives 0, and createPayContent then takes the
     * ProductPanel path.
     */
    private int memberSaleCenterId;
    // 支付
    private PayFlow payHandler;
    // 内容区
    private PayHost payContent;
    /**
     * Both are looked up once in innerCreateDialog and are only used while the content is built;
     * whichever panel createPayContent creates inflates the stub.
     */
    private ViewGroup payFrame;
    private ViewStub contentStub;

    /**
     * Assigned when ButterKnife.bind runs in innerCreateDialog, so it is null before that call.
     */
    @BindView
    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; the fragment has to be created with a Bundle
        // carrying these four keys.
        title = getArguments().getString("title");
        kePrefix = getArguments().getString("ke_prefix");
        courseSet = getArguments().getString("course_set");
        memberSaleCenterId = getArguments().getInt("member_sale_center_id");
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), AppResources2.style.Fb_Dialog);
        View root = LayoutInflater.from(getFbActivity()).inflate(PayResourceIds.layout.pay_buy_fragment, null);
        // Binding has to happen before titleView.setText below, because it is what assigns
        // titleView from the inflated root.
        ButterKnife.bind(this, root);
        payFrame = root.findViewById(PayResourceIds.id.pay_frame);
        contentStub = root.findViewById(PayResourceIds.id.pay_content_stub);

        // The channel view sits inside payFrame. Its listener and the PayFlow made in
        // createPayContent reach each other through these callbacks and dispatchPay.
        PayChannelView channel = new PayChannelView(payFrame);
        channel.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // These callbacks only fire after payContent is assigned below. While the content
                // panel reports it is not paying, a channel tap is ignored.
                if (!payContent.isPaying()) {
                    return;
                }

                payHandler.payByAlipay(payContent.getRequestOrder());
                payContent.setOrderId(20013002L);
            }

            @Override
            public void onWeixinSelected() {
                if (!payContent.isPaying()) {
                    return;
                }

                payHandler.payByWeixin(payContent.getRequestOrder());
                payContent.setOrderId(20013002L);
            }
        });

    	// This must run after contentStub is found, because the chosen panel inflates that stub.
    	// It also assigns payHandler as a side effect.
    	payContent = createPayContent(channel);

        dialog.setContentView(root);
        dialog.setCancelable(true);

        ViewGroup container = root.findViewById(PayResourceIds.id.container);
        // Any click that reaches the root view slides the container out, and the dialog is
        // dismissed when that animation ends.
        root.setOnClickListener(v -> onMaskClick(container, v));
        titleView.setText(title);
        return dialog;
    }

	// 点击内容区以外时滑出并关闭
	private void onMaskClick(ViewGroup container, View v) {
		slideOut(container);
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies shared dialog setup, with the flag set to true, on top of the dialog the
        // superclass returns.
        DialogUtils.configureDialog(getActivity(), dialog, true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the slide-in replays then
        // as well.
        ViewGroup container = getDialog().findViewById(PayResourceIds.id.container);
        slideIn(container);
    }

    public void slideIn(View v) {
        // Y moves from one full height of the view itself below its place (1f, relative to self)
        // up to 0. The move takes 300 ms with an ease curve, and fill-after keeps the final
        // position.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new EaseInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        v.startAnimation(animation);
    }

    public void slideOut(View v) {
        // This is the reverse move: Y goes from 0 to one full height of the view down. Fill-after
        // holds the view off its place until dismiss() runs in onAnimationEnd, so it does not jump
        // back first.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
        });
        animation.setInterpolator(new EaseInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        v.startAnimation(animation);
    }

    private PayHost createPayContent(PayChannelView channel) {
    	// The PayFlow gets the channel view's dispatchPay as its callback and onPaySuccess as its
    	// success listener. onDestroy later unregisters its receiver.
    	payHandler = new PayFlow(getFbActivity(), "gwy", channel::dispatchPay);
    	payHandler.setSuccessListener(this::onPaySuccess);
        // Example: memberSaleCenterId 5 builds a ProductSelector for courseSet and 5. A value of 0
        // or below falls through to the ProductPanel.
        if (memberSaleCenterId > 0) {
			ProductSelector panel = new ProductSelector(courseSet, memberSaleCenterId);
			panel.inflateProductTypeView(contentStub);
			panel.bindPayOptions(this, new PayActionHandler(this, kePrefix, channel));
            return panel;
		}

        ProductPanel panel = new ProductPanel();
        panel.inflatePanel(contentStub);
        panel.bindViewModel(this, new PayActionHandler(this, kePrefix, channel));
        return panel;
    }

    private void onPaySuccess() {
		// The local broadcast is skipped when the fragment is detached or the host activity is
		// finishing. The result dialog and the dismissal below still run.
		if (getActivity() != null && !getActivity().isFinishing()) {
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sync.member.status"));
		}

		PayResultDialog.showSuccess(getActivity(), null);

		dismiss();
	}

    @Override
    public void onActivityResult(int req, int res, Intent data) {
    	// The content panel gets the first claim on the result; only results it does not handle
    	// reach the default handling.
    	if (!payContent.handleActivityResult(req, res, data)) {
    		super.onActivityResult(req, res, data);
		}
    }

    @Override
    public void onDestroy() {
    	// Releases the receiver held by the PayFlow created in createPayContent, before the
    	// superclass tears down.
    	payHandler.unregisterReceiver();
        super.onDestroy();
    }
}

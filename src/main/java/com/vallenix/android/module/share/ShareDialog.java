/*
 * Shows a share sheet as a dialog: onCreate inflates share_view, lets ButterKnife fill the three
 * view fields, and fills up to five icon slots from shareTypes. Once the window is attached, a
 * posted ConstraintSet change slides the sheet up from the bottom. Cancel or a tap on the
 * background reverses that, and the dialog is dismissed when the exit transition ends. Tapping an
 * icon plays a short scale bounce and builds a ShareHandler from ShareChannelMapper and the
 * shareInfoFactory output for that type. It then passes the handler a callback that shows
 * progress, toasts the outcome and dismisses the dialog once sharing starts.
 */
package com.vallenix.android.module.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.BaseDialog;
import unnamed.DialogUtils;
import unnamed.R;
import unnamed.ShareChannelMapper;
import unnamed.ShareCallbackDelegate;
import unnamed.ShareHandler;
import unnamed.ShareHelper;
import unnamed.Transformer;
import androidx.constraintlayout.widget.ConstraintSet;

public class ShareDialog extends BaseDialog {

    /**
     * Row holding the icon slots; bindShareIcons treats its first five children as the slots.
     */
    @BindView
    ViewGroup appContainerView;
    /**
     * Clicking this starts the exit animation rather than dismissing directly.
     */
    @BindView
    View cancelButton;
    /**
     * Progress overlay, made visible only in onPrepareFailed and hidden again by the other
     * callback paths.
     */
    @BindView
    View progressView;

    private final Activity activity;
    /**
     * Forwarded unchanged to ShareHandler.share on each tap; null when the short constructor is
     * used.
     */
    private final String shareTag;
    /**
     * Asked for a share source only when an icon is tapped, with that icon's share type as input,
     * so it runs once per tap.
     */
    private final Transformer<Integer, ShareHandler.ShareInfoSource> shareInfoFactory;
    /**
     * Share types in slot order; only the first five are shown, and a shorter array leaves the
     * remaining slots invisible.
     */
    private final int[] shareTypes;

    public ShareDialog(Activity activity, DialogManager dialogManager,
            Transformer<Integer, ShareHandler.ShareInfoSource> shareInfoFactory, int[] shareTypes) {
        // Convenience form with no listener and no share tag.
        this(activity, dialogManager, null, null, shareInfoFactory, shareTypes);
    }

    public ShareDialog(Activity activity, DialogManager dialogManager, Listener delegate, String shareTag,
            Transformer<Integer, ShareHandler.ShareInfoSource> shareInfoFactory, int[] shareTypes) {
        super(activity, dialogManager, delegate, R.style.ShareDialog);
        this.activity = activity;
        this.shareTag = shareTag;
        this.shareInfoFactory = shareInfoFactory;
        this.shareTypes = shareTypes;
    }

    /**
     * Shows the dialog, then hands it to DialogUtils.applyDialogStyle with the cancelable flag;
     * the slide-in itself is started from onAttachedToWindow, not here.
     */
    public void showAnimated(boolean cancelable) {
        super.show();
        DialogUtils.applyDialogStyle(activity, this, cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.share_view, null);
        // Must run before the listener setup below, since it assigns cancelButton and
        // appContainerView, which are null until then.
        ButterKnife.bind(this, view);
        setContentView(view);

        setCancelable(true);
        ConstraintLayout container = (ConstraintLayout) view.findViewById(R.id.container);
        // Both the cancel button and a click on the root view start the slide-out; the dialog is
        // dismissed only when that transition ends.
        cancelButton.setOnClickListener(v -> onCancelClick(container, v));
        view.setOnClickListener(v -> onBackgroundClick(container, v));

        bindShareIcons(appContainerView, shareTypes);
    }

    private void onCancelClick(ConstraintLayout container, View v) {
        animateOut(container);
    }

    private void onBackgroundClick(ConstraintLayout container, View v) {
        animateOut(container);
    }

    /**
     * Wraps the shared ShareHelper callback in a ShareCallbackDelegate and adds dialog feedback on
     * top; each override calls the delegate's own method first. The shareType is captured so
     * onStart can name the channel.
     */
    protected ShareHandler.ShareCallback createShareCallback(final int shareType) {
        return new ShareCallbackDelegate(ShareHelper.getCallback()) {

            @Override
            public void onPrepareFailed(int errorCode, String msg) {
                super.onPrepareFailed(errorCode, msg);
                // bringToFront moves the overlay to the top of its parent's drawing order so the
                // sheet views do not cover it.
                progressView.setVisibility(View.VISIBLE);
                progressView.bringToFront();
            }

            @Override
            public void onStart() {
                super.onStart();

                progressView.setVisibility(View.GONE);
                // The toast says the target app is missing or too old. The name comes from the
                // type: 0 and 1 share one name, 2 and 3 another, 4 has its own, and any other type
                // keeps this generic default; for example, type 3 names the same app as type 2.
                String appName = "应用";
                switch (shareType) {
                    case 0:
                    case 1:
                        appName = "微信";
                        break;
                    case 2:
                    case 3:
                        appName = "QQ";
                        break;
                    case 4:
                        appName = "微博";
                        break;
                }
                Toast.makeText(hostContext(), appName + "未安装或版本太低", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // View.post runs showFailure on the UI thread, so this still works if the callback
                // arrives off that thread.
                progressView.post(this::showFailure);
            }

            private void showFailure() {
                Toast.makeText(hostContext(), "分享失败", Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onShareStart(ShareInfo shareInfo) {
                super.onShareStart(shareInfo);
                // Once sharing has started, the dialog is dismissed straight away without the
                // slide-out, again posted to the UI thread.
                progressView.post(this::hideAndDismiss);
            }

            private void hideAndDismiss() {
                progressView.setVisibility(View.GONE);
                ShareDialog.this.dismiss();
            }

            // Success, cancel and failure only toast; the dialog may already have been dismissed
            // by onShareStart, and the toast still uses the dialog's context.
            @Override
            public void onSuccess(ShareInfo shareInfo) {
                super.onSuccess(shareInfo);
                Toast.makeText(hostContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ShareInfo shareInfo) {
                super.onCancel(shareInfo);
                Toast.makeText(hostContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ShareInfo shareInfo, Throwable e) {
                super.onFailure(shareInfo, e);
                Toast.makeText(hostContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            // The dialog's own context, used for every toast in this callback.
            private Context hostContext() {
                return ShareDialog.this.getContext();
            }
        };
    }

    /**
     * Posting defers the slide-in until the current layout work is done, so the transition starts
     * from the sheet's initial constraints.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConstraintLayout container = (ConstraintLayout) findViewById(R.id.container);
        container.post(() -> runEnterAnimation(container));
    }

    private void runEnterAnimation(final ConstraintLayout container) {
        animateIn(container);
    }

    /**
     * The side constants are ConstraintSet's: 3 is TOP and 4 is BOTTOM. This drops the bottom
     * anchors, hangs the app row below bottom_line and the cancel button below the row, and so
     * moves both out of view. animateTransition must run first so that beginDelayedTransition
     * records the layout before applyTo changes it.
     */
    private void animateOut(ConstraintLayout container) {
        animateTransition(container, true);
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        set.clear(R.id.share_app_container, 4);
        set.connect(R.id.share_app_container, 3, R.id.bottom_line, 4);
        set.clear(R.id.share_cancel, 4);
        set.connect(R.id.share_cancel, 3, R.id.share_app_container, 4);
        set.applyTo(container);
    }

    /**
     * Reverse of animateOut: the cancel button is pinned to the parent's bottom (0 is PARENT_ID)
     * and the app row sits on top of it, so both rise into view over 150 ms with deceleration.
     */
    private void animateIn(ConstraintLayout container) {
        animateTransition(container, false);
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        set.clear(R.id.share_app_container, 3);
        set.connect(R.id.share_app_container, 4, R.id.share_cancel, 3);
        set.clear(R.id.share_cancel, 3);
        set.connect(R.id.share_cancel, 4, 0, 4);
        set.applyTo(container);
    }

    /**
     * Starts a 150 ms AutoTransition on the container so that the next constraint change animates;
     * exits accelerate and entries decelerate. Only exits get an end listener. Below API 19 no
     * transition starts and the constraint change applies at once.
     */
    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    private void animateTransition(ConstraintLayout container, boolean fastOut) {
        if (Build.VERSION.SDK_INT >= 19) {
            Transition transition = new AutoTransition();
            transition.setDuration(150);
            transition.setInterpolator(fastOut ? new AccelerateInterpolator() : new DecelerateInterpolator());

            if (fastOut) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // Dismissing here rather than on click lets the slide-out finish before
                        // the window goes away.
                        dismiss();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
            }
            TransitionManager.beginDelayedTransition(container, transition);
        }
    }

    /**
     * Assumes parent has at least five children. For example, types {5, 0, 1} bind slots 0 to 2
     * and make slots 3 and 4 INVISIBLE, which keeps their space; a sixth type would be ignored.
     */
    private void bindShareIcons(ViewGroup parent, int[] shareTypes) {
        for (int i = 0; i < 5; ++i) {
            View itemView = parent.getChildAt(i);
            if (i < shareTypes.length) {
                bindShareItem(itemView, shareTypes[i]);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Label and icon come from ShareChannelMapper lookups keyed by the share type; click and touch
     * listeners go on the icon only, not on the label.
     */
    private void bindShareItem(View itemView, int shareType) {
        final String appName = ShareChannelMapper.channelNames.get(shareType);
        final int iconId = ShareChannelMapper.channelIconIds.get(shareType);
        final ImageView appIconView = itemView.findViewById(R.id.share_app_icon);
        appIconView.setImageResource(iconId);
        TextView appNameView = itemView.findViewById(R.id.share_app_name);
        appNameView.setText(appName);
        appIconView.setOnClickListener(v -> onShareItemClick(shareType, v));
        // The touch listener returns false, so the click listener still receives the tap after the
        // bounce starts.
        appIconView.setOnTouchListener((v, event) -> onShareIconTouch(appIconView, v, event));
    }

    /**
     * A new ShareHandler and callback are built for every tap, so shareInfoFactory is consulted
     * each time.
     */
    private void onShareItemClick(int shareType, View v) {
        ShareHandler share = buildShareInfo(shareType);
        share.share(createShareCallback(shareType), shareType, shareTag);
    }

    private boolean onShareIconTouch(ImageView appIconView, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleIconUp(appIconView);
        }
        return false;
    }

    /**
     * First of three chained stages started on touch-down: 1.0 to 1.2 over 300 ms, then 1.2 to 0.8
     * over 150 ms, then 0.8 back to 1.0 over 150 ms, 600 ms in all. Each stage starts the next
     * from its end callback.
     */
    private void scaleIconUp(final ImageView appIconView) {
        animateScale(appIconView, 1.0f, 1.2f, 300, () -> scaleIconDown(appIconView));
    }

    private void scaleIconDown(final ImageView appIconView) {
        animateScale(appIconView, 1.2f, 0.8f, 150, () -> settleIcon(appIconView));
    }

    private void settleIcon(final ImageView appIconView) {
        animateScale(appIconView, 0.8f, 1.0f, 150, null);
    }

    /**
     * Scales around the view's centre (pivot 0.5 of its own size). No fill-after is set, so the
     * view reverts to its normal size after each stage; because the chain ends at 1.0, that
     * reversion causes no visible jump.
     */
    private void animateScale(View appIconView, float fromScale, float toScale, long duration,
            @Nullable Runnable endAction) {
        ScaleAnimation scaleAnim = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onAnimationEnd(Animation animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnim.setDuration(duration);
        appIconView.startAnimation(scaleAnim);
    }

    /**
     * Calls shareInfoFactory with the tapped type and lets ShareChannelMapper build the matching
     * handler from that source.
     */
    private ShareHandler buildShareInfo(final int shareType) {
        return ShareChannelMapper.createShareHandler(shareType, shareInfoFactory.apply(shareType));
    }
}

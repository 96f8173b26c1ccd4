/*
 * Deprecated DialogFragment form of the share sheet. innerCreateDialog builds a plain Dialog from
 * share_view, binds the views and fills up to five icon slots from getShareTypes, which subclasses
 * override. onActivityCreated posts the slide-in; cancel or a background tap slides the sheet out,
 * and it is dismissed with state loss allowed when the transition ends. Share data is read on each
 * tap from the fragment arguments as a serialized ShareInfo. The share tag comes from the
 * "SHARE_TAG" argument or else the host activity's class name, and the callback toasts outcomes.
 */
package com.vallenix.android.module.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.AppRuntime;
import unnamed.DialogUtils;
import unnamed.R;
import unnamed.ShareCallbackDelegate;
import unnamed.ShareChannelMapper;
import unnamed.ShareHandler;
import unnamed.ShareHelper;
import androidx.constraintlayout.widget.ConstraintSet;

@Deprecated
public class ShareFragment extends FbDialogFragment {

    /**
     * View fields filled by ShareFragment_ViewBinding during innerCreateDialog; they stay null
     * until then.
     */
    @BindView
    ViewGroup appContainerView;
    @BindView
    View cancelButton;
    /**
     * Progress overlay, shown only on prepare failure and hidden by the other callback paths.
     */
    @BindView
    View progressView;

    /**
     * Builds the dialog itself with the ShareDialog style; getFbActivity supplies the context for
     * both the dialog and the inflater, and the root view doubles as the background tap target.
     */
    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.ShareDialog);

        View view = LayoutInflater.from(getFbActivity())
                .inflate(R.layout.share_view, null);
        // Binding must precede the listener setup below, which uses cancelButton and
        // appContainerView.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);

        dialog.setCancelable(true);
        ConstraintLayout container = (ConstraintLayout) view.findViewById(R.id.container);
        // Cancel and background clicks start the slide-out; dismissal follows only when the
        // transition ends.
        cancelButton.setOnClickListener(v -> onCancelClick(container, v));
        view.setOnClickListener(v -> onBackgroundClick(container, v));

        // Goes through getShareTypes so that subclasses choose the channels and their order.
        bindShareIcons(appContainerView, getShareTypes());
        return dialog;
    }

    private void onCancelClick(ConstraintLayout container, View v) {
        animateOut(container);
    }

    private void onBackgroundClick(ConstraintLayout container, View v) {
        animateOut(container);
    }

    /**
     * Styles the dialog returned by the superclass, with the cancelable flag fixed to true.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogUtils.applyDialogStyle(getActivity(), dialog, true);
        return dialog;
    }

    /**
     * Default slots hold types 0 to 4 in order, one per slot; only the first five entries of any
     * override are shown.
     */
    protected int[] getShareTypes() {
        return new int[] {0, 1, 2, 3, 4};
    }

    /**
     * Runs after the dialog exists, so getDialog() can find the container; the post defers the
     * slide-in until the pending layout work is done.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ConstraintLayout container = (ConstraintLayout) getDialog().findViewById(R.id.container);
        container.post(() -> runEnterAnimation(container));
    }

    private void runEnterAnimation(final ConstraintLayout container) {
        animateIn(container);
    }

    /**
     * ConstraintSet sides: 3 is TOP, 4 is BOTTOM. This drops the bottom anchors and hangs the app
     * row below bottom_line and the cancel button below the row, moving both out of view. The
     * transition is begun first so that it captures the layout before applyTo.
     */
    private void animateOut(final ConstraintLayout container) {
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
     * Pins cancel to the parent's bottom (0 is PARENT_ID) with the app row on top of it, bringing
     * both up into view.
     */
    private void animateIn(final ConstraintLayout container) {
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
     * A 150 ms AutoTransition for the next constraint change: accelerate on the way out,
     * decelerate on the way in, and only the exit gets an end listener. Below API 19 the change
     * applies without animation.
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
                        // The transition can end after the host has saved its state;
                        // dismissAllowingStateLoss avoids the IllegalStateException a plain
                        // dismiss would throw then.
                        dismissAllowingStateLoss();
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
     * Needs at least five children in parent. The default {0, 1, 2, 3, 4} fills all five slots;
     * {5, 0} fills slots 0 and 1 and leaves slots 2 to 4 INVISIBLE, keeping their space.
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
     * Fills one slot from ShareChannelMapper's name and icon lookups and wires click and touch
     * listeners on the icon.
     */
    private void bindShareItem(View itemView, int shareType) {
        final String appName = ShareChannelMapper.channelNames.get(shareType);
        final int iconId = ShareChannelMapper.channelIconIds.get(shareType);
        final ImageView appIconView = itemView.findViewById(R.id.share_app_icon);
        appIconView.setImageResource(iconId);
        TextView appNameView = itemView.findViewById(R.id.share_app_name);
        appNameView.setText(appName);
        final String shareTag;
        // The tag is resolved per slot at bind time. An explicit "SHARE_TAG" argument wins, even
        // if its stored value is null; otherwise the host activity's class name is used.
        if (getArguments() != null && getArguments().containsKey("SHARE_TAG")) {
            shareTag = getArguments().getString("SHARE_TAG");
        } else {
            shareTag = getActivity().getClass().getName();
        }
        appIconView.setOnClickListener(v -> onShareItemClick(shareType, shareTag, v));
        appIconView.setOnTouchListener((v, event) -> onShareIconTouch(appIconView, v, event));
    }

    /**
     * Each tap builds a fresh handler and callback and passes the tag that was resolved at bind
     * time.
     */
    private void onShareItemClick(int shareType, String shareTag, View v) {
        ShareHandler sharer = createShareRequest(shareType);
        sharer.share(createShareCallback(shareType), shareType, shareTag);
    }

    private boolean onShareIconTouch(ImageView appIconView, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleIconUp(appIconView);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    /**
     * Touch-down bounce in three chained stages: 1.0 to 1.2 over 300 ms, 1.2 to 0.8 over 150 ms,
     * then 0.8 to 1.0 over 150 ms. Each stage starts the next from its end callback.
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
     * Centre-pivoted scale; without fill-after the view returns to normal size after each stage,
     * and the final 1.0 target keeps that from showing.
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
     * Overridable hook; by default it pairs the tapped type with the source from buildShareData
     * through ShareChannelMapper.
     */
    protected ShareHandler createShareRequest(final int shareType) {
        ShareHandler.ShareInfoSource shareData = buildShareData(shareType);
        return ShareChannelMapper.createShareHandler(shareType, shareData);
    }

    /**
     * Requires non-null arguments holding a Serializable ShareInfo under the ShareInfo class's
     * full name; it is read again on every tap.
     */
    protected ShareHandler.ShareInfoSource buildShareData(final int shareType) {
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
        return ShareChannelMapper.fromShareInfo(shareInfo, shareType);
    }

    /**
     * Wraps the shared ShareHelper callback; each override calls the delegate's method first, then
     * adds feedback through progressView and toasts.
     */
    protected ShareHandler.ShareCallback createShareCallback(final int shareType) {
        return new ShareCallbackDelegate(ShareHelper.getCallback()) {

            @Override
            public void onPrepareFailed(int errorCode, String msg) {
                super.onPrepareFailed(errorCode, msg);
                // Made visible and raised above the sheet views in the parent's drawing order.
                progressView.setVisibility(View.VISIBLE);
                progressView.bringToFront();
            }

            @Override
            public void onStart() {
                super.onStart();

                progressView.setVisibility(View.GONE);
                // Channel naming for the toast: types 0 and 1 share a name, 2 and 3 another, 4 has
                // its own, and other types keep this default; for example, type 5 from
                // VallenixShareFragment gets the default.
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
                // Posting to progressView moves the toast and the visibility change onto the UI
                // thread.
                progressView.post(this::showFailure);
            }

            private void showFailure() {
                Toast.makeText(hostContext(), "分享失败", Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onShareStart(ShareInfo shareInfo) {
                super.onShareStart(shareInfo);
                // Dismisses without the slide-out once sharing starts, allowing state loss as the
                // exit transition does.
                progressView.post(this::hideAndDismiss);
            }

            private void hideAndDismiss() {
                progressView.setVisibility(View.GONE);
                ShareFragment.this.dismissAllowingStateLoss();
            }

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

            // Falls back to the application context when the fragment is no longer attached, so
            // result toasts still have a context.
            private Context hostContext() {
                if (getActivity() != null) {
                    return getActivity();
                } else {
                    return AppRuntime.getInstance().getApplication();
                }
            }
        };
    }
}

/*
 * Shows a prompt inviting the user to rate the app, share it, or be asked later, and keeps the
 * persisted counters that decide when that prompt is due. Other code feeds the counters through
 * the static increment methods and asks shouldShowGuide. The click handler then updates them:
 * rating stops the prompt, while sharing or postponing restarts usage progress. Every counter
 * lives in ApiCacheManager under a key built by countKey.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.R;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import unnamed.AndroidUrls;
import unnamed.ApiCacheManager;
import unnamed.CourseSetManager3;
import unnamed.UmengStatistics;

public class RateGuideFragment extends FbDialogFragment implements View.OnClickListener {

    @ViewId(R.id.share)
    View shareView;
    @ViewId(R.id.rate)
    View rateView;
    @ViewId(R.id.cancel)
    View cancelView;
    @ViewId(R.id.title)
    TextView titleView;

    /**
     * Both the Dialog and the fragment are made non-cancelable, so back presses and outside taps
     * leave it open and only its buttons close it.
     */
    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
        dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(R.layout.fb_rate_guide_dialog, null));
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }


    @Override
    public void afterViewsInflate(Dialog parentDialog) {
        super.afterViewsInflate(parentDialog);

        // The title string takes the app name as its format argument.
        titleView.setText(getString(R.string.rating_title, getString(com.live.puzzle.R.string.app_name)));
        shareView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Never true once the user has rated or has postponed twice. Otherwise thresholds grow with
     * each postponement: with no cancels, either counter reaching 5 or both reaching 3 shows it;
     * after one cancel the figures become 10 and 6.
     */
    public static boolean shouldShowGuide() {
        if (getRateCount() > 0) {
            return false;
        }
        int cancelCount = getGuideCancelCount();
        if (cancelCount >= 2) {
            return false;
        }

        int times = 5 * (cancelCount + 1);
        int times2 = 3 * (cancelCount + 1);
        if (getVideoPlayCount() >= times) {
            return true;
        }
        if (getQuestionSuccCount() >= times) {
            return true;
        }
        if (getVideoPlayCount() >= times2 && getQuestionSuccCount() >= times2) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The prompt is closed first, even after state has been saved, so it is gone before any
        // follow-up dialog or store opens.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.rate:
                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_android_evaluation");
                // Counting the rating makes shouldShowGuide false from now on. The choice dialog
                // is the fallback when no channel store can be opened directly.
                removeRateCount();
                if (!RateDialogFragment.tryRateInMarket(getActivity())) {
                    mContextDelegate.showDialog(RateDialogFragment.class);
                }
                break;
            case R.id.share:
                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_android_share");
                removeShareCount();
                // Usage counters restart, so the full thresholds must be reached again before the
                // prompt can reappear.
                resetQuestionSuccCount();
                resetVideoPlayCount();

                ShareInfo info = new ShareInfo();
                String courseName = CourseSetManager3.getInstance().getCourseSetOrDefault().getName();
                info.setTitle(Utils.getApp().getString(com.live.puzzle.R.string.app_name));
                info.setDescription(Utils.getApp().getString(R.string.share_content_default, courseName));
                String text = Utils.getApp().getString(R.string.share_content_default, courseName) + AndroidUrls.getIntroUrl();
                info.setText(text);
                info.setJumpUrl(AndroidUrls.getIntroUrl());

                Bundle bundle = new Bundle();
                bundle.putSerializable(ShareInfo.class.getName(), info);

                mContextDelegate.showDialogWithArgs(ShareFragment.class, bundle);
                break;
            case R.id.cancel:
                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_android_next_time");
                // Each postponement raises later thresholds, and the second one stops the prompt
                // for good.
                removeGuideCancelCount();
                resetQuestionSuccCount();
                resetVideoPlayCount();
                dismiss();
                break;
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Cancelling the fragment counts as a postponement, just like the cancel button.
        removeGuideCancelCount();
    }

    public static void resetVideoPlayCount() {
        ApiCacheManager.getInstance().saveCachedInt(countKey("video.play.count"), 0);
    }

    public static void resetQuestionSuccCount() {
        ApiCacheManager.getInstance().saveCachedInt(countKey("question.succ.count"), 0);
    }

    /**
     * Increments the stored counter by one, as each remove method does for its own key.
     */
    public static void removeVideoPlayCount() {
        ApiCacheManager.getInstance().incrementCounter(countKey("video.play.count"));
    }

    public static void removeQuestionSuccCount() {
        ApiCacheManager.getInstance().incrementCounter(countKey("question.succ.count"));
    }

    public static void removeRateCount() {
        ApiCacheManager.getInstance().incrementCounter(countKey("rate.count"));
    }

    public static void removeShareCount() {
        ApiCacheManager.getInstance().incrementCounter(countKey("share.count"));
    }

    public static void removeGuideCancelCount() {
        ApiCacheManager.getInstance().incrementCounter(countKey("guide.rate.cancel.count"));
    }

    public static int getVideoPlayCount() {
        return ApiCacheManager.getInstance().getCachedInt(countKey("video.play.count"));
    }

    public static int getQuestionSuccCount() {
        return ApiCacheManager.getInstance().getCachedInt(countKey("question.succ.count"));
    }

    public static int getRateCount() {
        return ApiCacheManager.getInstance().getCachedInt(countKey("rate.count"));
    }

    public static int getGuideCancelCount() {
        return ApiCacheManager.getInstance().getCachedInt(countKey("guide.rate.cancel.count"));
    }

    /**
     * Appends a fixed suffix, so "rate.count" is stored as "rate.count_6.1.0"; changing the suffix
     * points every counter at different stored keys.
     */
    private static String countKey(String countKey) {
        return countKey + "_" + "6.1.0";
    }
}

/*
 * Shows an exercise report and lets the user share it. After the activity is created, loadReport
 * asks the registered ReportListener for the report, stores it and binds the report button, whose
 * wrong-answer and all-answer taps go back to the listener's primary and secondary actions. The
 * listener is read with no null check, so it must be set, for example through
 * ReportListener.register, before onActivityCreated runs. showShareDialog opens the nested share
 * dialog, which calls back into this fragment for the ShareInfo and, when needed, an image URL.
 */
package com.vallenix.android.uni.fragment.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.report.ReportButton;

import java.util.HashMap;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.DialogUtils;
import unnamed.QuestionSheet;
import unnamed.ShareCallbackDelegate;
import unnamed.ShareChannelMapper;
import unnamed.ShareHandler;
import unnamed.Statistics2;

public abstract class BaseExerciseReportFragment extends BaseReportFragment<ExerciseReport> {
    @BindView
    protected ReportButton reportButton;

    public ReportListener listener;
    /**
     * Forwards report-button taps to whatever listener is set at tap time, so a listener replaced
     * later still receives them.
     */
    private ReportButton.Delegate reportButtonListener = new ReportButton.Delegate() {
        @Override
        public void onWrongSolution() {
            listener.onPrimaryAction();
        }

        @Override
        public void onAllSolution() {
            listener.onSecondaryAction();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadReport();
    }

    protected void loadReport() {
        showReport(listener.getReport());
    }

    protected void showReport(ExerciseReport report) {
        // Stored in the field inherited from BaseReportFragment so subclasses can read the shown
        // report.
        this.report = report;
        // Relies on reportButton already being bound from the layout by the view binding; the
        // button is then refreshed for this report.
        reportButtonListener.attach(reportButton);
        reportButton.updateWrongButton(report);
    }

    public void showShareDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TAG", getShareTag());
        // When getShareTypes returns null this stores null, and the dialog falls back to
        // ShareFragment's default share types.
        bundle.putIntArray("key_share_types", getShareTypes());
        // The share dialog receives this fragment only after it is created (a recreated dialog
        // finds it by its tag). fetchShareInfo reads share data through that reference.
        contextDelegate.showDialog(ExerciseReportShareFragment.class, bundle).setReportFragment(this);
    }

    protected String getShareTag() {
        return "ExerciseReport";
    }

    public static class ExerciseReportShareFragment extends ShareFragment {
        // hold a reference for prepare data
        private BaseExerciseReportFragment reportFragment;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            DialogUtils.setupDialog(getActivity(), dialog, true);
            // Recreated by the system (a rotation), the dialog is handed no report fragment: it
            // takes the one that the activity holds under the report fragment's tag.
            if (reportFragment == null) {
                // The lookup finds the report fragment only if it was added under the tag equal to
                // BaseExerciseReportFragment's simple class name.
                reportFragment = (BaseExerciseReportFragment) getParentFragmentManager()
                        .findFragmentByTag(BaseExerciseReportFragment.class.getSimpleName());
            }
            return dialog;
        }

        @Override
        public int[] getShareTypes() {
            int[] ret = getArguments().getIntArray("key_share_types");
            if (CollectionUtils.isEmpty(ret)) {
                return super.getShareTypes();
            } else {
                return ret;
            }
        }

        @Override
        public ShareHandler.ShareInfoSource buildShareData(final int wxShareType) {
            // The lambda defers fetchShareInfo until the wrapped handler asks for the data, so no
            // share data is fetched when the source is built.
            return ShareChannelMapper.wrapHandler(() -> fetchShareInfo(wxShareType), wxShareType);
        }

        private ShareInfo fetchShareInfo(int wxShareType) throws Exception {
            ShareInfo shareInfo = reportFragment.getShareInfo(wxShareType);
            // An image URL is looked up only when the info has no image but does have a shared id;
            // for example an empty image URL with shared id "42" calls getShareImageUrl, and an
            // empty result leaves the info unchanged.
            if (TextUtils.isEmpty(shareInfo.getImageUrl()) && !TextUtils.isEmpty(shareInfo.getSharedId())) {
                String shareImageUrl = reportFragment.getShareImageUrl(shareInfo);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    shareInfo.setImageUrl(shareImageUrl);
                }
            }
            return shareInfo;
        }

        @Override
        public ShareHandler.ShareCallback createShareCallback(final int shareType) {
            return new ShareCallbackDelegate(super.createShareCallback(shareType)) {
                @Override
                public void onPrepareFailed(int wxShareType, String message) {
                    // The default failure handling runs first; the event below is tracked in
                    // addition to it.
                    super.onPrepareFailed(wxShareType, message);
                    // Track the failure for MiniMkdsReport shares
                    if (message.contains("MiniMkdsReport")) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("渠道", ShareChannelMapper.channelNames.get(wxShareType));
                        Statistics2.getInstance().trackEventWithParams(getActivity(), "10012607", map);
                    }
                }
            };
        }

        public void setReportFragment(BaseExerciseReportFragment reportFragment) {
            this.reportFragment = reportFragment;
        }
    }

    /**
     * Subclasses build the share data here, possibly through a request; the exceptions pass up
     * through fetchShareInfo to the share handler wrapper.
     */
    protected abstract ShareInfo getShareInfo(int wxShareType) throws RequestAbortedException, ApiException;

    protected abstract String getShareImageUrl(ShareInfo shareInfo);

    /**
     * Returns null by default; subclasses override it to restrict the share dialog to chosen share
     * types.
     */
    protected int[] getShareTypes() {
        return null;
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Supplies the report data and receives the user's actions; register makes this listener the
     * one that the report fragment reads in loadReport and on button taps.
     */
    public static abstract class ReportListener {
        public void register(BaseExerciseReportFragment reportFragment) {
            reportFragment.setListener(this);
        }

        public abstract void onPrimaryAction();

        public abstract void onItemClick(int index);

        public abstract AnswerItem.ItemState getAnswerItem(int index);

        public abstract void onSecondaryAction();

        public abstract ExerciseReport getReport();

        public abstract Exercise getExercise();

        public abstract RecLecture getRecLecture();

        public abstract QuestionSheet getReportConfig();
    }
}

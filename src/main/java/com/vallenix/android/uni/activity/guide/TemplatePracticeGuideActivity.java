/*
 * One-page guide offering two actions through paperGuideListener: downloading the course's
 * template paper as a PDF, or starting a template exercise. A download first fetches exercise
 * info, then hands the paper to PaperPdfDownloader, saves a DownloadPaperPdfBean record and shows
 * a tip dialog. Download outcomes and dialog button clicks arrive as broadcasts; outcomes become
 * toasts and a button click finishes the activity.
 */
package com.vallenix.android.uni.activity.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.TemplatePaperGuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.CourseVersionSync;
import unnamed.DbHelper;
import unnamed.ExerciseInfoRequest;
import unnamed.PaperPdfDownloader;
import unnamed.UiHelper;

public class TemplatePracticeGuideActivity extends BaseGuideActivity {

    /**
     * Kept in a field so the same listener can be attached both when the page is first built and
     * when its fragment is restored.
     */
    private TemplatePaperGuideFragment.PaperGuideListener paperGuideListener = new TemplatePaperGuideFragment.PaperGuideListener() {
        @Override
        public void onDownload() {
            downloadPaperPdf();
        }

        @Override
        public void onNext() {
            startTemplateExercise();
        }
    };

    @Override
    protected BaseFragment[] createFragments() {
        return new GuideFragment[] {
                TemplatePaperGuideFragment.newInstance(0, 2131755732,
                        2131756705, 2131756706)
                        .setNextListener(paperGuideListener)
        };
    }

    private void startTemplateExercise() {
        ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(),
                CreateExerciseApi.TemplateExerciseApi.createTemplateForm(), 13);
    }

    /**
     * A fragment restored by the system is a new instance without the listener set through
     * setNextListener. So both the arguments, using the same resource ids as createFragments, and
     * the listener are applied again here.
     */
    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        if (fragment instanceof TemplatePaperGuideFragment) {
            TemplatePaperGuideFragment paperGuideFragment = (TemplatePaperGuideFragment) fragment;
            paperGuideFragment.setArguments(TemplatePaperGuideFragment.createArgsWithRes(0, 2131755732,
                    2131756705, 2131756706));
            paperGuideFragment.setNextListener(paperGuideListener);
        }
    }

    private void downloadPaperPdf() {
        // The request is built for the resolved course id and started with call; its outcome
        // arrives in onSuccess or onFailed.
        new ExerciseInfoRequest(getCourseId()){
            @Override
            public void onSuccess(Object obj) {
                // The result arrives as Object and is cast to ExerciseInfo before handling.
                onExerciseInfoLoaded((ExerciseInfo)obj);
            }

            protected void onExerciseInfoLoaded(ExerciseInfo exerciseInfo) {
                super.onSuccess(exerciseInfo);
                // The download is identified by the course prefix, the exercise id and the sheet
                // name.
                PaperPdfDownloader.getInstance().downloadPaper(tiCourse, exerciseInfo.getExerciseId(), exerciseInfo.getSheetName());
                RuntimeExceptionDao dao = DbHelper.getDao(DownloadPaperPdfBean.class);
                DownloadPaperPdfBean bean = new DownloadPaperPdfBean();
                // The record holds the exercise id and sheet name, the current global course
                // version, the prefix and course id, the constant 2 and the current time in
                // milliseconds. createOrUpdate then updates an existing row with the same id
                // instead of failing.
                bean.setPaperPdf(new DownloadPaperPdf(exerciseInfo.getExerciseId(),
                        exerciseInfo.getSheetName() ,
                        CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion(), tiCourse, getCourseId(),
                        2, System.currentTimeMillis()));
                bean.setCoursePrefix(tiCourse);
                dao.createOrUpdate(bean);
                mContextDelegate.showDialog(PaperPdfTipDialog.class);
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                // Runs after the base failure handling and shows a fixed download-failed toast.
                UiHelper.showToast("下载失败");
            }
        }.call(getActivity());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the three download-outcome actions and the dialog button click to the base
        // listeners; all of them are delivered to onBroadcast.
        return super.onCreateBroadcastConfig()
                .addListener("action.download.paper.pdf.fail", this)
                .addListener("action.download.paper.pdf.exist", this)
                .addListener("action.download.paper.pdf.in.progress", this)
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // The paper name is read for every action but used only in the three download-outcome
        // toasts, each prefixing it to a fixed message.
        String paperName = intent.getStringExtra("key.paper.pdf.name");
        if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), paperName + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), paperName + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), paperName + "正在下载中");
        }
        // Checked apart from the chain above, so any DIALOG_BUTTON_CLICKED broadcast closes the
        // guide.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            finish();
        }
    }
}

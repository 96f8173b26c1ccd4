/*
 * Shows the upload state of the answer videos for one exercise, using the records UploadManager
 * keeps for that exercise. onCreate loads the records and reconciles them with the files on disk.
 * If there are no records it goes straight to the correction page; otherwise it lists them and
 * registers a listener whose callbacks change record status and redraw the list. When every listed
 * record reaches status 50, the correction page opens and this activity finishes. Each row's
 * status icon pauses, resumes or retries its upload through UploadManager, and the listener is
 * removed in onDestroy.
 */
package com.vallenix.android.module.interview_qa.student.answer_upload;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.io.File;
import java.util.List;

import unnamed.AppResIds;
import unnamed.ChineseNumbers;
import unnamed.CollectionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import unnamed.HeaderFooterAdapter;
import unnamed.NonWifiDialogHelper;
import unnamed.Router;
import unnamed.UploadManager;

/**
 * This route matches the upload path that ExerciseRouter opens for status 2.
 */
@Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/upload")
public class AnswerUploadActivity extends BaseActivity {

    @PathVariable
    String kePrefix;
    @PathVariable
    long exerciseId;
    @RequestParam
    String tiCourseSetPrefix = "";
    @BindView
    TextView tipView;
    @BindView
    View listWrapper;
    @BindView
    ListView listView;

    UploadAdapter uploadAdapter;
    /**
     * The listener callbacks change fields on these same bean objects, which the adapter's rows
     * read when redrawn.
     */
    List<UploadBean> uploadBeans;
    UploadManager.UploadListener uploadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uploadAdapter = new UploadAdapter(getBaseContext());
        uploadBeans = UploadManager.getInstance().queryUploads(exerciseId);
        // Starts true and stays true only while every record has status 50; an empty list leaves
        // it true.
        boolean isEverUpload = true;
        if (!CollectionUtils.isEmpty(uploadBeans)) {
            for (UploadBean uploadBean : uploadBeans) {
                // For example, a record with status 10 whose file is gone becomes 100, while a
                // record already at 50 keeps 50 even without its file.
                File file = new File(uploadBean.filePath);
                // status 50: uploaded, 100: local file missing
                if (!file.exists()) {
                    if (50 != uploadBean.status) {
                        uploadBean.status = 100;
                    }
                } else {
                    // When the file exists, its size on disk replaces the stored size shown in the
                    // row.
                    uploadBean.fileSize = file.length();
                }
                isEverUpload = isEverUpload && (uploadBean.status == 50);
            }
        }

        // If every record is uploaded, the processing message is shown; otherwise the user is
        // asked to keep the app in the foreground while uploads run.
        tipView.setText(isEverUpload ? "视频处理中，可能需要几分钟时间，请稍等…" : "答题视频上传中，请保持快乐十分考研app前台运行，否则视频上传可能中断或失败");
        // With no records there is nothing to show, so the list is hidden and the correction page
        // opens directly.
        if (CollectionUtils.isEmpty(uploadBeans)) {
            listWrapper.setVisibility(View.GONE);
            tipView.setText("视频处理中，可能需要几分钟时间，请稍等…");
            openCorrection();
        } else {
            uploadAdapter.setItems(uploadBeans);
            listView.setAdapter(uploadAdapter);

            // Each callback changes the matched bean first and then posts notifyDataSetChanged
            // through runOnUiThread, so the list redraw happens on the main thread.
            uploadListener = new UploadManager.UploadListener() {
                @Override
                public void onProgress(UploadBean uploadBean, long progress, long total) {
                    // Beans are matched with equals() against the bean the manager reports; a bean
                    // not in this list is ignored.
                    UploadBean finded = findUploadBean(uploadBeans, uploadBean);
                    if (null != finded) {
                        // total and progress become the row's progress-bar max and position in
                        // bind() when both are positive.
                        finded.setFileSize(total);
                        finded.setUploadBytes(progress);
                        runOnUiThread(() -> refreshProgress());
                    }
                }

                private void refreshProgress() {
                    uploadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinished(UploadBean uploadBean) {
                    UploadBean finded = findUploadBean(uploadBeans, uploadBean);
                    if (null != finded) {
                        finded.status = 50;
                        runOnUiThread(() -> refreshSuccess());
                    }
                    // This is checked after every finish. Once all listed beans are 50, the
                    // correction page opens and this activity finishes.
                    if (allUploaded()) {
                        openCorrection();
                    }
                }

                private void refreshSuccess() {
                    uploadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(UploadBean uploadBean) {
                    UploadBean finded = findUploadBean(uploadBeans, uploadBean);
                    if (null != finded) {
                        // Status 51 shows the retry icon, and onStatusClick accepts it to
                        // resubmit.
                        finded.status = 51;
                        runOnUiThread(() -> refreshPaused());
                    }
                }

                private void refreshPaused() {
                    uploadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPaused(UploadBean uploadBean) {
                    // The status is left unchanged here; a pause started from the row has already
                    // set status 3 in onStatusClick.
                    UploadBean finded = findUploadBean(uploadBeans, uploadBean);
                    if (null != finded) {
                        runOnUiThread(() -> refreshList());
                    }
                }

                private void refreshList() {
                    uploadAdapter.notifyDataSetChanged();
                }
            };
            // The listener is registered only when records exist, which is why onDestroy checks it
            // for null.
            UploadManager.getInstance().addListener(uploadListener);
        }
    }

    private void openCorrection() {
        // Opens the same correction path that ExerciseRouter uses for statuses 3..7.
        Router.getInstance().open(getActivity(),
                String.format("/%s/interview/qa/student/correction?exerciseId=%s&tiCourseSetPrefix=%s",
                        kePrefix, exerciseId, tiCourseSetPrefix));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != uploadListener) {
            UploadManager.getInstance().removeListener(uploadListener);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResIds.layout.interview_qa_student_answer_upload_activity;
    }

    /**
     * Returns true for an empty list, since no element fails the check.
     */
    private boolean allUploaded() {
        for (UploadBean uploadBean : uploadBeans) {
            if (uploadBean.status != 50) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first element equal to target, or null when none matches.
     */
    private UploadBean findUploadBean(List<UploadBean> uploadBeans, UploadBean target) {
        for (UploadBean uploadBean : uploadBeans) {
            if (uploadBean.equals(target)) {
                return uploadBean;
            }
        }
        return null;
    }

    /**
     * Rows are built in code, so getItemLayoutId returns 0 and createItemView creates a
     * DownloadItemView.
     */
    static class UploadAdapter extends HeaderFooterAdapter<UploadBean> {

        public UploadAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            return new DownloadItemView(parent.getContext());
        }

        @Override
        public void bindItemView(int index, View view) {
            DownloadItemView itemView = (DownloadItemView) view;
            itemView.bind(getItem(index));
            // Clearing the row's click listener leaves the status icon, wired in bind(), as the
            // only tappable part.
            view.setOnClickListener(null);
        }
    }

    /**
     * One upload row. It inflates its item layout into itself and then binds its child views
     * through ButterKnife.
     */
    static class DownloadItemView extends FrameLayout {
        @BindView
        TextView titleView;
        @BindView
        ProgressBar progressView;
        @BindView
        ImageView statusImgView;
        @BindView
        TextView tipView;
        @BindView
        TextView sizeView;

        public DownloadItemView(Context context) {
            this(context, null);
        }

        public DownloadItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DownloadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // The layout is inflated with this view as root, so its children exist before
            // ButterKnife.bind looks them up.
            LayoutInflater.from(getContext()).inflate(AppResIds.layout.interview_qa_video_upload_item, this);
            ButterKnife.bind(this);
        }

        public void bind(UploadBean uploadBean) {
            // index is zero-based, so index 0 is labelled as question 1.
            titleView.setText(String.format("第%s题", ChineseNumbers.format((uploadBean.index + 1))));
            // byte2FitMemorySize turns the byte count into a size string with a fitting unit.
            sizeView.setText(ConvertUtils.byte2FitMemorySize(uploadBean.fileSize));
            // Status to icon and text: 10 uploading with a stop icon, 2 and 3 paused, 1 waiting,
            // 100 file missing, 50 success, and 51 or any unknown value shows retry.
            switch (uploadBean.status) {
                case 10: {
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_stop);
                    tipView.setText("正在上传");
                    break;
                }
                case 3:
                case 2: {
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_start);
                    tipView.setText("已暂停，点击继续上传");
                    break;
                }
                case 1: {
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_start);
                    tipView.setText("正在等待上传");
                    break;
                }
                case 100: {
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_fail);
                    tipView.setText("文件已丢失。请通过[我的老师]联系面试老师");
                    break;
                }
                case 50: {
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_succ);
                    tipView.setText("上传成功");
                    break;
                }
                case 51:
                default: {
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_retry);
                    tipView.setText("上传失败，重新上传");
                }
            }


            // Status 50 shows a full bar and 100 an empty one. Otherwise bytes are used directly:
            // fileSize 2,000,000 with uploadBytes 500,000 fills a quarter of the bar, and if
            // either is 0 the bar is empty out of 100.
            switch (uploadBean.status) {
                case 50:
                    progressView.setMax(100);
                    progressView.setProgress(100);
                    break;
                case 100:
                    progressView.setMax(100);
                    progressView.setProgress(0);
                    break;
                default:
                    if (uploadBean.fileSize > 0 && uploadBean.uploadBytes > 0) {
                        progressView.setMax((int) uploadBean.fileSize);
                        progressView.setProgress((int) uploadBean.uploadBytes);
                    } else {
                        progressView.setMax(100);
                        progressView.setProgress(0);
                    }
            }

            // The click listener is replaced on every bind, so it always acts on the bean
            // currently shown in this row.
            statusImgView.setOnClickListener(view -> {
                onStatusClick(uploadBean, view);
            });
        }

        private void onStatusClick(UploadBean uploadBean, View view) {
            // Tapping while uploading pauses the upload and sets status 3 locally at once, so the
            // row flips to paused without waiting for a callback.
            if (10 == uploadBean.status) {
                UploadManager.getInstance().pauseUpload(uploadBean.exerciseId, uploadBean.questionId, uploadBean.index);
                uploadBean.status = 3;
                statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_start);
                tipView.setText("已暂停，点击继续上传");
            } else if (3 == uploadBean.status
                    || 1 == uploadBean.status
                    || 2 == uploadBean.status
                    || 51 == uploadBean.status
            ) {
                // A Wi-Fi-only upload without Wi-Fi asks for confirmation first. On confirm it is
                // resubmitted with onlyWifi false so it can run on mobile data. dialogManager
                // stays null when the context is not a BaseActivity.
                if (uploadBean.onlyWifi && !NetworkUtils.isWifiConnected()) {
                    DialogManager dialogManager = null;
                    if (getContext() instanceof BaseActivity) {
                        dialogManager = ((BaseActivity) getContext()).getDialogManager();
                    }
                    NonWifiDialogHelper.createNonWifiDialog(getContext(), dialogManager, new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            UploadManager.getInstance().saveUpload(uploadBean.kePrefix, uploadBean.exerciseId, uploadBean.questionId, uploadBean.index, uploadBean.filePath, false);
                            uploadBean.status = 10;
                            statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_stop);
                            tipView.setText("正在上传");
                        }
                    }).show();
                } else {
                    // Resume and retry resubmit with the same keys. The bean is marked uploading
                    // here; later status changes come from the listener callbacks.
                    UploadManager.getInstance().saveUpload(uploadBean.kePrefix, uploadBean.exerciseId, uploadBean.questionId, uploadBean.index, uploadBean.filePath, uploadBean.onlyWifi);
                    uploadBean.status = 10;
                    statusImgView.setImageResource(AppResIds.drawable.interview_qa_upload_stop);
                    tipView.setText("正在上传");
                }
            }
        }
    }
}

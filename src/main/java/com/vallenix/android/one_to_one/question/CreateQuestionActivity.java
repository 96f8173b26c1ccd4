/*
 * Lets the user write a question for a reservation from text, up to nine images and up to three
 * recorded audio clips, optionally prefilled from an existing question, and then save it as a
 * draft or submit it. Uploads run through uploadViewModel, and this activity observes its image
 * and audio status lists: image changes rebuild the grid, and audio changes add or refresh one row
 * per path in audioViews. The picker, previewer and recorder screens open through Router with
 * types 1901, 1902 and 2001 and report back in onActivityResult. Submitting and saving on exit
 * both go through confirmSubmit and saveDraft, and the draft-saved status then submits or finishes
 * according to submitPending. A global layout listener watches the soft keyboard and switches
 * between the edit label, the keyboard and the record panel.
 */
package com.vallenix.android.one_to_one.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.detail.data.Question;
import com.vallenix.android.one_to_one.detail.data.QuestionAudioContent;
import com.vallenix.android.one_to_one.detail.data.QuestionImageContent;
import com.vallenix.android.one_to_one.question.data.QuestionRequest;
import com.vallenix.android.one_to_one.question.upload.UploadAudioStatus;
import com.vallenix.android.one_to_one.question.upload.UploadImageStatus;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.ImageGridAdapter2;
import unnamed.KeyboardUtils;
import unnamed.LengthLimitFilter;
import unnamed.QuestionUploadViewModel2;
import unnamed.R;
import unnamed.Router;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.UploadStatus;

/**
 * 创建提问页面
 */

@Route("/one2one/question/create")
public class CreateQuestionActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;
    @BindView
    EditText editText;
    @BindView
    ViewGroup audioContainer;
    @BindView
    RecyclerView imagesView;
    @BindView
    TextView editLabelView;
    @BindView
    ImageView recordKeyboardView;
    @BindView
    ImageView imageView;
    @BindView
    ViewGroup recordContainer;
    @BindView
    ImageView recordView;

    /**
     * Question to edit, passed in by routing; when it is null, loadQuestion starts with empty
     * image and audio lists.
     */
    @RequestParam
    Question question;
    /**
     * Sent with every image and audio upload and set on the draft request.
     */
    @RequestParam
    private long reservationId;

    private final int maxImageCount = 9;
    /**
     * toAudioRecord refuses to open the recorder once audioViews holds this many rows.
     */
    private final int maxAudioCount = 3;
    private final int maxTextLength = 2000;

    private ImageGridAdapter2 imageAdapter;
    private QuestionUploadViewModel2 uploadViewModel = new QuestionUploadViewModel2();
    /**
     * Audio rows keyed by audio path or URL, the same key that onAudioUploaded and removeAudioView
     * use; its size counts clips for the limit and numbers the next recording title.
     */
    private Map<String, View> audioViews = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are registered before loadQuestion seeds the status lists, so the seeded
        // values reach handlers whose views are already bound and configured.
        initViews();
        observeViewModel();
        loadQuestion();
    }

    /**
     * Both the submit path and the back-press path save a draft through confirmSubmit. When the
     * draft-saved result arrives, this flag decides whether to submit or to finish. The back-press
     * path sets it back to false.
     */
    private boolean submitPending = false;

    private void initViews() {
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setMessage("问题提交后不可修改，\n是否提交本次提问？")
                        .setNegativeText("放弃提交")
                        .setPositiveText("确定提交")
                        .setManager(getDialogManager())
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                // Set before confirmSubmit so that, once the draft is saved,
                                // handleSubmitResult calls submitQuestion on the view model
                                // instead of finishing.
                                submitPending = true;
                                confirmSubmit();
                            }
                        })
                        .build().show();
                Statistics2.logEventWithId(20017018L);
            }
        });
        editText.setFilters(new InputFilter[] {
                new LengthLimitFilter(maxTextLength, String.format("最多输入%s字", maxTextLength)),
        });
        editLabelView.setOnClickListener(v -> {
            showKeyboard();
        });
        // Reads the grid's current images, so imageAdapter must already exist; loadQuestion's
        // seeded image list makes onImagesUploaded create it.
        imageView.setOnClickListener(v -> {
            pickImages(imageAdapter.getImages());
            KeyboardUtils.hideKeyboard(editText);
            showRecordButton();
        });
        showRecordButton();
        registerKeyboardListener();
    }

    private void observeViewModel() {
        uploadViewModel.getStatus().observe(this, this::handleSubmitResult);
        uploadViewModel.getImageStatuses().observe(this, this::onImagesUploaded);
        uploadViewModel.getAudioStatuses().observe(this, this::onAudioUploaded);
    }

    /**
     * A null status only hides the loading dialog. A non-empty message shows the loading dialog
     * with that text before the code picks the follow-up.
     */
    private void handleSubmitResult(UploadStatus status) {
        if (status == null) {
            dialogManager.dismissLoading();
            return;
        }

        if (!StringUtils.isEmpty(status.getMessage())) {
            dialogManager.showLoading(getActivity(), status.getMessage());
        }

        // Codes 12, 32 and 33 only hide the loading dialog, and 43 and 53 also toast the message;
        // any code not listed leaves the loading dialog as it is.
        switch (status.getCode()) {
            case 12:
                dialogManager.dismissLoading();
                break;
            case 32:
                dialogManager.dismissLoading();
                break;
            case 33:
                dialogManager.dismissLoading();
                break;
            case 43:
                dialogManager.dismissLoading();
                ToastUtils.toast(status.getMessage());
                break;
            case 53:
                dialogManager.dismissLoading();
                ToastUtils.toast(status.getMessage());
                break;
            // 草稿已保存
            case 42:
                // Submission starts only after the draft is stored, so it sends what
                // submitQuestion has just saved.
                if (submitPending) {
                    uploadViewModel.submitQuestion(reservationId);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            // 提交成功
            case 52:
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setMessage("提交成功")
                        .setNegativeText(null)
                        .setPositiveText("确定")
                        .setManager(getDialogManager())
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })
                        .build().show();
                break;
        }

    }

    /**
     * Rebuilds the whole grid from every status in list order, including images that have not
     * finished uploading.
     */
    private void onImagesUploaded(List<UploadImageStatus> statuses) {
        List<Image> images = new ArrayList<>();

        for (UploadImageStatus status : statuses) {
            images.add(status.getImage());
        }

        showImageList(images);
    }

    /**
     * Adds a row the first time a path appears and refreshes its status text on every emission;
     * rows are removed only by removeAudioView.
     */
    private void onAudioUploaded(List<UploadAudioStatus> statuses) {
        for (UploadAudioStatus status : statuses) {
            if (!audioViews.containsKey(status.getAudioPath())) {
                addAudioView(new FbAudioView.AudioInfo(status.getAudioPath(), status.getDuration()));
            }
            updateAudioStatus(audioViews.get(status.getAudioPath()), status);
        }
    }

    private void loadQuestion() {
        if (question == null) {
            // Seeding empty lists makes the observers run and keeps getValue non-null for
            // onImagesPicked, removeAudioView and the submit path.
            uploadViewModel.getImageStatuses().setValue(new ArrayList<>());
            uploadViewModel.getAudioStatuses().setValue(new ArrayList<>());

            return;
        }

        editText.setText(question.getTextContent());
        editText.setHint(question.getTextNote());
        editText.setSelection(editText.getText().length());

        List<UploadImageStatus> imageStatuses = new ArrayList<>();
        // Existing images are marked as uploaded with their resource ids, so submitQuestion
        // includes them and onImagesPicked does not upload them again while they stay selected.
        if (!CollectionUtils2.isEmpty(question.getImageContents())) {
            for (int i = 0; i < question.getImageContents().size(); i++) {
                QuestionImageContent imageContent = question.getImageContents().get(i);

                Image image = new Image();
                image.setIndex(i);
                image.setPath(imageContent.getUrl());

                UploadImageStatus status = new UploadImageStatus();
                status.setResourceId(imageContent.getResourceId());
                status.setImage(image);
                status.setUploadSuccess(true);

                imageStatuses.add(status);
            }
        }
        uploadViewModel.getImageStatuses().setValue(imageStatuses);

        List<UploadAudioStatus> audioStatuses = new ArrayList<>();
        List<QuestionAudioContent> audioContents = question.getAudioContents();
        if (!CollectionUtils2.isEmpty(audioContents)) {
            for (int i = 0; i < audioContents.size(); i++) {
                QuestionAudioContent content = audioContents.get(i);

                UploadAudioStatus status = new UploadAudioStatus();
                status.setUploadMediaId(content.getUploadMediaId());
                status.setAudioPath(content.getUrl());
                status.setDuration(content.getDuration());
                // Both flags are set so that confirmSubmit counts loaded clips as complete and
                // submitQuestion includes their media ids.
                status.setSaveResultSuccess(true);
                status.setUploadSuccess(true);

                audioStatuses.add(status);
            }
        }
        uploadViewModel.getAudioStatuses().setValue(audioStatuses);
    }

    @Override
    public void onBackPressed() {
        // Saving here clears submitPending, so the draft-saved result finishes the activity with
        // RESULT_OK.
        new AlertDialog.AlertDialogBuilder(getActivity())
                .setMessage("退出后是否保存草稿？")
                .setNegativeText("放弃保存")
                .setPositiveText("确定保存")
                .setManager(getDialogManager())
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        submitPending = false;
                        confirmSubmit();
                        Statistics2.logEventWithId(20017020L);
                    }

                    @Override
                    public void onNegativeClick() {
                        // Discarding finishes without setting a result.
                        finish();
                        Statistics2.logEventWithId(20017019L);
                    }
                })
                .build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the picker (1901) and the previewer (1902) return the full remaining selection as
        // an Image list, which onImagesPicked reconciles.
        if (requestCode == 1901 || requestCode == 1902) {
            if (data != null) {
                onImagesPicked((List<Image>) data.getSerializableExtra(Image.class.getName()));
            }

        } else if (requestCode == 2001) {
            if (data == null) {
                return;
            }
            // The time is in milliseconds. Anything under one second is rejected, and the duration
            // is truncated to whole seconds, so 2999 ms gives 2.
            long time = data.getLongExtra("audio.record.time", 0L);
            if (time < 1000L) {
                ToastUtils.toast("录音时间过短");
                return;
            }

            String audioPath = data.getStringExtra("audio.record.file.path");
            int duration = (int) (time / 1000L);
            uploadViewModel.uploadAudio(reservationId, audioPath, duration);

        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }


    /**
     * Matches the selection against the statuses by Image.equals in two passes. Example: statuses
     * A (uploaded) and B (failed) with selection A and C drop B, keep A and upload only C.
     */
    private void onImagesPicked(List<Image> images) {
        List<UploadImageStatus> statuses = uploadViewModel.getImageStatuses().getValue();
        if (statuses == null) {
            return;
        }

        for (Iterator<UploadImageStatus> it = statuses.iterator(); it.hasNext(); ) {
            UploadImageStatus status = it.next();

            boolean deleted = true;
            for (Image image : images) {
                if (image.equals(status.getImage())) {
                    deleted = false;
                    break;
                }
            }
            if (deleted) {
                // Removes the status from the view model's own list in place; the setValue below
                // then re-runs onImagesUploaded to redraw the grid.
                it.remove();
            }
        }
        uploadViewModel.getImageStatuses().setValue(statuses);

        List<Image> added = new ArrayList<>();
        for (Image image : images) {
            boolean exists = false;

            for (UploadImageStatus status : statuses) {
                // Only a successful upload counts, so a failed image that stays selected goes back
                // into the upload batch.
                if (status.getImage().equals(image) && status.isUploadSuccess()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                added.add(image);
            }
        }
        if (!CollectionUtils2.isEmpty(added)) {
            uploadViewModel.uploadImages(reservationId, added);
        }
    }

    private void showImageList(List<Image> images) {
        if (images == null) {
            images = new LinkedList<>();
        }

        // Each call creates a new 3-column layout manager and a new adapter, and hands
        // maxImageCount to the adapter.
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        imageAdapter = new ImageGridAdapter2(images, this::onImageItemAction, maxImageCount);
        imagesView.setAdapter(imageAdapter);

        imagesView.setVisibility(CollectionUtils2.isEmpty(images) ? View.GONE : View.VISIBLE);
    }

    /**
     * When the flag is true the picker opens with the given list; otherwise the preview opens at
     * the tapped index.
     */
    private void onImageItemAction(List images, int index, boolean delete) {
        if (delete) {
            pickImages(images);
        } else {
            previewImages(images, index);
        }
    }

    private void pickImages(List<Image> oldImages) {
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/moment/images/pick")
                .addParam("images", oldImages)
                .setType(1901)
                .build();
        Router.getInstance().open(this, apiRequest);
    }

    private void previewImages(List<Image> images, int position) {
        // The previewer's result comes back under 1902 and goes through the same reconciliation as
        // the picker's.
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/moment/images/view")
                .addParam("initIndex", position)
                .addParam("images", images)
                .addParam("action", "delete")
                .setType(1902)
                .build();
        Router.getInstance().open(this, apiRequest);
    }

    private void addAudioView(FbAudioView.AudioInfo audioInfo) {
        audioContainer.setVisibility(View.VISIBLE);
        View itemView = createAudioView(audioInfo);

        audioViews.put(audioInfo.url, itemView);
        itemView.findViewById(R.id.delete).setOnClickListener(view -> {
            removeAudioView(audioInfo, view);
        });

        audioContainer.addView(itemView);
    }

    /**
     * Removes the row and the first status with the same path. The list is edited in place without
     * setValue, so observers do not re-run, but confirmSubmit and submitQuestion read the
     * shortened list.
     */
    private void removeAudioView(FbAudioView.AudioInfo audioInfo, View v) {
        View itemView = audioViews.get(audioInfo.url);
        audioViews.remove(audioInfo.url);
        if (itemView != null) {
            audioContainer.removeView(itemView);
        }

        List<UploadAudioStatus> audioStatuses = uploadViewModel.getAudioStatuses().getValue();
        for (Iterator<UploadAudioStatus> it = audioStatuses.iterator(); it.hasNext(); ) {
            UploadAudioStatus status = it.next();

            if (audioInfo.url.equals(status.getAudioPath())) {
                it.remove();
                break;
            }
        }
    }


    private View createAudioView(FbAudioView.AudioInfo audioInfo) {
        Context context = getActivity();
        // The view is inflated without a parent, so its params are set here: full width with 15dp
        // margins on the top, left and right.
        View itemView = LayoutInflater.from(context).inflate(R.layout.o2o_audio_panel, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtils.dp2px(15);
        lp.leftMargin = DimenUtils.dp2px(15);
        lp.rightMargin = DimenUtils.dp2px(15);
        itemView.setLayoutParams(lp);

        FbAudioView audioView = itemView.findViewById(R.id.audio_view);
        audioView.setAudioInfo(audioInfo);

        return itemView;
    }

    private void updateAudioStatus(View itemView, UploadAudioStatus status) {
        if (itemView == null) {
            return;
        }

        TextView statusView = itemView.findViewById(R.id.status);
        if (statusView == null) {
            return;
        }

        // Shows success only when both flags are set, progress while it is zero or more, and
        // failure otherwise. Progress is scaled by 100 and rounded, so 0.456 shows 46%.
        if (status.isUploadSuccess() && status.isSaveResultSuccess()) {
            statusView.setTextColor(getResources().getColor(R.color.fb_blue));
            statusView.setText("（上传成功）");

        } else if (status.getProgress() >= 0) {
            statusView.setTextColor(getResources().getColor(R.color.fb_blue));
            statusView.setText(String.format("（上传中：上传至%s）", Math.round(status.getProgress() * 100) + "%"));

        } else {
            statusView.setTextColor(getResources().getColor(R.color.o2o_text_red));
            statusView.setText("（上传失败，点击重试）");
            // Only a failed row gets the retry click.
            statusView.setOnClickListener(view -> {
                retryAudioUpload(status, view);
            });

        }
    }

    private void retryAudioUpload(UploadAudioStatus status, View v) {
        // The old status is dropped before uploading the same path again; the row keeps its key in
        // audioViews, so a new status for that path updates it instead of adding another row.
        uploadViewModel.removeAudioStatus(status);

        uploadViewModel.uploadAudio(reservationId, status.getAudioPath(), status.getDuration());
    }

    /**
     * Checks only audio. If any clip lacks either flag, the user must confirm, and cancelling
     * saves nothing; both branches end in submitQuestion.
     */
    private void confirmSubmit() {
        boolean allCompleted = true;
        if (!CollectionUtils2.isEmpty(uploadViewModel.getAudioStatuses().getValue())) {
            for (UploadAudioStatus status : uploadViewModel.getAudioStatuses().getValue()) {
                if (!status.isUploadSuccess() || !status.isSaveResultSuccess()) {
                    allCompleted = false;
                    break;
                }
            }
        }

        if (allCompleted) {
            submitQuestion();
        } else {
            new AlertDialog.AlertDialogBuilder(getActivity())
                    .setMessage("有音频上传失败，确定保存？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setManager(getDialogManager())
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            submitQuestion();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Builds the draft from the text and only the uploaded media: images need the upload flag, and
     * audio needs both flags. Empty status lists leave the id lists unset.
     */
    private void submitQuestion() {
        QuestionRequest request = new QuestionRequest();
        request.setReservationId(reservationId);

        String text = editText.getText().toString();
        request.setTextContent(text);

        if (!CollectionUtils2.isEmpty(uploadViewModel.getImageStatuses().getValue())) {
            List<String> resourceIds = new ArrayList<>();

            for (UploadImageStatus status : uploadViewModel.getImageStatuses().getValue()) {
                if (status.isUploadSuccess()) {
                    resourceIds.add(status.getResourceId());
                }
            }
            request.setImageResourceIds(resourceIds);
        }

        if (!CollectionUtils2.isEmpty(uploadViewModel.getAudioStatuses().getValue())) {
            List<String> resourceIds = new ArrayList<>();

            for (UploadAudioStatus status : uploadViewModel.getAudioStatuses().getValue()) {
                if (status.isUploadSuccess() && status.isSaveResultSuccess()) {
                    resourceIds.add(status.getUploadMediaId());
                }
            }
            request.setMediaUploadIds(resourceIds);
        }

        uploadViewModel.saveDraft(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_create_question_activity;
    }

    public void registerKeyboardListener() {
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Every layout pass of the content view checks the keyboard state again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            onGlobalLayout(rootView);
        });
    }

    /**
     * Treats the keyboard as shown when the root height exceeds the visible bottom by more than
     * 200 pixels; for example, 2000 and 1200 give 800. While it is shown, the label hides and the
     * record panel collapses.
     */
    private void onGlobalLayout(View rootView) {
        final int KEYBOARD_SHOW_VISIBLE_AREA_RATIO_THRESHOLD = 200;

        int rootHeight = rootView.getRootView().getHeight();
        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        int visibleHeight = visibleRect.bottom;

        if (rootHeight - visibleHeight > KEYBOARD_SHOW_VISIBLE_AREA_RATIO_THRESHOLD) {
            editLabelView.setVisibility(View.GONE);
            showRecordButton();

        } else {
            // The label returns only while the record panel is closed, so the panel and the label
            // do not show together.
            if (recordContainer.getVisibility() != View.VISIBLE) {
                editLabelView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showRecordPanel() {
        recordContainer.setVisibility(View.VISIBLE);
        editLabelView.setVisibility(View.GONE);

        recordKeyboardView.setImageDrawable(getResources().getDrawable(R.drawable.o2o_keyboard_icon));
        // While the panel is open, the same icon switches back to typing.
        recordKeyboardView.setOnClickListener(view -> {
            onRecordKeyboardClick(view);
        });
    }

    private void onRecordKeyboardClick(View v) {
        showRecordButton();
        showKeyboard();
    }

    private void showRecordButton() {
        recordContainer.setVisibility(View.GONE);
        recordKeyboardView.setImageDrawable(getResources().getDrawable(R.drawable.o2o_audio_record_icon));
        recordKeyboardView.setOnClickListener(v -> {
            onRecordButtonClick(v);
        });

    }

    private void onRecordButtonClick(View v) {
        KeyboardUtils.hideKeyboard(editText);
        // The panel opens 100 ms after the hide request; a layout pass that still sees the
        // keyboard up would call showRecordButton and close the panel.
        new Handler().postDelayed(() -> {
            showRecordPanelDelayed();
        }, 100);
    }

    private void showRecordPanelDelayed() {
        showRecordPanel();
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(editText);
        editText.setSelection(editText.getText().length());
    }

    @OnClick
    void toAudioRecord() {
        // Counts rows in audioViews, so the limit covers loaded, uploaded and failed clips alike.
        if (audioViews.size() == maxAudioCount) {
            ToastUtils.toast(String.format("最多可上传%s条音频", maxAudioCount));
            return;
        }

        // Numbers the next clip from the row count, so two rows give 音频3; the recording returns
        // under 2001.
        ApiRequest recordApiRequest = new ApiRequest.Builder()
                .setUrl("/one2one/audio/record")
                .addParam("title", String.format("音频%s", audioViews.size() + 1))
                .setType(2001)
                .setRange(AppResources2.Anim.activity_in_bottom_up, AppResources2.Anim.activity_out_top_down)
                .build();
        Router.getInstance().open(getActivity(), recordApiRequest);

        // Collapses the record panel once the recorder opens.
        showRecordButton();
    }
}

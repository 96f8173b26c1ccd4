/*
 * Lets a teacher review one student's recorded answer and, when the exercise status allows it,
 * build a correction from audio clips, a text comment, up to nine images and, on the last question
 * only, a score. The arguments set by newInstance decide the layout in updateViewsByStatus: status
 * 3 alone prefills the saved correction and wires up editing, and status 4 shows the finished
 * correction read-only. Audio and images are added through routed screens whose results come back
 * in onActivityResult, where files are uploaded and their server ids are recorded. textComment,
 * scoreText, audioCount and the id lists are the shared state that hasContent reads to enable
 * saving and that submitCorrection sends as parallel save calls. The host activity learns through
 * CorrectionStatusListener whether the question now has a correction.
 */
package com.vallenix.android.module.interview_qa.teacher.correction;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseFragment;
import com.vallenix.android.module.interview_qa.data.InterviewQAAudioComment;
import com.vallenix.android.module.interview_qa.data.InterviewQAImageMeta;
import com.vallenix.android.module.interview_qa.data.InterviewQATeacherCorrection;
import com.vallenix.android.module.interview_qa.data.InterviewQAUploadImageSign;
import com.vallenix.android.module.interview_qa.data.InterviewQAUserQuestion;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtils;
import unnamed.ImageLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImageOptions;
import unnamed.VideoUploadManager;
import unnamed.AppResources2;
import unnamed.UiHelper;
import unnamed.AppResIds;
import unnamed.ExerciseCorrectionApi;
import unnamed.FileUploadRequest;
import unnamed.ResultObserver;
import unnamed.NetworkCalls;
import unnamed.RetrofitManager;
import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InterviewQATeacherCorrectionFragment extends InterviewQACorrectionBaseFragment {
    /**
     * Request codes tag routed screens so onActivityResult can tell an image picker or viewer
     * result from an audio recorder result.
     */
    private static final int IMAGE_REQUEST_CODE = 100;
    private static final int AUDIO_REQUEST_CODE = 101;

    /**
     * Caps enforced in different places: the image cap through ImageAdapter's item count, and the
     * audio cap in startAudioRecord.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    private static final int MAX_AUDIO_COUNT = 3;

    /**
     * Delay in milliseconds before scrollToTop runs once the editable views are set up.
     */
    private static final int LAST_ITEM_DETECTION_DELAY = 100;

    @BindView
    EditText scoreEditView;
    @BindView
    ConstraintLayout homeworkScoreContainer;
    @BindView
    EditText commentView;
    @BindView
    RecyclerView imageRecycler;
    @BindView
    LinearLayout addAudioBtn;
    @BindView
    LinearLayout correctionAudioContainer;
    @BindView
    TextView videoStatusView;

    private ImageAdapter imageAdapter;

    /**
     * Mirrors the number of audio rows in correctionAudioContainer. It goes up in addAudioView and
     * down in removeAudioView, and is used for the cap, for row titles and by hasContent.
     */
    private int audioCount = 0;
    private String textComment = "";
    /**
     * Maps an image path or URL to its server resource id. It holds both prefilled comment images
     * and newly uploaded ones, so filterNewImages skips any path already present and never uploads
     * it twice.
     */
    private HashMap<String, String> imageUrlToResourceId = new HashMap<>();
    /**
     * Resource ids sent on save, in the order the adapter shows the images. refreshImages rebuilds
     * this list from imageUrlToResourceId.
     */
    private List<String> imageResourceIds = new ArrayList<>();
    private String scoreText = "";
    /**
     * Upload media ids of the current audio rows, in the order they were added. They are joined
     * with commas on save.
     */
    private List<String> audioUploadIds = new ArrayList<>();

    private int audioDurationSeconds;

    private String audioFilePath;

    private boolean isLastQuestion = false;

    /**
     * True once a score exists on the server, either passed in as an inner score above zero or
     * after a fully successful save. While it is true, submitCorrection leaves out the score call.
     */
    private boolean scoreSubmitted = false;

    /**
     * Implemented by the host activity. It receives the question id and whether the question
     * counts as corrected.
     */
    public interface CorrectionStatusListener {
        void onCorrectionStatusChanged(int questionId, boolean hasCorrection);
    }

    private CorrectionStatusListener statusListener;

    /**
     * The showScore argument is stored under the last-question key, so it is what onCreate reads
     * into isLastQuestion.
     */
    public static InterviewQATeacherCorrectionFragment newInstance(int status,
                                                                   long exerciseId,
                                                                   float innerScore,
                                                                   boolean showScore,
                                                                   Teacher teacher,
                                                                   InterviewQAUserQuestion question) {
        Bundle args = new Bundle();
        InterviewQATeacherCorrectionFragment fragment = new InterviewQATeacherCorrectionFragment();
        args.putLong("key.exercise.id", exerciseId);
        args.putFloat("key.inner.score", innerScore);
        args.putInt("key.exercise.status", status);
        args.putBoolean("key.is.last.question", showScore);
        args.putParcelable("key.correction.teacher", teacher);
        args.putParcelable("key.question.correction", question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isLastQuestion = getArguments().getBoolean("key.is.last.question", false);
        }
    }

    @Override
    public void initContent() {
        super.initContent();
        updateViewsByStatus();
    }

    @Override
    public String getAnswerLabel() {
        return getString(AppResIds.string.interview_qa_student_answer);
    }

    /**
     * Returns null when the answer, its media or the media URL is missing or empty. Otherwise it
     * returns the student's answer media URL.
     */
    @Nullable
    @Override
    public String getVideoUrl(long exerciseId, InterviewQAUserQuestion question) {
        return question.getUserQuestionAnswer() == null ||
                question.getUserQuestionAnswer().getAnswerMedia() == null
                || TextUtils.isEmpty(question.getUserQuestionAnswer().getAnswerMedia().getUrl())
                ? null
                : question.getUserQuestionAnswer().getAnswerMedia().getUrl();
    }

    /**
     * Reads status, teacher and inner score from the arguments. With no arguments, status falls
     * back to -100, which hits the default branch and the early return below, so nothing is shown
     * or wired up. Only status 3 goes on past the switch to set up the listeners, the image grid,
     * the score field and the save button.
     */
    private void updateViewsByStatus() {

        int exerciseStatus;
        Teacher teacher;
        float innerScore;

        if (getArguments() != null) {
            exerciseStatus = getArguments().getInt("key.exercise.status");
            teacher = getArguments().getParcelable("key.correction.teacher");
            innerScore = getArguments().getFloat("key.inner.score");
        } else {
            exerciseStatus = -100;
            teacher = null;
            innerScore = 0f;
        }

        // A positive inner score means a score is already saved. For example, 8.5 sets this flag,
        // and submitCorrection then skips the score call.
        if (innerScore > 0) {
            this.scoreSubmitted = true;
        }

        List<Image> correctionImages = new ArrayList<>();
        switch (exerciseStatus) {
            // These statuses show the video-not-uploaded text and hide every correction and score
            // container.
            case -10:
            case 0:
            case 1:
            case 2:
            case 5:
                videoStatusView.setText(getString(AppResIds.string.interview_qa_video_not_upload));
                correctionContainer.setVisibility(View.GONE);
                correctionEditContainer.setVisibility(View.GONE);
                homeworkScoreContainer.setVisibility(View.GONE);
                saveCorrectionContainer.setVisibility(View.GONE);
                break;
            // Status 4 shows the teacher's existing correction with no edit controls and adds 15dp
            // of top padding to the scroll view.
            case 4:
                correctionContainer.setVisibility(View.VISIBLE);
                correctionEditContainer.setVisibility(View.GONE);
                showTeacherCorrection(teacher);
                homeworkScoreContainer.setVisibility(View.GONE);
                saveCorrectionContainer.setVisibility(View.GONE);
                scrollView.setPadding(0, UiHelper.dpToPx(15), 0, 0);
                break;
            case 3:
                correctionContainer.setVisibility(View.GONE);
                correctionEditContainer.setVisibility(View.VISIBLE);

                // With no saved correction, the prefill is skipped, but the editing setup after
                // the switch still runs because the status is 3.
                InterviewQATeacherCorrection innerCorrection = question.getTeacherQuestionCorrection();
                if (innerCorrection == null) {
                    break;
                }

                List<InterviewQAAudioComment> innerAudios = innerCorrection.getAudioComments();
                showAudioComments(innerAudios);

                // The text is set before the TextWatcher is attached below, so this prefill does
                // not call updateSaveButton. The explicit call near the end of the method covers
                // it.
                textComment = innerCorrection.getTextComment();
                commentView.setText(textComment);

                List<InterviewQAImageMeta> innerImages = innerCorrection.getImageComments();
                if (!CollectionUtils.isEmpty(innerImages)) {
                    // Each saved image becomes a picker Image keyed by its URL. Its resource id
                    // goes into both the map and the ordered id list, so it counts as already
                    // uploaded.
                    for (InterviewQAImageMeta image : innerImages) {
                        Image imageParsed = new Image();
                        imageParsed.setPath(image.getUrl());
                        correctionImages.add(imageParsed);

                        imageUrlToResourceId.put(image.getUrl(), image.getRecourseId());
                        imageResourceIds.add(image.getRecourseId());
                    }
                }

                // An inner score of 0 still passes this check. On the last question, scoreText
                // becomes "0.0", and further down the field stays editable because the score is
                // not above zero.
                if (isLastQuestion && innerScore >= 0) {
                    scoreText = String.valueOf(innerScore);
                    scoreEditView.setText(scoreText);
                }

                // On the last question, a non-empty scoreText already makes hasContent true, so
                // the value reported to the listener comes down to whether a score is filled in.
                // On other questions it is hasContent alone.
                boolean hasChocked = hasContent();
                if (isLastQuestion) {
                    hasChocked = hasChocked && !TextUtils.isEmpty(scoreText);
                }
                if (statusListener != null) {
                    statusListener.onCorrectionStatusChanged(question.getQuestionId(), hasChocked);
                }
                break;
            default:
                break;
        }

        // Everything below sets up editing, so it runs only for status 3.
        if (exerciseStatus != 3) {
            return;
        }

        addAudioBtn.setOnClickListener(this::startAudioRecord);

        commentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textComment = s.toString();
                updateSaveButton();
            }
        });

        // Three-column vertical grid with a 6dp right and bottom gap after every cell.
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        imageRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = UiHelper.dpToPx(6);
                outRect.bottom = UiHelper.dpToPx(6);
            }

        });
        // correctionImages holds the prefilled images, or is empty when there were none. The
        // adapter adds a trailing add-image cell while fewer than MAX_IMAGE_COUNT are shown.
        imageAdapter = new ImageAdapter(correctionImages, MAX_IMAGE_COUNT);
        imageRecycler.setAdapter(imageAdapter);

        homeworkScoreContainer.setVisibility(isLastQuestion ? View.VISIBLE : View.GONE);
        // Without a saved score, the field is editable and kept in scoreText. With one, the field
        // shows the saved value, is locked, and scoreText is set directly because no watcher is
        // attached.
        if (innerScore <= 0) {
            scoreEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    scoreText = s.toString();
                    updateSaveButton();
                }
            });
        } else {
            scoreEditView.setText(String.valueOf(innerScore));
            scoreEditView.setEnabled(false);
            this.scoreText = String.valueOf(innerScore);
        }

        saveBtn.setVisibility(View.VISIBLE);
        updateSaveButton();
        saveBtn.setOnClickListener(this::onSaveClick);
        // Runs on the UI thread after a 100 ms delay instead of at once, so the scroll happens
        // after the content changes made above.
        scrollView.postDelayed(this::scrollToTop, LAST_ITEM_DETECTION_DELAY);
    }

    /**
     * Refuses once three clips exist. Otherwise it opens the recorder route with the next clip
     * title, numbered audioCount + 1, and tags the request with AUDIO_REQUEST_CODE so the result
     * comes back to onActivityResult.
     */
    private void startAudioRecord(View view) {
        if (audioCount >= MAX_AUDIO_COUNT) {
            ToastUtils.show(getString(AppResIds.string.interview_qa_max_audio_count_limit_tip));
            return;
        }
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/mnms/audio/record")
                .addParam("title", String.format("音频%s", audioCount + 1))
                .setRange(AppResources2.anim.activity_in_bottom_up, AppResources2.anim.view_out_top_down)
                .setType(AUDIO_REQUEST_CODE)
                .build();
        Router.getInstance().open(this, request);
    }

    private void onSaveClick(View view) {
        submitCorrection();
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Hides the container for a null or empty list and returns on null. Each saved clip is added
     * as a row through addAudioView, which also counts it and records its media id.
     */
    private void showAudioComments(List<InterviewQAAudioComment> audioComment) {
        correctionAudioContainer.setVisibility(CollectionUtils.isEmpty(audioComment)
                ? View.GONE
                : View.VISIBLE);
        if (audioComment == null) {
            return;
        }
        for (InterviewQAAudioComment audio : audioComment) {
            FbAudioView.AudioInfo audioInfo = new FbAudioView.AudioInfo(audio.getUrl(), audio.getDuration());
            addAudioView(audio.getUploadMediaId(), audioInfo);
        }
    }

    /**
     * The title uses audioCount + 1 before the increment, so rows are numbered 1, 2, 3 in the
     * order they are added. The delete listener keeps this row's view and media id for
     * removeAudioView.
     */
    private void addAudioView(String mediaId, FbAudioView.AudioInfo audioInfo) {
        correctionAudioContainer.setVisibility(View.VISIBLE);
        View audioView = View.inflate(Utils.getApp(), AppResIds.layout.interview_qa_item_edit_audio, null);
        ((TextView) audioView.findViewById(AppResIds.id.audio_name)).setText(String.format("音频%s", audioCount + 1));
        ((ImageView) audioView.findViewById(AppResIds.id.delete_btn)).setOnClickListener(
                (v) -> removeAudioView(audioView, mediaId, v));
        FbAudioView playAudioView = audioView.findViewById(AppResIds.id.play_audio_view);
        playAudioView.setAudioInfo(audioInfo);

        LinearLayout.LayoutParams audioParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioParam.setMargins(0, UiHelper.dpToPx(20), 0, 0);
        correctionAudioContainer.addView(audioView, audioParam);
        audioCount++;
        audioUploadIds.add(mediaId);
        updateSaveButton();
    }

    /**
     * Undoes addAudioView: it removes the row, lowers the count and removes the first matching
     * media id. The container is hidden when no rows are left.
     */
    private void removeAudioView(View audioView, String mediaId, View v) {
        correctionAudioContainer.removeView(audioView);
        audioCount--;
        audioUploadIds.remove(mediaId);
        if (audioCount <= 0) {
            correctionAudioContainer.setVisibility(View.GONE);
        }
        // Renumber the remaining audio titles
        for (int i = 0; i < correctionAudioContainer.getChildCount(); i++) {
            View inner = correctionAudioContainer.getChildAt(i);
            TextView audioTitle = inner.findViewById(AppResIds.id.audio_name);
            audioTitle.setText(String.format("音频%s", i + 1));
        }
        updateSaveButton();
    }

    /**
     * Receives the full image list from the picker or viewer, not a difference from the current
     * one. Images deleted in the viewer drop out because the id list is rebuilt from scratch,
     * while their map entries stay.
     */
    private void refreshImages(List<Image> images) {
        if (images == null) {
            images = new ArrayList<>();
        }

        imageAdapter.setImages(images);
        imageAdapter.notifyDataSetChanged();

        imageResourceIds.clear();
        // Ids are looked up by path, so the order follows the new list. New uploads must already
        // be in the map, which uploadImageFiles ensures before it calls this.
        for (Image image : images) {
            String recourceId = imageUrlToResourceId.get(image.getPath());
            imageResourceIds.add(recourceId);
        }
        updateSaveButton();
    }

    /**
     * True if at least one part of the correction is present: an audio clip, text, an image, or a
     * score on the last question. It drives the save button and the status sent in
     * updateViewsByStatus.
     */
    private boolean hasContent() {
        return audioCount > 0
                || !TextUtils.isEmpty(textComment)
                || imageResourceIds.size() > 0
                || (isLastQuestion && !TextUtils.isEmpty(scoreText));
    }

    private void updateSaveButton() {
        saveBtn.setEnabled(hasContent());
    }

    /**
     * The host must be an InterviewQATeacherCorrectionActivity, otherwise this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        statusListener = (InterviewQATeacherCorrectionActivity) context;
    }

    /**
     * Grid adapter over the current images, plus one add-image cell while the count is below
     * maxCount. setImages only swaps the list, so the caller must call notifyDataSetChanged, as
     * refreshImages does.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private List<Image> images;
        private int maxCount;

        public ImageAdapter(List<Image> images, int maxCount) {
            this.images = images;
            this.maxCount = maxCount;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResIds.layout.interview_qa_item_add_correction_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // The slot after the last image is the "add image" button
            if (position >= images.size()) {
                holder.correctionImage.setVisibility(View.GONE);
                holder.addImage.setVisibility(View.VISIBLE);
            } else {
                holder.correctionImage.setVisibility(View.VISIBLE);
                holder.addImage.setVisibility(View.GONE);

                ImageLoader.with(holder.correctionImage)
                        .load(images.get(position).getPath())
                        .apply(new ImageOptions()
                                .placeholder(AppResIds.drawable.interview_qa_correction_place_holder)
                                .error(AppResIds.drawable.interview_qa_correction_place_holder)
                                .transform(new BitmapTransformation[]{
                                        new CenterCrop(),
                                        new RoundedCorners(DensityUtils.dpToPx(5.0F))
                                })
                        )
                        .into(holder.correctionImage);

                holder.correctionImage.setOnClickListener((v) -> onImageClick(position, holder, v));
            }
        }

        /**
         * Opens the image viewer at the tapped position with a delete action and the whole list.
         * It uses the same IMAGE_REQUEST_CODE, so an edited list from the viewer follows the
         * picker's path in onActivityResult.
         */
        private void onImageClick(int position, ImageViewHolder holder, View v) {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/moment/images/view")
                    .setType(IMAGE_REQUEST_CODE)
                    .addParam("initIndex", position)
                    .addParam("images", images)
                    .addParam("action", "delete")
                    .build();
            Router.getInstance().open(holder.itemView.getContext(), request);
        }

        /**
         * Example: 4 images give 5 items, and position 4 is the add cell. 9 images give 9 items
         * and no add cell, which enforces MAX_IMAGE_COUNT.
         */
        @Override
        public int getItemCount() {
            return images.size() >= maxCount ? images.size() : images.size() + 1;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView correctionImage;
            LinearLayout addImage;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                correctionImage = itemView.findViewById(AppResIds.id.correction_image);
                addImage = itemView.findViewById(AppResIds.id.add_image);
                addImage.setOnClickListener(this::onAddImageClick);
            }

            /**
             * Passes the current list to the picker and opens it from the fragment, so the picked
             * list returns to this fragment's onActivityResult.
             */
            private void onAddImageClick(View v) {
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/moment/images/pick")
                        .setType(IMAGE_REQUEST_CODE)
                        .addParam("images", images)
                        .build();
                Router.getInstance().open(InterviewQATeacherCorrectionFragment.this, request);
            }
        }
    }

    /**
     * Keeps only images whose path has no resource id yet, meaning they were picked in this
     * session and not yet uploaded.
     */
    private List<Image> filterNewImages(List<Image> images) {
        List<Image> newImages = new ArrayList<>();
        for (Image image : images) {
            if (!imageUrlToResourceId.containsKey(image.getPath())) {
                newImages.add(image);
            }
        }
        return newImages;
    }

    /**
     * First asks the server for one upload slot per new image. The loading dialog shown here is
     * dismissed in every failure branch here, and on success by the observer in uploadImageFiles.
     * A response code other than 1 shows the server message.
     */
    private void uploadImages(List<Image> images, List<Image> newImages) {
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        ExerciseCorrectionApi correctionApi = RetrofitManager.getInstance()
                .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class);
        correctionApi.getCorrectionImageUploadUrls(exerciseId, question.getQuestionId(), newImages.size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<InterviewQAUploadImageSign>>>() {
                    @Override
                    public void onData(BaseRsp<List<InterviewQAUploadImageSign>> rsp) {
                        if (rsp.getCode() != 1) {
                            contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                            ToastUtils.show(rsp.getMsg());
                            return;
                        }
                        if (!CollectionUtils.isEmpty(rsp.getData())) {
                            uploadImageFiles(images, newImages, rsp.getData());
                        } else {
                            contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                            ToastUtils.show("上传失败");
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        ToastUtils.show("上传失败");
                    }
                });
    }

    /**
     * Signed URLs are paired with new images by index, so the response must have at least one
     * entry per new image. Files upload one after another on the io thread.
     */
    private void uploadImageFiles(List<Image> images, List<Image> newImages, List<InterviewQAUploadImageSign> imageSignInfos) {
        List<FileUploadRequest> requests = new ArrayList<>();
        for (int i = 0; i < newImages.size(); i++) {
            File imgFile = new File(newImages.get(i).getPath());
            String imgUrl = imageSignInfos.get(i).getResourceUploadUrl();
            FileUploadRequest request = new FileUploadRequest(imgUrl);
            request.setFile(imgFile);
            requests.add(request);
        }
        NetworkCalls.requestAsync(() -> uploadAllFiles(requests))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object hasAll) {
                        onResult((Boolean) hasAll);
                    }

                    // After a successful upload, each new path is mapped to its resource id before
                    // refreshImages. That way the rebuilt id list includes the new images in their
                    // picked order.
                    public void onResult(Boolean hasAll) {
                        super.onNext(hasAll);
                        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        ToastUtils.show(hasAll ? "上传成功" : "上传失败");
                        if (hasAll) {
                            for (int i = 0; i < newImages.size(); i++) {
                                imageUrlToResourceId.put(newImages.get(i).getPath(), imageSignInfos.get(i).getResourceId());
                            }
                            refreshImages(images);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        ToastUtils.show("上传失败");
                    }
                });
    }

    /**
     * Calls each upload synchronously in list order. The first failure throws and stops the rest,
     * so true is returned only after every upload has completed.
     */
    private static Boolean uploadAllFiles(List requests) throws Exception {
        for (Object f : requests) {
            FileUploadRequest request = (FileUploadRequest) f;
            request.syncCall(null);
        }
        return true;
    }

    private void submitCorrection() {
        // 必须填写分数
        if (isLastQuestion && TextUtils.isEmpty(scoreText)) {
            UiHelper.showToast("还未填写评分");
            return;
        }

        // Audio, text and image saves are always sent, even when empty, so clearing a part also
        // clears it on the server. The score call is added only on the last question when no score
        // is saved yet.
        List<Observable<BaseRsp<Boolean>>> apis = new ArrayList<>();
        ExerciseCorrectionApi correctionApi = RetrofitManager.getInstance()
                .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class);
        apis.add(correctionApi.saveCorrectionAudio(exerciseId, question.getQuestionId(), StringUtils2.join(audioUploadIds.toArray(), ",")));
        apis.add(correctionApi.saveCorrectionText(exerciseId, question.getQuestionId(), textComment));
        apis.add(correctionApi.saveCorrectionImages(exerciseId, question.getQuestionId(), StringUtils2.join(imageResourceIds, ',')));
        if (isLastQuestion && !scoreSubmitted) {
            Float score;
            // A score that does not parse, such as "abc", stops the save before the dialog is
            // shown.
            try {
                score = Float.valueOf(scoreText);
            } catch (NumberFormatException e) {
                UiHelper.showToast("还未填写评分");
                return;
            }
            apis.add(correctionApi.saveCorrectionScore(score, exerciseId));
        }

        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        // Single-element array so the anonymous observer can change the count. Success is declared
        // only when every call, 3 or 4 of them, has returned true.
        final int[] succeeded = {0};
        // merge subscribes to all save calls at once, so responses may arrive in any order. Each
        // one is checked separately.
        Observable.merge(apis)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // A code other than 1 shows the server message and is not counted, so the
                        // success branch cannot be reached in that run.
                        if (rsp.getCode() != 1) {
                            ToastUtils.show(rsp.getMsg());
                            return;
                        }
                        if (rsp.getData()) {
                            succeeded[0]++;
                            if (succeeded[0] < apis.size()) {
                                return;
                            }
                            // Marks the score as saved, so later saves send only the three content
                            // calls, and tells the host the question is corrected.
                            scoreSubmitted = true;
                            ToastUtils.show(getString(AppResIds.string.save_succ));
                            if (statusListener != null) {
                                statusListener.onCorrectionStatusChanged(question.getQuestionId(), true);
                            }
                        } else {
                            ToastUtils.show(getString(AppResIds.string.submit_failed));
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        ToastUtils.show(getString(AppResIds.string.submit_failed));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled or came without data are ignored for both request codes.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == IMAGE_REQUEST_CODE) {
            // The picker and the viewer both return the full list under the Image class name.
            // Images that are new are uploaded first, and refreshImages runs after the upload
            // succeeds. Otherwise, for example after a deletion, the list is applied directly.
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            List<Image> newImages = filterNewImages(images);
            boolean needUpload = !CollectionUtils.isEmpty(newImages);
            if (needUpload) {
                uploadImages(images, newImages);
            } else {
                refreshImages(images);
            }
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            // The recording time is in milliseconds. Anything under 1000 is rejected, and the rest
            // is truncated to whole seconds, so 2500 becomes 2.
            long time = data.getLongExtra("audio.record.time", 0);
            if (time < 1000) {
                ToastUtils.show("录音时间过短");
                return;
            }
            audioFilePath = data.getStringExtra("audio.record.file.path");
            audioDurationSeconds = (int) (time / 1000);
            contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
            long questionId = question.getQuestionId();
            Observable<BaseRsp<UploadSign>> uploadSign = RetrofitManager.getInstance()
                    .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                    .getMediaUploadSign(exerciseId, questionId);
            VideoUploadManager.getInstance().upload(uploadSign, audioFilePath, new VideoUploadManager.UploadCallback() {
                @Override
                public void onUploadFail(String mediaId) {
                    contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    ToastUtils.show("添加音频失败");
                }

                @Override
                public void onUploadSuccess(String mediaId, String mediaUrl) {
                    contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    addAudioView(mediaId, new FbAudioView.AudioInfo("file://" + audioFilePath, audioDurationSeconds));
                    RetrofitManager.getInstance()
                            .getService(ExerciseCorrectionApi.getVersionedBaseUrl(), ExerciseCorrectionApi.class)
                            .saveMediaResult(new VideoUploadReportData(exerciseId, questionId, mediaId, mediaUrl))
                            .observeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io())
                            .subscribe(rsp -> reportResult(rsp), Throwable::printStackTrace);
                }

                private void reportResult(BaseRsp rsp) throws Exception {

                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Renders one question page of the correction screen: the question text, the user's answer video,
 * and a teacher's correction. onCreate reads the exercise id and the question from the fragment
 * arguments. onActivityCreated then calls initContent to fill in the question and the video.
 * showTeacherCorrection is public and is called with a teacher to fill in the teacher header and
 * the correction's audio, text and image comments; image comments go through ImageAdapter as a
 * grid of square thumbnails that open an image viewer. The fragment also acts as a back-press
 * handler that leaves full-screen video first. Subclasses supply the video URL and may change the
 * answer label or extend initContent.
 */
package com.vallenix.android.module.interview_qa.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_qa.data.InterviewQAImageMeta;
import com.vallenix.android.module.interview_qa.data.InterviewQATeacherCorrection;
import com.vallenix.android.module.interview_qa.data.InterviewQAUserQuestion;
import com.vallenix.android.module.interview_qa.student.correction.InterviewQAStudentCorrectionActivity;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.InterviewQaApi;
import unnamed.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.Router;
import unnamed.TimeFormatUtils;
import unnamed.UiHelper;

/**
 * Implementing BackPressHandler lets the hosting activity offer a back press to this page before
 * handling it itself.
 */
public abstract class InterviewQACorrectionBaseFragment
        extends FbFragment implements InterviewQAStudentCorrectionActivity.BackPressHandler
{

    @BindView
    protected NestedScrollView scrollView;

    @BindView
    protected TextView saveBtn;

    /**
     * Package-private fields such as this one are assigned directly by the binding class, which
     * lives in the same package.
     */
    @BindView
    UbbView questionView;
    @BindView
    TextView answerLabelView;
    @BindView
    FbVideoPlayerView videoPlayerView;
    @BindView
    LinearLayout emptyVideoContainer;

    // 我的批改
    @BindView
    protected ConstraintLayout correctionContainer;
    @BindView
    protected ConstraintLayout correctionEditContainer;
    @BindView
    protected LinearLayout saveCorrectionContainer;
    // 批改内容
    @BindView
    protected LinearLayout memberCorrectionContainer;
    @BindView
    ConstraintLayout correctionContentContainer;
    @BindView
    protected LinearLayout emptyCorrectionContainer;
    // 教师
    @BindView
    protected ConstraintLayout teacherContainer;
    @BindView
    ImageView teacherAvatarView;
    @BindView
    TextView teacherName;
    @BindView
    TextView teacherDescView;
    @BindView
    TextView correctTimeView;
    @BindView
    protected LinearLayout audioContainer;
    @BindView
    TextView correctionCommentView;
    @BindView
    RecyclerView imagesRecycler;

    /**
     * Both fields are set from the arguments in onCreate. initContent and showTeacherCorrection
     * read question without a null check, so the arguments must carry it.
     */
    public long exerciseId;
    public InterviewQAUserQuestion question;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.interview_qa_fragment_correction, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys must match the ones used by whatever code builds this fragment's
            // arguments bundle.
            exerciseId = getArguments().getLong("key.exercise.id");
            question = getArguments().getParcelable("key.question.correction");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after createContentView has inflated and bound the views and after onCreate
        // has read the arguments, both of which initContent depends on.
        initContent();
    }

    protected void initContent() {
        // The question text is rendered only when the inner interview question is present;
        // otherwise the view keeps its layout defaults.
        if (question.getInterviewQuestion() != null) {
            questionView.setTextColor(getResources().getColor(R.color.fb_black));
            questionView.setScrollView(scrollView);
            questionView.setUbb(question.getInterviewQuestion().getContent());
            // The 16dp value is converted to pixels before it is passed in as the text size.
            questionView.setTextSize(UiHelper.dpToPx(16));
            questionView.setSelectable(true);
        }
        answerLabelView.setText(getAnswerLabel());

        // 视频
        final String videoUrl = getVideoUrl(exerciseId, question);
        // A null or empty URL shows the placeholder container instead of the player; exactly one
        // of the two is visible either way.
        if (TextUtils.isEmpty(videoUrl)) {
            emptyVideoContainer.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
        } else {
            videoPlayerView.setVisibility(View.VISIBLE);
            emptyVideoContainer.setVisibility(View.GONE);
            FbVideoPlayerView.VideoInfo videoInfo = new FbVideoPlayerView.VideoInfo("", videoUrl);
            // The key comes from this fragment's hash code, so each page instance gives its video
            // its own key.
            videoInfo.setKey(hashCode());
            // The size is always 640 by 480, whatever the actual video's dimensions.
            videoInfo.setSize(640, 480);
            videoPlayerView.setVideo(videoInfo, null);
            videoPlayerView.setScaleType(2);
            // The cover comes from a bundled drawable rather than from a frame of the video.
            ImageLoader.with(this)
                    .load(R.drawable.interview_qa_student_video_cover)
                    .into(videoPlayerView.getCoverView());
        }
    }

    /**
     * Subclasses can override this to change the label shown above the video.
     */
    protected String getAnswerLabel() { return getString(R.string.interview_qa_my_answer); }

    /**
     * Returning null or an empty string makes initContent show the empty-video placeholder.
     */
    @Nullable
    protected abstract String getVideoUrl(long exerciseId, InterviewQAUserQuestion question);

    /**
     * 显示教师批改
     */
    public void showTeacherCorrection(Teacher teacher) {
        // There are three cases: no correction and no teacher shows only the empty-correction
        // view; a teacher with no correction shows just the teacher header and returns early; any
        // case with a correction fills in the time, audio, text and image sections.
        final InterviewQATeacherCorrection correction = question.getTeacherQuestionCorrection();
        // This branch is the only place that hides memberCorrectionContainer; no path shown here
        // makes it visible.
        if (correction == null && teacher == null) {
            teacherContainer.setVisibility(View.GONE);
            correctionContentContainer.setVisibility(View.GONE);
            memberCorrectionContainer.setVisibility(View.GONE);
            emptyCorrectionContainer.setVisibility(View.VISIBLE);
        } else {
            if (teacher != null) {
                teacherContainer.setVisibility(View.VISIBLE);
                // The avatar URL is built from the teacher's avatar value, cropped to a circle,
                // and shows a default avatar until it loads.
                ImageLoader.with(teacherAvatarView)
                        .load(InterviewQaApi.getImageUrl(teacher.getAvatar()))
                        .apply(new ImageOptions()
                                .circleCrop()
                                .placeholder(R.drawable.interview_qa_avatar_default))
                        .into(teacherAvatarView);
                teacherName.setText(teacher.getName());
                teacherDescView.setText(teacher.getBrief());
                // With a teacher but no correction, the time, content and empty views are all
                // hidden, so only the teacher header remains.
                if (correction == null) {
                    correctTimeView.setVisibility(View.GONE);
                    correctionContentContainer.setVisibility(View.GONE);
                    emptyCorrectionContainer.setVisibility(View.GONE);
                    return;
                } else {
                    correctTimeView.setVisibility(View.VISIBLE);
                }
            }

            // Code reached here always has a non-null correction: either no teacher was given, or
            // both a teacher and a correction exist.
            correctTimeView.setText(TimeFormatUtils.formatDateTime(correction.getCorrectTime()));

            correctionContentContainer.setVisibility(View.VISIBLE);
            emptyCorrectionContainer.setVisibility(View.GONE);

            // 音频批注
            if (CollectionUtils.isEmpty(correction.getAudioComments())) {
                audioContainer.setVisibility(View.GONE);
            } else {
                audioContainer.setVisibility(View.VISIBLE);
                // Each audio comment gets one inflated row, named from 1 upwards, with its delete
                // button hidden and its player set to that comment's URL and duration.
                for (int i = 0; i < correction.getAudioComments().size(); i++) {
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.interview_qa_item_edit_audio, null);
                    ((TextView) layout.findViewById(R.id.audio_name)).setText(String.format("音频%s", i+1));
                    layout.findViewById(R.id.delete_btn).setVisibility(View.GONE);
                    final MediaMeta audio = correction.getAudioComments().get(i);
                    FbAudioView.AudioInfo audioInfo = new FbAudioView.AudioInfo(audio.getUrl(), audio.getDuration());
                    final FbAudioView audioView = layout.findViewById(R.id.play_audio_view);
                    audioView.setAudioInfo(audioInfo);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Rows are full width with a 20dp gap above each one.
                    params.setMargins(0, UiHelper.dpToPx(20), 0, 0);
                    audioContainer.addView(layout, params);
                }
            }

            // 文字批注
            correctionCommentView.setText(correction.getTextComment());

            // 图片批注
            if (CollectionUtils.isEmpty(correction.getImageComments())) {
                imagesRecycler.setVisibility(View.GONE);
            } else {
                imagesRecycler.setVisibility(View.VISIBLE);
                int count = correction.getImageComments().size();
                // One image gives a single 166dp column; four images give a 2×2 grid; any other
                // count uses three columns of 80dp each. For example, five images give rows of
                // three and two.
                int spanCount = 3;
                if (count == 1) {
                    spanCount = 1;
                } else if (count == 4) {
                    spanCount = 2;
                }
                imagesRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
                imagesRecycler.setAdapter(new ImageAdapter(correction.getImageComments(),
                        DensityUtils.dpToPx(count == 1 ? 166.0F : 80.0F)));
                // Every item gets a 6dp gap on its right and bottom edges.
                imagesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = UiHelper.dpToPx(6);
                        outRect.bottom = UiHelper.dpToPx(6);
                    }
                });
            }
        }
    }

    /**
     * Holds two parallel lists in the same order, URLs for loading thumbnails and Image objects
     * for the viewer, so a position refers to the same picture in both.
     */
    static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private List<String> urls = new ArrayList<>();
        private List<Image> images = new ArrayList<>();
        private int itemSize;

        /**
         * The list must not be null; each entry's URL is copied as-is into both lists.
         */
        public ImageAdapter(@NonNull List<InterviewQAImageMeta> images, int itemSize) {
            for (InterviewQAImageMeta meta : images) {
                urls.add(meta.getUrl());

                Image image = new Image();
                image.setPath(meta.getUrl());
                this.images.add(image);
            }
            this.itemSize = itemSize;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder wraps a bare ImageView; its size is set on each bind.
            return new RecyclerView.ViewHolder(new ImageView(parent.getContext())){};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // Thumbnails are center-cropped with 5dp rounded corners, and the same placeholder is
            // used both while loading and on error.
            ImageLoader.with(imageView)
                    .load(urls.get(position))
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.interview_qa_correction_place_holder)
                            .error(R.drawable.interview_qa_correction_place_holder)
                            .transform(new BitmapTransformation[]{new CenterCrop(),
                                    new RoundedCorners(DensityUtils.dpToPx(5.0F))}))
                    .into(imageView);

            // Layout params are reset on every bind, so each cell is a square of itemSize pixels.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            // The position captured at bind time becomes the viewer's starting index.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View v) {
            openImageViewer(position, v, images);
        }

        private void openImageViewer(int position, View v, List<Image> images) {
            // Routes to the image viewer with every image in this correction, the tapped index,
            // and the "save" action.
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/moment/images/view")
                    .addParam("initIndex", position)
                    .addParam("images", images)
                    .addParam("action", "save")
                    .build();
            Router.get().route(v.getContext(), request);
        }

        @Override
        public int getItemCount() {
            // The item count always equals the number of URLs, which is also the number of images.
            return CollectionUtils.isEmpty(urls) ? 0 : urls.size();
        }
    }

    @Override
    public boolean handleBackPress() {
        if (videoPlayerView.isFullScreen()) {
            videoPlayerView.exitFullScreen();
            return true;
        }
        return false;
    }
}

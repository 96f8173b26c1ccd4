/*
 * Shows one reservation's details: the lesson status, the student's question, and entry points to
 * upload a question or rate the lesson. loadDetail fetches a LessonDetail on an io thread and
 * stores it in lessonDetail. It then passes it to showDetail, which sets up the title bar button,
 * the question area and a LessonDetailViewHolder for the lesson block. Question upload and
 * evaluation are opened through the router with request types 1801 and 2101. When either returns
 * RESULT_OK, the whole detail is fetched again. Click handlers read the stored lessonDetail, so
 * they act on the last data loaded.
 */
package com.vallenix.android.one_to_one.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.one_to_one.detail.data.Question;
import com.vallenix.android.one_to_one.detail.data.QuestionImageContent;
import com.vallenix.android.one_to_one.detail.view.AudioView;
import com.vallenix.android.one_to_one.list.data.LessonDetail;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.ApiParams;
import unnamed.ApiPaths;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.DimenUtils;
import unnamed.ImagePreviewAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.R;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.IntPairCallback;

@Route("/one2one/lesson/detail")
public class LessonDetailActivity extends BaseActivity {
    @RequestParam
    private long reservationId;

    @BindView
    TitleBar titleBar;

    @BindView
    ViewGroup questionContainer;

    @BindView
    TextView noteView;

    @BindView
    TextView uploadQuestionView;

    @BindView
    TextView viewAllView;

    @BindView
    ImageView arrowView;

    @BindView
    TextView questionContent;

    @BindView
    AudioView audioView;

    @BindView
    RecyclerView questionImagesView;

    @BindView
    View divider;

    /**
     * Rebuilt on every successful load, replacing the previous holder.
     */
    private LessonDetailViewHolder viewHolder;

    /**
     * Last loaded detail; null until the first load succeeds. toCreateQuestion checks for that
     * null before using it.
     */
    private LessonDetail lessonDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDetail();
        // Logs a fixed event id once per creation, whether or not the load succeeds.
        StatLogger.logEventWithId(20017014);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 1801: question upload, 2101: evaluation
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 1801 || requestCode == 2101)) {
            loadDetail();
        }
    }

    private void loadDetail() {
        // The loading dialog is dismissed in both onData and onError, so every outcome clears it.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        ApiClient.requestAsync(this::fetchDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<LessonDetail>() {
                    @Override
                    public void onData(LessonDetail lessonDetail) {
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                        // A null body is treated as a failure: the page shows "加载失败" (loading
                        // failed) and closes.
                        if (lessonDetail != null) {
                            LessonDetailActivity.this.lessonDetail = lessonDetail;
                            showDetail(lessonDetail);
                        } else {
                            ToastUtils.show("加载失败");
                            LessonDetailActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                        // Server-side failures carry their own message, which is shown as is;
                        // other errors go to the base observer's handling.
                        if (e instanceof ApiFailException) {
                            ToastUtils.show(((ApiFailException) e).getMsg());
                        } else {
                            super.onError(e);
                        }
                        // After any error, the upload button takes the same gray text and
                        // background that setupQuestion uses for closed lessons. Its click still
                        // reaches toCreateQuestion, which does nothing unless an earlier load left
                        // a detail that allows questions.
                        uploadQuestionView.setTextColor(Color.parseColor("#AAB6CF"));
                        uploadQuestionView.setBackground(getResources().getDrawable(R.drawable.o2o_round_gray));
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    private LessonDetail fetchDetail() throws Exception {
        ApiParams params = new ApiParams();
        params.addParam("reservation_id", reservationId);
        return ApiClient.request(
                String.format("%s/one2one/user_reservations/detail",
                        ApiPaths.getVersionPrefix()),
                params,
                LessonDetail.class);
    }

    private void showDetail(LessonDetail lessonDetail) {
        if (lessonDetail == null) {
            return;
        }
        setupTitleBar(lessonDetail);
        setupQuestion(lessonDetail);

        // Binds the shared lesson layout under root_container. LessonDetailViewHolder's overrides
        // hide its question group, because this page draws the question itself.
        viewHolder = new LessonDetailViewHolder(findViewById(R.id.root_container));
        viewHolder.bind(lessonDetail);
    }

    private void setupTitleBar(LessonDetail lessonDetail) {
        // The listener captures this detail, so after a reload the new listener passes the fresh
        // hasCommented value on to EvaluateActivity.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                toEvaluate(lessonDetail.isHasCommented());
                StatLogger.logEventWithId(20017022);
            }
        });
        // canComment is checked before hasCommented. For example, canComment false with
        // hasCommented true shows a gray "已评价" (rated) button, and tapping it opens
        // EvaluateActivity in read-only mode. If both are false, the button is hidden.
        if (lessonDetail.isCanComment()) {
            titleBar.setRightText("评价");
            titleBar.setRightTextColor(R.color.fb_blue);
            titleBar.setRightVisible(true);
        } else if (lessonDetail.isHasCommented()) {
            titleBar.setRightText("已评价");
            titleBar.setRightTextColor(R.color.fb_gray_enabled);
            titleBar.setRightVisible(true);
        } else {
            titleBar.setRightVisible(false);
        }
    }

    private void setupQuestion(LessonDetail lessonDetail) {
        Question question = lessonDetail.getQuestion();
        int status = lessonDetail.getStatus();
        // Statuses that count as closed for uploading questions; this only matters when
        // isCanQuestion is false.
        boolean isClose = status == 5
                || status == -2
                || status == -1
                || status == 6;
        // Four cases, checked in order: uploading allowed; closed with no question; a question
        // exists; anything else hides the whole question area and its divider.
        if (lessonDetail.isCanQuestion()) {
            // 展示问题说明
            if (question != null) {
                noteView.setText(question.getNote());
                noteView.setVisibility(View.VISIBLE);
            }
            uploadQuestionView.setVisibility(View.VISIBLE);
        } else if ((isClose) && !lessonDetail.isHasQuestion()) {
            // 展示问题说明
            if (question != null) {
                noteView.setText(question.getNote());
                noteView.setVisibility(View.VISIBLE);
            }
            String status_name;
            // Picks the word for the message: -2 gives "取消" (cancelled), 5 gives "开始" (started),
            // and -1 or 6 fall to "结束" (ended). So status 6 reads "课程已结束，无法上传问题" (lesson ended,
            // cannot upload question).
            switch (status) {
                case -2:
                    status_name = "取消";
                    break;
                case 5:
                    status_name = "开始";
                    break;
                default:
                    status_name = "结束";
                    break;
            }
            uploadQuestionView.setText(String.format("课程已%s，无法上传问题", status_name));
            uploadQuestionView.setTextColor(Color.parseColor("#AAB6CF"));
            // The button is resized to a fixed 230 by 40 dp with no padding. It stays clickable,
            // but toCreateQuestion returns early because isCanQuestion is false.
            ViewGroup.LayoutParams layoutParams = uploadQuestionView.getLayoutParams();
            layoutParams.width = DimenUtils.dp2px(230);
            layoutParams.height = DimenUtils.dp2px(40);
            uploadQuestionView.setPadding(0, 0, 0, 0);
            uploadQuestionView.setLayoutParams(layoutParams);
            uploadQuestionView.setBackground(getResources().getDrawable(R.drawable.o2o_round_gray));
            uploadQuestionView.setVisibility(View.VISIBLE);

        } else if (lessonDetail.isHasQuestion() && question != null) {
            // 展示问题
            noteView.setVisibility(View.GONE);
            uploadQuestionView.setVisibility(View.GONE);
            viewAllView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(question.getTextContent())) {
                questionContent.setText(question.getTextContent());
                questionContent.setVisibility(View.VISIBLE);
            }
            // Only the first audio clip is shown. When any audio exists, the images are skipped
            // entirely.
            if (!ArrayUtils.isEmpty(question.getAudioContents())) {
                MediaMeta mediaMeta = question.getAudioContents().get(0);
                FbAudioView.AudioInfo audioInfo = new FbAudioView.AudioInfo(mediaMeta.getUrl(),
                        mediaMeta.getDuration());
                audioView.setAudioInfo(audioInfo);
                audioView.setVisibility(View.VISIBLE);
            } else if (!ArrayUtils.isEmpty(question.getImageContents())) {
                final List<String> imageList = new ArrayList<>();
                // At most three image URLs are previewed; for example, five images give the first
                // three.
                for (int i = 0; i < Math.min(3, question.getImageContents().size()); i++) {
                    imageList.add(question.getImageContents().get(i).getUrl());
                }
                // Passes no item listener for the previews.
                setupImages(imageList, questionImagesView, null);
            }
        } else {
            questionContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setupImages(List<String> questionImageList,
            RecyclerView recyclerView,
            IntPairCallback<List<String>, Integer, Boolean> listener) {
        // An empty list hides the view but still sets an adapter, built with 0 where the filled
        // case passes 80 dp.
        if (CollectionUtils.isEmpty(questionImageList)) {
            recyclerView.setVisibility(View.GONE);
            recyclerView.setAdapter(new ImagePreviewAdapter(questionImageList, 0, listener));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Three columns, matching the three-image cap in setupQuestion.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3,
                    GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new ImagePreviewAdapter(questionImageList, DensityUtils.dp2px(80), listener));
        }
    }

    @OnClick
    void toQuestionContent() {
        // Opens the full question page with the question object from the last load. Both the "view
        // all" text and the arrow lead here.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/one2one/question/content")
                .addParam("question", lessonDetail.getQuestion())
                .build();
        Router.getInstance().route(getActivity(), request);
        StatLogger.logEventWithId(20017021);
    }

    @OnClick
    void toCreateQuestion() {
        // Returns silently before the first load or when uploading is closed, which also covers
        // the grayed-out button states.
        if (lessonDetail == null || !lessonDetail.isCanQuestion()) {
            return;
        }
        StatLogger.logEventWithId(20017015);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/one2one/question/create")
                .addParam("reservationId", reservationId)
                .addParam("question", lessonDetail.getQuestion())
                .setType(1801)
                .build();
        Router.getInstance().route(getActivity(), request);
    }

    /**
     * Called from the title bar's right button rather than bound to a view.
     */
    void toEvaluate(boolean hasCommented) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/one2one/evaluate")
                .addParam("reservationId", reservationId)
                .addParam("hasCommented", hasCommented)
                .setType(2101)
                .build();
        Router.getInstance().route(getActivity(), request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_lesson_detail_activity;
    }
}

/*
 * Shows one question of a student's exercise together with the state of its teacher review. It
 * also offers to apply for a review, using the member's remaining review count. The exercise
 * detail and page index come in through the arguments and set the question, biz type, apply flag
 * and any assigned teacher. A socket listener waits for a teacher to be assigned, shows that
 * teacher, plays a one-off animation and then redraws the status bar. Applying for a review calls
 * the API, refreshes member state and moves the exercise to status 7. A member-state broadcast
 * rebuilds the review entry, so its label and click action follow the current count.
 */
package com.vallenix.android.module.interview_qa.student.correction;

import unnamed.InterviewRemarkApi;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseFragment;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.module.interview_qa.data.InterviewQAUserQuestion;
import com.vallenix.android.module.interview_qa.data.SocketExercise;
import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ApiClient;
import unnamed.ApiObserver;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.DimenUtils;
import unnamed.EmptyUtils;
import unnamed.CometManager;
import unnamed.CometWebSocketClient;
import unnamed.InterviewQaApi;
import unnamed.MemberManager;
import unnamed.MemberUrls;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.SvgaDrawable;
import unnamed.SvgaEntity;
import unnamed.SvgaLoader;
import unnamed.UploadManager;
import unnamed.ToastHelper;

public class InterviewQAStudentCorrectionFragment extends InterviewQACorrectionBaseFragment {
    /**
     * Stays null until the detail or a socket event supplies a teacher. The socket listener only
     * accepts a teacher while this is still null.
     */
    private Teacher qaTeacher;
    private boolean canApplyRemark;
    /**
     * Keeps -1 when no exercise detail was passed. The remaining-count label is shown only for
     * value 2.
     */
    private int bizType = -1;
    private InterviewQAExerciseDetail exerciseDetail;
    private String courseSetPrefix;
    /**
     * Held so the same listener instance can be removed from CometManager later.
     */
    private CometWebSocketClient.Listener exerciseSocketListener;

    @BindView
    SVGAImageView exerciseStatusIcon;
    @BindView
    ViewGroup exerciseStatusBar;
    @BindView
    TextView exerciseStatusText;
    @BindView
    TextView remarkCountView;
    @BindView
    TextView remarkActionBtn;

    /**
     * The question at index is stored both on its own and inside the full detail. onCreate reads
     * only the detail and the position, so index must be valid for getUserInterviewQuestions().
     */
    public static InterviewQAStudentCorrectionFragment newInstance(String kePrefix, String tiCourseSetPrefix, InterviewQAExerciseDetail exerciseDetail, int index) {
        InterviewQAStudentCorrectionFragment fragment = new InterviewQAStudentCorrectionFragment();
        Bundle args = new Bundle();
        args.putString("key.ke.prefix", kePrefix);
        args.putString("key.courseSet.prefix", tiCourseSetPrefix);
        args.putLong("key.exercise.id", exerciseDetail.getExerciseId());
        args.putParcelable("key.question.correction", exerciseDetail.getUserInterviewQuestions().get(index));
        args.putParcelable("exercise", exerciseDetail);
        args.putInt("position", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseSetPrefix = getArguments().getString("key.courseSet.prefix");
            exerciseDetail = getArguments().getParcelable("exercise");
            int index = getArguments().getInt("position");
            // Without the detail, exerciseId, question and teacher keep their defaults.
            // updateExerciseStatus dereferences exerciseDetail, so content set-up needs this
            // branch to have run.
            if (exerciseDetail != null) {
                exerciseId = exerciseDetail.getExerciseId();
                question = exerciseDetail.getUserInterviewQuestions().get(index);
                bizType = exerciseDetail.getBizType();
                canApplyRemark = exerciseDetail.isCanApplyRemark();
                qaTeacher = exerciseDetail.getQATeacher();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes any listener left from an earlier onActivityCreated, so a re-created view does
        // not register a second one.
        if (exerciseSocketListener != null) {
            CometManager.getInstance().removeListener(exerciseSocketListener);
        }
        exerciseSocketListener = new CometWebSocketClient.Listener() {
            @Override
            public void onMessage(String event, Object data) {
                if ("EXERCISE".equals(event)) {
                    SocketExercise exercise = (SocketExercise) data;
                    // Accepts only events for this exercise, and only the first teacher. Later
                    // EXERCISE events are ignored once qaTeacher is set.
                    if (exercise.exerciseId == exerciseId && qaTeacher == null) {
                        qaTeacher = exercise.teacher;
                        // View.post moves the UI update onto the main thread, because the socket
                        // callback does not run on it.
                        exerciseStatusBar.post(this::onTeacherAssigned);
                    }
                }
            }

            private void onTeacherAssigned() {
                showTeacherCorrection(qaTeacher);
                showTeacherAssignedAnimation();
            }
        };
        CometManager.getInstance().addListener(exerciseSocketListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exerciseSocketListener != null) {
            CometManager.getInstance().removeListener(exerciseSocketListener);
        }
    }

    @Override
    public void initContent() {
        super.initContent();
        // Configures the teacher area and the review entry before updateExerciseStatus, which
        // reads the teacher and status to choose what the bar shows.
        showTeacherCorrection(qaTeacher);
        refreshRemarkEntry();
        saveCorrectionContainer.setVisibility(View.GONE);
        scrollView.setPadding(0, DimenUtils.dp2px(15), 0, 0);
        updateExerciseStatus();
    }

    /**
     * Plays the match animation once. About one second after it starts, it redraws the status bar.
     * Because qaTeacher is now set, that redraw normally switches to the looping correcting
     * animation.
     */
    private void showTeacherAssignedAnimation() {
        exerciseStatusText.setText("匹配成功！");
        new SvgaLoader(getContext())
                .load("exercise_status_teacher_assinged.svga", new SvgaLoader.SvgaParseCallback() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onComplete(SvgaEntity videoItem) {
                        SvgaDrawable drawable = new SvgaDrawable(videoItem);
                        exerciseStatusIcon.setImageDrawable(drawable);
                        exerciseStatusIcon.setLoops(1);
                        exerciseStatusIcon.startAnimation();
                        exerciseStatusIcon.postDelayed(this::refreshStatus, 1000);
                    }

                    private void refreshStatus() {
                        updateExerciseStatus();
                    }
                });
    }

    protected void updateExerciseStatus() {
        SvgaLoader parser = new SvgaLoader(getContext());
        // Worked cases: status 7 with a teacher and no teacher correction takes this branch.
        // Status 7 with no teacher takes the search branch. Status 4 with any other state falls to
        // the search branch if it is 7, and otherwise hides the bar.
        if (exerciseDetail.getStatus() != 4 && question.getTeacherQuestionCorrection() == null && qaTeacher != null) {
            exerciseStatusBar.setVisibility(View.VISIBLE);
            exerciseStatusText.setText(String.format("已分配%s老师为你点评", qaTeacher.getName()));
            parser.load("exercise_status_correcting.svga", new SvgaLoader.SvgaParseCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onComplete(SvgaEntity videoItem) {
                    SvgaDrawable drawable = new SvgaDrawable(videoItem);
                    exerciseStatusIcon.setImageDrawable(drawable);
                    // A loop count of 0 keeps the animation repeating, unlike the single play used
                    // for the match animation.
                    exerciseStatusIcon.setLoops(0);
                    exerciseStatusIcon.startAnimation();
                }
            });
        } else if (exerciseDetail.getStatus() == 7) {
            exerciseStatusBar.setVisibility(View.VISIBLE);
            exerciseStatusText.setText("正在为您匹配点评老师中…");
            parser.load("exercise_status_search_teacher.svga", new SvgaLoader.SvgaParseCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onComplete(SvgaEntity videoItem) {
                    SvgaDrawable drawable = new SvgaDrawable(videoItem);
                    exerciseStatusIcon.setImageDrawable(drawable);
                    exerciseStatusIcon.setLoops(0);
                    exerciseStatusIcon.startAnimation();
                }
            });
        } else {
            exerciseStatusBar.setVisibility(View.GONE);
        }

        // The swipe listener is only installed for statuses 7 and 3. Each call replaces the scroll
        // view's previous touch listener.
        if (exerciseDetail.getStatus() == 7 || exerciseDetail.getStatus() == 3) {
            // Vertical swipes show (down) or hide (up) the status bar
            scrollView.setOnTouchListener(new View.OnTouchListener() {

                private int downX, downY;
                private final int threshold = DimenUtils.dp2px(20);

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) motionEvent.getX();
                            downY = (int) motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            int offsetX = (int) (motionEvent.getX() - downX);
                            int offsetY = (int) (motionEvent.getY() - downY);
                            // Acts only on mostly vertical drags that move further than the
                            // threshold. With a 40 px threshold, a drag 60 px down and 10 px
                            // sideways shows the bar, while a 30 px drag does nothing.
                            if (Math.abs(offsetY) > Math.abs(offsetX)) {
                                if (Math.abs(offsetY) > threshold) {
                                    if (offsetY > 0) {
                                        showStatusBar();
                                    } else {
                                        hideStatusBar();
                                    }
                                }
                            }
                            break;
                    }
                    // Returning false leaves the event to the scroll view, so scrolling still
                    // works.
                    return false;
                }
            });
        }
    }

    private void showStatusBar() {
        // A visible bar is left alone. A bar hidden by hideStatusBar is INVISIBLE, so it slides
        // back in.
        if (exerciseStatusBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // Slides the bar from one bar-height below its place back to 0. It is made visible when
        // the animation starts, so it can be seen while it moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(exerciseStatusBar, "translationY", exerciseStatusBar.getHeight(), 0)
                .setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                exerciseStatusBar.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void hideStatusBar() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(exerciseStatusBar, "translationY", 0, exerciseStatusBar.getHeight())
                .setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE is set only after the slide ends, so the bar stays visible while it
                // moves out. Unlike GONE, INVISIBLE keeps the bar's layout space.
                exerciseStatusBar.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    @Nullable
    @Override
    public String getVideoUrl(long questionId, InterviewQAUserQuestion question) {
        String url = null;
        if (question.getUserQuestionAnswer() != null
                && question.getUserQuestionAnswer().getAnswerMedia() != null
                && !TextUtils.isEmpty(question.getUserQuestionAnswer().getAnswerMedia().getUrl())) {
            url = question.getUserQuestionAnswer().getAnswerMedia().getUrl();
        }

        String downloadUrl = null;
        // Upload records are looked up by the questionId argument and then matched against the
        // question's own id. The first match wins.
        List<UploadBean> uploads = UploadManager.getInstance().queryUploads(questionId);
        UploadBean upload = null;
        // With no upload records, the remote URL is returned as it is, which may be null.
        if (EmptyUtils.isEmpty(uploads)) {
            return url;
        }
        for (UploadBean bean : uploads) {
            if (bean.questionId == question.getQuestionId()) {
                upload = bean;
                break;
            }
        }
        // Once the remote url exists, the local recording is no longer needed
        if (upload != null) {
            // Deletes the local recording once a remote URL is available.
            if (!EmptyUtils.isEmpty(url)) {
                com.blankj.utilcode.util.FileUtils.delete(upload.filePath);
            }
        }
        if (!EmptyUtils.isEmpty(url)) {
            downloadUrl = url;
        } else if (upload != null && com.blankj.utilcode.util.FileUtils.isFileExists(upload.filePath)) {
            downloadUrl = upload.filePath;
        }
        return downloadUrl;
    }

    private void refreshRemarkEntry() {
        // A missing member state counts as zero remaining reviews.
        UserMemberState state = MemberManager.getInstance().getUserMemberState(courseSetPrefix);
        int remarkCount = state == null ? 0 : state.getInterviewRemarkCount();
        if (bizType == 2) {
            remarkCountView.setVisibility(View.VISIBLE);
            showRemainingRemarkCount(remarkCount);
        } else {
            remarkCountView.setVisibility(View.GONE);
        }
        // When a review can be applied for, the member review area replaces the teacher and
        // empty-correction areas. The button reads as apply when the count is above zero and as
        // buy otherwise, and a matching statistics event is logged.
        if (canApplyRemark) {
            teacherContainer.setVisibility(View.GONE);
            emptyCorrectionContainer.setVisibility(View.GONE);
            memberCorrectionContainer.setVisibility(View.VISIBLE);
            remarkActionBtn.setText(remarkCount > 0 ? "申请点评" : "购买点评次数");
            // The count is captured when the entry is built. A member-state broadcast rebuilds the
            // entry so clicks use the new count.
            remarkActionBtn.setOnClickListener(view -> onRemarkButtonClick(remarkCount, view));
            if (remarkCount <= 0) {
                Statistics2.logEventWithId(10050019L);
            } else {
                Statistics2.logEventWithId(10050021L);
            }
        } else {
            memberCorrectionContainer.setVisibility(View.GONE);
        }
    }

    private void onRemarkButtonClick(int remarkCount, View view) {
        if (remarkCount > 0) {
            applyRemark();
            Statistics2.logEventWithId(10050022L);
        } else {
            // Opens the buy-review page from InterviewRemarkApi in the in-app browser route, with
            // no title bar.
            Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                    .setUrl("/browser")
                    .addParam("hasTitleBar", false)
                    .addParam("isFloatBar", true)
                    .addParam("isLightMode", true)
                    .addParam("url", InterviewRemarkApi.getBuyCommentUrl())
                    .build());
            Statistics2.logEventWithId(10050020L);
        }
    }

    private void showRemainingRemarkCount(int remarkCount) {
        SpannableString ss = new SpannableString(String.format("剩余点评次数：%s", remarkCount));
        // The prefix before the number is 7 characters long, so the blue span covers only the
        // count. For count 3, the span runs from index 7 to 8.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_blue)), 7, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        remarkCountView.setText(ss);
    }

    private void applyRemark() {
        // A loading dialog is shown for the request and dismissed in onFinish, whatever the
        // outcome.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        ApiClient.getInstance().getService(InterviewQaApi.getApiPrefix(), InterviewQaApi.class)
                .applyExerciseRemark(exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // A code other than 1 counts as a failure, and the server's message is
                        // shown.
                        if (rsp.getCode() != 1) {
                            ToastHelper.show(rsp.getMsg());
                            return;
                        }
                        if (rsp.getData()) {
                            ToastHelper.show("申请点评成功");
                            onRemarkApplied();
                            // After a successful apply, the local status is set to 7 and the bar
                            // is redrawn. It then takes the teacher-search branch unless a teacher
                            // is already known.
                            exerciseDetail.setStatus(7);
                            updateExerciseStatus();
                        } else {
                            ToastHelper.show("申请点评失败");
                        }
                    }

                    @Override
                    public void onApiError(ApiException ex) {
                        super.onApiError(ex);
                        ToastHelper.show("申请点评失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    private void onRemarkApplied() {
        // Broadcasts that the count dropped, then reloads member state behind a loading dialog.
        // refreshAfterRemarkApply reads the new count.
        AppRuntime.getInstance().sendBroadcastAction("mnms.exercise.count.decrease");
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        MemberManager.getInstance().refreshWithCallback(this::onMemberStateLoaded);
    }

    private Boolean onMemberStateLoaded(Boolean data) {
        android.app.Activity activity = getActivity();
        // The callback can arrive after the fragment is detached. It then returns without touching
        // the UI.
        if (activity == null) {
            return true;
        }
        // The UI refresh is moved onto the main thread through the activity.
        activity.runOnUiThread(this::refreshAfterRemarkApply);
        return true;
    }

    private void refreshAfterRemarkApply() {
        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
        UserMemberState state = MemberManager.getInstance().getUserMemberState(courseSetPrefix);
        int remarkCount = state == null ? 0 : state.getInterviewRemarkCount();
        showRemainingRemarkCount(remarkCount);
        showTeacherCorrection(qaTeacher);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the member-state-change action to the base class's registry, with this fragment as
        // the receiver.
        return super.onCreateBroadcastConfig().addListener("broadcast.member.state.change", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Rebuilds the review entry so the label, click action and count follow the new member
        // state.
        if ("broadcast.member.state.change".equals(intent.getAction())) {
            refreshRemarkEntry();
        }
    }
}

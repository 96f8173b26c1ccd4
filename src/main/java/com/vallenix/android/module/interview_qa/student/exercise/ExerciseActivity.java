/*
 * Runs one timed mock-interview exercise for a student. It loads the exercise detail, plays an
 * attention video before the first question and a muted looping background, then for each question
 * shows a five-second reading countdown, plays an optional reading audio and records the front
 * camera until the student moves on or time runs out. The int state drives the flow: setState
 * stores it and dispatchState starts that step, and each step's timer or player callback calls
 * setState for the next one. The steps share questionIndex, the remaining time in exerciseDetail,
 * the camera, the recorder and the timers. Opening the camera and its preview waits on both the
 * permission results and the surface callback. onPause releases everything, so onResume restarts
 * from the current question.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import io.reactivex.Observable;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.module.interview_qa.data.InterviewQAUserQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AliLogUploader;
import unnamed.ApiObserver;
import unnamed.AppResIds;
import unnamed.ArrayUtils;
import unnamed.AsyncImageElement;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ExceptionFormatter;
import unnamed.InterviewQaApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ResultObserver;
import unnamed.RetrofitManager;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UbbElement2;
import unnamed.VideoPlayerListener;
import unnamed.VideoRecorderHelper;
import unnamed.CameraHelper;
import unnamed.PlayerConfig;

@Route({"/{kePrefix}/mnms/student/exercise/{exerciseId}/answer"})
public class ExerciseActivity extends BaseActivity {
    // Step codes kept in state; dispatchState maps each one to the action that begins it, and any
    // other value does nothing.
    private static final int STATE_INIT = 1;
    private static final int STATE_COUNTDOWN = 100;
    private static final int STATE_READ_QUESTION = 110;
    private static final int STATE_ANSWERING = 120;

    @BindView
    View backView;
    @BindView
    TextView nextQuestionView;
    @BindView
    TextView questionIndexView;
    @BindView
    TextView exerciseTimeView;
    @BindView
    TextView questionStatusView;
    @BindView
    SurfaceView surfaceView;
    @BindView
    FbVideoView bgVideoView;
    @BindView
    View floatBg;
    @BindView
    View openQuestionView;
    @BindView
    View descFloatArea;
    @BindView
    UbbView questionDescView;
    @BindView
    ImageView bigImageView;

    @PathVariable
    long exerciseId;
    @PathVariable
    String kePrefix;
    @RequestParam
    boolean onlyWifi = false;
    @RequestParam
    String tiCourseSetPrefix = "";

    // Current step; it stays STATE_INIT until the first reading countdown begins, and onResume
    // checks this before restarting.
    private int state;
    InterviewQAExerciseDetail exerciseDetail;
    // Zero-based index of the question being answered. It starts at the count already answered, so
    // a reopened exercise continues where it left off, and it grows by one after each accepted
    // submission.
    private int questionIndex;

    // Five-second lead-in before each question is read.
    CountDownTimer readingCountdownTimer;
    // Counts down the whole exercise's remaining time and ends the exercise through
    // onAnswerTimeout.
    CountDownTimer remainTimer;
    // Plays only the reading audio; the attention and background videos play in bgVideoView.
    ExoPlayer player;
    ProgressiveMediaSource.Factory mediaSourceFactory;
    // Listener currently attached to player, kept so that playVideo can detach it before adding
    // the next one.
    Player.EventListener playerListener;

    // Created from the loaded detail's biz type; it sends each answer and ends the exercise.
    private SubmitSession submitSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts through setState(STATE_INIT) while checkPermissions opens the camera;
        // neither waits for the other, and recording later needs both.
        initViews();
        initPlayer();
        state = STATE_INIT;
        setState(state);
        checkPermissions();
    }

    private void initViews() {
        backView.setOnClickListener(this::onBackClicked);
        nextQuestionView.setOnClickListener(this::onNextClicked);
        openQuestionView.setOnClickListener(this::onOpenQuestionClicked);
        // Stays disabled until a reading countdown loads a question into the float area.
        openQuestionView.setEnabled(false);

        questionDescView.setTextColor(getResources().getColor(AppResIds.color.fb_white));
        questionDescView.setTextSize(DensityUtils.dpToPx(13.0F));
        questionDescView.setElementClickListener(this::onElementClicked);
        bigImageView.setOnClickListener(this::onBigImageClosed);

        floatBg.setOnClickListener(this::onFloatAreaClosed);
        bgVideoView.setScaleType(4);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // This holder is shared by preview and recording; calling bindCameraPreview here
                // covers a camera that opened before the surface was ready.
                surfaceHolder = holder;
                bindCameraPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onNextClicked(View view) {
        int questionNum = exerciseDetail.getQuestionNum();
        boolean isLastQuestion = questionIndex + 1 >= questionNum;
        // The message depends on whether this is the last question, e.g. index 2 of 3 gives 2 + 1
        // >= 3, and for the last one also on biz type 2.
        String msg = isLastQuestion ? (exerciseDetail.getBizType() == 2 ? "完成作答进入预览模式" : "确认完成作答") : "确定完成本题作答，并进入下一题";
        new AlertDialog.AlertDialogBuilder(getActivity())
                .setManager(getDialogManager())
                .setMessage(msg)
                .setNegativeText("返回")
                .setPositiveText("确认")
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // submitRecording runs here on the main thread, so stopping the recorder
                        // and checking the file happen before anything else; only subscribing to
                        // the returned submission moves to the io scheduler.
                        submitRecording()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResultObserver<Integer>() {
                                    @Override
                                    public void onNext(Integer result) {
                                        int questionNum = exerciseDetail.getQuestionNum();
                                        // The index advances only after a successful submission,
                                        // so after an error the same question is still current.
                                        questionIndex++;
                                        if (questionIndex >= questionNum) {
                                            finishExercise();
                                        } else {
                                            // The label is one-based, so moving from index 0 to 1
                                            // shows 2/N.
                                            updateQuestionIndex(questionIndex + 1, questionNum);
                                            updateNextButton(questionIndex, exerciseDetail.getQuestionNum());
                                            // Stays disabled until the next recording starts, and
                                            // startRecording enables it again.
                                            nextQuestionView.setEnabled(false);
                                            setState(STATE_COUNTDOWN);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
                    }
                }).build().show();
    }

    private void onOpenQuestionClicked(View view) {
        // Shows the question overlay; a tap on floatBg hides both views again through
        // onFloatAreaClosed.
        floatBg.setVisibility(View.VISIBLE);
        descFloatArea.setVisibility(View.VISIBLE);
    }

    // Shows a tapped image enlarged. It returns false for elements that are not images and for
    // images whose bitmap is not loaded yet, and true once the enlarged view shows it.
    private boolean onElementClicked(UbbElement2 element) {
        if (!(element instanceof AsyncImageElement)) {
            return false;
        }
        Bitmap bitmap = ((AsyncImageElement) element).getBitmap();
        if (bitmap == null) {
            return false;
        }
        bigImageView.setVisibility(View.VISIBLE);
        bigImageView.setImageBitmap(bitmap);
        return true;
    }

    private void onBigImageClosed(View view) {
        bigImageView.setVisibility(View.GONE);
    }

    private void onFloatAreaClosed(View view) {
        floatBg.setVisibility(View.GONE);
        descFloatArea.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the current question after onPause released the camera, recorder, timers and
        // players, reopening the camera through checkPermissions and replaying through
        // startExercise. The check skips any resume before the first countdown, while state is
        // still STATE_INIT.
        if (state != STATE_INIT && exerciseDetail != null) {
            if (bgVideoView != null) {
                bgVideoView.stop();
            }
            checkPermissions();
            startExercise();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseResources();
    }

    @Override
    public void onBackPressed() {
        // Only while answering does back ask first; in every other state it closes right away.
        if (STATE_ANSWERING == state) {
            // For biz type 2 the negative button carries the ok label and is the one that leaves;
            // the positive cancel button has no action set here.
            if (exerciseDetail != null && exerciseDetail.getBizType() == 2) {
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setManager(getDialogManager())
                        .setMessage("确认退出本次练习，录制视频将不会保存，使用次数将返还至账户")
                        .setNegativeText(AppResIds.string.ok)
                        .setPositiveText(AppResIds.string.cancel)
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onNegativeClick() {
                                finish();
                            }
                        }).build().show();
            } else {
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setManager(getDialogManager())
                        .setMessage("现在离开当前作答题目不会被保存\n确认要离开吗？")
                        .setNegativeText("确认离开")
                        .setPositiveText("继续作答")
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onNegativeClick() {
                                finish();
                            }
                        }).build().show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources only pauses bgVideoView and stops player, so both are released for good
        // here.
        releaseResources();
        bgVideoView.release();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public int getLayoutId() {
        return AppResIds.layout.interview_qa_student_exercise_answer_activity;
    }

    // Starts the work for a step; setState calls it right after storing the value, so state names
    // the step that is running.
    private void dispatchState(int state) {
        switch (state) {
            case STATE_INIT:
                loadExercise();
                break;
            case STATE_COUNTDOWN:
                startReadingCountdown();
                break;
            case STATE_READ_QUESTION:
                playReadingAudio();
                break;
            case STATE_ANSWERING:
                startRecording();
                break;
            default:
                break;
        }
    }

    // Cancels both timers, pauses the background video, stops and resets the reading player, and
    // frees the recorder and camera. Setting camera to null lets openCamera open it again on the
    // next resume, and setting mediaRecorder to null keeps a later call from releasing it twice.
    private void releaseResources() {
        if (readingCountdownTimer != null) {
            readingCountdownTimer.cancel();
        }
        if (remainTimer != null) {
            remainTimer.cancel();
        }
        bgVideoView.pause();
        if (player != null) {
            player.stop(true);
        }
        if (mediaRecorder != null) {
            VideoRecorderHelper.releaseRecorder(mediaRecorder);
            mediaRecorder = null;
        }
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        dispatchState(state);
    }

    private void initPlayer() {
        // Builds the ExoPlayer and a progressive media source factory once; playVideo reuses both
        // for each reading audio.
        player = new SimpleExoPlayer.Builder(getBaseContext()).setTrackSelector(new DefaultTrackSelector(getBaseContext())).build();
        // "vallenix" is the user-agent string that DefaultDataSourceFactory sends with HTTP requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), "vallenix");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory);
    }

    // Swaps in the given listener so only the current clip's handler hears state changes, prepares
    // a new source from the URL and plays it from the start.
    private void playVideo(String videoUrl, Player.EventListener playerListener) {
        if (this.playerListener != null) {
            player.removeListener(this.playerListener);
        }
        this.playerListener = playerListener;
        player.addListener(this.playerListener);

        player.prepare(mediaSourceFactory.createMediaSource(Uri.parse(videoUrl)));
        player.setPlayWhenReady(true);
        player.seekTo(0);
    }

    private void loadExercise() {
        // Fetches on the io scheduler and handles the result on the main thread; a response code
        // other than 1 goes to onApiError, and a failed request closes the activity.
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .getExerciseDetail(exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<InterviewQAExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<InterviewQAExerciseDetail> result) {
                        if (result.getCode() != 1) {
                            onApiError((ApiException) null);
                            return;
                        }
                        ExerciseActivity.this.exerciseDetail = result.getData();
                        // The session and the starting index must be set from the detail before
                        // startExercise reads them.
                        ExerciseActivity.this.submitSession = SubmitSession.create(exerciseDetail.getBizType());
                        ExerciseActivity.this.questionIndex = exerciseDetail.getCurrentAnsweredQuestionNum();
                        startExercise();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        finish();
                    }
                });
    }

    private void startExercise() {
        // Begins or resumes at questionIndex. The attention video plays only for the first
        // question; otherwise the background loops and the countdown starts at once.
        updateNextButton(questionIndex, exerciseDetail.getQuestionNum());

        if (questionIndex == 0) {
            playAttentionVideo();
        } else {
            playBackgroundAndPrepare();
        }

        // update question number
        updateQuestionIndex(questionIndex + 1, exerciseDetail.getUserInterviewQuestions().size());
        questionIndexView.setVisibility(View.VISIBLE);

        // start timer for remaining time
        updateRemainTime(exerciseDetail.getRemainTime() / 1000);
        exerciseTimeView.setVisibility(View.VISIBLE);

        // startExercise runs again on every resume, so the old timer is cancelled to stop two
        // timers from ticking and both calling onAnswerTimeout.
        if (remainTimer != null) {
            remainTimer.cancel();
        }

        remainTimer = new CountDownTimer(exerciseDetail.getRemainTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remainSeconds = millisUntilFinished / 1000;
                updateRemainTime(remainSeconds);
                // In the last five seconds the status line shows the seconds left, e.g. 3400 ms
                // gives 3.
                if (millisUntilFinished <= 5000) {
                    setQuestionStatus(String.format("%s 秒后作答自动结束", remainSeconds));
                }
            }

            @Override
            public void onFinish() {
                onAnswerTimeout();
            }
        };
        remainTimer.start();
    }

    private void playAttentionVideo() {
        // Plays the quiz's attention video with sound and moves on to the background and countdown
        // when it completes; with no such video it moves on at once.
        MediaMeta attentionVideo = exerciseDetail.getInterviewQuiz().getAttentionMedia();
        if (attentionVideo == null) {
            playBackgroundAndPrepare();
            return;
        }
        bgVideoView.setVideoPath(attentionVideo.getUrl(), new PlayerConfig.Builder(getBaseContext())
                .build());
        if (bgVideoView.getPlayer() instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) bgVideoView.getPlayer()).setVolume(100.0F);
        }
        bgVideoView.play();

        bgVideoView.setMediaListener(new VideoPlayerListener() {
            @Override
            public void onCompletion() {
                playBackgroundAndPrepare();
            }
        });
    }

    private void playBackgroundAndPrepare() {
        playBackgroundVideo();
        setState(STATE_COUNTDOWN);
    }

    private void playBackgroundVideo() {
        // The background video is muted and loops, because each completion seeks back to 0 and
        // plays again.
        MediaMeta backgroundVideo = exerciseDetail.getInterviewQuiz().getBackgroundVideo();
        bgVideoView.setVideoPath(backgroundVideo.getUrl(), new PlayerConfig.Builder(getBaseContext())
                .build());
        if (bgVideoView.getPlayer() instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) bgVideoView.getPlayer()).setVolume(0.0F);
        }
        bgVideoView.play();

        bgVideoView.setMediaListener(new VideoPlayerListener() {
            @Override
            public void onCompletion() {
                bgVideoView.seekTo(0);
                bgVideoView.play();
            }
        });
    }

    private void startReadingCountdown() {
        // Shows a five-second countdown and then moves to reading; meanwhile the open-question
        // button is enabled and the current question's content is loaded into the float view.
        updateCountdownHint(5);
        questionStatusView.setVisibility(View.VISIBLE);

        if (readingCountdownTimer != null) {
            readingCountdownTimer.cancel();
        }

        readingCountdownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 2600 ms left shows 2.
                updateCountdownHint((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                setState(STATE_READ_QUESTION);
            }
        };
        readingCountdownTimer.start();
        openQuestionView.setEnabled(true);

        String questionContent = exerciseDetail.getQuestion(questionIndex).getInterviewQuestion().getContent();
        questionDescView.setUbb(questionContent);
    }

    private void playReadingAudio() {
        // Plays the question's reading audio through player and starts answering when playback
        // ends; with no audio or an empty URL it starts answering right away.
        setQuestionStatus("读题中");
        InterviewQAUserQuestion userQuestion = exerciseDetail.getUserInterviewQuestions().get(questionIndex);
        MediaMeta readingAudio = userQuestion.getInterviewQuestion().getReadingAudio();
        if (readingAudio == null || CollectionUtils.isEmpty(readingAudio.getUrl())) {
            setState(STATE_ANSWERING);
        } else {
            playVideo(readingAudio.getUrl(), new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (Player.STATE_ENDED == playbackState) {
                        setState(STATE_ANSWERING);
                    }
                }
            });
        }
    }

    // Output file of the current recording, set by startRecording and read by submitRecording.
    String videoPath;
    MediaRecorder mediaRecorder;
    // Wall-clock start of the current answer; submitRecording subtracts it to get the answer time.
    private long answerStartTime;

    private void startRecording() {
        // Without a camera it only shows a message and writes a log entry, and nothing is
        // recorded.
        if (camera == null) {
            ToastUtils.showLong("摄像头异常，请退出重新进入");
            AliLogUploader.getInstance().log("mnms", null, "questionAnswerStart camera is null");
            return;
        }
        setQuestionStatus("作答中");
        answerStartTime = System.currentTimeMillis();
        nextQuestionView.setEnabled(true);

        InterviewQAUserQuestion userQuestion = exerciseDetail.getUserInterviewQuestions().get(questionIndex);
        long questionId = userQuestion.getQuestionId();
        // One file per question, named from both ids, e.g. exercise 7 and question 42 give the tag
        // a_mnms_7_42.
        String videoTag = String.format("a_mnms_%s_%s", exerciseId, questionId);
        videoPath = VideoRecorderHelper.buildVideoPath(getApplicationContext(), videoTag);
        try {
            mediaRecorder = VideoRecorderHelper.startRecording(camera, surfaceHolder, camcorderProfile, videoPath);
        } catch (IOException e) {
            ToastUtils.showLong("摄像头异常，请退出重新进入");
            AliLogUploader.getInstance()
                    .log("mnms", null, "questionAnswerStart record exception: " + ExceptionFormatter.format(e));
        }
    }

    private Observable<Integer> submitRecording() {
        // Stops the recorder, then sends the file with its timing and ids through submitSession.
        VideoRecorderHelper.stopRecording(mediaRecorder);
        File videoFile = new File(videoPath);
        // A missing or zero-length file means nothing usable was recorded, so nothing is submitted
        // and questionIndex stays where it is.
        if (!videoFile.isFile() || !videoFile.exists() || videoFile.length() == 0) {
            ToastUtils.showLong("视频录制异常，请退出重新进入");
            AliLogUploader.getInstance().log("mnms", null, "submitAnswer video empty");
            return Observable.error(new Exception("record video empty"));
        }

        // Wall-clock span since startRecording, e.g. started at 1000000 and submitted at 1095000
        // gives 95000 ms.
        long answerTime = System.currentTimeMillis() - answerStartTime;
        // Deducted once the answer is accepted, so a later restart of the timer continues from
        // what is left. For example, 600000 - 95000 = 505000.
        int questionId = exerciseDetail.getUserInterviewQuestions().get(questionIndex).getQuestionId();
        SubmitSession.SubmitPart submitPart = new SubmitSession.SubmitPart();
        submitPart.setAnswerTime(answerTime);
        submitPart.setCurrTime(System.currentTimeMillis());
        submitPart.setExerciseId(exerciseId);
        submitPart.setFilePath(videoPath);
        submitPart.setIndex(questionIndex);
        submitPart.setKePrefix(kePrefix);
        submitPart.setOnlyWifi(onlyWifi);
        submitPart.setQuestionId(questionId);

        return submitSession.submitAnswer(submitPart)
                .doOnNext(result -> exerciseDetail.setRemainTime(exerciseDetail.getRemainTime() - answerTime));
    }

    private void onAnswerTimeout() {
        // Outside the answering step there is no recording to send, so the exercise ends at once;
        // while answering, the current video is submitted first and the exercise ends only if that
        // succeeds.
        if (STATE_ANSWERING != state) {
            finishExercise();
            return;
        }

        submitRecording()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Integer>() {
                    @Override
                    public void onNext(Integer result) {
                        finishExercise();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void finishExercise() {
        // endExercise runs only once the detail and session have loaded; the activity closes
        // either way.
        if (submitSession != null && exerciseDetail != null) {
            submitSession.endExercise(this, exerciseDetail, kePrefix, tiCourseSetPrefix);
        }
        finish();
    }

    private void updateNextButton(int nextIndex, int total) {
        // The given index counts from zero, so index 2 of 3 is the last one (2 + 1 >= 3) and gets
        // the finish label; earlier ones get the next label.
        if (nextIndex + 1 >= total) {
            nextQuestionView.setText("完成");
        } else {
            nextQuestionView.setText("下一题");
        }
    }

    private void updateQuestionIndex(int index, int total) {
        // Takes a one-based position, e.g. 2 and 5 give 2/5 followed by the question suffix.
        questionIndexView.setText(String.format("%s/%s 题", index, total));
    }

    private void updateRemainTime(long seconds) {
        exerciseTimeView.setText(String.format("作答剩余时间 %s", TimeUtils.formatDuration(seconds)));
    }

    private void updateCountdownHint(int seconds) {
        // Colours only the leading number yellow, because the span ends at its digit count: 5
        // covers one character and 10 would cover two.
        SpannableString text = new SpannableString(String.format("%s 秒后开始读题", seconds));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(AppResIds.color.fb_yellow)),
                0, ("" + seconds).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        setQuestionStatus(text);
    }

    private void setQuestionStatus(CharSequence text) {
        questionStatusView.setText(text);
    }

    ////////////////////////////////////////////////////
    ////////////////// Camera logic ////////////////////
    ////////////////////////////////////////////////////
    Camera camera;
    // Recording settings for the opened camera, looked up by the same camera id.
    CamcorderProfile camcorderProfile;
    // Set by surfaceCreated; both preview and recording use it.
    SurfaceHolder surfaceHolder;

    private void openCamera() {
        // Opens the front camera once; a call while it is open returns at once, and if it cannot
        // be opened the activity closes.
        if (camera != null) {
            return;
        }
        int cameraId = CameraHelper.getFrontCameraId();
        camera = CameraHelper.openCamera(cameraId);
        if (camera == null) {
            ToastUtils.show("摄像头初始化出错！");
            finish();
            return;
        }
        camcorderProfile = CameraHelper.getCamcorderProfile(cameraId);
        camera.lock();
        bindCameraPreview();
    }

    private void bindCameraPreview() {
        // Called both when the camera opens and when the surface is created, and returns until
        // both exist, so whichever comes second starts the preview; a failed start closes the
        // activity.
        if (surfaceHolder == null) {
            return;
        }
        if (camera == null) {
            return;
        }
        if (!CameraHelper.startPreview(camera, surfaceHolder)) {
            ToastUtils.show("摄像头初始化出错！");
            finish();
        }
    }

    ////////////////////////////////////////////////////
    ////////////////// Permissions ////////////////////
    ////////////////////////////////////////////////////
    private void onPermissionsReady() {
        // Only the camera waits on permissions; loading the exercise does not.
        openCamera();
    }

    private void checkPermissions() {
        List mPermission = new ArrayList<>();
        // From Android M on, it requests whichever of camera, audio and storage are not yet
        // granted together under code 111. With none missing, or on older versions where they are
        // granted at install, the camera opens right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCamera = checkSelfPermission(Manifest.permission.CAMERA);
            if (checkCamera != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.CAMERA);
            }
            int checkRecordAudio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (checkRecordAudio != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.RECORD_AUDIO);
            }
            int checkWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkWrite != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (mPermission.size() > 0) {
                requestPermissions((String[]) mPermission.toArray(new String[mPermission.size()]), 111);
            } else {
                onPermissionsReady();
            }
        } else {
            onPermissionsReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array goes to the default handler, so the camera does not open and the
        // activity does not close.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 111:
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    // Storage is not needed: the video goes to the app's own folder, and Android 13
                    // and later deny this permission to every app.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        allGranted = false;
                    }
                }
                // Any denial other than storage closes the activity with a message.
                if (!allGranted) {
                    ToastUtils.show("请允许相应权限");
                    finish();
                } else {
                    onPermissionsReady();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}

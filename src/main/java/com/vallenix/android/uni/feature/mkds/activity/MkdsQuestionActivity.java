/*
 * Runs a timed mock-exam question screen for one jam, built on the shared question activity. The
 * jam and its id come from the intent. Each resume fetches the running-jams list in the
 * background, picks the entry whose id matches, and by its status either starts a pre-exam
 * countdown (status 13) or starts the exam timer directly (status 20). The countdown keeps
 * answering and editing off; when it ends, the exam timer runs for the full duration and submits
 * with force when it expires. Audio accessories are gathered from the loaded questions into one
 * listening player whose start is timed by the running jam, and they are stripped from the
 * questions shown.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.AudioAccessory;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.feature.mkds.view.MkdsListenView;
import com.vallenix.android.uni.fragment.dialog.JamPaperDownloadTipsDialog;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.question.QuestionCountDownView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.CourseVersionSync;
import unnamed.DialogButtonClickIntent;
import unnamed.DimenUtils;
import unnamed.DensityUtils;
import unnamed.ExerciseUpdateApi;
import unnamed.GuideItem;
import unnamed.GuideManager;
import unnamed.HighlightPaths;
import unnamed.JamRepository;
import unnamed.JamSubmitApi;
import unnamed.JsonUtils;
import unnamed.LogUtils;
import unnamed.MkdsBroadcaster;
import unnamed.MkdsExerciseRepository;
import unnamed.MkdsQuestionFetcher;
import unnamed.PaperPdfDownloader;
import unnamed.PreferenceStore;
import unnamed.QuestionDataCache;
import unnamed.QuestionLoader;
import unnamed.RunningJamsManager;
import unnamed.ScreenUtils;
import unnamed.SimpleApiCallback;
import unnamed.UiHelper;
import unnamed.UmengStatistics;
import unnamed.UserAnswersApi;
import unnamed.UserSession;
import unnamed.DbHelper;
import unnamed.DateUtils2;

public class MkdsQuestionActivity extends QuestionActivity {
    private static final String TAG = "MkdsQuestionActivity";
    /**
     * Single player for all gathered audio; it stays hidden unless the listening window is open.
     */
    @ViewId(R.id.listen_view)
    MkdsListenView listenView;
    protected Jam jam;
    /**
     * The running-jams entry whose id equals jamId, set by refreshJamState and saved as JSON
     * across recreation.
     */
    protected RunningJam runningJam;
    protected RunningJams runningJams;
    protected boolean answerToastShown = false;
    /**
     * -1 when neither the intent extra nor a jam supplies one; the intent extra takes precedence
     * over jam.getId().
     */
    protected int jamId;
    /**
     * Full exam length in milliseconds from the intent, -1 if absent; used when the countdown
     * hands over to the exam timer and in the reminder text.
     */
    protected long duration;
    /**
     * Counts down the answering time; its onFinish submits with force.
     */
    protected CountDownTimer examTimer;
    private final String downloadTipKey = "jam_download_paper";
    /**
     * Makes the fifteen-minute warning fire at most once per activity instance.
     */
    private boolean remindShown = false;
    private boolean editableApplied = false;
    /**
     * False during the pre-exam countdown; while false, isAnswerDoneType reports no question as
     * answered.
     */
    private boolean answerAllowed = true;
    /**
     * Latest background jam lookup, cancelled in onDestroy.
     */
    private AsyncTask jamTask;
    /**
     * Waits out a positive listen delta before the player is shown; it is cancelled and replaced
     * each time updateListenView runs.
     */
    private CountDownTimer listenTimer;
    private List<FbAudioView.AudioInfo> audioInfos = new ArrayList<>();
    /**
     * Sum of the audio durations, compared with elapsed listening seconds to decide whether
     * listening is over.
     */
    private int listenTotal;

    @Override
    public QuestionLoader createPageLoader(int[] ids) {
        return buildQuestionsRequest(ids);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the intent gives neither a jam nor an id, initFromIntent has already called finish;
        // super.onCreate must still run, as Android requires it of every activity.
        if (!initFromIntent()) {
            super.onCreate(savedInstanceState);
            return;
        }

        // The saved runningJam is restored before super.onCreate so it is in place before the base
        // setup runs; onResume later replaces it with a fresh lookup.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(RunningJam.class.getName())) {
                runningJam = JsonUtils.fromJson(savedInstanceState.getString(RunningJam.class.getName()), RunningJam.class);
            }
        }
        super.onCreate(savedInstanceState);

        MkdsBroadcaster.broadcastEnterQuestion(jamId);

        canSave = false;
    }

    /**
     * Returns false, after a toast and finish, only when both the jam parcel and the id extra are
     * missing. A jam with no id extra supplies its own id; if only the id is given, jam stays null
     * and refreshJamState loads it later.
     */
    private boolean initFromIntent() {
        jam = getIntent().getParcelableExtra("mkds.jam");
        jamId = getIntent().getIntExtra("mkds.jam.id", -1);
        duration = getIntent().getLongExtra("mkds.jam.duration", -1);

        if (jam == null && jamId < 0) {
            Toast.makeText(getActivity(), R.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        if (jam != null && jamId < 0) {
            jamId = jam.getId();
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate.
        outState.putString(RunningJam.class.getName(), JsonUtils.toJson(runningJam));
    }

    /**
     * Compares simple class names, so any subclass instance returns false; the statistics events
     * in createStatusApi are therefore sent only by this class itself.
     */
    private boolean isExactMkdsActivity() {
        return MkdsQuestionActivity.class.getSimpleName().equals(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the timers are rebuilt from fresh server state each time the
        // screen comes back.
        loadRunningJamAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background lookup, the countdown view and the exam timer so their callbacks do
        // not run against a destroyed activity.
        if (jamTask != null) {
            jamTask.cancel(true);
        }
        if (countDownView != null) {
            countDownView.stop();
        }
        if (examTimer != null) {
            examTimer.cancel();
        }
    }

    protected MkdsQuestionFetcher buildQuestionsRequest(int[] ids) {
        long provinceId;
        // The province id falls back to 0 while no running jam is known.
        if (runningJam == null) {
            provinceId = 0;
        } else {
            provinceId = runningJam.getProvinceId();
        }

        return new MkdsQuestionFetcher(jamId, provinceId, getCourseId(), ids);
    }

    @Override
    public QuestionDataCache getHighlightHelper() {
        // The repository is a shared instance; each call rebinds its version supplier to this
        // activity, so it reads the current running jam's province id, or 0 without one.
        MkdsExerciseRepository repository = MkdsExerciseRepository.getInstance();
        repository.setVersionSupplier(param -> getProvinceIdForSupplier(param));
        return repository;
    }

    private Long getProvinceIdForSupplier(Void v) {
        if (runningJam != null) {
            return runningJam.getProvinceId();
        }
        return 0L;
    }

    @Override
    public void ensureExercise() throws ApiException, RequestAbortedException {
        // A failed running-jams request is thrown from here, so the load fails instead of going on
        // without an exercise. refreshJamState then reads the same list from the manager's cache.
        RunningJamsManager.getInstance().getRunningJams(getActivity());
        // With no matching running jam, exercise is left unset here.
        if (!refreshJamState()) {
            return;
        }

        // Status 13 keeps an exercise that is already present and otherwise fetches with the extra
        // false flag; status 20 always refetches; any other status leaves exercise untouched and
        // is handled by onPageChanged.
        switch (runningJam.getStatus()) {
            case 13:
                if (exercise == null) {
                    exercise = ((MkdsExerciseRepository) getHighlightHelper()).getExercise(getCourseId(), jamId, false);
                }
                break;

            case 20:
                exercise = ((MkdsExerciseRepository) getHighlightHelper()).getExercise(getCourseId(), jamId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageChanged() {
        super.onPageChanged();

        // A missing jam entry or exercise ends the screen, and any status other than 13 or 20 gets
        // its own handling in showIllegalStatus. The listening view is refreshed on each page
        // change while the status is 13 or 20.
        if (runningJam == null || exercise == null) {
            exitIllegalCall();
        }
        else if (runningJam.getStatus() != 13
                && runningJam.getStatus() != 20) {
            showIllegalStatus(runningJam.getStatus());
        }
        if (runningJam != null && (13 == runningJam.getStatus() || 20 == runningJam.getStatus())) {
            updateListenView();
        }
    }

    protected void showIllegalStatus(int status) {
        // 显示不可考试对应原因
        if (status == 21) {
            Bundle arg = new Bundle();
            arg.putString(IllegalExamRemindDialog.REMIND_TEXT_KEY, getString(R.string.mkds_running_jam_other_anwsered));
            mContextDelegate.showDialog(IllegalExamRemindDialog.class, arg);
        } else if (status == 22) {
            Bundle arg = new Bundle();
            arg.putString(IllegalExamRemindDialog.REMIND_TEXT_KEY, getString(R.string.mkds_running_jam_need_approval));
            mContextDelegate.showDialog(IllegalExamRemindDialog.class, arg);
        } else {
            exitIllegalCall();
        }
    }

    protected void exitIllegalCall() {
        UiHelper.showToast(getString(R.string.illegal_call));
        finish();
    }

    private void loadRunningJamAsync() {
        // The network lookup runs off the main thread; onPostExecute runs on the main thread,
        // where timers and views are set up only when a matching running jam was found.
        jamTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return refreshJamState();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onJamChecked(result);
            }

            protected void onJamChecked(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    onJamStateLoaded();
                }
            }
        }.execute();
    }

    /**
     * Returns true only when the running-jams list is non-empty, the jam is known and an entry
     * with id jamId exists. A missing jam is loaded for the list's jam version. Any exception,
     * including a failed request, is printed and treated as false.
     */
    protected boolean refreshJamState() {
        try {
            runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
            if (jam == null) {
                jam = JamRepository.getInstance().getJam(jamId, runningJams.getJamVersion());
            }

            if (runningJams == null || runningJams.getRunning() == null || runningJams.getRunning().size() == 0
                    || jam == null) {
                return false;
            }

            // If no entry matches jamId, runningJam is left null.
            this.runningJam = null;
            // Stops at the first entry whose id equals jamId.
            for (RunningJam runningJam : runningJams.getRunning()) {
                if (runningJam.getId() == jamId) {
                    this.runningJam = runningJam;
                    break;
                }
            }

            return this.runningJam != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onJamStateLoaded() {
        // onResume reruns this method, so a previous exam timer is cancelled first to keep two
        // timers from both running to a submit.
        if (examTimer != null) {
            examTimer.cancel();
        }

        // The delta time is the wait before the exam in status 13 and the remaining exam time in
        // status 20. For example, a delta of 1800000 ms in status 20 starts a 30-minute exam
        // timer, and the reminder reports the remaining time. Other statuses do nothing here.
        switch (runningJam.getStatus()) {
            case 13:
                startCountdown(runningJam.getDeltaTime());
                updateListenView();
                showTimeRemind(String.format("考试即将开始，本次考试时间共%s分钟，请合理安排答题时间", DateUtils2.toMinutes(duration)));
                break;

            case 20:
                // 开始考试计时
                startExamTimer(runningJam.getDeltaTime());
                updateListenView();
                showTimeRemind(String.format("本次考试时间共%s分钟，当前剩余%s分钟，请合理安排答题时间", DateUtils2.toMinutes(duration), DateUtils2.toMinutes(runningJam.getDeltaTime())));
                break;
        }
    }

    protected void showTimeRemind(String message) {
        // The key combines the user id and the running jam id, and the flag is written once the
        // dialog is shown, so each user sees the reminder once per jam, even across launches.
        String key = remindKey();
        if (PreferenceStore.getBoolean("host.common.pref", key, false)) {
            return;
        }

        new AlertDialog.AlertDialogBuilder(this).setManager(dialogManager)
                .setPositiveText(getString(R.string.confirm))
                .setNegativeText(null)
                .setMessage(message).build().show();
        PreferenceStore.putBoolean("host.common.pref", key, true);
    }

    private String remindKey() {
        return String.format("key_time_remind_%s_%s", UserSession.getInstance().getUserId(), runningJam.getId());
    }

    protected void startCountdown(long duration) {
        // A negative wait exits. Otherwise exerciseMode becomes 1, the countdown view runs for the
        // given milliseconds, and answering, the scratch bar and editing are all disabled until it
        // finishes.
        if (duration < 0) {
            exitIllegalCall();
        } else {
            exerciseMode = 1;
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setWatcher(new QuestionCountDownView.Watcher() {
                @Override
                public void onFinish() {
                    countDownView.stop();
                    // The parameter shadows the field, so this uses the full exam length from the
                    // intent, not the countdown's wait.
                    startExamTimer(MkdsQuestionActivity.this.duration);
                }

                @Override
                public void onTick(long millis) {
                }
            });
            countDownView.start(duration);
            // 设置答不上问题不可做答
            setAnswerEnabled(false);
            answerAllowed = false;
            barScratchView.setEnabled(false);
            setEditable(false);
        }
    }

    /**
     * Reverses startCountdown: exerciseMode becomes 2, the countdown is hidden, and answering and
     * editing are enabled again; the start toast shows once per activity instance.
     */
    private void startExam() {
        exerciseMode = 2;
        countDownView.stop();
        countDownView.setVisibility(View.GONE);
        // 设置答不上问题可做答
        setAnswerEnabled(true);
        answerAllowed = true;
        updateBottomBar();
        setEditable(true);
        if (!answerToastShown) {
            UiHelper.showToast(getActivity(), "考试开始, 可以答题啦");
            answerToastShown = true;
        }
    }

    protected void startExamTimer(long duration) {
        if (duration < 0) {
            exitIllegalCall();
            return;
        }
        // 计时开始，可以做题。需要调用setEditable(true);
        if (!editableApplied) {
            editableApplied = true;
            setEditable(true);
        }

        startExam();
        // Ticks every second; at zero, submitExercise(true) runs, and getCommitDialogClass maps
        // forced true to ForceSubmitDialog.
        examTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millis) {
                // The warning fires only on a tick whose remaining time lies strictly between
                // 890000 and 900000 ms, a ten-second window just under fifteen minutes. With
                // one-second ticks, a tick at 899000 ms qualifies, while a timer started with less
                // than 890000 ms left never shows the warning.
                if (remindShown || millis >= 15 * 60 * 1000 || millis <= 890000) {
                    return;
                }
                // 考试剩余15分钟
                remindShown = true;
                Toast.makeText(getActivity(), getTimeWarningResId(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                submitExercise(true);
            }
        }.start();
    }

    /**
     * The view is hidden first and stays hidden when the questions carry no audio. A listen delta
     * of zero or less means listening is under way: if its elapsed seconds exceed listenTotal,
     * listening is over; otherwise the player is shown with that elapsed time. For example, a
     * delta of -40000 with listenTotal 120 shows the player and passes 40000 to setDuration, while
     * -130000 leaves it hidden. A positive delta waits that long and then reruns with the delta
     * set to 0.
     */
    private void updateListenView() {
        listenView.setVisibility(View.GONE);
        if (CollectionUtils.isEmpty(audioInfos)) {
            return;
        }
        if (listenTimer != null) {
            listenTimer.cancel();
        }

        if (runningJam.getListenDeltaTime() <= 0) {
            if (Math.abs(runningJam.getListenDeltaTime()) / 1000 > listenTotal) {
                return;
            }
            listenView.setVisibility(View.VISIBLE);
            listenView.setEndListener(this::onListenEnd);
            listenView.setAudios(audioInfos);
            listenView.setDuration(Math.abs(runningJam.getListenDeltaTime()));
        } else {
            listenTimer = new CountDownTimer(Math.abs(runningJam.getListenDeltaTime()), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // 听力开始
                    runningJam.setListenDeltaTime(0);
                    updateListenView();
                }
            };
            listenTimer.start();
        }
    }

    /**
     * Called by the player when playback ends; it resets and hides the player, and returns null to
     * fit the Void-returning callback.
     */
    private Void onListenEnd(Void v) {
        listenView.reset();
        listenView.setVisibility(View.GONE);
        return null;
    }

    @Override
    public boolean isAnswerDoneType(int questionType) {
        // During the countdown no question counts as answered, whatever the base class decides.
        if (!answerAllowed) {
            return false;
        }
        return super.isAnswerDoneType(questionType);
    }

    protected int getTimeWarningResId() {
        return R.string.mkds_exam_leftover_time_warning;
    }

    @Override
    public boolean isIdleTimerEnabled() {
        return false;
    }

    @Override
    public boolean shouldSyncOnLoad() {
        return false;
    }

    @Override
    public void onLoadCompleted() {
        List<Question> questions = MkdsExerciseRepository.getInstance().getQuestions(getCourseId(),
                jamId, getQuestionIds());
        List<AudioAccessory> accessories = new ArrayList<>();
        Map<Integer, AudioAccessory> accessoryMap = new HashMap<>();
        for (Question question : questions) {
            if (question.getAccessories() != null) {
                for (Accessory accessory : question.getAccessories()) {
                    if (185 == accessory.getType()) {
                        accessories.add((AudioAccessory) accessory);
                    }
                }
            }
            if (question.getMaterial() != null && question.getMaterial().getAccessories() != null) {
                for (Accessory accessory : question.getMaterial().getAccessories()) {
                    // Only the first type-185 accessory of each material is kept, because the map
                    // check is per material id; a material shared by three questions contributes
                    // its audio once.
                    if (accessory != null && 185 == accessory.getType() && !accessoryMap.containsKey(question.getMaterial().getId())) {
                        accessoryMap.put(question.getMaterial().getId(), (AudioAccessory) accessory);
                        accessories.add((AudioAccessory) accessory);
                    }
                }
            }
        }
        for (AudioAccessory accessory : accessories) {
            audioInfos.add(new FbAudioView.AudioInfo(accessory.url, accessory.duration));
            listenTotal += accessory.duration;
        }
    }

    @Override
    public Question getQuestion(int index) {
        // Every displayed question has its audio stripped, since audio is played through
        // listenView.
        return filterAudioAccessories((Question) questionData.getLoadedItem(index));
    }

    /**
     * Changes the question in place, replacing its accessory arrays, and its material's, with
     * copies that lack type 185.
     */
    private Question filterAudioAccessories(Question question) {
        if (question != null) {
            if (question.getAccessories() != null) {
                Accessory[] accessories = removeAudioAccessories(question.getAccessories());
                question.setAccessories(accessories);
            }
            if (question.getMaterial() != null && question.getMaterial().getAccessories() != null) {
                Accessory[] accessories = removeAudioAccessories(question.getMaterial().getAccessories());
                question.getMaterial().setAccessories(accessories);
            }
        }
        return question;
    }

    /**
     * Works in two passes: it counts the accessories to keep, then copies them in order into an
     * array of exactly that size. For example, [a, type 185, b] gives the two-element array [a,
     * b]; null input returns null.
     */
    private Accessory[] removeAudioAccessories(Accessory[] accessories) {
        int count = 0;
        if (accessories == null) {
            return null;
        }
        for (Accessory accessory : accessories) {
            if (185 != accessory.getType()) {
                count++;
            }
        }
        Accessory[] newAccessories = new Accessory[count];
        int index = 0;
        for (Accessory accessory : accessories) {
            if (185 != accessory.getType()) {
                newAccessories[index] = accessory;
                index++;
            }
        }
        return newAccessories;
    }

    @Override
    public Class<? extends FbProgressDialogFragment> getCommitDialogClass(boolean forced) {
        // Forced submits show ForceSubmitDialog and user-started ones show InitiativeSubmitDialog;
        // subclasses can swap either one through the two protected getters.
        if (forced) {
            return getForceSubmitDialogClass();
        } else {
            return getInitiativeSubmitDialogClass();
        }
    }

    protected Class<? extends FbProgressDialogFragment> getInitiativeSubmitDialogClass() {
        return InitiativeSubmitDialog.class;
    }

    protected Class<? extends FbProgressDialogFragment> getForceSubmitDialogClass() {
        return ForceSubmitDialog.class;
    }

    @Override
    public void onCommitCleanup() {
    }

    @Override
    public AbstractApi createCommitApi() {
        LogUtils.debug(TAG, "genSubmitExerciseApi");

        // Submits the whole jam; errors go to onSubmitError, an empty hook for subclasses.
        SimpleApiCallback<Void> callback = new SimpleApiCallback<Void>() {
            @Override
            public void onApiError(ApiException e) {
                onSubmitError();
            }
        };
        return new JamSubmitApi(CourseManager.getInstance().getCurrentPrefix(), jamId, callback);
    }

    protected void onSubmitError() {
    }

    @Override
    public AbstractApi createSubmitApi(UserAnswer[] userAnswers, ApiCallback apiCallback) {
        // The exercise version is raised before each answer upload, so exercise must be non-null
        // here.
        exercise.increaseVersion();
        return new ExerciseUpdateApi(CourseManager.getInstance().getCurrentPrefix(), jamId, userAnswers, apiCallback);
    }

    @Override
    public AbstractApi createStatusApi() {
        // Fetches the saved answers for the jam. On a partial result the submit counts as
        // successful and the local answers are replaced by the server list. A missing exercise or
        // answer map skips the replace and, in this exact class only, sends a statistics event.
        // When the call finishes, the activity closes while shouldRefreshAfterSubmit returns true.
        SimpleApiCallback<List<UserAnswer>> callback = new SimpleApiCallback<List<UserAnswer>>() {
            @Override
            public void onPartialResult(List<UserAnswer> answers) {
                onAnswersSaved(answers);
            }

            public void onAnswersSaved(List<UserAnswer> userAnswers) {
                onSubmitSuccess();
                if (exercise == null) {
                    if (isExactMkdsActivity()) {
                        UmengStatistics.getInstance().sendEvent("fb_dev_mkds_submit_exercise_empty");
                    }
                    return;
                }
                if (exercise.getUserAnswers() == null) {
                    if (isExactMkdsActivity()) {
                        UmengStatistics.getInstance().sendEvent("fb_dev_mkds_submit_useranwers_empty");
                    }
                    return;
                }
                exercise.getUserAnswers().clear();
                exercise.putUserAnswers(userAnswers);
            }

            @Override
            public void onApiError(ApiException e) {
                super.onApiError(e);
                onSubmitError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (shouldRefreshAfterSubmit()) {
                    finishActivity();
                }
            }
        };
        return new UserAnswersApi(jamId, true, callback);
    }

    protected boolean shouldRefreshAfterSubmit() {
        return true;
    }

    @Override
    public void onSubmitFinished() {

    }

    @Override
    public Exercise fetchExercise() throws RequestAbortedException, ApiException {
        return ((MkdsExerciseRepository) getHighlightHelper()).getExercise(getCourseId(), jamId);
    }

    @Override
    public void onSubmitSuccess() {
        // Besides the base handling, closes the force-submit progress dialog and broadcasts the
        // submit for this jam.
        LogUtils.debug(TAG, "onExerciseSubmitSuccess");
        super.onSubmitSuccess();
        mContextDelegate.dismissDialog(getForceSubmitDialogClass());
        MkdsBroadcaster.broadcastSubmit(jamId);
    }

    @Override
    public boolean isExitPending() {
        return false;
    }

    @Override
    public void exitWithoutSaving() {
        // Leaving without saving is turned into a submit of the answers.
        this.submit();
    }

    @Override
    public Bundle createMoreDialogArgs(int current, int prev, int total, boolean collectable, int rightCount) {
        return QuestionMoreDialogFragment.newArgsWithoutCollect(current, prev, total, collectable, rightCount);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers for dialog clicks so a button press in IllegalExamRemindDialog can finish this
        // activity.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);

        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent event = new DialogButtonClickIntent(intent);
            if (event.isDialogOf(this, IllegalExamRemindDialog.class)) {
                finish();
            }
        }
    }

    @Override
    public void updateBottomBar() {
        // After the base bar update, the download guide is shown only the first time; the flag is
        // set once the guide is queued.
        super.updateBottomBar();
        if (!shouldShowDownload()) {
            return;
        }
        boolean showGuide = !PreferenceStore.getBoolean("business.common.pref", downloadTipKey, false);
        if (showGuide) {
            showDownloadGuide();
        }
    }

    private void showDownloadGuide() {
        GuideManager guideManager = new GuideManager(getActivity());

        List<GuideItem> items = new ArrayList<>();

        items.add(buildGuideItem(barDownloadView));

        guideManager.enqueue(items);

        PreferenceStore.putBoolean("business.common.pref", downloadTipKey, true);
    }

    private GuideItem buildGuideItem(View targetView) {
        GuideItem item = new GuideItem();

        // The cutout is the target view's window rect padded by 15 dp; the guide path spans the
        // whole screen with a hole over that cutout.
        RectF cutout = HighlightPaths.getWindowRect(targetView, DensityUtils.dpToPx(15));

        Path path = HighlightPaths.circleHole(new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()), cutout,
                DensityUtils.dpToPx(25));
        item.setPath(path);
        ImageView imageView = new ImageView(targetView.getContext());
        imageView.setImageResource(R.drawable.homework_exercise_download_guide);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtils.dpToPx(30);
        // The guide image sits 30 dp from the left edge and 5 dp below the cutout's bottom edge.
        layoutParams.topMargin = (int) (cutout.bottom + DimenUtils.dpToPx(5));
        imageView.setLayoutParams(layoutParams);
        item.setView(imageView);
        return item;
    }

    @Override
    public boolean shouldShowDownload() {
        return true;
    }

    @Override
    public void onPrepareSubmit() {
        // Starts the paper PDF download for this jam's province and data version, records the
        // download conditions in the local database with createOrUpdate, and then shows the
        // download tips. It needs jam, runningJam and runningJams to be loaded already.
        int courseId = CourseManager.getInstance().getCurrentCourseId();
        PaperPdfDownloader.getInstance().downloadPaperWithRange(coursePrefix, jam.getId(), jam.getSubject(),
                (int) runningJam.getProvinceId(), runningJams.getDataVersion());

        //保存相应的conditions
        RuntimeExceptionDao<DownloadPaperPdfBean, ?> ormLiteDao = DbHelper.getDao(DownloadPaperPdfBean.class);
        DownloadPaperPdfBean paperPdfBean = new DownloadPaperPdfBean();
        paperPdfBean.setPaperPdf(
                new DownloadPaperPdf(jam.getId(), jam.getSubject(),
                        CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion(), coursePrefix,
                        courseId, 4, System.currentTimeMillis()));
        paperPdfBean.setCoursePrefix(coursePrefix);
        ormLiteDao.createOrUpdate(paperPdfBean);

        mContextDelegate.showDialog(JamPaperDownloadTipsDialog.class);
    }

    /**
     * Progress dialog shown for a submit the user starts.
     */
    public static class InitiativeSubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.mkds_mkds_initiative_submit);
        }
    }

    /**
     * Progress dialog shown for the submit forced when the exam timer ends.
     */
    public static class ForceSubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.mkds_mkds_force_submit);
        }
    }

    /**
     * The message comes from the REMIND_TEXT_KEY argument and the negative label is null;
     * cancelling the dialog finishes the hosting activity, just as a button click does through
     * onBroadcast.
     */
    public static class IllegalExamRemindDialog extends FbAlertDialogFragment {
        public static final String REMIND_TEXT_KEY = "illegal.exam.remind";

        private String remindMessage;

        @Override
        public CharSequence getMessage() {
            return getRemindText();
        }

        protected String getRemindText() {
            return remindMessage;
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        protected String getNegativeText() {
            return null;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            remindMessage = getArguments().getString(REMIND_TEXT_KEY);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            getActivity().finish();
        }
    }
}

/*
 * Adapts the Mkds question screen to forecast jams. ensureExercise refreshes the running-jams
 * state, resolves the running jam that matches jamId, and loads the exercise only when that jam is
 * in status 20. refreshView then exits when the jam or exercise is missing, or hands other
 * statuses to showIllegalStatus. Once jam state is loaded, the exam timer restarts from the jam's
 * delta time. Questions page through ForecastPageLoader, which reads cached forecast questions,
 * fetches missing ones on a worker thread and caches the results; after a successful submit, a
 * dialog confirms and closes the screen when dismissed.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;

import com.vallenix.android.business.question.data.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ForecastExerciseLoader;
import unnamed.ForecastQuestionFetcher;
import unnamed.JamRepository;
import unnamed.RunningJamsManager;
import unnamed.QuestionDataCache;
import unnamed.QuestionLoader;

public class ForecastQuestionActivity extends MkdsQuestionActivity {
    private boolean autoSubmitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public QuestionLoader createQuestionFetcher(int[] questionIds) {
        // The fetcher is keyed by jamId, the running jam's province id and the course. runningJam
        // must already have been resolved by refreshJamState, or this call throws a
        // NullPointerException.
        return new ForecastPageLoader(new ForecastQuestionFetcher(jamId, runningJam.getProvinceId(), getCourseId(), questionIds),
                getCourseId(), questionIds);
    }

    @Override
    public QuestionDataCache getHighlightHelper() {
        return ForecastExerciseLoader.getInstance();
    }

    public void onQuestionIdsSet(String token) {
    }

    @Override
    public void ensureExercise() throws ApiException, RequestAbortedException {
        // A failed running-jams request is thrown from here, so the load fails. If the state is
        // otherwise missing, exercise stays unset and refreshView shows the load error.
        RunningJamsManager.getInstance().getRunningJams(getActivity());
        if (!refreshJamState()) {
            return;
        }
        // Only status 20 loads an exercise; any other status leaves it unset.
        if (runningJam.getStatus() == 20) {
            exercise = ForecastExerciseLoader.getInstance().getExercise(getCourseId(), jamId);
        }
    }

    public void refreshView() {
        // A missing jam or exercise exits the screen, and a present jam outside status 20 goes to
        // showIllegalStatus. Status 20 with an exercise changes nothing here.
        if (runningJam == null || exercise == null) {
            exitIllegalCall();
        } else if (runningJam.getStatus() != 20) {
            showIllegalStatus(runningJam.getStatus());
        }
    }

    @Override
    public void showIllegalStatus(int status) {
        // Status 22 opens a reminder dialog, whose text is passed under "illegal.exam.remind";
        // every other status exits.
        switch (status) {
            case 22:
                Bundle args = new Bundle();
                args.putString("illegal.exam.remind", getString(2131755703));
                mContextDelegate.showDialog(IllegalExamRemindDialog.class, args);
                break;
            default:
                exitIllegalCall();
        }
    }

    @Override
    public boolean refreshJamState() {
        try {
            runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
            // The jam is fetched once by id and jam version and reused on later calls. A null
            // runningJams makes getJamVersion throw, and the catch below turns that into false.
            if (jam == null) {
                jam = JamRepository.getInstance().getJam(jamId, runningJams.getJamVersion());
            }
            if (runningJams == null || runningJams.getForecastRunning() == null
                    || runningJams.getForecastRunning().size() == 0 || jam == null) {
                return false;
            }
            // If no running jam has this id, runningJam is left null.
            runningJam = null;
            for (RunningJam running : runningJams.getForecastRunning()) {
                if (running.getId() == jamId) {
                    runningJam = running;
                    break;
                }
            }
            return runningJam != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onJamStateLoaded() {
        // Cancelling first keeps a repeated state load from leaving two timers running.
        if (examTimer != null) {
            examTimer.cancel();
        }
        // The exam timer runs only in status 20, for the running jam's delta time (the time left).
        if (runningJam.getStatus() == 20) {
            autoSubmitted = true;
            startExamTimer(runningJam.getDeltaTime());
        }
    }

    @Override
    public void onSubmitSuccess() {
        super.onSubmitSuccess();
        mContextDelegate.showDialog(SubmitSuccessRemindDialog.class);
    }

    @Override
    public Class<? extends FbProgressDialogFragment> getForceSubmitDialogClass() {
        return ForceSubmitDialog.class;
    }

    /**
     * Progress dialog used during a forced submit; its message comes from a string resource.
     */
    public static class ForceSubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(2131755708);
        }
    }

    /**
     * Alert with a fixed title and message, a confirm button and a null negative label. Closing it
     * in any way finishes the question screen.
     */
    public static class SubmitSuccessRemindDialog extends FbAlertDialogFragment {

        @Override
        public String getTitle() {
            return "你的答案已提交";
        }

        protected String defaultMessage() {
            return "可在估分历史中查看你的得分，稍后可在历史中查看排名情况。";
        }

        protected String confirmLabel() {
            return getString(com.easemob.helpdeskdemo.R.string.btn_know);
        }

        protected String cancelLabel() {
            return null;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            getActivity().finish();
        }

        @Override
        public CharSequence getMessage() {
            return defaultMessage();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return confirmLabel();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return cancelLabel();
        }
    }

    @Override
    public boolean shouldShowDownload() {
        return false;
    }

    public void finishOnLoadFailure() {
        finishActivity();
    }

    public int getTitleRes() {
        return 2131755711;
    }

    public boolean isSaveEnabled() {
        return false;
    }

    @Override
    public QuestionLoader createPageLoader(int[] questionIds) {
        return createQuestionFetcher(questionIds);
    }

    /**
     * Page loader over the forecast question store: cached questions come from the forecast table,
     * missing ones are fetched through the forecast fetcher.
     */
    private static class ForecastPageLoader extends QuestionLoader {
        private final ForecastQuestionFetcher fetcher;

        ForecastPageLoader(ForecastQuestionFetcher fetcher, int courseId, int[] ids) {
            super(courseId, ids);
            this.fetcher = fetcher;
        }

        @Override
        protected Question[] loadQuestionsInOrder(int courseId, int[] ids) {
            // Cached questions are indexed by id, so the result follows the order of ids, and ids
            // with no cached question give null slots. Example: ids [5, 9] with only 9 cached
            // returns [null, question 9].
            Map<Integer, Question> byId = new HashMap<>();
            for (Question question : ForecastQuestionFetcher.loadQuestions(courseId, ids)) {
                byId.put(question.getId(), question);
            }
            Question[] ordered = new Question[ids.length];
            for (int i = 0; i < ids.length; i++) {
                ordered[i] = byId.get(ids[i]);
            }
            return ordered;
        }

        @Override
        protected Question[] fetchQuestions(int courseId, int[] ids) throws RequestAbortedException, ApiException {
            // Each id is looked up in the fetcher; ids it doesn't hold stay null, so the array
            // matches ids in length and order.
            Question[] questions = new Question[ids.length];
            for (int i = 0; i < ids.length; i++) {
                int index = fetcher.indexOf(ids[i]);
                if (index >= 0) {
                    questions[i] = (Question) fetcher.getItem(index);
                }
            }
            return questions;
        }

        @Override
        protected void cacheQuestions(int courseId, int[] ids, Question[] questions) {
            // Null slots are dropped before saving, so only fetched questions reach the cache.
            List<Question> list = new ArrayList<>();
            for (Question question : questions) {
                if (question != null) {
                    list.add(question);
                }
            }
            ForecastQuestionFetcher.saveQuestionList(courseId, list);
        }

        @Override
        protected void requestItems(final int courseId, final int[] ids) {
            // Each request runs on a new thread, and onQuestionsFetched is called on that thread.
            // If fetching throws, the exception is printed and no callback is made.
            new Thread("ForecastPageLoader.requestItems") {
                @Override
                public void run() {
                    try {
                        onQuestionsFetched(ids, fetchQuestions(courseId, ids));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}

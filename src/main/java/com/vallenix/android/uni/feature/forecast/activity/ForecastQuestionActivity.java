package com.vallenix.android.uni.feature.forecast.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;

import unnamed.ForecastExerciseLoader;
import unnamed.ForecastQuestionFetcher;
import unnamed.JamRepository;
import unnamed.RunningJamsManager;
import unnamed.QuestionDataCache;
import unnamed.QuestionLoader;

/**
 * Forecast variant of the mkds question screen. No saving, no download, and questions are fetched
 * with the running jam's province.
 */
public class ForecastQuestionActivity extends MkdsQuestionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public QuestionLoader createQuestionFetcher(int[] questionIds) {
        // runningJam must already be set by loadForecastState, since the province comes from it.
        return new ForecastQuestionFetcher(jamId, runningJam.getProvinceId(), getCourseId(), questionIds);
    }

    @Override
    public QuestionDataCache getDataCache() {
        return ForecastExerciseLoader.getInstance();
    }

    @Override
    public void onQuestionIdsSet(String token) {
    }

    @Override
    public void ensureExercise() throws ApiException, RequestAbortedException {
        // If state cannot be loaded, exercise stays unset and refreshView shows the load error.
        if (!loadForecastState()) {
            return;
        }
        // The exercise is fetched only while the running jam has status 20.
        if (runningJam.getStatus() == 20) {
            exercise = ForecastExerciseLoader.getInstance().getExercise(getCourseId(), jamId);
        }
    }

    @Override
    public void refreshView() {
        // With both present and status 20, nothing more is done here. Other statuses go to
        // refreshFragment.
        if (runningJam == null || exercise == null) {
            showLoadError();
        } else if (runningJam.getStatus() != 20) {
            refreshFragment(runningJam.getStatus());
        }
    }

    @Override
    public void refreshFragment(int status) {
        // Status 22 shows the reminder dialog. Every other status shows the load error.
        switch (status) {
            case 22:
                Bundle args = new Bundle();
                args.putString("illegal.exam.remind", getString(2131755703));
                mContextDelegate.showDialog(IllegalExamRemindDialog.class, args);
                break;
            default:
                showLoadError();
        }
    }

    @Override
    public boolean loadForecastState() {
        try {
            runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
            // The jam is fetched once, by the running-jams jam version, and reused on later calls.
            if (jam == null) {
                jam = JamRepository.getInstance().getJam(jamId, runningJams.getJamVersion());
            }
            if (runningJams == null || runningJams.getForecastRunning() == null
                    || runningJams.getForecastRunning().size() == 0 || jam == null) {
                return false;
            }
            // If no running jam has this id, runningJam keeps any earlier value.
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
    public void startTimer() {
        // Cancelling first keeps two countdowns from running at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The countdown runs only in status 20 and starts from the running jam's delta time.
        if (runningJam.getStatus() == 20) {
            autoSubmitted = true;
            startCountdown(runningJam.getDeltaTime());
        }
    }

    @Override
    public void onSubmitSuccess() {
        super.onSubmitSuccess();
        // The dialog's dismissal finishes this activity.
        mContextDelegate.showDialog(SubmitSuccessRemindDialog.class);
    }

    @Override
    public Class<? extends FbProgressDialogFragment> getForceSubmitDialogClass() {
        return ForceSubmitDialog.class;
    }

    public static class ForceSubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(2131755708);
        }
    }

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

        /**
         * Any dismissal, not just the confirm button, finishes the host activity.
         */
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

    @Override
    public void finishOnLoadFailure() {
        finishActivity();
    }

    @Override
    public int getTitleRes() {
        return 2131755711;
    }

    @Override
    public boolean isSaveEnabled() {
        return false;
    }

    @Override
    public QuestionLoader createPageLoader(int[] questionIds) {
        return createQuestionFetcher(questionIds);
    }
}

/*
 * Loads an exercise with its scanned answers in the background, lists one editable row per
 * question and submits the answers to the server. A loader fills exerciseState, answerTypes and
 * answerStatuses, and the submit button, the rows and the answer lookups all read that loaded
 * state. When not every question is done, submitting first shows a confirm dialog, and its button
 * click comes back through onBroadcast to start the request. A successful submit, a confirmed
 * conflict dialog or an exercise that is already submitted each end in returnToCapture, which
 * closes the capture screen, opens the report and finishes this activity.
 */
package com.vallenix.android.uni.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.ui.answer.ScanAnswerItem;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.AnswerUtils;
import unnamed.ApiRequestTask;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.DialogButtonClickIntent;
import unnamed.ExerciseCache;
import unnamed.ExerciseState;
import unnamed.ExerciseSubmitRequest2;
import unnamed.HeaderFooterAdapter;
import unnamed.KillActivityIntent;
import unnamed.LogUtils;
import unnamed.OptionsRequest;
import unnamed.QuestionDataCache;
import unnamed.QuestionTypes;
import unnamed.ScratchController;
import unnamed.SubmitExerciseIntent;
import unnamed.TipController;
import unnamed.UiHelper;
import unnamed.UmengStatistics;

/**
 * Shows the scanned answers of an exercise for review before it is submitted.
 */
public class SubmitExerciseActivity extends BaseCourseActivity {
    /**
     * Read from the intent extra, where a missing extra gives 0, then replaced by the loaded
     * exercise's own id inside the loader.
     */
    protected int exerciseId;
    @ViewId(R.id.list_view)
    private ListView listView;
    private ExerciseState exerciseState;
    /**
     * Per-question answer types from OptionsRequest, indexed by global question index like
     * answerStatuses.
     */
    private int[] answerTypes;
    /**
     * Per-question status codes from QuestionDataCache, assigned only when the exercise has a
     * sheet.
     */
    private int[] answerStatuses;
    /**
     * Set by any row edit; onBackPressed reads it to decide whether to warn before leaving.
     */
    private boolean answerChanged;
    /**
     * Turns true once the incomplete-submit confirm dialog has been shown and never goes back to
     * false; rows query it through isLocked.
     */
    private boolean answerCardShown;
    /**
     * One listener shared by every ScanAnswerItem the adapter creates, passing row edits and the
     * lock state back to this activity.
     */
    private ScanAnswerItem.AnswerChangeListener answerItemDelegate = new ScanAnswerItem.AnswerChangeListener() {
        @Override
        public void onAnswerChanged() {
            answerChanged = true;
        }

        @Override
        public boolean isLocked() {
            return answerCardShown;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exerciseId = getIntent().getIntExtra("exerciseId", 0);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exercise exercise = exerciseState.getExercise();
                // Only a fully answered sheet is submitted at once; otherwise the confirm dialog's
                // positive button submits it through onBroadcast.
                boolean solveAllQuestions = exercise.isAllQuestionsDone(getCourseId(), answerStatuses);

                if (solveAllQuestions) {
                    UmengStatistics.getInstance().onEvent(getActivity(), "fb_sheet_submit");
                    submitExercise();
                } else {
                    UmengStatistics.getInstance().onEvent(getActivity(), "fb_sheet_submit_pageshow_alert");
                    // Comparing the old flag with the new one redraws the list only the first time
                    // it turns true, so the rows pick up the new isLocked value.
                    boolean lastAnswerCardFlag = answerCardShown;
                    answerCardShown = true;
                    mContextDelegate.showDialog(SubmitExerciseAnswercardConfirmDialog.class);

                    AnswerItemAdapter adapter = (AnswerItemAdapter) listView.getAdapter();
                    if (adapter != null && answerCardShown != lastAnswerCardFlag) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The loader fills exerciseState, which the submit listener above reads when it is tapped.
        loadExerciseData(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(this, "on back pressed");
        // Any edit routes the back press through ExitWarningDialog, whose button click ends up in
        // onBroadcast.
        if (answerChanged) {
            mContextDelegate.showDialog(ExitWarningDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers for dialog button clicks so the dialogs declared below can report back through
        // onBroadcast.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Each recognised dialog returns early; any other broadcast or action falls through to the
        // base class.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent param = new DialogButtonClickIntent(intent);
            if (param.isDialogOf(this, SubmitExerciseAnswercardConfirmDialog.class)) {
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_sheet_confirm_submit");
                submitExercise();
                return;

            } else if (param.isDialogOf(this, SubmitConflictedAlertDialog.class)) {
                returnToCapture();
                return;

            } else if (param.isDialogOf(this, ExitWarningDialog.class)) {
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_sheet_cancel_submit");
                // Calls the base class directly and skips this class's onBackPressed, which would
                // show the warning again because answerChanged is still true.
                super.onBackPressed();
                return;
            }
        }
        super.onBroadcast(intent);
    }

    /**
     * Hook for where the exercise comes from; by default it delegates to fetchExercise, which
     * reads ExerciseCache.
     */
    protected Exercise getExercise() throws Exception {
        return fetchExercise();
    }

    private void submitExercise() {
        final Exercise exercise = exerciseState.getExercise();
        // Status 1 is sent with the request; onApiError sets it back to 0 so a failed attempt does
        // not leave the exercise marked 1 locally.
        exercise.setStatus(1);
        // The local clock plus TipController's time delta gives the update time.
        exercise.setUpdatedTime(System.currentTimeMillis() + TipController.getInstance().getTimeDelta());
        ExerciseSubmitRequest2.ConflictAwareCallback callback = new ExerciseSubmitRequest2.ConflictAwareCallback() {
            @Override
            public void onResult(ExerciseReport data) {
                onReportReceived(data);
            }

            // Caches the exercise before the report, caches the report only when the server
            // returned one, then leaves and broadcasts SubmitExerciseIntent.
            public void onReportReceived(ExerciseReport report) {
                UiHelper.showToast(getActivity(), 2131756827);
                // cache exercise first
                ExerciseCache.getInstance().cacheExercise(tiCourse, exercise);
                if (report != null) {
                    // cache report
                    QuestionDataCache.getInstance().saveExerciseReportFor(getCourseId(), report);
                }

                returnToCapture();
                mContextDelegate.broadcast(new SubmitExerciseIntent());
            }

            @Override
            public void onApiError(ApiException ex) {
                LogUtils.error(this, ex);
                UiHelper.showToast(getActivity(), 2131756826);
                exercise.setStatus(0);
            }

            @Override
            public void onConflict() {
                // Shows the conflict dialog, whose button click leads to returnToCapture, and
                // deletes the scratch data stored under this exerciseId.
                mContextDelegate.showDialog(SubmitConflictedAlertDialog.class);
                ScratchController.getInstance().deleteScratchData(exerciseId);
            }
        };

        // The request runs with CommitExerciseDialog as its progress dialog.
        ApiRequestTask task = new ApiRequestTask() {
            @Override
            public Class<? extends FbProgressDialogFragment> dialogClass() {
                return SubmitExerciseActivity.CommitExerciseDialog.class;
            }
        };
        // The user answers go out as an array built from the answer map's values, together with
        // the exercise id, version and the status set above.
        task.addApi(new ExerciseSubmitRequest2(getCourseId(), exercise, exercise.getId(),
                exercise.getUserAnswers().values().toArray(new UserAnswer[0]),
                exercise.getVersion(), exercise.getStatus(),
                callback))
                .execute(getActivity());
    }

    /**
     * Order: the broadcast kills the capture screen, saveAnswerCache opens the report, then this
     * activity finishes.
     */
    private void returnToCapture() {
        mContextDelegate.broadcast(new KillActivityIntent(CaptureActivity.class));// kill CaptureActivity
        saveAnswerCache();
        finish();
    }

    /**
     * Opens the report screen for this course and exerciseId; subclasses may override it.
     */
    protected void saveAnswerCache() {
        ActivityLauncher2.openReport(this, getCourseId(), exerciseId, false);
    }

    private void loadExerciseData(Bundle savedInstanceState) {
        // Loader id 11; loadData runs loadExerciseState, while getData and onDataLoaded read and
        // write the activity's exerciseState field.
        getSupportLoaderManager().initLoader(11, savedInstanceState, new DataLoaderCallback() {
            public ExerciseState loadExerciseState() throws Exception {
                // Runs inside the loader's load step, so the options request and the status lookup
                // below are made synchronously there.
                Exercise exercise = SubmitExerciseActivity.this.getExercise();
                exerciseId = exercise.getId();
                OptionsRequest optionsRequest =
                        new OptionsRequest(getCourseId(), exerciseId);
                // The synchronous options response is turned into an int array indexed by global
                // question index.
                answerTypes = CollectionUtils2.toIntArray((List) optionsRequest.syncCall(SubmitExerciseActivity.this));

                if (exercise != null && exercise.getSheet() != null) {
                    answerStatuses = QuestionDataCache.getInstance().getQuestionTypes(getCourseId(),
                            exercise.getId(), exercise.getSheet().getQuestionIds());
                }

                // The state wraps the exercise and the statuses and is initialised before being
                // returned.
                ExerciseState state = new ExerciseState(exercise, answerStatuses);
                state.init();
                return state;
            }

            @Override
            public Object getData() {
                return getExerciseState();
            }

            public ExerciseState getExerciseState() {
                return exerciseState;
            }

            @Override
            public void onDataLoaded(Object data) {
                setExerciseState((ExerciseState) data);
            }

            public void setExerciseState(ExerciseState exerciseState) {
                SubmitExerciseActivity.this.exerciseState = exerciseState;
            }

            @Override
            public void onAfterLoad() {
                // An exercise that is already submitted skips the list and goes straight to the
                // report.
                if (exerciseState.getExercise().isSubmitted()) {
                    // open report, and kill capture activity
                    returnToCapture();
                    finish();

                } else {
                    // Otherwise one row per local index is built and bound.
                    AnswerItemAdapter adapter = new AnswerItemAdapter(getActivity());
                    adapter.setItems(buildAnswerItems());
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public Class<? extends FbDialogFragment> getDialogClass() {
                return BaseActivity.LoadingDataDialog.class;
            }

            @Override
            public ContextDelegate getDelegate() {
                return mContextDelegate;
            }

            @Override
            public Object loadData() throws Exception {
                return loadExerciseState();
            }
        });
    }

    protected Exercise fetchExercise() throws Exception {
        return ExerciseCache.getInstance().getExercise(tiCourse, exerciseId, null);
    }

    private List<AnswerItemData> buildAnswerItems() {
        List<AnswerItemData> items = new ArrayList<AnswerItemData>();
        // Iterates positions in exerciseState's local index array; createAnswerItem maps each one
        // to a global question index.
        for (int localIndex = 0; localIndex < exerciseState.getLocalIndexes().length; localIndex++) {
            AnswerItemData itemData = createAnswerItem(localIndex);
            items.add(itemData);
        }
        return items;
    }

    protected AnswerItemData createAnswerItem(int localIndex) {
        // Converts the list position to the global index shared by answerStatuses, answerTypes and
        // the user-answer map; e.g. if local 0 maps to global 3, the row uses answerStatuses[3]
        // and answerTypes[3].
        int index = exerciseState.getGlobalIndex(localIndex);
        UserAnswer answer = getOrCreateUserAnswer(index);
        int status = answerStatuses[index];
        int type = answerTypes[index];
        // A special status forces type 1 and a judge status forces type 2, overriding the server
        // type; any other status keeps answerTypes[index].
        if (QuestionTypes.isSpecialType(status)) {
            type = 1;
        } else if (QuestionTypes.isJudgeType(status)) {
            type = 2;
        }
        return new AnswerItemData(index, answerStatuses[index], type, answer.getAnswer());
    }

    /**
     * Returns the stored answer, or, when hasAnswer rejects it, creates one from the
     * status-derived result code, stores it in the exercise's map under the same index and sets
     * its time to 0, so it is also sent on submit.
     */
    private UserAnswer getOrCreateUserAnswer(int index) {
        Exercise exercise = exerciseState.getExercise();
        UserAnswer answer = (UserAnswer) exerciseState.getExercise().getUserAnswers().get(index);
        if (!QuestionTypes.hasAnswer(answer)) {
            int questionId = exercise.getSheet().getQuestionIds()[index];
            int resultCode = AnswerUtils.getAnswerResultCode(answerStatuses[index]);
            answer = new UserAnswer(resultCode, questionId, index);
            exercise.getUserAnswers().put(index, answer);
            answer.setTime(0);
        }
        return answer;
    }

    /**
     * Each row is a new ScanAnswerItem wired to answerItemDelegate; convertView is not reused.
     */
    class AnswerItemAdapter extends HeaderFooterAdapter<AnswerItemData> {
        public AnswerItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            ScanAnswerItem answerItem = new ScanAnswerItem(SubmitExerciseActivity.this);
            answerItem.setDelegate(answerItemDelegate);
            return answerItem;
        }

        @Override
        public void bindItemView(int pos, View itemView) {
            ((ScanAnswerItem) itemView).bindAnswer((AnswerItemData) getItem(pos));
        }

        @Override
        public int getItemLayoutId() {
            return 2131299630;
        }
    }

    /**
     * Row model holding the global index, the status, the type after the status overrides and the
     * current answer.
     */
    public static class AnswerItemData {
        private int index;
        private int status;
        private int type;
        private Answer answer;

        public AnswerItemData(int index, int status, int type, Answer answer) {
            this.index = index;
            this.status = status;
            this.type = type;
            this.answer = answer;
        }

        public int getIndex() {
            return index;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public Answer getAnswer() {
            return answer;
        }
    }

    /**
     * Shown when submitting with unfinished questions; its positive button submits through
     * onBroadcast.
     */
    public static class SubmitExerciseAnswercardConfirmDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            return getString(R.string.alert_submit_exercise_message_answercard);
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveButtonText();
        }

        protected String getPositiveButtonText() {
            return getString(R.string.do_submit_exercise);
        }
    }

    /**
     * Shown on back press after edits; its positive button leaves without submitting.
     */
    public static class ExitWarningDialog extends AlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            return getString(2131756820);
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveButtonText();
        }

        protected String getPositiveButtonText() {
            return "不保存";
        }
    }

    /**
     * Progress dialog shown while the submit request runs.
     */
    public static class CommitExerciseDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.sending_answers);
        }
    }

    /**
     * Shown when the server reports a conflict; its button click leads to returnToCapture.
     */
    public static class SubmitConflictedAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            return getString(R.string.exercise_already_submited_somewhere);
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getNegativeButtonText() {
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493005;
    }
}

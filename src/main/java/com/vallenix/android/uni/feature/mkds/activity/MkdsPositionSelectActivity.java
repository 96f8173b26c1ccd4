/*
 * Lets the user choose a position for a jam enrollment, either by typing a code (enrollMode 2) or
 * by stepping through a chain of dropdown levels (enrollMode 3). The activity then enrolls and/or
 * saves that position on the server and hands the outcome back to the caller as an activity
 * result. onCreate validates the intent extras through initListeners, then allSpinnersSelected
 * configures the views and starts loadPositions, which prefills the last saved position path. User
 * input reaches the inherited positionMeta field through onPositionSelected or the code-entry
 * callbacks, and submitEnroll reads that field on a background thread. Network calls run in
 * AsyncTasks, whose onPostExecute callbacks update views and fields on the main thread.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.BasePositionSelectActivity;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPosition;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.DialogButtonClickIntent;
import unnamed.JamEnrollApi;
import unnamed.JamEnrollPositionApi;
import unnamed.JamEnrollPositionRepository;
import unnamed.JamUpdatePositionApi;
import unnamed.MkdsPreloadManager;
import unnamed.UiHelper;

/**
 * btnFinish, editText, inputText, spinners, selectContainer, positionMeta and positionSelected are
 * used here but declared in the inherited activity hierarchy, so changes to their meaning must
 * stay in step with BasePositionSelectActivity.
 */
public class MkdsPositionSelectActivity extends BasePositionSelectActivity {
    @ViewId(R.id.position_info_desc)
    private TextView positionInfoDesc;
    @ViewId(R.id.skip)
    private TextView skip;
    @ViewId(R.id.tv_enroll_position_type)
    private TextView enrollPositionType;

    /**
     * Zero means the extra was absent, and initListeners rejects it.
     */
    private int jamId;
    private String jamSubject;
    /**
     * Statuses 11 and 12 switch the screen into addMode.
     */
    private int enrollStatus;
    /**
     * Only 2 (typed code) and 3 (dropdown levels) get a view setup and a submit path.
     */
    private int enrollMode;
    /**
     * Must be 1 or 2; with 2, skipping first asks for confirmation.
     */
    private int enrollType;

    /**
     * Saved position path, one meta per level starting at the top level; it comes from the intent
     * or the repository and is nulled in loadPositions when the path no longer matches the
     * server's levels.
     */
    private List<JamEnrollPositionMeta> lastPositionMetas;

    /**
     * In addMode the enroll call is skipped, only the position is saved, and skip simply closes
     * the screen.
     */
    private boolean addMode = false;
    private String fromSource;

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes to dialog cancellation so onBroadcast can react to the skip confirmation
        // dialog.
        return super.onCreateBroadcastConfig().addListener("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);

        if (intent.getAction().equals("DIALOG_CANCELED")) {
            // Cancel broadcasts from other dialogs are ignored; only this activity's
            // SkipConfirmDialog leads to skipping.
            if (new DialogButtonClickIntent(intent).isDialogOf(this, SkipConfirmDialog.class)) {
                skipEnroll();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 2131492971;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read and checked before anything else; with unusable extras the
        // activity finishes without further setup.
        if (!initListeners()) {
            // super.onCreate must still run even when the activity is finishing, because Android
            // throws if an activity's onCreate does not call through to super.
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base class has finished its setup before the views are
        // configured and loading begins.
        allSpinnersSelected();
    }

    private void allSpinnersSelected() {
        setupViews();
        loadPositions();
    }

    public boolean initListeners() {
        Intent intent = getIntent();

        // Missing extras default to 0, which the check below rejects.
        jamId = intent.getIntExtra("mkds.jam.id", 0);
        enrollStatus = intent.getIntExtra("mkds.enroll.status", 0);
        enrollMode = intent.getIntExtra("mkds.enroll.mode", 0);
        enrollType = intent.getIntExtra("type", 0);

        // Example: jamId 5, status 1, mode 2, type 3 is rejected because the type is neither 1 nor
        // 2, so the toast shows and the activity finishes.
        if (jamId == 0 || enrollStatus == 0 || enrollMode == 0 ||
                (enrollType != 1 && enrollType != 2)) {
            UiHelper.showToast(getString(2131755922));
            finish();
            return false;
        }

        jamSubject = intent.getStringExtra("mkds.jam.subject");
        // May be null; loadPositions then asks the repository for the last path.
        lastPositionMetas = intent.getParcelableArrayListExtra("mkds.enroll.last.position.info");
        fromSource = intent.getStringExtra("from");
        return true;
    }

    private void setupViews() {
        // Statuses 11 and 12 only add a position to an existing enrollment
        if (enrollStatus == 11 || enrollStatus == 12) {
            addMode = true;
            skip.setText(getString(R.string.cancel));
            btnFinish.setText(getString(2131756124));
        }
        // Sets the description texts and tips for the chosen mode. Any other nonzero mode passes
        // validation but gets none of this setup.
        if (enrollMode == 2) {
            positionInfoDesc.setText(getResources().getString(2131756155));
            enrollPositionType.setText(getResources().getString(2131756141));
            showPositionTips();
        } else if (enrollMode == 3) {
            positionInfoDesc.setText(getResources().getString(2131756154));
            enrollPositionType.setText(getResources().getString(2131756142));
            hidePositionTips();
        }
        if (enrollMode == 2) {
            showEditMode();
        } else if (enrollMode == 3) {
            showSpinnerMode();
        }
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 2 the skip goes through SkipConfirmDialog, and the skip itself happens
                // later in onBroadcast.
                if (enrollType == 2) {
                    mContextDelegate.showDialog(SkipConfirmDialog.class);
                } else {
                    skipEnroll();
                }
            }
        });
        if (enrollMode == 2) {
            // The keyboard scroll handling is only needed when a code is typed.
            setupKeyboardScrollListener();
        }
    }

    private void loadPositions() {
        // Both branches of onPostExecute dismiss this dialog.
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new AsyncTask<Void, Void, Boolean>() {
            // One option list per dropdown level, with index 0 as the top level; it is filled on
            // the worker thread and read in onPostExecute.
            List<List<JamEnrollPositionMeta>> positionLists = new ArrayList<List<JamEnrollPositionMeta>>();

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A path passed in the intent takes precedence; the repository is only queried
                    // when none was given.
                    if (CollectionUtils2.isEmpty(lastPositionMetas)) {
                        lastPositionMetas = JamEnrollPositionRepository.getInstance().getLastEnrollPositions(jamId);
                    }
                    boolean valid = !CollectionUtils2.isEmpty(lastPositionMetas);
                    if (enrollMode == 3) {
                        // Top-level options are fetched without a parent id; an empty result
                        // aborts the load as a failure.
                        List<JamEnrollPositionMeta> topMetas = (List<JamEnrollPositionMeta>) new JamEnrollPositionApi(jamId).syncCall(getActivity());
                        if (CollectionUtils2.isEmpty(topMetas)) {
                            return false;
                        }
                        if (valid) {
                            // Load every level along the last enrolled path
                            positionLists.add(topMetas);
                            for (int i = 0; i < lastPositionMetas.size(); i++) {
                                // Level i+1 holds the children of the saved position at level i.
                                // Example: path [A, B] fetches top, children of A and children of
                                // B, giving 3 lists. The loop stops at the first empty child list.
                                List<JamEnrollPositionMeta> tmpList = (List<JamEnrollPositionMeta>) new JamEnrollPositionApi(jamId, lastPositionMetas.get(i).getPositionId()).syncCall(getActivity());
                                if (CollectionUtils2.isEmpty(tmpList)) {
                                    break;
                                }
                                positionLists.add(tmpList);
                            }
                            // Each saved level needs a loaded list at the same index to be
                            // checked. Example: path [A, B, C] where A has no children gives lists
                            // [top] of size 1, which is less than 3, so the path is invalid.
                            if (positionLists.size() < lastPositionMetas.size()) {
                                valid = false;
                            } else {
                                for (int i = 0; i < lastPositionMetas.size(); i++) {
                                    JamEnrollPositionMeta lastMeta = lastPositionMetas.get(i);
                                    // The saved meta at level i must appear among the options at
                                    // level i, compared by position id.
                                    if (!containsPosition(lastMeta, positionLists.get(i))) {
                                        valid = false;
                                        break;
                                    }
                                }
                            }
                            // The saved path no longer matches, start over from the top level
                            if (!valid) {
                                positionLists.clear();
                                lastPositionMetas = null;
                            }
                        }

                        if (!valid) {
                            positionLists.add(topMetas);
                        }
                        // Both the valid and the invalid branch leave topMetas in positionLists,
                        // so mode 3 reports success here.
                        return !CollectionUtils2.isEmpty(positionLists);
                    }
                    if (enrollMode == 2) {
                        // Typed-code mode needs no option lists, because the text field is
                        // prefilled from lastPositionMetas alone. Other modes fall through to
                        // false.
                        return true;
                    }
                } catch (ApiException e) {
                    // API errors and aborted requests end as false and show the error toast. Other
                    // exceptions are not caught here.
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // On failure the screen stays open with nothing loaded; only a toast is shown.
                if (!success) {
                    mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    UiHelper.showToast(getString(2131755922));
                    return;
                }
                if (enrollMode == 2) {
                    if (lastPositionMetas == null || lastPositionMetas.size() == 0) {
                        setFinishEnabled(false);
                    } else {
                        // Typed-code mode only uses the first meta of the saved path.
                        positionMeta = lastPositionMetas.get(0);
                        editText.setText(positionMeta.getPositionIdStr());
                        setFinishEnabled(true);
                    }
                } else if (enrollMode == 3) {
                    if (!CollectionUtils2.isEmpty(lastPositionMetas)) {
                        // Builds one spinner per loaded level. Levels deeper than the saved path
                        // get no selection. Example: path [A, B] with lists [top, childrenA,
                        // childrenB] leaves the third spinner unselected.
                        for (int i = 0, size = positionLists.size(); i < size; i++) {
                            List<JamEnrollPositionMeta> list = positionLists.get(i);
                            JamEnrollPositionMeta selected = null;
                            if (lastPositionMetas.size() > i) {
                                for (JamEnrollPositionMeta meta : list) {
                                    if (meta.getPositionId() == lastPositionMetas.get(i).getPositionId()) {
                                        selected = meta;
                                        break;
                                    }
                                }
                            }
                            MkdsPositionSpinner spinner = createSpinner(i);
                            spinner.setData(list);
                            if (selected != null) {
                                spinner.setSelectedPosition(selected.getPositionId());
                            }
                            // Overwritten on every level, so positionMeta ends as the deepest
                            // spinner's selection, or null when that level is unselected.
                            positionMeta = selected;
                            spinners.add(spinner);
                            selectContainer.addView(spinner);
                        }
                        // Finish is enabled only when the deepest level has a selection with no
                        // further children.
                        setFinishEnabled(positionMeta != null && !positionMeta.isHasMore());
                    } else {
                        setFinishEnabled(false);
                        // Without a valid saved path only the top level is shown, and the user
                        // starts from there.
                        showLevelData(0, positionLists.get(0));
                    }
                }
                mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.execute();
    }

    /**
     * Membership is decided by position id alone, not by object identity.
     */
    private boolean containsPosition(JamEnrollPositionMeta meta, List<JamEnrollPositionMeta> list) {
        for (JamEnrollPositionMeta m : list) {
            if (m.getPositionId() == meta.getPositionId()) {
                return true;
            }
        }
        return false;
    }

    private void submit() {
        switch (enrollMode) {
            case 2:
                positionSelected = true;
                // A full code is exactly 13 characters. Setting positionSelected first makes the
                // lookup submit once it resolves. Example: 12 characters shows the invalid tips
                // instead.
                if (inputText.length() == 13) {
                    onFullCodeEntered();
                } else {
                    showInvalidTips();
                }
                break;
            case 3:
                submitEnroll(false);
                break;
        }
    }

    private void skipEnroll() {
        if (addMode) {
            finish();
            return;
        }
        submitEnroll(true);
    }

    @Override
    public void onPositionSelected(final int selectedLevel, final JamEnrollPositionMeta item) {
        // positionMeta changes immediately, even while the children are still loading.
        positionMeta = item;
        if (item.isHasMore()) {
            // Children already attached to the item are shown directly; otherwise they are fetched
            // from the server.
            if (item.getChildren() == null) {
                new AsyncTask<Void, Void, Boolean>() {
                    List<JamEnrollPositionMeta> children;

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            children = (List<JamEnrollPositionMeta>) new JamEnrollPositionApi(jamId, item.getPositionId()).syncCall(getActivity());
                        } catch (ApiException e) {
                            e.printStackTrace();
                        } catch (RequestAbortedException e) {
                            e.printStackTrace();
                        }
                        // A failed fetch leaves children null, so nothing is shown and the finish
                        // state is not changed.
                        return children != null;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        if (success) {
                            showLevelData(selectedLevel + 1, children);
                            setFinishEnabled(false);
                        }
                    }
                }.execute();
            } else {
                showLevelData(selectedLevel + 1, item.getChildren());
                setFinishEnabled(false);
            }
        } else {
            // A leaf ends the chain, so deeper levels are dropped and finish is enabled.
            clearLevelsAfter(selectedLevel);
            setFinishEnabled(true);
        }
        // Runs synchronously, so it always precedes showLevelData in the async branch, which only
        // runs in onPostExecute.
        resetLevel(selectedLevel + 1);
    }

    /**
     * Keeps the latest code lookup so that newer input can cancel it.
     */
    private AsyncTask<Void, Void, JamEnrollPositionMeta> positionTask;

    @Override
    public void onFullCodeEntered() {
        // Cancels any pending lookup first, so only the latest code's result reaches
        // onPostExecute; AsyncTask calls onCancelled instead for a cancelled task.
        onPartialCodeEntered();
        positionTask = new AsyncTask<Void, Void, JamEnrollPositionMeta>() {
            @Override
            protected JamEnrollPositionMeta doInBackground(Void... params) {
                try {
                    // Looks the typed code up in the repository; an error or a null result shows
                    // the invalid tips.
                    return JamEnrollPositionRepository.getInstance().getLastEnrollPosition(jamId, inputText);
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JamEnrollPositionMeta result) {
                positionMeta = result;
                if (positionMeta == null) {
                    showInvalidTips();
                    return;
                }
                showPositionName();
                // The lookup only submits when the user pressed finish; a lookup after plain
                // typing just shows the position name.
                if (positionSelected) {
                    submitEnroll(false);
                }
            }
        };
        positionTask.execute();
    }

    @Override
    public void onPartialCodeEntered() {
        if (positionTask != null) {
            // cancel(true) may also interrupt the worker thread running the lookup.
            positionTask.cancel(true);
        }
    }

    /**
     * skipSavePosition enrolls without saving any position and leaves the position extras out of
     * the result.
     */
    private void submitEnroll(final boolean skipSavePosition) {
        if (addMode) {
            mContextDelegate.showDialog(AddPositionDialog.class);
        } else {
            mContextDelegate.showDialog(EnrollDialog.class);
        }
        new AsyncTask<Void, Void, Boolean>() {
            int errorCode = 0;
            boolean positionSaved = false;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean enrolled = false;
                // In addMode the user is treated as already enrolled, so only the position update
                // runs.
                if (!addMode) {
                    try {
                        new JamEnrollApi(jamId).syncCall(getActivity());
                        enrolled = true;
                    } catch (HttpStatusException e) {
                        // The HTTP status selects the error message later. Other failures leave
                        // errorCode at 0, which gives the generic message.
                        errorCode = e.getStatusCode();
                        enrolled = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        enrolled = false;
                    }
                } else {
                    enrolled = true;
                }

                if (enrolled && !skipSavePosition) {
                    long positionId = positionMeta.getPositionId();
                    // A position id of 0 skips the update and leaves positionSaved false, so the
                    // partial-success toast appears.
                    if (positionId != 0) {
                        JamUpdatePositionApi updatePositionApi = new JamUpdatePositionApi(jamId,
                                positionId);
                        try {
                            updatePositionApi.syncCall(getActivity());
                            positionSaved = true;
                        } catch (HttpStatusException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The result depends on enrollment only, so a failed position save still closes
                // the screen with RESULT_OK.
                return enrolled;
            }

            @Override
            protected void onPostExecute(Boolean enrolled) {
                if (addMode) {
                    mContextDelegate.dismissDialog(AddPositionDialog.class);
                } else {
                    mContextDelegate.dismissDialog(EnrollDialog.class);
                }

                if (enrolled) {
                    // The enrollment succeeded but the requested position was not stored.
                    if (!positionSaved  && !skipSavePosition) {
                        Toast.makeText(getBaseContext(), getString(2131756143), Toast.LENGTH_SHORT).show();
                    }
                    MkdsPreloadManager.getInstance().preloadIfNeeded();
                    Intent resultIntent = new Intent();
                    // These extras are the contract with the calling activity.
                    resultIntent.putExtra("enroll_result", 1);
                    resultIntent.putExtra("jam_id", jamId);
                    if (!skipSavePosition) {
                        if (enrollMode == 2) {
                            resultIntent.putExtra("position_id", positionMeta.getPositionId());
                            // An id of 0 sends empty strings instead of the meta's code and name.
                            resultIntent.putExtra("position_id_str", positionMeta.getPositionId() == 0 ? "" : positionMeta.getPositionIdStr());
                            resultIntent.putExtra("position_name", positionMeta.getPositionId() == 0 ? "" : positionMeta.getPositionName());
                        } else if (enrollMode == 3) {
                            JamEnrollPosition position = new JamEnrollPosition();

                            List<JamEnrollPositionMeta> metaList = new ArrayList<JamEnrollPositionMeta>();
                            // Copies only the id and name of each spinner's selection, in level
                            // order; unselected spinners are skipped.
                            for (MkdsPositionSpinner spinner : spinners) {
                                JamEnrollPositionMeta newMeta = new JamEnrollPositionMeta();

                                JamEnrollPositionMeta meta = spinner.getSelectedPosition();
                                if (meta == null) {
                                    continue;
                                }
                                newMeta.setPositionId(meta.getPositionId());
                                newMeta.setPositionName(meta.getPositionName());
                                metaList.add(newMeta);
                            }
                            position.setMetas(metaList);
                            resultIntent.putExtra("position_meta", position);
                        }
                    }
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    // The screen stays open after a failure so the user can retry. 403 and 404 get
                    // their own messages.
                    if (errorCode == 403) {
                        Toast.makeText(getBaseContext(), getString(2131756136), Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 404) {
                        Toast.makeText(getBaseContext(), getString(2131756137), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), getString(2131756135), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Progress dialog shown while enrolling; submitEnroll shows and dismisses it by class.
     */
    public static class EnrollDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(2131756130);
        }
    }

    /**
     * Progress dialog used instead of EnrollDialog in addMode.
     */
    public static class AddPositionDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(2131756128);
        }
    }

    /**
     * Confirmation shown before skipping when enrollType is 2; its cancel broadcast is handled in
     * onBroadcast.
     */
    public static class SkipConfirmDialog extends FbAlertDialogFragment {
        @Override
        public String getTitle() {
            return getString(2131755716);
        }

        protected String positiveLabel() {
            return getString(2131755715);
        }

        protected String negativeLabel() {
            return getString(2131756178);
        }

        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return positiveLabel();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return negativeLabel();
        }
    }
}

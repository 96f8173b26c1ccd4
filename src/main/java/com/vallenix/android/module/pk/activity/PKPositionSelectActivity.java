/*
 * Lets the user pick an enrollment position for a course through a chain of cascading spinners,
 * then saves the choice and hands it back to the caller. onCreate rejects a missing
 * PKPositionInfo, wires the views, then runs a background load that rebuilds one spinner per saved
 * level by fetching each level's options, falling back to the root list when a saved level returns
 * nothing. The overridden onPositionSelected extends the chain with the next level's options, from
 * the chosen meta's children or from a request, and enables confirm only when a leaf is chosen.
 * submitSelection sends the final position id and, on success, returns the id and name selected in
 * each spinner through the result intent.
 */
package com.vallenix.android.module.pk.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.account.activity.BasePositionSelectActivity;
import com.vallenix.android.module.account.data.JamEnrollPositionMeta;
import com.vallenix.android.module.account.data.PKPositionInfo;
import com.vallenix.android.module.account.ui.PositionEditText;
import com.vallenix.android.module.account.ui.PositionSpinner;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.JamEnrollPositionMetaRequest;
import unnamed.PositionTipsMigrator;
import unnamed.PreferenceStore;
import unnamed.R;
import unnamed.StatusBarUtils2;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UpdatePositionRequest;

@Route("/{course}/pk/position/select")
public class PKPositionSelectActivity extends BasePositionSelectActivity {

    /**
     * Course taken from the route path; every JamEnrollPositionMetaRequest and
     * UpdatePositionRequest below is built with it.
     */
    @PathVariable
    private String course;

    /**
     * Saved position chain (index i is the choice at spinner level i) plus tips text; null makes
     * the activity finish at once, and loadPositions may clear its list.
     */
    @RequestParam
    private PKPositionInfo pkPositionInfo;

    @BindView
    TextView backBtn;
    @BindView
    TextView positionInfoDescView;
    @BindView
    TextView enrollPositionType;
    @BindView
    TextView positionReferenceView;

    /**
     * True when the caller passed saved positions; it picks the confirm label and decides whether
     * submitSelection shows and dismisses AddPositionDialog or EnrollDialog.
     */
    private boolean hasPositions = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guard first, since initListeners and the loader both dereference pkPositionInfo.
        if (pkPositionInfo == null) {
            UiHelper.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }

        // Order matters: onLoaded writes into confirmButton and spinnerContainer, which
        // initListeners looks up.
        initListeners();
        isAllSelected();
    }

    /**
     * Progress dialog shown while submitting a first enrollment, when there are no saved
     * positions.
     */
    public static class EnrollDialog extends FbProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return getString(R.string.pk_dialog_enroll);
        }
    }

    /**
     * Progress dialog shown while submitting when saved positions already exist.
     */
    public static class AddPositionDialog extends FbProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return getString(R.string.pk_dialog_add_position);
        }
    }

    private void initListeners() {
        // Fills fields inherited from BasePositionSelectActivity; onLoaded adds spinners to
        // spinnerContainer and toggles confirmButton.
        scrollContainer = (ViewGroup) findViewById(R.id.main_container);
        spinnerContainer = (ViewGroup) findViewById(R.id.select_contianer);
        editText = (PositionEditText) findViewById(R.id.edittext);
        tipText = (TextView) findViewById(R.id.position_tips);
        errorText = (TextView) findViewById(R.id.invalid_position_tips);
        warningText = (TextView) findViewById(R.id.category_position_name);
        confirmButton = (Button) findViewById(R.id.btn_finish);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A non-empty saved list means the user is adding a position, so the button and
        // description use the add wording.
        if (!CollectionUtils2.isEmpty(pkPositionInfo.getPositionInfo())) {
            hasPositions = true;
            confirmButton.setText(getString(R.string.pk_add_position_confirm));
            positionInfoDescView.setText(getString(R.string.pk_choose_position));
        } else {
            positionInfoDescView.setText(getString(R.string.pk_choose_position_to_start_pk));
        }

        enrollPositionType.setText(getResources().getString(R.string.pk_enroll_position_select));

        hideTips();
        showSpinners();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
    }

    /**
     * Shows the loading dialog, fetches option lists off the main thread, then builds spinners in
     * onLoaded on the main thread, which dismisses the dialog whatever the result.
     */
    private void isAllSelected() {
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new AsyncTask<Void, Void, Boolean>() {
            List<JamEnrollPositionMeta> rootPositions;
            // One option list per level: entry i holds the choices that should contain saved
            // position i.
            List<List<JamEnrollPositionMeta>> positionLists = new ArrayList<>();

            @Override
            protected Boolean doInBackground(Void[] params) {
                return loadPositions(params);
            }

            @Override
            protected void onPostExecute(Boolean aVoid) {
                onLoaded(aVoid);
            }

            // Example: saved chain A, B, C fetches root options (containing A), children of A
            // (containing B), children of B (containing C); the loop stops at size - 1, so C's
            // children are never fetched and three lists result. If B's children come back empty,
            // the lists reset to the root list alone, the saved chain is cleared and valid turns
            // false, which triggers the root fetch into rootPositions.
            protected Boolean loadPositions(Void[] params) {
                try {
                    boolean valid = !CollectionUtils2.isEmpty(pkPositionInfo.getPositionInfo());
                    if (valid) {
                        List<JamEnrollPositionMeta> positions = (List<JamEnrollPositionMeta>) new JamEnrollPositionMetaRequest(course).syncCall(getActivity());
                        positionLists.add(positions);
                        for (int i = 0; i < pkPositionInfo.getPositionInfo().size() - 1; i++) {
                            JamEnrollPositionMeta child = pkPositionInfo.getPositionInfo().get(i);
                            List<JamEnrollPositionMeta> position = (List<JamEnrollPositionMeta>) new JamEnrollPositionMetaRequest(course, child.getPositionId()).syncCall(getActivity());
                            if (!CollectionUtils2.isEmpty(position)) {
                                positionLists.add(position);
                            } else {
                                // A saved level no longer exists: fall back to choosing from the root
                                positionLists.clear();
                                pkPositionInfo.getPositionInfo().clear();
                                positionLists.add(positions);
                                valid = false;
                                break;
                            }
                        }
                    }

                    // rootPositions is fetched only when there was no saved chain or restoring it
                    // failed.
                    if (!valid) {
                        rootPositions = (List<JamEnrollPositionMeta>) new JamEnrollPositionMetaRequest(course).syncCall(getActivity());
                    }

                    return rootPositions != null || positionLists != null;
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                // Reached only after a caught ApiException or RequestAbortedException; onLoaded
                // then shows the load failure toast.
                return false;
            }

            protected void onLoaded(Boolean result) {
                mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);

                // The tips label is set before the result check, so it shows even when loading
                // failed.
                if (!StringUtils2.isEmpty(pkPositionInfo.getTips())) {
                    positionReferenceView.setText(String.format("职位信息参考%s设置", pkPositionInfo.getTips()));

                    // Announce new tips only once
                    String memo = PreferenceStore.getString("module.pk.pref", PositionTipsMigrator.positionTipsKey(), "");
                    // Compares with the last tips stored under this preference key, so the long
                    // toast appears once per distinct tips value.
                    if (!pkPositionInfo.getTips().equals(memo)) {
                        UiHelper.showToast(String.format("%s职位新鲜出炉！快来选择职位进行PK吧！", pkPositionInfo.getTips()), Toast.LENGTH_LONG);
                        PreferenceStore.putString("module.pk.pref", PositionTipsMigrator.positionTipsKey(), pkPositionInfo.getTips());
                    }

                }

                if (!result) {
                    UiHelper.showToast(getString(R.string.load_data_fail));
                    return;
                }

                // The saved chain is still non-empty only if loadPositions restored every level,
                // because it clears the chain on failure.
                if (!CollectionUtils2.isEmpty(pkPositionInfo.getPositionInfo())) {
                    for (int i = 0; i < positionLists.size(); i++) {
                        List<JamEnrollPositionMeta> items = positionLists.get(i);
                        JamEnrollPositionMeta meta = null;
                        // Levels past the end of the saved chain find no match and end the loop.
                        if (pkPositionInfo.getPositionInfo().size() > i) {
                            for (JamEnrollPositionMeta m : items) {
                                // Finds the saved id among this level's options; after the loop
                                // positionMeta holds the deepest matched level.
                                if (m.getPositionId() == pkPositionInfo.getPositionInfo().get(i).getPositionId()) {
                                    meta = m;
                                    break;
                                }
                            }
                        }

                        if (meta != null) {
                            PositionSpinner spinner = createSpinner(i);
                            spinner.setData(items);
                            spinner.setSelectedPosition(meta.getPositionId());
                            positionMeta = meta;

                            spinners.add(spinner);
                            spinnerContainer.addView(spinner);
                        } else {
                            // Stops at the first level whose saved id is missing, so the restored
                            // spinners form an unbroken chain from the root.
                            break;
                        }
                    }
                    if (positionMeta == null) {
                        // Nothing restored: show only the root spinner.
                        setConfirmEnabled(false);
                        setSpinnerData(0, positionLists.get(0));
                    } else {
                        // Confirm is enabled only when the deepest restored position is a leaf.
                        setConfirmEnabled(!positionMeta.isHasMore());
                    }
                } else {
                    setConfirmEnabled(false);
                    // No saved chain: only the root spinner, with confirm off until a leaf is
                    // chosen.
                    setSpinnerData(0, rootPositions);
                }
            }
        }.execute();
    }

    @Override
    public void onPositionSelected(final int level, JamEnrollPositionMeta meta) {

        positionMeta = meta;
        if (meta.isHasMore()) {
            // Null children mean they are not loaded yet: they are fetched asynchronously and the
            // level + 1 spinner is filled on arrival, while an empty result adds no spinner and
            // leaves confirm as it was.
            if (meta.getChildren() == null) {
                new JamEnrollPositionMetaRequest(course, meta.getPositionId()) {
                    @Override
                    public void onSuccess(Object metaObj) {
                        List<JamEnrollPositionMeta> meta = (List<JamEnrollPositionMeta>) metaObj;
                        onPositionsLoaded(meta);
                    }

                    protected void onPositionsLoaded(List<JamEnrollPositionMeta> meta) {
                        super.onSuccess(meta);
                        if (!CollectionUtils2.isEmpty(meta)) {
                            setSpinnerData(level + 1, meta);
                            setConfirmEnabled(false);
                        }
                    }

                }.call(getActivity());
            } else {
                setSpinnerData(level + 1, meta.getChildren());
                setConfirmEnabled(false);
            }

        } else {
            // A leaf ends the chain: deeper spinners are removed and the choice can be submitted.
            removeSpinnersAbove(level);
            setConfirmEnabled(true);

        }
        // Runs right away on every selection, so when children are fetched it runs before the
        // level + 1 spinner receives data.
        resetLevel(level + 1);
    }

    private void submitSelection() {
        // Id 0 counts as no choice: nothing is sent and no dialog is shown.
        if (this.positionMeta.getPositionId() == 0) {
            return;
        }
        if (hasPositions) {
            mContextDelegate.showDialog(AddPositionDialog.class);
        } else {
            mContextDelegate.showDialog(EnrollDialog.class);
        }

        // Copied into a final local for use inside the anonymous request.
        final long positionId = this.positionMeta.getPositionId();
        if (positionId != 0) {
            new UpdatePositionRequest(course, positionId) {
                @Override
                public void onSuccess(Void rsp) {
                    onUpdateSuccess(rsp);
                }

                // Builds copies holding only id and name of each spinner's selection, in spinner
                // order, stores them under "current.position.info", then returns RESULT_OK and
                // finishes.
                protected void onUpdateSuccess(Void rsp) {
                    super.onSuccess(rsp);
                    Intent intent = new Intent();
                    ArrayList<JamEnrollPositionMeta> result = new ArrayList<>();
                    for (PositionSpinner spinner : spinners) {
                        JamEnrollPositionMeta position = new JamEnrollPositionMeta();
                        JamEnrollPositionMeta selectedPosition = spinner.getSelectedPosition();

                        // Spinners with nothing selected are left out of the result list.
                        if (selectedPosition == null) {
                            continue;
                        }
                        position.setPositionId(selectedPosition.getPositionId());
                        position.setPositionName(selectedPosition.getPositionName());
                        result.add(position);
                    }
                    intent.putExtra("current.position.info", result);
                    PKPositionSelectActivity.this.setResult(RESULT_OK, intent);
                    PKPositionSelectActivity.this.finish();
                }

                @Override
                public void onFailed(ApiException e) {
                    super.onFailed(e);
                    // On failure the activity stays open, so the user can choose again or retry.
                    Toast.makeText(getBaseContext(), getString(R.string.pk_enroll_position_update_failed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Dismisses the same dialog class submitSelection showed, both chosen from
                    // hasPositions.
                    super.onFinish();
                    if (hasPositions) {
                        mContextDelegate.dismissDialog(AddPositionDialog.class);
                    } else {
                        mContextDelegate.dismissDialog(EnrollDialog.class);
                    }

                }

            }.call(getActivity());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_activity_position_select;
    }

    @Override
    public int getEnabledButtonBackground() {
        return R.drawable.pk_btn_round_yellow_light;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setLightStatusBar(getWindow());
    }
}

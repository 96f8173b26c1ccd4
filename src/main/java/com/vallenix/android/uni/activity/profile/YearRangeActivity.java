/*
 * Lets the user pick question ranges from a server-supplied list of defaults, shown two per row in
 * a list. The current QuizRange is fetched on create. populateRanges copies its chosen ranges into
 * selectedRanges and builds the rows, and each row item reads and edits that set through
 * itemDelegate, which also marks the screen modified. The title's right button leaves at once if
 * nothing changed; otherwise it saves when at least three ranges are chosen and returns RESULT_OK.
 * Back with unsaved changes shows an exit warning, and a button click on it finishes without
 * saving.
 */
package com.vallenix.android.uni.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.data.profile.QuestionRange;
import com.vallenix.android.uni.data.profile.QuizRange;
import com.vallenix.android.uni.data.profile.Range;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.uni.ui.adapter.ExamRangeItem;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.HeaderFooterAdapter;
import unnamed.QuizRangeRequest;
import unnamed.UpdateRangesRequest;
import unnamed.RangeUtils;

public class YearRangeActivity extends BaseActivity {

    @ViewId(R.id.list_view)
    private ListView listView;
    @BindView
    TitleBar titleBar;
    private ExamRangeAdapter adapter;
    private Set<Integer> selectedRanges;
    private QuizRange quizRange;
    private boolean modified;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // init view
        setupViews();
		loadQuizRange();
        // Starts empty; populateRanges replaces it with the loaded ranges once the request
        // succeeds.
        selectedRanges = new HashSet<>();
	}

	@Override
    public int getLayoutId() {
        return 2131493020;
    }

    private void setupViews() {
        adapter = new ExamRangeAdapter(this);
        listView.setAdapter(adapter);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // With no changes the right button acts as back; otherwise it tries to save.
                if (!modified) {
                    onBackPressed();
                    return;
                }
                saveRanges();
            }
        });
    }

    private void loadQuizRange() {
        new QuizRangeRequest() {

            @Override
            public void onSuccess(Object data) {
                handleLoaded((QuizRange) data);
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadingQuizRangeDialog.class;
            }

            // Calls the request's own onSuccess first, then keeps the loaded QuizRange so a later
            // save can update it, and fills the list.
            protected void handleLoaded(QuizRange quizRange) {
                super.onSuccess(quizRange);
                YearRangeActivity.this.quizRange = quizRange;
                populateRanges(quizRange);
            }
        }.call(getActivity());
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes go through the exit warning instead of closing the screen.
        if (modified) {
            mContextDelegate.showDialog(ExamRangeExitWarningDialog.class);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            final DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            // A button click from the exit warning finishes directly, bypassing the check in
            // onBackPressed, and this broadcast is not passed to the base class.
            if (dialogButtonClickIntent.isDialogOf(getActivity(), ExamRangeExitWarningDialog.class)) {
                finish();
                return;
            }
        }
        super.onBroadcast(intent);
    }

    private void saveRanges() {
        // At least three ranges are required, and fewer shows the limit warning. Its message is
        // formatted with the same 3, so both values must change together.
        if (selectedRanges.size() < 3) {
            mContextDelegate.showDialog(ExamRangeLimitWarningDialog.class);
            return;
        }

        final Range[] ranges = RangeUtils.toRanges(selectedRanges);
        new UpdateRangesRequest(ranges) {
            @Override
            public void onSuccess(Void data) {
                onSaved(data);
            }

            protected void onSaved(Void aVoid) {
                // Only after the server accepts the update are the cached QuizRange changed and
                // RESULT_OK set.
                quizRange.setRanges(ranges);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return YearRangeActivity.UpdateQuizRangeDialog.class;
            }
        }.call(getActivity());
    }

    public static class LoadingQuizRangeDialog extends ProgressDialogFragment {
    }

    public static class UpdateQuizRangeDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(R.string.tip_user_info_saving);
        }
    }

    public static class ExamRangeExitWarningDialog extends AlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveLabelText();
        }

        protected String getMessageText() {
            return getString(2131756760);
        }

        protected String getPositiveLabelText() {
            return getString(R.string.do_not_save);
        }
    }

    public static class ExamRangeLimitWarningDialog extends ConfirmDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            // The argument 3 mirrors the minimum checked in saveRanges.
            return getString(2131756761, 3);
        }
    }

	/**
	 * Splits the default ranges into rows of two. Example: 5 defaults give rows = ceil(5 / 2.0) =
	 * 3. Rows 0 and 1 hold indices 0-1 and 2-3, and the last row holds 5 - 2*2 = 1 item, index 4.
	 * With 0 defaults there are no rows. The selected set comes from the chosen ranges, not the
	 * defaults.
	 */
	private void populateRanges(QuizRange dto) {
        this.selectedRanges = RangeUtils.toSet(dto.getRanges());
        int rangesCount = dto.getDefaultRanges().length;
        int colunm = 2;
        int rows = (int) Math.ceil(rangesCount / (float) colunm);
        final List<ExamRangeItem.RangeData> rangeData = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            int columns = row == rows - 1 ? rangesCount - (rows - 1) * colunm : colunm;
            final QuestionRange[] questionRanges = new QuestionRange[columns];
            for (int i = 0; i < questionRanges.length; i++) {
                questionRanges[i] = dto.getDefaultRanges()[row * colunm + i];
            }
            rangeData.add(new ExamRangeItem.RangeData(questionRanges));
        }
		adapter.setItems(rangeData);
		adapter.notifyDataSetChanged();
	}

    /**
     * Shared by every row item. The check state comes from selectedRanges, and any toggle sets
     * modified, even one that restores the original choice.
     */
    private ExamRangeItem.RangeCheckListener itemDelegate = new ExamRangeItem.RangeCheckListener() {

        @Override
        public boolean isRangeChecked(int range) {
            return selectedRanges.contains(range);
        }

        @Override
        public void onRangeChecked(int range, boolean isChecked) {
            modified = true;
            if (isChecked) {
                selectedRanges.add(range);
            } else {
                selectedRanges.remove(range);
            }
        }
    };

    public class ExamRangeAdapter extends HeaderFooterAdapter<ExamRangeItem.RangeData> {

        public ExamRangeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return 2131296334;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View itemView, ViewGroup parent) {
            // The inflated itemView is not used; each row is a new ExamRangeItem wired to
            // itemDelegate.
            ExamRangeItem rangeItem = new ExamRangeItem(context);
            rangeItem.setDelegate(itemDelegate);
            return rangeItem;
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ExamRangeItem rangeItem = (ExamRangeItem) itemView;
            // Gives the item this row's group of one or two ranges.
            rangeItem.bindRanges(getItem(position));
        }
    }

}

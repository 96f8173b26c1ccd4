/*
 * Full-screen editor for the written answer at one index, reporting its text through
 * WritingCallback. newInstance stores the index and starting text, and onActivityCreated loads
 * them and installs a back handler. The text is sent as a WritingAnswer on every pause and on
 * back, and back also calls onExit. Both the save and the to-question views just trigger the
 * activity's back press, so they go through the same path.
 */
package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import unnamed.KeyboardUtils;

public class WritingFragment extends BaseFragment {
    @BindView
    View saveView;
    @BindView
    EditText writingArea;
    @BindView
    View toQuestion;
    @BindView
    View editFocusView;

    /**
     * Set from the "arrayIndex" argument and sent back with each saved answer.
     */
    private int index;
    private WritingCallback callback;

    /**
     * Passing a null answer makes the editor start empty, because it is read back with "" as the
     * default.
     */
    public static WritingFragment newInstance(int index, String answer) {
        WritingFragment f = new WritingFragment();
        Bundle args = new Bundle();
        args.putInt("arrayIndex", index);
        args.putString("answer", answer);
        f.setArguments(args);
        return f;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the base class decides where the view goes.
        return inflater.inflate(R.layout.fragment_writing, null);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();

        saveView.setOnClickListener(this::onSaveClick);
        toQuestion.setOnClickListener(this::onToQuestionClick);
        editFocusView.setOnClickListener(this::onEditFocusClick);
    }

    /**
     * Triggers the activity's back handling so the registered listener saves and exits; the
     * to-question button below does the same.
     */
    private void onSaveClick(View v) {
        getActivity().onBackPressed();
    }

    private void onToQuestionClick(View v) {
        getActivity().onBackPressed();
    }

    private void onEditFocusClick(View v) {
        KeyboardUtils.showSoftInput(writingArea);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("arrayIndex");
            String answerStr = getArguments().getString("answer", "");
            writingArea.setText(answerStr);
        }
        // The listener returns true, reporting the back press as handled, after saving and
        // notifying onExit.
        contextDelegate.addOnBackPressedListener(new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                back();
                return true;
            }
        });
    }

    /**
     * Saving on pause means the text is reported even when the user leaves without pressing back.
     * The callback can therefore get onAnswerSaved more than once for one edit.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveAnswer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard keeps onAttached from firing here when an activity host exists, since
        // onAttach(Activity) fires it in that case.
        if (callback != null && getActivity() == null) {
            callback.onAttached();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (callback != null) {
            callback.onAttached();
        }
    }

    /**
     * Returns this for chaining; it must be set before attachment for onAttached to be received.
     */
    public WritingFragment setCallback(WritingCallback callback) {
        this.callback = callback;
        return this;
    }


    private void back() {
        saveAnswer();
        if (callback != null) {
            callback.onExit();
        }
    }

    /**
     * Empty text is reported as well; nothing is sent when no callback is set.
     */
    private void saveAnswer() {
        Editable editable = writingArea.getEditableText();
        String writingString = editable.toString();
        if (callback != null) {
            callback.onAnswerSaved(index, new WritingAnswer(writingString));
        }
    }

    public interface WritingCallback {
        void onAttached();
        void onAnswerSaved(int index, Answer wanswer);
        void onExit();
    }
}

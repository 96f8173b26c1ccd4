/*
 * Renders one row of a scanned answer sheet: a one-based question number followed by a grid of
 * lettered option buttons for choice answers or one text field for blank-filling answers. The
 * bound AnswerItemData is kept in the view's tag, and the option and text listeners read it back
 * from there to write edits into the answer object. Each edit notifies the AnswerChangeListener
 * and recolors the row, so setDelegate must be called before bindAnswer, whose background update
 * already queries the listener.
 */
package com.vallenix.android.uni.ui.answer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceUtils;
import unnamed.CollectionUtils2;
import unnamed.QuestionTypes;
import unnamed.UiHelper;
import unnamed.UserSessionManager;

public class ScanAnswerItem extends FbLinearLayout {
    private TextView indexText;
    private LinearLayout optionContainer;

    /**
     * isLocked makes the row white while its answer is still not done.
     */
    public interface AnswerChangeListener {
        void onAnswerChanged();

        boolean isLocked();
    }

    public ScanAnswerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScanAnswerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanAnswerItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.item_scan_answer, this);
        // Views are found by id here instead of by injection, so the inflated layout must contain
        // both ids.
        indexText = (TextView) findViewById(R.id.index_text);
        optionContainer = (LinearLayout) findViewById(R.id.option_container);
    }

    /**
     * Old options are cleared first so a reused row keeps no buttons from a previous question, and
     * the data goes into the tag before binding so the listeners created next can read it. An
     * answer that is neither choice nor blank-filling gets no input controls but still gets a
     * background.
     */
    public void bindAnswer(final SubmitExerciseActivity.AnswerItemData data) {
        optionContainer.removeAllViews();
        setData(data);
        final int index = data.getIndex();
        indexText.setText(String.valueOf(index + 1));
        if (data.getAnswer() instanceof ChoiceAnswer) {
            bindChoiceAnswer(data);
        } else if (data.getAnswer() instanceof BlankFillingAnswer) {
            bindBlankAnswer(data);
        }

        updateBackground(index, data.getAnswer().isDone());
    }

    private void bindChoiceAnswer(final SubmitExerciseActivity.AnswerItemData data) {
        // final values.
        final int index = data.getIndex();
        final OptionType optionType = getOptionType(data.getStatus());

        // Options wrap five to a row; getOptionButton uses the same count to map an index back to
        // its row.
        final int optionNumPerRow = 5;
        // use drawable intrinsic width, container width, paddings, optionNumPerRow to calculate margin between buttons.
        int optionWidth = getResources().getDrawable(2131232547).getIntrinsicWidth();
        // Horizontal gap = (screen width - 60dp - five option widths) / 4 gaps; e.g. a 1080px
        // screen at 3x density, where 60dp is 180px, with 120px options gives (1080 - 180 - 600) /
        // 4 = 75px.
        int interval = (UserSessionManager.getInstance3().getPreferenceStore().getScreenWidth() - UiHelper.dpToPx(60)
                - optionWidth * optionNumPerRow) / (optionNumPerRow - 1);
        int verticalInterval = UiHelper.dpToPx(10);

        // add options to row linear layout.
        int rowNum = (int) Math.ceil(data.getType() / (float) optionNumPerRow);
        for (int i = 0; i < rowNum; i++) {
            FbLinearLayout rowLayout = new FbLinearLayout(getContext());
            for (int j = 0; j < optionNumPerRow; j++) {
                final int optionIndex = i * optionNumPerRow + j;
                if (optionIndex >= data.getType()) {
                    break;
                }
                ScanOptionButton optionButton = new ScanOptionButton(getContext());
                // A button starts checked when its index is among the ids parsed from the answer's
                // stored choice string.
                optionButton.setOption(optionIndex, optionType,
                        CollectionUtils2.contains(optionIndex, ChoiceUtils.parseIdString((
                                (ChoiceAnswer) data.getAnswer()).getChoice())));
                optionButton.setOnCheckedChangeListener(new ScanOptionButton.OptionCheckListener() {
                    @Override
                    public void onCheckedChanged(ScanOptionButton sender, boolean isChecked) {
                        listener.onAnswerChanged();
                        SubmitExerciseActivity.AnswerItemData data = getData();
                        ChoiceAnswer answer = (ChoiceAnswer) data.getAnswer();
                        List<Integer> selectedIds = new ArrayList<Integer>();
                        for (int i = 0; i < data.getType(); i++) {
                            ScanOptionButton optionButton = getOptionButton(i);
                            if (optionType == OptionType.SINGLE || optionType == OptionType.TRUE_OR_FALSE) {
                                if (i != optionIndex) {
                                    optionButton.setChoose(false);
                                }
                            }
                            if (optionButton.isChecked()) {
                                selectedIds.add(i);
                            }
                        }
                        answer.setChoice(ChoiceUtils.toIdString(CollectionUtils2.toIntArray(selectedIds)));
                        updateBackground(index, answer.isDone());
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // The first button of a row gets no left margin and the first row gets no top
                // margin, so gaps fall only between buttons.
                if (j > 0) {
                    params.leftMargin = interval;
                }
                if (i > 0) {
                    params.topMargin = verticalInterval;
                }
                rowLayout.addView(optionButton, params);
            }
            optionContainer.addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Judge types are checked first, then single-answer types; every other type is treated as
     * multiple choice.
     */
    private OptionType getOptionType(int type) {
        return QuestionTypes.isJudgeType(type) ? OptionType.TRUE_OR_FALSE : (QuestionTypes.isSingleAnswerType(type)
                ? OptionType.SINGLE : OptionType.MULTI);
    }

    /**
     * Only the first blank is shown and edited, and its text is trimmed before it is stored.
     */
    private void bindBlankAnswer(final SubmitExerciseActivity.AnswerItemData data) {
        final int index = data.getIndex();
        optionContainer.removeAllViews();
        final EditText editText = new EditText(getContext());
        optionContainer.addView(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BlankFillingAnswer answer = (BlankFillingAnswer) getData().getAnswer();
                answer.setBlank(s.toString().trim());
                listener.onAnswerChanged();
                updateBackground(index, answer.isDone());
            }
        });
        // The stored blank is restored after the watcher is attached, so restoring it also runs
        // afterTextChanged, which notifies the listener and writes the trimmed text back.
        BlankFillingAnswer answer = (BlankFillingAnswer) data.getAnswer();
        if (answer.getBlanks() != null && answer.getBlanks().length > 0) {
            editText.setText(answer.getBlanks()[0]);
        }
    }

    /**
     * A locked row with an unfinished answer turns white; otherwise rows alternate in bands of
     * five by index, e.g. indexes 0-4 use bg_031, 5-9 use bg_032 and 10-14 use bg_031 again.
     */
    private void updateBackground(int index, boolean done) {
        if (listener.isLocked() && !done) {
            setBackgroundColor(getResources().getColor(R.color.text_white));
        } else {
            if (index % 10 < 5) {
                setBackgroundColor(getResources().getColor(R.color.bg_031));
            } else {
                setBackgroundColor(getResources().getColor(R.color.bg_032));
            }
        }
    }

    /**
     * Inverse of the grid layout: index 7 maps to row 7 / 5 = 1 and to position 7 - 5 = 2 within
     * it.
     */
    private ScanOptionButton getOptionButton(int index) {
        int five = 5;
        int panelIndex = (int) Math.floor(index / (float) five);
        ViewGroup panel = (ViewGroup) optionContainer.getChildAt(panelIndex);
        return (ScanOptionButton) panel.getChildAt(index - panelIndex * five);
    }

    /**
     * The tag holds the data from the latest bindAnswer, so listeners see the current question
     * even after the row is rebound.
     */
    private SubmitExerciseActivity.AnswerItemData getData() {
        return (SubmitExerciseActivity.AnswerItemData) getTag();
    }

    private void setData(SubmitExerciseActivity.AnswerItemData data) {
        this.setTag(data);
    }

    private AnswerChangeListener listener;

    public void setDelegate(AnswerChangeListener listener) {
        this.listener = listener;
    }

}

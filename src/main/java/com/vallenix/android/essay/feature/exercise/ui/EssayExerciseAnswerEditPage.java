/*
 * A text-entry page for one answer that keeps the text under a word limit, shows a live count and
 * offers a save-draft button. init inflates and binds the views, then setupListeners attaches a
 * WordLimitFilter to the EditText, a TextWatcher that refreshes the count and reports emptiness,
 * and the save-draft click. The limit is held both in the wordLimit field and in the filter, and
 * setWordLimit updates the two together. insertText and setAnswer trim text against the field
 * before the filter sees it.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;
import unnamed.ChineseNumbers;
import unnamed.DimenUtils;
import unnamed.KeyboardUtils;
import org.apache.commons.lang3.StringUtils;
import unnamed.UiHelper;

public class EssayExerciseAnswerEditPage extends FbLinearLayout {
    @BindView
    ViewGroup editContainer;
    @BindView
    TextView questionNumberView;
    @BindView
    TextView saveDraftView;
    @BindView
    EditText editText;
    @BindView
    TextView textCountView;
    /**
     * Created in setupListeners, and setWordLimit dereferences it, so a limit can only be set
     * after init.
     */
    private WordLimitFilter wordLimitFilter;

    protected EditPageDelegate delegate;

    /**
     * Integer.MAX_VALUE means no limit, and setWordLimit maps zero or less to it.
     */
    private int wordLimit = Integer.MAX_VALUE;

    public EssayExerciseAnswerEditPage(Context context) {
        super(context);
    }

    public EssayExerciseAnswerEditPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayExerciseAnswerEditPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_exercise_answer_edit_page, this);
        // setupListeners must come after this, because it uses the bound editText and
        // saveDraftView.
        ButterKnife.bind(this);

        setupListeners();
    }

    private void setupListeners() {
        wordLimitFilter = new WordLimitFilter();
        editText.setFilters(new InputFilter[]{wordLimitFilter});//最大输入长度
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Line spacing is cleared and then set to 10dp of extra space, so it is reapplied
                // after every edit.
                editText.setLineSpacing(0, 1.0f);
                editText.setLineSpacing(DimenUtils.dp2px(10), 1.0f);

                if (delegate != null) {
                    // Null and "" both count as empty, so the delegate gets true once the last
                    // character is deleted.
                    boolean isEmpty = StringUtils.isEmpty(s);

                    delegate.onTextChanged(isEmpty);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCountView();
            }
        });
        saveDraftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onSaveDraftClick();
                }
            }
        });
    }

    /**
     * Counts UTF-16 chars, the unit the filter also uses; with a limit, 120 chars under 800 shows
     * "120/800".
     */
    private void updateCountView() {
        int length = editText.getText().length();
        String text;
        if (wordLimit == Integer.MAX_VALUE) {
            text = String.format("已输入%d字", length);
        } else {
            text = String.format(length + "/" + wordLimit);
        }
        textCountView.setText(text);
    }

    /**
     * index is zero-based and shown as a one-based Chinese numeral. The limit is set first because
     * setText runs the answer through the EditText filters, which then trim to the new limit.
     */
    public void showQuestion(int index, String answer, int wordLimit) {
        questionNumberView.setText("问题" + ChineseNumbers.toChinese(index + 1));
        setWordLimit(wordLimit);
        editText.setText(answer);
    }

    public void showKeyboard() {
        editText.setSelection(editText.getText().length());
        KeyboardUtils.showKeyboard(editText);
    }

    public void setWordLimit(int wordLimit) {
        if (wordLimit <= 0) {
            wordLimit = Integer.MAX_VALUE;
        }
        this.wordLimit = wordLimit;
        wordLimitFilter.setLimit(wordLimit);
        updateCountView();
    }

    /**
     * Inserts at the cursor after trimming to the room left; e.g. limit 100 with 95 chars present
     * keeps 5 of 10 and shows a toast.
     */
    public void insertText(String text) {
        String editStr = editText.getText().toString();
        int len = editStr.length();
        if ((len + text.length()) > wordLimit) {
            UiHelper.showToast("字数超过限制");
            text = text.substring(0, wordLimit - len);
        }
        int cursorPos = editText.getSelectionStart();
        editText.getEditableText().insert(cursorPos, text);
    }

    /**
     * Replaces the whole answer, cut to the limit if longer, and puts the cursor at its end.
     */
    public void setAnswer(String text) {
        if (text.length() > wordLimit) {
            UiHelper.showToast("字数超过限制");
            text = text.substring(0, wordLimit);
        }
        editText.setText(text);
        editText.setSelection(text.length());
    }

    public String getAnswer() {
        return editText.getText().toString();
    }

    /**
     * Assumes a LinearLayout parent; setLayoutParams makes the new 190dp margin take effect, and
     * resetBottomMargin restores 50dp.
     */
    public void enlargeBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
        lp.bottomMargin = DimenUtils.dp2px(190);
        editContainer.setLayoutParams(lp);
    }

    public void resetBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
        lp.bottomMargin = DimenUtils.dp2px(50);
        editContainer.setLayoutParams(lp);
    }

    public void setDelegate(EditPageDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Caps total length at limit for typed, pasted or set text, and rejects runs containing
     * surrogate or other-symbol characters such as emoji.
     */
    class WordLimitFilter implements InputFilter {
        private int limit = Integer.MAX_VALUE;

        public void setLimit(int limit) {
            this.limit = limit;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            //去除特殊字符
            for (int i = start; i < end; i++) {
                if (Character.getType((source.charAt(i))) == Character.SURROGATE
                        || Character.getType((source.charAt(i))) == Character.OTHER_SYMBOL) {
                    // One such character rejects the whole inserted run, not just itself.
                    return "";
                }
            }

            // NOTE: this is the number of characters to accept from source, not the
            // number of
            // characters to be added.
            int keep = limit - (dest.length() - (dend - dstart));
            // E.g. limit 10 with 8 chars in dest and 2 being replaced gives keep = 10 - 6 = 4, so
            // a 5-char source is cut to 4.
            if (keep <= 0) {
                UiHelper.showToast("字数超过限制");
                return "";
            } else if (keep >= end - start) {
                // null tells the framework to accept the source unchanged.
                return null; // keep original
            } else {
                keep += start;

                // Backs off one char so a surrogate pair is not split; if nothing is left, nothing
                // is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;

                    if (keep == start) {
                        return "";
                    }
                }

                return source.subSequence(start, keep);
            }
        }
    }

    public interface EditPageDelegate {
        void onSaveDraftClick();

        void onTextChanged(boolean isEmpty);
    }
}

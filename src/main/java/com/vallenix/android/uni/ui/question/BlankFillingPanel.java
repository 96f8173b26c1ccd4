/*
 * Vertical panel with a label followed by one BlankFillingBlank per answer. setAnswers records the
 * starting answers and fills the blanks, reusing existing blank views. getBlanks compares what the
 * user typed against those starting answers and returns null when nothing changed.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutDimens;

public class BlankFillingPanel extends FbLinearLayout {
    /**
     * Kept in the same order as the blank views after the first child; after setAnswers its size
     * equals the answers length.
     */
    private List<BlankFillingBlank> blanks = new ArrayList<>();
    private String[] answers;
    @ViewId(2131299624)
    private TextView labelView;

    public BlankFillingPanel(Context context) {
        super(context);
    }

    public BlankFillingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankFillingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(2131493925, this, true);
        setOrientation(LinearLayout.VERTICAL);
        int normalMargin = LayoutDimens.marginNormal;
        setPadding(normalMargin, normalMargin, normalMargin, normalMargin);
        Injector.inject(this, this);
    }

    public void setAnswers(String[] answers) {
        // With fewer answers than blanks, all blanks are dropped and rebuilt: child 0 stays and
        // every child after it goes. With 3 blanks and 2 answers, 2 new blanks are made; with 2
        // blanks and 3 answers, both are reused and one is added.
        if (blanks.size() > answers.length) {
            blanks.clear();
            removeViews(1, getChildCount() - 1);
        }
        this.answers = new String[answers.length];
        for (int i = 0; i < answers.length; ++i) {
            BlankFillingBlank blank;
            if (i < blanks.size()) {
                blank = blanks.get(i);
            } else {
                blank = new BlankFillingBlank(getContext());
                blanks.add(blank);
                addView(blank);
            }

            // Null answers are stored as "" so getBlanks can compare them with equals.
            if (answers[i] == null) {
                this.answers[i] = "";
            } else {
                this.answers[i] = answers[i];
            }

            blank.setBlankText(answers[i]);
        }
    }

    /**
     * 填空用户答案。
     * 
     * @return 如果没有修改过，返回null。如果某一个位置没有修改过，返回与原有值相同的字符串。
     */
    public String[] getBlanks() {
        final String[] answer = new String[blanks.size()];
        boolean modified = false;
        for (int i = 0; i < answer.length; ++i) {
            answer[i] = blanks.get(i).getBlankText();
            // Typed text is trimmed before the comparison, so a stored "a" and a typed " a " count
            // as unchanged.
            if (!answer[i].equals(answers[i])) {
                modified = true;
            }
        }

        return modified ? answer : null;
    }

    public int getBlankHeight() {
        // Uses getMeasuredHeight, so the result reflects the last measure pass.
        int extraHeight = LayoutDimens.marginNormal;
        int answerItemHeight = getMeasuredHeight() - extraHeight;
        return answerItemHeight;
    }
}

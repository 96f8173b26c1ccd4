/*
 * Renders a question stem in a QuestionDescPanel. For the special question types, it also fills
 * the panel's input blanks from a saved blank-filling answer, matching each blank to an input
 * element by position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class BlankFillingDescItem extends AbstractViewItem {

    Context context;

    int questionType;

    String desc;

    Answer answer;


    public BlankFillingDescItem(Context context, int questionType, String desc, Answer answer) {
        this.context = context;
        this.questionType = questionType;
        this.desc = desc;
        this.answer = answer;
    }

    @Override
    public View createView() {
        QuestionDescPanel view = new QuestionDescPanel(context);
        view.setContent(questionType, desc);
        // Only types 61 and 1042 have their blanks filled; other types show the stem alone.
        if (QuestionTypeUtil.isSpecialType(questionType)) {
            if (answer != null && answer.isAnswered()) {
                // Requires an answered special-type answer to be a BlankFillingAnswer, because of
                // the cast.
                String[] blankInput = ((BlankFillingAnswer) answer).getBlanks();
                UbbView ubbView = view.getUbbView();
                ubbView.findElements(InputElement2.class);
                List inputElements = ubbView.findElements(InputElement2.class);
                if (CollectionUtils.isEmpty(blankInput)) {
                    return view;
                }
                if (CollectionUtils.isEmpty(inputElements)) {
                    return view;
                }
                // Only the shorter of the two lists is filled. With 3 inputs and 2 saved blanks,
                // inputs 0 and 1 get text and input 2 keeps its rendered content.
                int max = Math.min(inputElements.size(), blankInput.length);
                for (int i = 0; i < max; i++) {
                    // An empty saved blank is skipped, which leaves that input's text unchanged.
                    if (!CollectionUtils.isEmpty(blankInput[i])) {
                        ((InputElement2) inputElements.get(i)).getElement().setText(blankInput[i]);
                    }
                }
                // Redraws the UBB view so the newly set text appears.
                ubbView.invalidate();
            }

        }
        return view;
    }
}

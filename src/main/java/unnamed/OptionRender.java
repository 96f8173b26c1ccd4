/*
 * Builds an OptionPanel for a choice question from its accessories, the user's answer and a
 * comparison answer. createView returns null for modes that QuestionTypeUtil rejects. It then
 * pulls option texts out of the accessories, and only judgement mode may continue with no options.
 * The static helpers look for an accessory of type 101, fall back to type 102, and read the
 * options from OptionAccessory or RichOptionAccessory. Any other accessory type yields null.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.RichOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.view.OptionPanel;

/**
 * 选项渲染
 */
public class OptionRender extends AbstractViewItem {
    Context context;
    int mode;
    Accessory[] accessories;
    Answer answer;
    Answer compareAnswer;

    public OptionRender(Context context, int mode, Accessory[] accessories, Answer answer, Answer compareAnswer) {
        this.context = context;
        this.mode = mode;
        this.accessories = accessories;
        this.answer = answer;
        this.compareAnswer = compareAnswer;
    }

    @Override
    public View createView() {
        if (!QuestionTypeUtil.isSupported(mode)) {
            return null;
        }

        String[] options = extractOptions(accessories);

        // Non-judgement modes need at least one option. Null or empty options end here with no
        // view.
        if (!QuestionTypeUtil.isJudgement(mode)) {
            if (CollectionUtils.isEmpty(options)) {
                return null;
            }
        }

        OptionPanel optionPanel = OptionPanel.create(context, mode);
        // Both answers are cast to ChoiceAnswer. A null answer passes the cast, but any other
        // Answer subtype throws ClassCastException.
        optionPanel.showAnswers(mode, options, (ChoiceAnswer) answer, (ChoiceAnswer) compareAnswer);
        return optionPanel;
    }

    public static String[] extractOptions(Accessory[] accessories) {
        if (accessories == null) {
            return null;
        }

        // Type 101 takes precedence; type 102 is looked up only when no 101 accessory exists.
        Accessory optionAccessory = AccessoryUtils.getAccessoryByType(accessories, 101);
        if (optionAccessory == null) {
            optionAccessory = AccessoryUtils.getAccessoryByType(accessories, 102);
        }

        if (optionAccessory == null) {
            return null;
        }

        return extractOptionsOf(optionAccessory);
    }

    /**
     * A null accessory fails both instanceof checks and falls through to return null.
     */
    public static String[] extractOptionsOf(Accessory accessory) {
        if (accessory instanceof OptionAccessory) {
            return ((OptionAccessory) accessory).getOptions();
        }

        if (accessory instanceof RichOptionAccessory) {
            return ((RichOptionAccessory) accessory).getOptions();
        }

        return null;
    }
}

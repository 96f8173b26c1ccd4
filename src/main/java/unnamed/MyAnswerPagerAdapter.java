/*
 * Pager adapter that shows the user's own answer text under each question page, taking answer i
 * for page i.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;
import android.view.View;

import com.vallenix.android.essay.feature.exercise.ui.EssayMyAnswerPanel;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerPagerAdapter extends QuestionSolutionPagerAdapter {
    private List<String> answers = new ArrayList<>();

    public MyAnswerPagerAdapter(Context context) {
        super(context);
    }

    /**
     * Copies the given entries into the adapter's own list, replacing all earlier answers.
     */
    public void setAnswers(List<String> answers) {
        this.answers.clear();
        this.answers.addAll(answers);
    }

    @Override
    protected View createAdditionalView(int position) {
        // A page past the end of the list or with an empty answer gets no panel, so the base
        // adapter hides its extra area.
        if (answers.size() <= position || StringUtils.isEmpty(answers.get(position))) {
            return null;
        }

        EssayMyAnswerPanel panel = new EssayMyAnswerPanel(context);
        panel.showAnswer(answers.get(position));
        return panel;
    }
}

/*
 * Pager adapter that turns a question list into one fragment per question plus a trailing
 * answer-card page. The fragment class is chosen from each question's type code. The source string
 * is passed unchanged to every question fragment.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.shenlun.trainingcamp.question.AnswerCardFragment;
import com.vallenix.android.shenlun.trainingcamp.question.BlankFillingFragment;
import com.vallenix.android.shenlun.trainingcamp.question.ChoiceFragment;
import com.vallenix.android.shenlun.trainingcamp.question.WritingFragment;

import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter2 extends ViewPagerFragmentAdapter {

    /**
     * Replaced by the constructor argument; getCount reads its size, so it must not be null.
     */
    private List<Question> questions = new ArrayList<>();
    private String source;

    public QuestionPagerAdapter2(@NonNull FragmentManager fm, List<Question> questions, String source) {
        super(fm);
        this.questions = questions;
        this.source = source;
    }

    /**
     * Type 1042 maps to blank filling and 104 to writing. Other types that QuestionTypes marks as
     * objective or judge get the choice page. Anything else gets an empty Fragment, so the page
     * still exists. For example, with 3 questions, positions 0 to 2 are questions and position 3
     * is the answer card.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The last page is the answer card
        if (position == getCount() - 1) {
            return AnswerCardFragment.newInstance(true);
        }
        Question question = questions.get(position);
        Fragment fragment;
        if (1042 == question.type) {
            fragment = BlankFillingFragment.newInstance(question.id, source);
        } else if (104 == question.type) {
            fragment = WritingFragment.newInstance(question.id, source);
        } else if (QuestionTypes.isObjectiveType(question.type) || QuestionTypes.isJudgeType(question.type)) {
            fragment = ChoiceFragment.newInstance(question.id, source);
        } else {
            fragment = new Fragment();
        }
        return fragment;
    }


    /**
     * One extra page holds the answer card, so an empty question list still yields one page.
     */
    @Override
    public int getCount() {
        return questions.size() + 1;
    }
}

/*
 * Shows a paged list of essay questions and remembers which rows are expanded, keyed by question
 * id rather than by position. Each QuestionViewHolder reports back to this adapter. Expand and
 * collapse changes update the id set, which every later bind reads. Clicks go to the consumer
 * supplied at construction. updateQuestion writes a new exercise id and status onto the matching
 * item in place, then redraws the list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.essay.feature.question.list.EssayQuestion;
import com.vallenix.android.essay.feature.question.list.QuestionViewHolder;

import java.util.HashSet;
import java.util.Set;

public class EssayQuestionAdapter extends LoadMoreAdapter<EssayQuestion, QuestionViewHolder>
        implements QuestionViewHolder.ItemListener {
    /**
     * Holds ids of expanded questions, so expansion stays with a question through view recycling
     * and rebinding. Adding an id twice or removing one that is absent has no effect.
     */
    private Set<Integer> expandedIds = new HashSet<>();
    private final Consumer<EssayQuestion, EssayQuestion> consumer;

    public EssayQuestionAdapter(LoadMoreListener listener, Consumer<EssayQuestion, EssayQuestion> consumer) {
        super(listener);
        this.consumer = consumer;
    }

    @Override
    protected QuestionViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new QuestionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                AppResources3.layout.essay_question_list_item, viewGroup, false), this);
    }

    @Override
    protected void bindItemViewHolder(@NonNull QuestionViewHolder questionViewHolder, int i) {
        EssayQuestion question = getItem(i);
        // The expanded flag is worked out again at each bind, so a recycled holder never keeps
        // another question's expansion.
        questionViewHolder.bind(question, expandedIds.contains(question.getQuestionId()));
    }

    @Override
    public void onExpandStateChanged(EssayQuestion question, boolean isExpand) {
        if (isExpand) {
            expandedIds.add(question.getQuestionId());
        } else {
            expandedIds.remove(question.getQuestionId());
        }
    }

    @Override
    public void onItemClicked(EssayQuestion question) {
        consumer.apply(question);
    }

    /**
     * 更新状态数据
     * @param questionId 用于客户端查找对应的题目数据
     * @param exerciseId 做题数据id
     * @param isExercised 是否完成做题
     */
    public void updateQuestion(long questionId, long exerciseId, boolean isExercised) {
        // The loop stops before getItemCount() - 1, so the last adapter position is never
        // searched. Only the first item with a matching id is changed, because of the break below.
        for (int i = 0; i < getItemCount() - 1; i++) {
            EssayQuestion question = this.getItem(i);
            if (question.getQuestionId() != questionId) {
                continue;
            }
            if (question.getExerciseId() != exerciseId) {
                question.setExerciseId(exerciseId);
            }
            // Status is stored as 1 for exercised and 0 otherwise. For example, isExercised true
            // on an item with status 0 sets it to 1.
            if (question.getStatus() != (isExercised ? 1 : 0)) {
                question.setStatus(isExercised ? 1 : 0);
            }
            // Redraws the whole list once the id matches, even if neither field changed.
            this.notifyDataSetChanged();
            break;
        }
    }
}

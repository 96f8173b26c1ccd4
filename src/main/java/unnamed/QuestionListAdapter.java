package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.uni.feature.question.list.QuestionItem;
import com.vallenix.android.uni.feature.question.list.QuestionViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Paged list of a keypoint's questions. Expanded rows are remembered by sheet id, so the state
 * survives view holder recycling; a tap hands the item to the click action.
 */
public class QuestionListAdapter extends LoadMoreAdapter<QuestionItem, QuestionViewHolder>
        implements QuestionViewHolder.Listener {
    private final Set<Integer> expandedIds = new HashSet<>();
    private final Transformer<QuestionItem, QuestionItem> clickAction;

    public QuestionListAdapter(LoadMoreListener listener, Transformer<QuestionItem, QuestionItem> clickAction) {
        super(listener);
        this.clickAction = clickAction;
    }

    @Override
    protected QuestionViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                com.live.puzzle.R.layout.question_list_item, parent, false), this);
    }

    @Override
    protected void bindItemViewHolder(@NonNull QuestionViewHolder holder, int position) {
        QuestionItem item = getItem(position);
        holder.bind(item, expandedIds.contains(item.getSheetId()));
    }

    @Override
    public void onItemClicked(QuestionItem question) {
        clickAction.apply(question);
    }

    @Override
    public void onExpandToggled(QuestionItem question, boolean expanded) {
        if (expanded) {
            expandedIds.add(question.getSheetId());
        } else {
            expandedIds.remove(question.getSheetId());
        }
    }

    /**
     * Updates the row of the given question with its latest exercise id and finish status (1
     * finished, 0 not) and redraws the list. Rows of other questions are left alone.
     */
    public void updateQuestion(long questionId, long exerciseId, boolean submitted) {
        // The last position is the footer, so it is skipped.
        for (int i = 0; i < getItemCount() - 1; i++) {
            QuestionItem item = getItem(i);
            if (item.getQuestionId() != questionId) {
                continue;
            }
            item.setExerciseId(exerciseId);
            item.setStatus(submitted ? 1 : 0);
            notifyDataSetChanged();
            break;
        }
    }
}

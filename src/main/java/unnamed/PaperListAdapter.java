/*
 * Shows SmartCheckPaper items from LoadMoreAdapter as inflated paper rows and hands each row the
 * shared action listener. Callers can update one paper's exercise status in place. Row creation
 * and binding go through protected methods that a subclass can override.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.smartcheck.data.PaperExercise;
import com.vallenix.android.essay.feature.smartcheck.data.SmartCheckPaper;
import com.vallenix.android.essay.feature.smartcheck.paperlist.PaperViewHolder;

public class PaperListAdapter extends LoadMoreAdapter<SmartCheckPaper, RecyclerView.ViewHolder> {

    private final PaperViewHolder.PaperActionListener clickListener;

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every item holder came from createPaperViewHolder.
        bindPaperViewHolder((PaperViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPaperViewHolder(parent, viewType);
    }

    public PaperListAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
                            PaperViewHolder.PaperActionListener clickListener) {
        super(loadMoreListener);
        this.clickListener = clickListener;
    }

    protected PaperViewHolder createPaperViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        return new PaperViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(AppResources3.layout.essay_paper_list_item, parent, false));
    }

    protected void bindPaperViewHolder(@NonNull PaperViewHolder holder, int position) {
        holder.bind(getItem(position), clickListener);
    }

    // The last row is not a paper, so it is left out of the search
    public void updateExerciseStatus(long paperId, long exerciseId, boolean submitted) {
        for (int i = 0; i < getItemCount() - 1; i++) {
            SmartCheckPaper paper = getItem(i);
            if (paper.getId() != paperId) {
                continue;
            }
            PaperExercise exercise = paper.getPaperExercise();
            // If the exercise already has the wanted submitted state, nothing changes and no
            // refresh happens.
            if (exercise != null
                    && exercise.isSubmitted() == submitted) {
                break;
            }
            // A paper without an exercise gets a new one, so its row can show the new status.
            if (exercise == null) {
                exercise = new PaperExercise();
            }
            // Status and finish count are both 1 when submitted and both 0 otherwise, and the
            // exercise id is always overwritten.
            exercise.setStatus(submitted ? 1 : 0);
            exercise.setId(exerciseId);
            exercise.setFinishCount(submitted ? 1 : 0);
            paper.setExercise(exercise);
            // The whole list is refreshed even though only this paper changed; the loop stops at
            // the first paper with a matching id.
            notifyDataSetChanged();
            break;
        }
    }
}

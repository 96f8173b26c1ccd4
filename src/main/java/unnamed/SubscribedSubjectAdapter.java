/*
 * Lists favorite quizzes as subscribed subjects, each row with a delete button. A favorite with a
 * quiz shows "course set name-quiz name", and one without shows only the course set name. A delete
 * asks the listener to remove the item; if it returns true, the adapter animates the removal
 * itself. The listener must therefore drop the item from the list passed to setSubjects before
 * returning.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

import java.util.Collections;
import java.util.List;

public class SubscribedSubjectAdapter extends RecyclerView.Adapter<SubscribedSubjectAdapter.SubscribedSubjectHolder> {
    private List<FavoriteQuiz> subjects = Collections.emptyList();
    private DeleteListener deleteListener;

    public void setSubjects(List<FavoriteQuiz> subjects) {
        this.subjects = subjects;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public SubscribedSubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutIds.item_view_subscribed_subject, parent, false);
        return new SubscribedSubjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubscribedSubjectHolder holder, int position) {
        final FavoriteQuiz quiz = subjects.get(position);
        if (quiz.getQuiz() != null) {
            // For example, course set "Math" and quiz "Algebra" show "Math-Algebra". The course
            // set is read without a check, so it is expected to be non-null.
            holder.nameView.setText(String.format("%s-%s", quiz.getCourseSet().getName(), quiz.getQuiz().getName()));
        } else {
            holder.nameView.setText(quiz.getCourseSet().getName());
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift rows without
                // rebinding them.
                int position = holder.getAdapterPosition();
                // This is computed before the listener runs, because the count drops by one
                // afterwards. With 5 items, deleting index 4 gives isLast true, and the later
                // notifyItemChanged targets index 3.
                boolean isLast = position == getItemCount() - 1;
                if (deleteListener != null && deleteListener.onItemDelete(position)) {
                    notifyItemRemoved(position);
                    if (isLast) {
                        // the item before the removed last one is now the last
                        notifyItemChanged(getItemCount() - 1);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public static class SubscribedSubjectHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout deleteButton;

        public SubscribedSubjectHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds.IdIds.subject_name);
            deleteButton = view.findViewById(ResourceIds.IdIds.delete_btn);
        }
    }

    public interface DeleteListener {
        boolean onItemDelete(int position);
    }
}

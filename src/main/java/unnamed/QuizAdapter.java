/*
 * Lists quizzes by name in a RecyclerView and passes a row click to the optional listener with
 * that row's quiz. setQuizzes must run before layout because the count and binding read the list
 * unchecked. It does not notify the adapter, so callers refresh it themselves.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.Quiz;

import java.util.List;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.QuizHolder> {
    private List<Quiz> quizzes;
    private OnQuizClickListener clickListener;

    public void setQuizzes(List<Quiz> quizzes) {
        this.quizzes = quizzes;
    }

    public void setClickListener(OnQuizClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public QuizHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutIds.view_item_candidate_quiz, parent, false);
        return new QuizHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizHolder holder, final int position) {
        holder.nameView.setText(quizzes.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The quiz is looked up again at click time, by the bound position, in the
                    // list setQuizzes last stored.
                    clickListener.onQuizClick(quizzes.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return quizzes.size();
    }

    public static class QuizHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public QuizHolder(View view) {
            super(view);
            // The name view is found once per holder and reused on every bind.
            nameView = view.findViewById(ResourceIds.IdIds.quiz_name);
        }
    }

    public interface OnQuizClickListener {
        void onQuizClick(Quiz quiz);
    }
}

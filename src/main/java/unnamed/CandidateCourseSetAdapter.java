/*
 * Shows candidate subjects in a RecyclerView, one row per subject. Each row shows the name of the
 * course set in the subject's app item, plus an arrow when that course set is multi-quiz.
 * getItemCount and binding read the list without a null check, so setSubjects must run before
 * layout. setSubjects does not notify the adapter, so callers refresh it themselves. A row click
 * goes to the optional listener with that row's subject.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.course.model.AppItem;
import com.vallenix.android.module.course.model.Subject;

import java.util.List;

public class CandidateCourseSetAdapter extends RecyclerView.Adapter<CandidateCourseSetAdapter.CandidateCourseSetHolder> {
    private List<Subject> subjects;
    private CandidateSubjectClickListener clickListener;

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void setClickListener(CandidateSubjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CandidateCourseSetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutIds.view_item_candidate_courseset, parent, false);
        return new CandidateCourseSetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CandidateCourseSetHolder holder, final int position) {
        final AppItem appItemVO = subjects.get(position).getAppItemVO();
        // Rows whose subject has no app item are cleared, so the holder's previous text,
        // arrow and listener do not carry over.
        if (appItemVO == null) {
            holder.nameView.setText(null);
            holder.arrowView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        // When an app item is present, its course set is dereferenced directly, so it is expected
        // to be non-null.
        holder.nameView.setText(appItemVO.getCourseSet().getName());
        holder.arrowView.setVisibility(appItemVO.getCourseSet().isMultiQuiz() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The subject is looked up at click time, by the position captured at bind, in
                    // whatever list setSubjects last stored.
                    clickListener.onSubjectClick(view, subjects.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public static class CandidateCourseSetHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView arrowView;

        public CandidateCourseSetHolder(View view) {
            super(view);
            // The views are found once per holder, so each bind reuses them without searching the
            // layout again.
            nameView = view.findViewById(ResourceIds.IdIds.courseset_name);
            arrowView = view.findViewById(ResourceIds.IdIds.arrow);
        }
    }

    public interface CandidateSubjectClickListener {
        void onSubjectClick(View view, Subject subject);
    }
}

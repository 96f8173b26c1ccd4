/*
 * Lists subjects in a RecyclerView and controls a "new" dot on each row. shouldShowNewBall shows
 * the dot only while a preference flag, default true, is still true and the subject has a child
 * whose course set id is 2. Clicking a row's content area sends the subject to the listener. If
 * the dot applies, the click also clears the flag and hides that row's dot, so every later bind
 * hides it too. The list starts empty, so the count is 0 until setSubjects runs.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.course.model.Subject;

import java.util.Collections;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectHolder> {
    /**
     * Starts empty so that getItemCount returns 0 instead of failing before setSubjects is called.
     */
    private List<Subject> subjects = Collections.emptyList();
    private SubjectClickListener clickListener;

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void setClickListener(SubjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutIds.view_item_candidate_subject, parent, false);
        return new SubjectHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        final Subject subject = subjects.get(position);
        holder.nameView.setText(subject.getName());
        holder.contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onSubjectClick(view, subject);
                    // The flag is cleared only when a listener is set. Other rows already on
                    // screen keep their dot until they are bound again.
                    if (shouldShowNewBall(subject)) {
                        PreferenceStore.save("module.course.pref", "KEY_ESSAY_NEW_BALL", false);
                        holder.newBall.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 申论模块的新标签提示
        if (shouldShowNewBall(subject)) {
            holder.newBall.setVisibility(View.VISIBLE);
        } else {
            holder.newBall.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowNewBall(Subject subject) {
        // The flag is checked first, so once it is false no child scan happens.
        if (!PreferenceStore.getBoolean("module.course.pref", "KEY_ESSAY_NEW_BALL", true)) {
            return false;
        }
        if (subject.getChildren() == null || subject.getChildren().isEmpty()) {
            return false;
        }
        for (Subject child : subject.getChildren()) {
            // Children with a null app item or course set are skipped rather than matched.
            if (child.getAppItemVO() != null
                    && child.getAppItemVO().getCourseSet() != null
                    && child.getAppItemVO().getCourseSet().getId() == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public class SubjectHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ViewGroup contentContainer;
        private View newBall;

        public SubjectHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds.IdIds.subject_name);
            contentContainer = view.findViewById(ResourceIds.IdIds.content_container);
            newBall = view.findViewById(ResourceIds.IdIds.essay_new_ball);
        }
    }

    public interface SubjectClickListener {
        void onSubjectClick(View view, Subject subject);
    }
}

/*
 * Lists the teachers of the lecture passed in the fragment's arguments; tapping a row opens that
 * teacher's episodes through CourseRouter. onActivityCreated reads the prefix and the lecture.
 * setupList installs a TeacherAdapter with a callback that captures the prefix. Each
 * TeacherViewHolder fills in the avatar, name, brief, description and a score shown both as a
 * rating bar and as text.
 */
package com.vallenix.android.ke.detail.contents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ui.RatingBar;

import unnamed.CollectionUtils;
import unnamed.CourseRouter;
import unnamed.DensityUtils;
import unnamed.DividerItemDecoration;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls2;
import unnamed.R;
import unnamed.Transformer;

public class LectureTeachersFragment extends FbFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        recyclerView = new RecyclerView(viewGroup.getContext());
        recyclerView.setPadding(0, DensityUtils.dpToPx(12), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(Utils.getApp(), R.drawable.ke_episode_divider, true));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        String kePrefix = getArguments().getString("KE_PREFIX");
        LectureSPUDetail lecture = getArguments().getParcelable("lecture");
        // The lecture must be present in the arguments, because getChosenLecture is called on it
        // without a check.
        setupList(lecture.getChosenLecture(), kePrefix);
    }

    private void setupList(Lecture lecture, String kePrefix) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TeacherAdapter(lecture, x -> openTeacher(kePrefix, x)));
    }

    /**
     * The return type is Void to fit Transformer<Teacher, Void>, and null is the only value it can
     * return.
     */
    private Void openTeacher(String kePrefix, Teacher teacher) {
        CourseRouter.openTeacherEpisodes(getActivity(), kePrefix, teacher);
        return null;
    }

    static class TeacherAdapter extends RecyclerView.Adapter<TeacherViewHolder> {

        private final Lecture lecture;
        private final Transformer<Teacher, Void> clickListener;

        private TeacherAdapter(Lecture lecture, Transformer<Teacher, Void> clickListener) {
            this.lecture = lecture;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new TeacherViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull TeacherViewHolder TeacherViewHolder, int i) {
            // Position i indexes the same teacher list whose size getItemCount reports.
            TeacherViewHolder.bind(lecture.getTeachers().get(i), clickListener);
        }

        @Override
        public int getItemCount() {
            // A null or empty teacher list gives zero rows, so onBindViewHolder never runs for
            // such a lecture.
            return CollectionUtils.isNotEmpty(lecture.getTeachers()) ? lecture.getTeachers().size() : 0;
        }
    }

    static class TeacherViewHolder extends RecyclerView.ViewHolder {

        public TeacherViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_lecture_teacher, parent, false));
        }

        public void bind(Teacher teacher, Transformer<Teacher, Void> clickListener) {
            ImageView avatar = itemView.findViewById(R.id.teacher_avatar);
            // The default teacher avatar is shown both while the image loads and when loading
            // fails.
            ImageLoader.with(avatar).load(ImageUrls2.getImageUrl(teacher.getAvatar()))
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.icon_teacher_avatar_default)
                            .error(R.drawable.icon_teacher_avatar_default))
                    .into(avatar);
            ((TextView) itemView.findViewById(R.id.teacher_name)).setText(teacher.getName());
            ((TextView) itemView.findViewById(R.id.teacher_brief)).setText(teacher.getBrief());
            ((TextView) itemView.findViewById(R.id.teacher_desc)).setText(teacher.getDesc().trim());
            ((RatingBar) itemView.findViewById(R.id.teacher_score_bar)).setScore(teacher.getScore());
            // The teacher_score resource string is used as a format pattern with the score as its
            // argument, so its placeholder must accept the type that getScore returns.
            String score = String.format(Utils.getApp().getResources().getString(R.string.teacher_score), teacher.getScore());
            ((TextView) itemView.findViewById(R.id.teacher_score)).setText(score);
            // The whole row is the click target, and each bind replaces the listener with one for
            // this row's teacher.
            itemView.setOnClickListener(v -> onItemClick(clickListener, teacher, v));
        }

        private static void onItemClick(Transformer<Teacher, Void> clickListener, Teacher teacher, View v) {
            clickListener.apply(teacher);
        }
    }
}

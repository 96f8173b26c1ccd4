/*
 * Asks the server which interview QA teachers the student has, fetching on the io scheduler and
 * handling the reply on the main thread while a loading dialog is shown. With no teachers it shows
 * a toast and closes, with exactly one it opens the chat with that teacher's user id and closes,
 * and with more it shows the title bar and a list whose rows open the same chat. API errors and a
 * single entry without a teacher show an empty view with the load failure message inside
 * contentContainer.
 */
package com.vallenix.android.module.interview_qa.student.teacherList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.AppResIds;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.DividerItemDecoration;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.InterviewQaApi;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.ImManager;
import unnamed.RetrofitManager;
import unnamed.ApiObserver;
import unnamed.StatLogger;
import unnamed.ToastUtils;

/**
 * 学员端获取老师列表
 */
@Route("/{kePrefix}/interview/qa/teacher/list")
public class InterviewQATeacherListActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;
    @BindView
    FrameLayout contentContainer;
    @BindView
    RecyclerView recyclerView;
    private TeacherAdapter adapter;
    /**
     * Filled by the router from the {kePrefix} segment of the route path; it picks the API prefix
     * for the request.
     */
    @PathVariable
    String kePrefix;

    @Override
    public int getLayoutId() {
        return AppResIds.layout.interview_qa_activity_teacher_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTeachers();
    }

    private void loadTeachers() {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .getMyQaTeachers()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new ApiObserver<BaseRsp<List<InterviewQATeacherMeta>>>() {
                    @Override
                    public void onData(BaseRsp<List<InterviewQATeacherMeta>> response) {
                        // isEmpty covers both a null data list and an empty one; either way the
                        // page closes without building its list.
                        if (CollectionUtils.isEmpty(response.getData())) {
                            StatLogger.getInstance().recordPage("10014000");
                            ToastUtils.show("你的面试服务暂未开启");
                            finish();
                            return;
                        }

                        StatLogger.getInstance().recordPage("10014001");

                        // A single teacher skips the list entirely, so the RecyclerView is only
                        // set up for two or more entries.
                        if (response.getData().size() == 1) {
                            // These null checks cover only the single-entry case; in longer lists
                            // null entries reach the adapter, which renders them as blank rows.
                            if (response.getData().get(0) == null || response.getData().get(0).getQATeacher() == null) {
                                showLoadError();
                                return;
                            }
                            ImManager.getInstance().loginAndOpen(2, String.valueOf(response.getData().get(0).getQATeacher().getUserId()));
                            finish();
                            return;
                        }

                        // The title bar is made visible only on the paths where the page stays
                        // open: here and in showLoadError.
                        titleBar.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(
                                getActivity(),
                                LinearLayoutManager.VERTICAL,
                                false));
                        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        adapter = new TeacherAdapter(response.getData());
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onApiError(ApiException apiError) {
                        super.onApiError(apiError);
                        showLoadError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissal lives here rather than in onData, which can return early or
                        // finish the page before reaching its end.
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                    }
                });
    }

    private void showLoadError() {
        titleBar.setVisibility(View.VISIBLE);
        // The empty view is placed inside contentContainer and shows the load_data_fail string.
        DensityUtil.showEmptyView((ViewGroup) contentContainer, getString(AppResIds.string.load_data_fail));
    }

    /**
     * Holds the list it was given at construction; nothing replaces or refreshes it afterwards.
     */
    static class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
        List<InterviewQATeacherMeta> teachers;

        public TeacherAdapter(List<InterviewQATeacherMeta> teachers) {
            this.teachers = teachers;
        }

        @NonNull
        @Override
        public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeacherViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(AppResIds.layout.interview_qa_item_qa_teacher, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
            // Null entries, or entries without a teacher, show an empty row with the default
            // avatar and no click listener.
            holder.itemView.setOnClickListener(null);
            // Resetting name, avatar and listener first matters because holders are recycled:
            // without it a blank row could keep the previous teacher's name, picture or click
            // target.
            holder.nameView.setText(null);
            holder.avatarView.setImageResource(AppResIds.drawable.interview_qa_avatar_default);
            InterviewQATeacherMeta teacherMeta = teachers.get(position);
            if (teacherMeta == null) {
                return;
            }
            Teacher teacher = teacherMeta.getQATeacher();
            if (teacher == null) {
                return;
            }

            // The default avatar also serves as placeholder while the remote image loads, and the
            // result is cropped to a circle.
            ImageLoader.with(holder.avatarView)
                    .load(InterviewQaApi.getImageUrl(teacher.getAvatar()))
                    .apply(new ImageOptions()
                            .circleCrop()
                            .placeholder(AppResIds.drawable.interview_qa_avatar_default)
                    ).into(holder.avatarView);
            holder.nameView.setText(teacher.getName());
            holder.itemView.setOnClickListener(v -> openTeacher(teacher, v));
        }

        /**
         * Opens the same chat as the single-teacher path in loadTeachers, using the teacher's user
         * id; the clicked view is not used.
         */
        private static void openTeacher(Teacher teacher, View view) {
            ImManager.getInstance().loginAndOpen(2, String.valueOf(teacher.getUserId()));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return CollectionUtils.isEmpty(teachers) ? 0 : teachers.size();
        }

        static class TeacherViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;

            public TeacherViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(AppResIds.id.avatar);
                nameView = itemView.findViewById(AppResIds.id.name);
            }
        }
    }
}

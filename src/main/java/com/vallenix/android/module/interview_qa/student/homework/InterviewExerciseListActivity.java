/*
 * Lists a student's interview exercises, either as a homework list or as an answer history,
 * depending on bizType. onCreate picks a brief loader for the mode and inflates the
 * pull-to-refresh pager's view into mainContainer. It then binds the pager to the loader and to a
 * load-more adapter that asks the loader for further pages. Each row shows the quiz title, a date,
 * a question count outside history mode and a coloured status label mapped from the item's status
 * code. Tapping a row records a statistics event and opens that exercise's route.
 */
package com.vallenix.android.module.interview_qa.student.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;

import unnamed.Statistics2;
import unnamed.AppResIds;
import unnamed.InterviewBriefLoader;
import unnamed.BaseBriefLoader;
import unnamed.TimeFormatUtils;
import unnamed.LoadMoreAdapter;
import unnamed.PullRefreshPager;
import unnamed.ListResIds;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.ListDividerDecoration;

@Route({"/{kePrefix}/interview/qa/homework/list", "/{kePrefix}/interview/qa/remark/history/list"})
public class InterviewExerciseListActivity extends BaseActivity {

    @PathVariable
    String kePrefix;
    @RequestParam
    String tiCourseSetPrefix;
    // Selects the mode: 2 is the answer history and 1 shows the quiz start time. Every other value
    // gets the homework title, the base loader and the created time.
    @PathVariable
    int bizType;

    @BindView
    LinearLayout mainContainer;
    @BindView
    TitleBar titleBar;

    private PullRefreshPager<InterviewQAExerciseBrief, Integer, HomeworkItemViewHolder> adapter =
            new PullRefreshPager<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 2 is titled as answer history (作答历史); any other value is titled as homework list
        // (作业列表).
        titleBar.setTitle(bizType == 2 ? "作答历史" : "作业列表");

        BaseBriefLoader loader;
        // History mode uses InterviewBriefLoader and all other modes use BaseBriefLoader. The same
        // loader instance serves the pager and also backs the adapter's next-page callback.
        if (bizType == 2) {
            loader = new InterviewBriefLoader(kePrefix);
        } else {
            loader = new BaseBriefLoader(kePrefix);
        }

        // The pager's own view holds the RecyclerView. It gets the divider decoration and is added
        // to mainContainer before the pager is bound.
        View view = adapter.inflateView(getLayoutInflater(), mainContainer);
        RecyclerView recyclerView = view.findViewById(ListResIds.id.list_view);
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
        mainContainer.addView(view);

        // refresh() starts the first page load once the pager is bound to this activity, the
        // loader and the adapter.
        adapter.bind(
                this,
                loader,
                buildAdapter(loader))
                .refresh();
    }

    @Override
    public int getLayoutId() {
        return AppResIds.layout.interview_qa_activity_homework_list;
    }

    private LoadMoreAdapter<InterviewQAExerciseBrief, HomeworkItemViewHolder> buildAdapter(
            BaseBriefLoader loader) {
        // The adapter calls loader::loadNextPage when it needs more items.
        return new LoadMoreAdapter<InterviewQAExerciseBrief, HomeworkItemViewHolder>(
                loader::loadNextPage) {
            @Override
            public void bindItemViewHolder(@NonNull HomeworkItemViewHolder holder, int position) {
                InterviewQAExerciseBrief item = getItem(position);
                // History rows hide the question count. Other rows show it, for example "12题" for
                // a quiz with 12 questions.
                if (bizType == 2) {
                    holder.questionNumberView.setVisibility(View.GONE);
                } else {
                    holder.questionNumberView.setVisibility(View.VISIBLE);
                    holder.questionNumberView
                            .setText(String.format("%s题", item.getInterviewQuiz().getTotalQuestionNum()));
                }

                holder.titleView.setText(item.getInterviewQuiz().getTitle());
                // Mode 1 labels the quiz start time as publish time (发布时间). Any other mode labels
                // the exercise's own created time (创建时间).
                holder.timeView.setText(
                        bizType == 1 ?
                                String.format("发布时间：%s",
                                        TimeFormatUtils.formatDate(item.getInterviewQuiz().getStartTime()))
                                :
                                String.format("创建时间：%s", TimeFormatUtils.formatDate(item.getCreatedTime())));
                // Codes -10, 0 and 1 all read as unfinished (未完成) in red, and 4 reads as completed
                // (已完成) in grey. Codes 2 (uploading), 3 (awaiting grading), 5 (transcoding) and 7
                // (assigning a teacher) are blue. Any other code leaves the text and colour as an
                // earlier binding of this holder set them.
                switch (item.getStatus()) {
                    case -10:
                    case 0:
                    case 1: {
                        holder.statusView.setText("未完成");
                        holder.statusView
                                .setTextColor(getResources().getColor(AppResIds.color.interview_qa_unfinished_red));
                        break;
                    }
                    case 2: {
                        holder.statusView.setText("上传中");
                        holder.statusView
                                .setTextColor(getResources().getColor(AppResIds.color.fb_blue));
                        break;
                    }
                    case 3: {
                        holder.statusView.setText("等待批改");
                        holder.statusView
                                .setTextColor(getResources().getColor(AppResIds.color.fb_blue));
                        break;
                    }
                    case 4: {
                        holder.statusView.setText("已完成");
                        holder.statusView
                                .setTextColor(getResources().getColor(AppResIds.color.interview_qa_time_gray));
                        break;
                    }
                    case 5: {
                        holder.statusView.setText("转码中");
                        holder.statusView
                                .setTextColor(getResources().getColor(AppResIds.color.fb_blue));
                        break;
                    }
                    case 6: {
                        // Code 6 depends on the mode. In history mode, an item that can still
                        // apply for a remark reads ungraded (未批改) in red, and one that cannot
                        // reads awaiting grading. Mode 1 also reads awaiting grading. Any other
                        // mode reads upload succeeded, so bizType 0 with status 6 gives 上传成功.
                        if (bizType == 2 && item.isCanApplyRemark()) {
                            holder.statusView.setText("未批改");
                            holder.statusView
                                    .setTextColor(
                                            getResources().getColor(AppResIds.color.interview_qa_unfinished_red));
                        } else if ((bizType == 2 && !item.isCanApplyRemark()) ||
                                bizType == 1) {
                            holder.statusView.setText("等待批改");
                            holder.statusView
                                    .setTextColor(getResources().getColor(AppResIds.color.fb_blue));
                        } else {
                            holder.statusView.setText("上传成功");
                            holder.statusView
                                    .setTextColor(getResources().getColor(AppResIds.color.fb_blue));
                        }
                        break;
                    }
                    case 7: {
                        holder.statusView.setText("分配老师中");
                        holder.statusView
                                .setTextColor(getResources().getColor(AppResIds.color.fb_blue));
                        break;
                    }
                    default:
                        break;
                }
                // The listener is set again on every bind so that a recycled holder opens the item
                // it currently shows.
                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            @Override
            public HomeworkItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HomeworkItemViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(AppResIds.layout.interview_qa_item_homework, parent, false));
            }

            // The status code is sent as a string parameter with a fixed event id. Then
            // "/{kePrefix}/mnms/student/exercise/{exerciseId}" opens with tiCourseSetPrefix added
            // as a parameter.
            private void onItemClick(InterviewQAExerciseBrief exerciseBrief, View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("status", String.valueOf(exerciseBrief.getStatus()));
                Statistics2.getInstance().trackEventWithParams(getActivity(), "10014004", params);
                Router.getInstance().open(getActivity(),
                        new ApiRequest.Builder()
                                .setUrl(String.format("/%s/mnms/student/exercise/%s",
                                        kePrefix, exerciseBrief.getExerciseId()))
                                .addParam("tiCourseSetPrefix", tiCourseSetPrefix)
                                .build()
                );

            }
        };
    }

    // Row holder whose four TextViews are filled by ButterKnife.bind through the generated holder
    // binding, when createItemViewHolder builds it.
    static class HomeworkItemViewHolder extends RecyclerView.ViewHolder {
        @BindView
        TextView questionNumberView;
        @BindView
        TextView titleView;
        @BindView
        TextView statusView;
        @BindView
        TextView timeView;

        public HomeworkItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

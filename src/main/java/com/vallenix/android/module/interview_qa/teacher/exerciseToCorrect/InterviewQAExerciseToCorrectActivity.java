/*
 * Screen that lists exercises for a teacher and serves four list types chosen by the dataType
 * route parameter. onCreate sets the title bar for the type, places a paged pull-to-refresh list
 * in the main container, and makes a CorrectionListLoader for the same type. That loader is shared
 * by the pager and by the adapter's next-page callback. Tapping a row opens the correction screen
 * with request code 200, and only an OK result for that code refreshes the list.
 */
package com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppResIds;
import unnamed.CorrectionListLoader;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoadMoreAdapter;
import unnamed.PullRefreshPager;
import unnamed.RecyclerResIds;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TimeFormatUtils;
import unnamed.UiHelper;

/**
 * Both routes open this activity, so the history buttons below start a new instance of it with
 * another dataType.
 */
@Route({"/interview/qa/homework/to/correct", "/interview/qa/famous/teacher/remark/list"})
public class InterviewQAExerciseToCorrectActivity extends BaseActivity {

    // 0: homework to correct, 1: correction history, 2: teacher remarks, 3: remark history
    @RequestParam
    private int dataType;

    @BindView
    LinearLayout mainContainer;
    @BindView
    TitleBar titleBar;
    // Created with the activity but bound to the loader and adapter only in onCreate, so it must
    // not be used before that.
    private PullRefreshPager<InterviewQAExerciseToCorrect, Integer, HomeworkToCorrectViewHolder> adapter = new PullRefreshPager<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types 0 and 2 get a right-hand button that opens their history, as type 1 or 3 through
        // the matching route. Types 1 and 3 only set a title, and any other value leaves the title
        // bar as it is.
        if (dataType == 0) {
            titleBar.setTitle(getString(AppResIds.string.interview_qa_homework_to_be_correct));
            titleBar.setRightText("批改历史");
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {

                @Override
                public void onRightClick() {
                    Router.getInstance().start(InterviewQAExerciseToCorrectActivity.this.getActivity(),
                            new RouteRequest.Builder().setUrl("/interview/qa/homework/to/correct")
                                    .addParam("dataType", 1)
                                    .build());
                }
            });
        } else if (dataType == 2) {
            titleBar.setTitle("名师点评");
            titleBar.setRightText("点评历史");
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {

                @Override
                public void onRightClick() {
                    Router.getInstance().start(InterviewQAExerciseToCorrectActivity.this.getActivity(),
                            new RouteRequest.Builder().setUrl("/interview/qa/famous/teacher/remark/list")
                                    .addParam("dataType", 3)
                                    .build());
                }
            });
        } else if (dataType == 1) {
            titleBar.setTitle("批改历史");
        } else if (dataType == 3) {
            titleBar.setTitle("点评历史");
        }
        // The pager inflates its own layout; the list inside it is found by id so its padding can
        // be changed before the view is added to the container.
        View view = adapter.inflateView(getLayoutInflater(), mainContainer);
        RecyclerView recyclerView = view.findViewById(RecyclerResIds.id.list_view);
        // With clipping turned off, rows scroll through the 10dp bottom padding, and the padding
        // shows as a gap only below the last row.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, 0, 0, UiHelper.dpToPx(10));
        mainContainer.addView(view);
        // One loader serves both as the pager's data source and, through loadNextPage, as the
        // adapter's source of more pages, so both always work on the same dataType.
        CorrectionListLoader correctionListLoader = new CorrectionListLoader(dataType);
        LoadMoreAdapter<InterviewQAExerciseToCorrect, HomeworkToCorrectViewHolder> loadMoreAdapter = createAdapter(correctionListLoader);
        // refresh starts the first load right after binding.
        adapter.bind(this, correctionListLoader, loadMoreAdapter).refresh();
    }

    private LoadMoreAdapter<InterviewQAExerciseToCorrect, HomeworkToCorrectViewHolder> createAdapter(CorrectionListLoader correctionListLoader) {
        // loadNextPage is passed as a method reference, so the adapter asks the shared loader each
        // time it needs more rows.
        return new LoadMoreAdapter<InterviewQAExerciseToCorrect, HomeworkToCorrectViewHolder>(correctionListLoader::loadNextPage) {

            @Override
            protected void bindItemViewHolder(@NonNull HomeworkToCorrectViewHolder holder, int position) {
                InterviewQAExerciseToCorrect item = getItem(position);
                // The avatar is cropped to a circle, and a default drawable shows until the image
                // arrives or if it cannot be loaded.
                ImageLoader.with(holder.avatarView)
                        .load(item.getStudent().getAvatarUrl())
                        .apply(new ImageOptions().circleCrop().placeholder(AppResIds.drawable.interview_qa_avatar_default))
                        .into(holder.avatarView);
                holder.nickNameView.setText(item.getStudent().getNickName());
                holder.homeworkNameView.setText(item.getInterviewQuiz().getTitle());
                // The count becomes a String first, because setText with an int would treat the
                // number as a string resource id.
                holder.questionNumberView.setText(String.valueOf(item.getInterviewQuiz().getTotalQuestionNum()));
                holder.remainTimeView.setText(TimeFormatUtils.formatDuration(item.getRemainCorrectTime()));
                // The listener is set again on every bind, so a recycled holder always opens the
                // item it now shows.
                holder.itemView.setOnClickListener(view -> onItemClick(item, view));
            }

            private void onItemClick(InterviewQAExerciseToCorrect item, View view) {
                // Request code 200 must match the check in onActivityResult, or a finished
                // correction will not refresh the list.
                Router.getInstance().start(InterviewQAExerciseToCorrectActivity.this.getActivity(), new RouteRequest.Builder().setUrl("/interview/qa/teacher/correction")
                        .addParam("exerciseId", item.getExerciseId())
                        .setRequestCode(200)
                        .build());
            }

            @Override
            protected HomeworkToCorrectViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HomeworkToCorrectViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(AppResIds.layout.interview_qa_item_homework_to_correct, parent, false));
            }
        };
    }

    // Row holder whose fields are filled by its generated binding class, called from the
    // constructor.
    static class HomeworkToCorrectViewHolder extends RecyclerView.ViewHolder {

        @BindView
        ImageView avatarView;
        @BindView
        TextView nickNameView;
        @BindView
        TextView homeworkNameView;
        @BindView
        TextView questionNumberView;
        @BindView
        TextView remainTimeView;

        public HomeworkToCorrectViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means every field is set before the adapter binds any
            // item to this holder.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getLayoutId() {
        // BaseActivity inflates this layout; mainContainer and titleBar must exist in it for the
        // activity's binding.
        return AppResIds.layout.interview_qa_activity_homework_to_correct_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, whatever its code.
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the list once a correction has been completed
        if (resultCode == RESULT_OK && requestCode == 200) {
            // A correction screen closed any other way leaves the list as it was.
            adapter.refresh();
        }
    }
}

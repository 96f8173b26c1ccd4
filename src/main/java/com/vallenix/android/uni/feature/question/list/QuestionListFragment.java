/*
 * Shows a pull-to-refresh list of questions for one key point and opens the exercise for a
 * question. Arguments are read in createContentView, then onActivityCreated builds the view model
 * and QuestionListAdapter, binds them to the PullRefreshPager and refreshes. The fragment is
 * handed to the adapter as the Transformer whose apply opens the exercise, and results with
 * request code 18 update the matching row in place.
 */
package com.vallenix.android.uni.feature.question.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ActivityLauncher2;
import unnamed.CourseManager;
import unnamed.PullRefreshPager;
import unnamed.QuestionListAdapter;
import unnamed.Transformer;

public class QuestionListFragment extends BaseFragment implements Transformer<QuestionItem, QuestionItem> {
    private String coursePrefix;
    private int keypointId;
    private String pageTitle;

    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;

    private PullRefreshPager<QuestionItem, Integer, QuestionViewHolder> adapter = new PullRefreshPager<>();
    private QuestionListAdapter loadMoreHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the prefix and title stay null and keypointId stays 0.
        if (getArguments() != null) {
            coursePrefix = getArguments().getString("prefix");
            keypointId = getArguments().getInt("keypointId");
            pageTitle = getArguments().getString("title");
        }

        View view = adapter.inflateView(inflater, container, 2131493775);

        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        ((TextView) view.findViewById(R.id.title)).setText(pageTitle);

        return view;
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because coursePrefix and keypointId are set in createContentView, which runs
        // before onActivityCreated.
        QuestionListViewModel viewModel = new QuestionListViewModel(coursePrefix, keypointId);

        // Kept in a field so onActivityResult can update rows; it stays null until this runs,
        // which the null check there covers.
        loadMoreHelper = new QuestionListAdapter(viewModel::loadNextPage, this);

        adapter
                .bind(this, viewModel, loadMoreHelper)
                .refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            long exerciseId = data.getLongExtra("exerciseId", 0);
            // A missing or zero exercise id leaves the list unchanged; the result is still
            // consumed, not passed to super.
            if (exerciseId == 0) {
                return;
            }
            long questionId = data.getLongExtra("questionId", 0);
            boolean submitted = data.getBooleanExtra("exercise_submitted", false);
            if (loadMoreHelper != null) {
                loadMoreHelper.updateQuestion(questionId, exerciseId, submitted);
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public QuestionItem apply(QuestionItem data) {
        return openExercise(data);
    }

    /**
     * Only a status of 0 reuses the item's exercise id. For example status 0 with exercise id 500
     * opens exercise 500, while status 1 with the same id, or status 0 with id 0, creates a new
     * exercise from the item's sheet id.
     */
    public QuestionItem openExercise(QuestionItem question) {
        // Without an attached activity nothing opens and the item is returned as is.
        if (getActivity() == null) {
            return question;
        }
        int courseId = CourseManager.getInstance().getCurrentCourseId();

        int exerciseId = 0;
        if (question.getStatus() == 0) {
            exerciseId = (int) question.getExerciseId();
        }

        if (exerciseId > 0) {
            ActivityLauncher2.openQuestion(getActivity(), courseId, exerciseId);
        } else {
            CreateExerciseApi.CreateExerciseForm form = CreateExerciseApi.CreateExerciseForm.genCommonForm(question.getSheetId(), 29);
            // The creation call gets the application context from Utils rather than the activity.
            ActivityLauncher2.openCreatedExercise(Utils.getApp(), courseId, form, 0);
        }

        return question;
    }
}

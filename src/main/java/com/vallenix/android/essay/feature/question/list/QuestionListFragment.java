/*
 * Lists essay questions for one category in a pull-to-refresh paged list and decides what a tap on
 * a question opens. The category comes from the fragment arguments: createView sets the title from
 * it, and onActivityCreated builds a QuestionListViewModel and adapter and binds them into the
 * PullRefreshPager before the first refresh. A tap opens the exercise page when the member state
 * allows correction, and otherwise shows SingleCorrectLeftCountRemindDialog. The exercise result
 * comes back through onActivityResult and updates that question's row.
 */
package com.vallenix.android.essay.feature.question.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.essay.fragment.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ApiRequest;
import unnamed.EssayResources;
import unnamed.MemberManager;
import unnamed.PullRefreshPager;
import unnamed.EssayQuestionAdapter;
import unnamed.Router;
import unnamed.Statistics;
import unnamed.Transformer;

public class QuestionListFragment extends BaseFragment implements Transformer<EssayQuestion, EssayQuestion> {
    @BindView
    PtrFrameLayout ptrFrameLayout;

    @BindView
    RecyclerView recyclerView;

    /**
     * Inflates the list layout in createView and later takes the view model and adapter in bind,
     * so inflateView has to run first.
     */
    private PullRefreshPager<EssayQuestion, Integer, QuestionViewHolder> questionHelper = new PullRefreshPager<>();

    private EssayQuestionAdapter adapter;

    @Override
    public EssayQuestion apply(EssayQuestion quiz) {
        return onQuestionClick(quiz);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must hold the category under its class name, as QuestionListActivity stores
        // it; getName is called on it directly.
        EssayCategory category = (EssayCategory) getArguments().getSerializable(EssayCategory.class.getName());
        View rootView = questionHelper.inflateView(inflater, container, EssayResources.layout.essay_list_fragment);
        rootView.findViewById(EssayResources.id.back_arrow).setOnClickListener(this::onBackClick);
        TextView titleView = rootView.findViewById(EssayResources.id.title);
        titleView.setText(category.getName());
        return rootView;
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the same argument again to build the view model; the adapter gets loadNextPage for
        // paging and apply for clicks, and the pager binds them before refresh loads the first
        // page.
        final EssayCategory category = (EssayCategory) getArguments().getSerializable(EssayCategory.class.getName());
        QuestionListViewModel viewModel = new QuestionListViewModel(category);
        adapter = new EssayQuestionAdapter(viewModel::loadNextPage, this::apply);
        questionHelper
                .bind(this, viewModel, adapter)
                .refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 18 matches setType(18) on the exercise request; only an OK result with data
        // is used here, and every other result goes to the superclass.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            long exerciseId = data.getLongExtra("exerciseId", 0);
            // A missing exerciseId defaults to 0 and skips the update; for example exerciseId 7,
            // questionId 3 and submitted true update the row of question 3 with those values.
            if (exerciseId != 0) {
                long questionId = data.getLongExtra("questionId", 0);
                boolean exerciseSubmitted = data.getBooleanExtra("exercise_submitted", false);
                // adapter is still null if this arrives before onActivityCreated has run.
                if (adapter != null) {
                    adapter.updateQuestion(questionId, exerciseId, exerciseSubmitted);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public EssayQuestion onQuestionClick(EssayQuestion item) {
        // Detached from its activity, the tap is ignored and the item returned unchanged.
        if (getActivity() == null) {
            return item;
        }

        long questionId = item.getQuestionId();
        // The existing exercise id is passed only for status 0, which QuestionViewHolder shows as
        // not completed; status 0 with exercise 55 sends 55, while status 1 sends 0.
        long exerciseId = item.getStatus() == 0 ? item.getExerciseId() : 0;
        UserMemberState memberState = MemberManager.getInstance().getUserMemberState("shenlun");

        // Members, or users with a positive single correction count, go to the exercise page; a
        // null state, or count 0 without membership, falls through to the remind dialog.
        if (memberState != null && (memberState.getSingleCorrectCount() > 0 || memberState.isMember())) {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/essay/exercise")
                    .addParam("questionId", questionId)
                    .addParam("exerciseId", exerciseId)
                    .addParam("sheetId", item.getSheetId())
                    .addParam("questionType", 26)
                    .addParam("from", "single")
                    .setType(18)
                    .build();
            Router.getInstance().open(this, request);
            // The logged state value is the member label when isMember is true, and the has-count
            // label otherwise.
            Statistics.logEventWithId(
                    10020500L,
                    "类型",
                    "单题",
                    "状态",
                    memberState.isMember() ? "会员" : "有次数");
        } else {
            // The dialog gets this question and paper status 0 through createArguments.
            getBaseActivity().getContextDelegate().showDialog(
                    SingleCorrectLeftCountRemindDialog.class,
                    SingleCorrectLeftCountRemindDialog.createArguments(item, 0));
        }
        return item;
    }
}

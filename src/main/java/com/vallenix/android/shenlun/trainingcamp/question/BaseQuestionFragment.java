package com.vallenix.android.shenlun.trainingcamp.question;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.question.common.view.QuestionCollapseView;
import com.vallenix.android.ui.FbScrollView;

import unnamed.AppResources6;
import unnamed.DensityUtils;
import unnamed.QuestionTypeUtil;
import unnamed.Result;
import unnamed.SolutionViewModel2;
import unnamed.ToastUtils;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils2;

/**
 * 套题的每一道题的详情
 */
public abstract class BaseQuestionFragment extends FbFragment {

    /**
     * These arguments are shared by every question page: the question id and the label used in its
     * index header.
     */
    public static Bundle createArguments(long questionId, String indexTitle){
        Bundle bundle = new Bundle();
        bundle.putLong("key.question.id", questionId);
        bundle.putString("key.question.index.title", indexTitle);
        return bundle;
    }

    private FbScrollView scrollView;
    protected SolutionViewModel2 viewModel;
    protected long questionId;
    protected String indexTitle;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments take precedence over saved state. A missing id reads as 0 and is rejected
        // below.
        Bundle data = this.getArguments() != null ? this.getArguments() : savedInstanceState;
        if (data != null) {
            questionId = data.getLong("key.question.id");
            indexTitle = data.getString("key.question.index.title");
        }

        // A non-positive id stops setup after a toast. In that case viewModel stays null and
        // nothing is rendered.
        if (questionId <= 0) {
            ToastUtils.show("Illegal question id");
            return;
        }

        viewModel = ViewModelProviders.of(getActivity()).get(SolutionViewModel2.class);
        // The question may not be loaded yet. If so, it is rendered on the first successful
        // status, and only if found by then.
        Question question = viewModel.getQuestion(questionId);
        if (question != null) {
            renderQuestion(question);
        } else {
            viewModel.getStateLiveData().observe(this, this::onStatusChanged);
        }
    }

    private void onStatusChanged(Result result) {
        if (result.isSuccess()) {
            Question question = viewModel.getQuestion(questionId);
            if (question != null) {
                renderQuestion(question);
            }
        }
    }

    /**
     * Rebuilds the page from scratch each call. It does nothing if the subclass has no content
     * layout yet.
     */
    protected void renderQuestion(Question question) {
        LinearLayout layout = getContentLayout();
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        // Without material, the content scrolls on its own. With material, it sits in the bottom
        // part of a collapsible view under the material panel.
        if (question.material == null || question.material.isEmpty()) {
            ScrollView sv = new ScrollView(getContext());
            ViewUtils2.addMatchParent(layout, sv);

            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(0, 0, 0, DensityUtils.dp2px(15.0F));
            ViewUtils2.addMatchParent(sv, contentLayout);

            renderContent(contentLayout, question, viewModel.getAnswer(question.id));
        } else {
            QuestionCollapseView collapseView = new QuestionCollapseView(getContext());
            ViewUtils2.addMatchParent(layout, collapseView);

            // render material
            MaterialPanel materialPanel = new MaterialPanel(getContext());
            materialPanel.setMaterial(question.material);
            collapseView.setUpView(materialPanel);

            // render content
            int defaultBottomHeight = getResources().getDimensionPixelOffset(AppResources6.dimen.question_bottom_view_h);
            // Non-range question types also reserve room for the writing bar. So default height =
            // question_bottom_view_h + shenlun_writing_bar_h.
            if (!QuestionTypeUtil.isRangeType(question.type)) {
                defaultBottomHeight += getResources().getDimensionPixelOffset(AppResources6.dimen.shenlun_writing_bar_h);
            }

            scrollView = new FbScrollView(getContext());
            collapseView.setBottomView(scrollView)
                    .setMinBottomHeight(getResources().getDimensionPixelSize(AppResources6.dimen.question_bottom_view_collapsed_h))
                    .setDefaultBottomHeight(defaultBottomHeight);

            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(0, 0, 0, DensityUtils.dp2px(15.0F));
            ViewUtils2.addMatchParent(scrollView, contentLayout);

            renderContent(contentLayout, question, viewModel.getAnswer(question.id));

            collapseView.setListener(new QuestionCollapseView.StateListener() {
                @Override
                public void onExpanded() {
                    scrollView.scrollTo(0, 0);
                    scrollView.setTouchEnabled(false);
                }

                @Override
                public void onCollapsed() {
                    scrollView.setTouchEnabled(true);
                }
            });
            // The initial state comes from whatever the view model holds for this question.
            if(!viewModel.isCollapsed(question.id)){
                collapseView.expand();
            }else{
                collapseView.collapse();
            }
        }
    }

    protected abstract LinearLayout getContentLayout();

    protected abstract void renderContent(LinearLayout contentLayout, Question question, Answer answer);

}

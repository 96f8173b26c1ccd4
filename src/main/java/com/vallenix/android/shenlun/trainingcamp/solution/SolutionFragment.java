/*
 * Renders one solution page. It finds the solution by id in the activity-scoped
 * ExerciseDataLoader, waiting for a successful load state if the solution is not there yet, and
 * builds a vertical list of sections for it. When the solution has material, the page splits into
 * a collapsible material panel on top and a scrolling answer area below, and the panel state is
 * stored per solution in the view model. populateSections gathers section items, then creates
 * their views, appends them in order and applies each item's decorator. Video items are kept in
 * childPages so the pager's show and hide events reach them.
 */
package com.vallenix.android.shenlun.trainingcamp.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.essay.feature.exercise.ui.EssayMyAnswerView;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.question.common.view.QuestionCollapseView;
import com.vallenix.android.shenlun.trainingcamp.question.BaseQuestionFragment;
import com.vallenix.android.ui.FbScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractViewItem;
import unnamed.AccessoryUtils;
import unnamed.AnswerSolutionView;
import unnamed.AppResources6;
import unnamed.BlankFillingDescItem;
import unnamed.CollectionUtils;
import unnamed.CompositeView;
import unnamed.DensityUtils;
import unnamed.ExerciseDataLoader;
import unnamed.ExpandableCardBlock;
import unnamed.OptionRender;
import unnamed.QuestionIndexItem;
import unnamed.QuestionTypeUtil;
import unnamed.Result;
import unnamed.ScoreView;
import unnamed.SolutionVideoItem;
import unnamed.TagListItem;
import unnamed.TextItem;
import unnamed.ToastUtils;
import unnamed.UbbItem;
import unnamed.ViewItem;
import unnamed.ViewLifecycle;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils2;

public class SolutionFragment extends FbFragment implements ViewLifecycle {
    protected String tiCoursePrefix;
    protected long questionId;
    protected String indexTitle;

    private LinearLayout container;
    private FbScrollView scrollView;
    private ExerciseDataLoader viewModel;
    /**
     * Children that receive onShow and onHide from this page; the list is refilled on every
     * render.
     */
    private List<ViewLifecycle> childPages = new ArrayList<>();

    public static SolutionFragment newInstance(String tiCoursePrefix, long solutionId, String title) {
        SolutionFragment fragment = new SolutionFragment();
        // The course prefix is stored next to the id and title arguments and read back under the
        // same key in onActivityCreated.
        Bundle arguments = BaseQuestionFragment.createArguments(solutionId, title);
        arguments.putString("ti.course.prefix", tiCoursePrefix);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new LinearLayout(container.getContext());
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments take priority; saved state is used only when the fragment has none.
        Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            tiCoursePrefix = bundle.getString("ti.course.prefix");
            questionId = bundle.getLong("key.question.id");
            indexTitle = bundle.getString("key.question.index.title");
        }
        // A missing id reads as 0 and stops here with a toast, before the view model is fetched,
        // so nothing renders or observes.
        if (questionId <= 0) {
            ToastUtils.show("Illegal solution id");
            return;
        }

        viewModel = ViewModelProviders.of(getActivity()).get(ExerciseDataLoader.class);
        Solution s = viewModel.getSolution(questionId);
        if (s != null) {
            renderSolution(s);

        } else {
            viewModel.getState().observe(this, this::onStateChanged);
        }
    }

    /**
     * Failures are ignored and the page stays blank; a success that still lacks this id also
     * leaves it blank.
     */
    private void onStateChanged(Result resultState) {
        if (resultState.isSuccess()) {
            Solution s = viewModel.getSolution(questionId);
            if (s != null) {
                renderSolution(s);
            }
        }
    }

    @Override
    public void onHide() {
        for(ViewLifecycle p : childPages) {
            p.onHide();
        }
    }

    @Override
    public void onShow() {
        for(ViewLifecycle p : childPages) {
            p.onShow();
        }
    }

    private void renderSolution(final Solution solution) {
        // Clearing both the views and childPages keeps a second render from stacking duplicate
        // sections or duplicate lifecycle children.
        container.removeAllViews();
        childPages.clear();
        // Without material the sections sit in one plain scroll view; with material they go below
        // a collapsible material panel.
        if (solution.material == null || solution.material.isEmpty()) {
            ScrollView scrollView = new ScrollView(getContext());
            ViewUtils2.addView(container, scrollView);
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            // The 15dp bottom padding leaves space under the last section.
            content.setPadding(0, 0, 0, DensityUtils.dp2px(15.0F));
            ViewUtils2.addView(scrollView, content);

            populateSections(content, solution, viewModel.getUserAnswer(solution.id), viewModel.getQuestionAnalysis(solution.id));

        } else {
            QuestionCollapseView questionCollapseView = new QuestionCollapseView(getContext());
            ViewUtils2.addView(container, questionCollapseView);
            MaterialPanel topContent = new MaterialPanel(getContext());
            topContent.setMaterial(solution.material);
            questionCollapseView.setUpView(topContent);
            this.scrollView = new FbScrollView(getContext());
            // The lower area has a minimum height when collapsed and a default height taken from
            // the solution dimension.
            questionCollapseView.setBottomView(this.scrollView)
                    .setMinBottomHeight(getResources().getDimensionPixelSize(AppResources6.dimen.question_bottom_view_collapsed_h))
                    .setDefaultBottomHeight(getResources().getDimensionPixelSize(AppResources6.dimen.solution_bottom_view_h));
            LinearLayout content = new LinearLayout(getContext());
            content.setPadding(0, 0, 0, DensityUtils.dp2px(15.0F));
            content.setOrientation(LinearLayout.VERTICAL);
            ViewUtils2.addView(this.scrollView, content);

            populateSections(content, solution, viewModel.getUserAnswer(solution.id), viewModel.getQuestionAnalysis(solution.id));

            questionCollapseView.setListener(new QuestionCollapseView.StateListener() {
                @Override
                public void onExpanded() {
                    // With the panel expanded, the lower area is reset to its top and stops taking
                    // touches. The stored flag is set to true here and to false in onCollapsed.
                    SolutionFragment.this.scrollView.scrollTo(0, 0);
                    SolutionFragment.this.scrollView.setTouchEnabled(false);
                    viewModel.setCollapsed(solution.id, true);
                }

                @Override
                public void onCollapsed() {
                    SolutionFragment.this.scrollView.setTouchEnabled(true);
                    viewModel.setCollapsed(solution.id, false);
                }
            });
            // A stored true flag restores the expanded state, matching what onExpanded writes, so
            // the panel comes back as the user left it.
            if (viewModel.isCollapsed(solution.id)) {
                questionCollapseView.expand();
            } else {
                questionCollapseView.collapse();
            }
        }
    }

    private void populateSections(LinearLayout content, Solution solution, Answer answer, QuestionAnalysis analysis) {
        List<ViewItem> items = new ArrayList<>();
        // All spacing derives from a 5dp unit, giving 10, 15 and 25dp; e.g. where 5dp is 10px,
        // these are 20, 30 and 50px.
        final int defaultPadding = DensityUtils.dp2px(5.0F);
        final int margin10 = defaultPadding * 2;
        final int margin15 = defaultPadding * 3;
        final int margin25 = defaultPadding * 5;

        // The scroll view that encloses content, handed to the rich-text items below.
        ScrollView scrollView = UbbItem.findScrollView(content);

        // Header showing this question's index among all solutions, with a mode derived from the
        // type, the user's answer and the correct answer.
        items.add(new QuestionIndexItem(
                        getActivity(),
                indexTitle,
                viewModel.getSolutionCount(),
                viewModel.indexOfSolution(solution.id),
                false,
                false,
                QuestionIndexItem.resolveMode(solution.type, answer, solution.correctAnswer),
                null));

        BlankFillingDescItem blankFillingDescItem = new BlankFillingDescItem(getActivity(), solution.type, solution.content, answer);
        items.add(blankFillingDescItem.setDecorator(v -> applyPaddingTopAndSides(margin15, margin10, v)));

        OptionRender optionRender = new OptionRender(getActivity(), solution.type, solution.accessories, answer, solution.correctAnswer);
        items.add(optionRender.setDecorator(v -> applySidePadding(margin15, v)));

        // Essay-like types show the user's analysed answer in a card. Other types show a spacer,
        // the answer comparison and an optional score.
        boolean isEssay = QuestionTypeUtil.isRangeType(solution.type)
                || 1042 == solution.type;
        if (isEssay) {
            // Without an analysis, essay questions get no answer card at all.
            if (analysis != null) {
                items.add(new ExpandableCardBlock(getContext(), false,"我的答案", new AbstractViewItem() {
                    @Override
                    public View createView() {
                        EssayMyAnswerView v = new EssayMyAnswerView(SolutionFragment.this.getContext());
                        v.showAnalysis(analysis);
                        return v;
                    }
                }, null));
            }

        } else {
            items.add(new AbstractViewItem() {
                @Override
                public View createView() {
                    View v = new View(SolutionFragment.this.getContext());
                    v.setBackgroundResource(AppResources6.color.page_bg);
                    return v;
                }
            }.setDecorator(v -> applyTopMargin(margin25, v)));

            items.add(new AnswerSolutionView(getContext(),
                    solution.type,
                    viewModel.getUserAnswer(solution.id),
                    solution.correctAnswer)
                    .setDecorator(v -> applyPadding(margin15, margin25, defaultPadding, v)));
            // ScoreView gets the preset score as the total and the achieved score, both narrowed
            // to float.
            if (analysis != null) {
                items.add(new ScoreView(getContext(), (float) analysis.dPresetScore, (float) analysis.score)
                        .setDecorator(v -> applyRightBottomPadding(margin15, margin10, v)));
            }
        }

        // 答案解析
        SolutionVideoItem videoItem = new SolutionVideoItem(getActivity(), this, tiCoursePrefix, solution.id);
        items.add(new CompositeView(getActivity(), this, videoItem));
        // Registered so that the pager's show and hide events reach the video item.
        childPages.add(videoItem);
        // The solution text is skipped when it is empty or equals one fixed markup string.
        if (!CollectionUtils.isEmpty(solution.solution) && !"[p]略[/p]".equals(solution.solution)) {
            items.add(new ExpandableCardBlock(getContext(), false,"解析", new UbbItem(getContext(), solution.solution, scrollView), null));
        }
        // 参考答案
        LabelContentAccessory accessory = AccessoryUtils.getLabelAccessory(solution.solutionAccessories, "reference");
        // The reference and demonstration blocks come from labelled solution accessories and
        // appear only when their content is not empty.
        if (accessory != null && !CollectionUtils.isEmpty(accessory.getContent())) {
            items.add(new ExpandableCardBlock(getContext(), false,"参考答案", new UbbItem(getContext(), accessory.getContent(), scrollView), null));
        }
        // 答题演示
        LabelContentAccessory demonstrateAccessory = AccessoryUtils.getLabelAccessory(solution.solutionAccessories, "demonstrate");
        if (demonstrateAccessory != null && !CollectionUtils.isEmpty(demonstrateAccessory.getContent())) {
            items.add(new ExpandableCardBlock(getContext(), false,"答题演示", new UbbItem(getContext(), demonstrateAccessory.getContent(), scrollView), null));
        }
        // 考点列表
        TagListItem tagListItem = new TagListItem(getContext(), solution.keypoints, null);
        // The key points and source blocks are added unconditionally, whatever their data holds.
        items.add(new ExpandableCardBlock(getContext(), false,"考点", tagListItem, null));
        // 来源
        TextItem sourceItem = new TextItem(getContext(), solution.source);
        items.add(new ExpandableCardBlock(getContext(), false, "来源", sourceItem, null));

        for(ViewItem item : items) {
            View rawView = item.createView();
            // Items may return no view; those are skipped and their decorator never runs.
            if (rawView == null) {
                continue;
            }
            ViewUtils2.appendView(content, rawView);
            // Decoration happens after the view is appended to content, so it acts on a view that
            // already has its parent.
            if (item.getDecorator() != null) {
                item.getDecorator().decorate(rawView);
            }
        }
    }

    private static void applyPaddingTopAndSides(int margin15, int margin10, View view) {
        ViewUtils2.setPadding(view, margin15, margin10, margin15, 0);
    }

    /**
     * This also sets a top padding of the 15dp step, the same as the sides.
     */
    private static void applySidePadding(int margin15, View view) {
        ViewUtils2.setPadding(view, margin15, margin15, margin15, 0);
    }

    /**
     * The top margin is a fixed 7dp; the margin25 argument only sets the top padding.
     */
    private static void applyTopMargin(int margin25, View view) {
        ViewUtils2.setTopMargin(view, DensityUtils.dp2px(7.0F));
        ViewUtils2.setPadding(view, 0, margin25, 0, 0);
    }

    private static void applyPadding(int margin15, int margin25, int defaultPadding, View view) {
        ViewUtils2.setPadding(view, margin15, margin25, margin15, defaultPadding);
    }

    /**
     * Only right and bottom padding are set; left and top become 0.
     */
    private static void applyRightBottomPadding(int margin15, int margin10, View view) {
        ViewUtils2.setPadding(view, 0, 0, margin15, margin10);
    }
}

/*
 * Shows the worked solution for one question as a vertical stack of cards inside a fragment. A
 * caller builds the fragment arguments with createArguments. onActivityCreated reads them back,
 * gets a presenter from the subclass's createDataSource, and renders either a cached Solution at
 * once or one delivered later through the presenter's subject. renderSolution picks a plain scroll
 * layout or a collapsible material-over-answer layout, and addSections fills it with an ordered
 * list of view items. Child views that need lifecycle callbacks are kept in listeners, which
 * receive pause and destroy events and are torn down whenever the content is rebuilt.
 */
package com.vallenix.android.gwy.question.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.question.common.render.MnmsRender;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.question.common.view.QuestionCollapseView;
import com.vallenix.android.ui.FbScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtils;
import unnamed.QuestionTypes;
import unnamed.AccessoryUtils;
import unnamed.R;
import unnamed.SolutionPresenter;
import unnamed.AnswerSolutionView;
import unnamed.CompositeView;
import unnamed.CardContainer;
import unnamed.SolutionCardRender;
import unnamed.NoteRender;
import unnamed.OptionRender;
import unnamed.BlankFillingDescItem;
import unnamed.QuestionIndexItem;
import unnamed.ViewItem;
import unnamed.SolutionStatisticsItem;
import unnamed.AbstractViewItem;
import unnamed.TagListItem;
import unnamed.TextItem;
import unnamed.UbbItem;
import unnamed.CompositeItem;
import unnamed.AudioItem;
import unnamed.ViewUtils2;
import unnamed.ViewLifecycle;
import unnamed.UbbCopyListener;

public abstract class BaseSolutionFragment extends FbFragment implements ViewLifecycle {

    /**
     * These three keys are shared by createArguments, which writes them, and onActivityCreated,
     * which reads them back, so the spelling must stay in step in both places.
     */
    private static String dataIdKey = "solution.di";
    private static String courseIdKey = "solution.ti.course";
    private static String titleKey = "solution.title";

    protected String courseId;
    protected long dataId;
    protected String title;

    private LinearLayout container;
    /**
     * Created once per onActivityCreated by the subclass; every cache lookup, position, expansion
     * flag and user answer comes through it, so it stays null when the argument check fails.
     */
    protected SolutionPresenter dataSource;
    /**
     * Children that must hear pause and destroy events; refilled on each render and emptied before
     * the next one, so old views are not sent events after being removed.
     */
    private List<ViewLifecycle> listeners = new ArrayList<>();

    /**
     * Packs the three values under the class keys; onActivityCreated rejects a dataId of zero or
     * less, so callers must pass a positive id.
     */
    public static Bundle createArguments(String courseId, long dataId, String title) {
        Bundle args = new Bundle();
        args.putLong(dataIdKey, dataId);
        args.putString(courseIdKey, courseId);
        args.putString(titleKey, title);
        return args;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare vertical LinearLayout is returned; renderSolution later removes everything in it
        // and adds the real content, so nothing is inflated here.
        this.container = new LinearLayout(container.getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments win over any saved state: when arguments exist the saved bundle is ignored
        // entirely, and the saved bundle is read only when there are no arguments.
        if (arguments != null) {
            savedInstanceState = arguments;
        }
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getString(courseIdKey);
            dataId = savedInstanceState.getLong(dataIdKey);
            title = savedInstanceState.getString(titleKey);
        }
        // Stops before a presenter exists, for example when dataId is 0 or courseId is judged
        // empty; only a toast is shown and the container stays blank.
        if (CollectionUtils.isEmpty(courseId) || dataId <= 0) {
            ToastUtils.show("Illegal param!");
            return;
        }

        dataSource = createDataSource(getActivity());

        // A solution already held by the presenter is drawn at once with no request; otherwise the
        // fragment observes the subject with itself as lifecycle owner and only then asks for the
        // data, so the reply reaches onSolutionLoaded.
        Solution cachedSolution = dataSource.getSolution(dataId);
        if (cachedSolution != null) {
            renderSolution(cachedSolution);
        } else {
            dataSource.getSolutionSubject(dataId).observe(this, this::onSolutionLoaded);
            dataSource.requestSolution(dataId);
        }
    }

    private void onSolutionLoaded(Solution solution) {
        renderSolution(solution);
    }

    /**
     * Forwards destroy to each registered child; onDestroy calls this too, so the fragment's own
     * destroy reaches every child without a separate loop.
     */
    @Override
    public void onLifecycleDestroy() {
        for (ViewLifecycle listener : listeners) {
            listener.onLifecycleDestroy();
        }
    }

    @Override
    public void onLifecycleStop() {
        for (ViewLifecycle listener : listeners) {
            listener.onLifecycleStop();
        }
    }

    /**
     * Pausing the fragment is passed to children as a stop, the same event onLifecycleStop sends.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (ViewLifecycle listener : listeners) {
            listener.onLifecycleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onLifecycleDestroy();
    }

    /**
     * Can run more than once if the subject emits again, so the previous children get their
     * destroy call and the list and container are emptied before the new tree is built.
     */
    private void renderSolution(Solution solution) {
        for (ViewLifecycle listener : listeners) {
            listener.onLifecycleDestroy();
        }
        listeners.clear();
        container.removeAllViews();

        // A solution with no material needs no split view, so the sections go straight into a
        // scrolling vertical layout inside the container.
        if (solution.material == null || solution.material.isEmpty()) {
            ScrollView scrollView = new ScrollView(getContext());
            ViewUtils2.addView(container, scrollView);
            LinearLayout inScrollLayout = new LinearLayout(getContext());
            inScrollLayout.setOrientation(LinearLayout.VERTICAL);
            ViewUtils2.addView(scrollView, inScrollLayout);
            addSections(inScrollLayout, solution, dataSource.getUserAnswer(solution.id));
            return;
        }

        // With material, the panel goes on top of a collapsible view and the sections go in the
        // bottom scroll view; the panel is registered as a listener so it gets stop and destroy
        // events.
        QuestionCollapseView qcView = new QuestionCollapseView(getContext());
        ViewUtils2.addView(container, qcView);
        MaterialPanel topView = new MaterialPanel(getContext());
        listeners.add(topView);
        topView.setMaterial(solution.material);
        qcView.setUpView(topView);

        FbScrollView scrollView = new FbScrollView(getContext());
        scrollView.setBackgroundResource(R.color.content_bg);
        // The collapsed and default heights of the answer area come from dimension resources, so
        // the split can be tuned without code changes.
        qcView.setBottomView(scrollView)
                .setMinBottomHeight(getResources().getDimensionPixelSize(R.dimen.question_bottom_view_collapsed_h))
                .setDefaultBottomHeight(getResources().getDimensionPixelSize(R.dimen.solution_bottom_view_h));
        LinearLayout sectionLayout = new LinearLayout(getContext());
        sectionLayout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils2.addView(scrollView, sectionLayout);
        addSections(sectionLayout, solution, dataSource.getUserAnswer(solution.id));

        // Expanding scrolls the answer area back to the top and locks its touch, while collapsing
        // unlocks it; both store the state in the presenter under the solution id.
        qcView.setListener(new QuestionCollapseView.StateListener() {
            @Override
            public void onExpanded() {
                scrollView.scrollTo(0, 0);
                scrollView.setTouchEnabled(false);
                dataSource.setExpanded(solution.id, true);
            }

            @Override
            public void onCollapsed() {
                scrollView.setTouchEnabled(true);
                dataSource.setExpanded(solution.id, false);
            }
        });
        // Restores the stored expansion state, so a rebuilt view for the same solution opens the
        // way the user left it.
        if (dataSource.isExpanded(solution.id)) {
            qcView.expand();
        } else {
            qcView.collapse();
        }
    }

    /**
     * Builds an ordered list of items first and creates their views at the end, so the order of
     * the adds below is the on-screen order.
     */
    private void addSections(LinearLayout sectionLayout, Solution solution, UserAnswer userAnswer) {
        List<ViewItem> items = new ArrayList<>();

        DensityUtils.dpToPx(10.0F);
        // rangePadding, 15dp, is the side margin for the question, options and answer;
        // contentPadding, 25dp, is the answer's top margin and the gap inside the audio card.
        int rangePadding = DensityUtils.dpToPx(15.0F);
        int contentPadding = DensityUtils.dpToPx(25.0F);

        // The enclosing scroll view is looked up once and handed to every UbbItem built below.
        ScrollView scrollView = UbbItem.findScrollView(sectionLayout);

        UbbCopyListener copyListener = new UbbCopyListener(courseId, solution.id);

        // ua stays null when the user gave no answer; the index, question, options and answer
        // views all take that null.
        Answer ua = null;
        if (userAnswer != null) {
            ua = userAnswer.getAnswer();
        }
        // index
        items.add(new QuestionIndexItem(getActivity(),
                CollectionUtils.isEmpty(title) ? solution.source : title, dataSource.getQuestionCount(),
                dataSource.indexOfQuestion(solution.id), false, false,
                QuestionIndexItem.resolveMode(solution.type, ua, solution.correctAnswer), null));

        // question
        BlankFillingDescItem blankFillingDescItem = new BlankFillingDescItem(getActivity(), solution.type,
                solution.content, ua);
        blankFillingDescItem.setDecorator(
                itemView -> BaseSolutionFragment.this.padAnswerView(rangePadding, itemView));
        items.add(blankFillingDescItem);

        // option
        OptionRender optionRender = new OptionRender(getActivity(), solution.type, solution.accessories, ua,
                solution.correctAnswer);
        optionRender.setDecorator(
                itemView -> BaseSolutionFragment.this.padAccessoryView(rangePadding, itemView));
        items.add(optionRender);

        // divider
        AbstractViewItem divider = new AbstractViewItem() {
            @Override
            public View createView() {
                View view = new View(BaseSolutionFragment.this.getContext());
                view.setBackgroundResource(R.color.page_bg);
                return view;
            }
        };
        divider.setDecorator(
                itemView -> BaseSolutionFragment.this.applyTopMargin(rangePadding, itemView));
        items.add(divider);

        // answer; type 203 is a rich text answer
        if (solution.correctAnswer != null && 203 == solution.correctAnswer.getType()) {
            String correctAnswer = ((RichTextAnswer) solution.correctAnswer).getAnswer();
            // The answer card is skipped when the text is empty or equals the literal marker,
            // which leaves no answer section at all for that rich-text case.
            if (!CollectionUtils.isEmpty(correctAnswer) && !"[p]略[/p]".equals(correctAnswer)) {
                items.add(new CardContainer(getContext(),
                        new SectionRender(getContext(), "答案", new UbbItem(getContext(), correctAnswer, copyListener,
                                scrollView))));
            }
        } else {
            // Every other answer type gets AnswerSolutionView, which compares the user's answer
            // with the correct one, with contentPadding above it.
            AnswerSolutionView view = new AnswerSolutionView(getContext(), solution.type, ua, solution.correctAnswer);
            view.setDecorator(itemView -> BaseSolutionFragment.this
                    .applyRangePadding(rangePadding, contentPadding, itemView));
            items.add(view);
        }

        // statistics
        items.add(new SolutionStatisticsItem(getActivity(), this, courseId, dataId, solution.type,
                userAnswer));

        // 参考译文
        TranslationAccessory trans = AccessoryUtils.getTranslationAccessory(solution.material);
        // The translation is taken from the question's material, not from the solution
        // accessories, and its section is built with a visibility toggle.
        if (trans != null) {
            items.add(new CardContainer(getContext(), new SectionRender(getContext(), "参考译文",
                    new UbbItem(getContext(), trans.getTranslation(), copyListener, scrollView),
                    new SectionRender.VisibilityToggleListener(), true, true)));
        }

        // 音频读题、快乐十分考研审题
        CompositeItem audioItem = new CompositeItem(getContext(), contentPadding);
        // The audio item is always added and registered as a listener; the review section is added
        // only when an "stzd" label accessory exists.
        AudioItem audio = new AudioItem(getActivity(), this, courseId, dataId);
        listeners.add(audio);
        audioItem.addRenders(new SectionRender(getContext(), "音频读题", audio));
        LabelContentAccessory stzd = AccessoryUtils.getLabelAccessory(solution.solutionAccessories, "stzd");
        if (stzd != null) {
            audioItem.addRenders(new SectionRender(getContext(), "快乐十分考研审题",
                    new UbbItem(getContext(), stzd.getContent(), copyListener, scrollView),
                    new SectionRender.HeightToggleListener(), true, true));
        }
        items.add(new CompositeView(getContext(), this, new CardContainer(getContext(), audioItem)));

        MnmsRender mnmsRender = new MnmsRender((FbActivity) getActivity(), this,
                "gwy", courseId, 0L, dataId);
        items.add(new CompositeView(getContext(), this, new CardContainer(getContext(), mnmsRender)));

        SolutionCardRender solutionCardRender = new SolutionCardRender(getActivity(), this, solution.solutionAccessories,
                courseId, solution.id, scrollView);
        listeners.add(solutionCardRender);
        items.add(new CompositeView(getContext(), this, solutionCardRender));

        // 解析视频
        MemberVideoRender videoRender = new MemberVideoRender(getActivity(), this, courseId, solution.id);
        listeners.add(videoRender);
        items.add(new CompositeView(getActivity(), this, new CardContainer(getContext(),
                new SectionRender(getContext(), "解析视频", videoRender))));

        // 解析文本
        if (!CollectionUtils.isEmpty(solution.solution) && !"[p]略[/p]".equals(solution.solution)) {
            items.add(new CardContainer(getContext(), new SectionRender(getContext(),
                    "解析", new UbbItem(getContext(), solution.solution, copyListener, scrollView))));
        }
        // Display order of the labelled sections follows this array; a label whose accessory is
        // missing or has empty content is skipped.
        String[] labelArray = new String[]{"translate", "expand", "explain", "quickSolution", "thought", "process",
                "reference", "demonstrate", "materialExplain", "transcript", "wjlj", "dtld", "sdjd", "jjjl", "slzj",
                "zsqy", "tzys", "xgzt"};
        for (String label : labelArray) {
            LabelContentAccessory lca = AccessoryUtils.getLabelAccessory(solution.solutionAccessories, label);
            if (lca == null || CollectionUtils.isEmpty(lca.getContent())) {
                continue;
            }
            items.add(new CardContainer(getContext(), new SectionRender(getContext(),
                    LabelContentAccessory.getLabelName(label),
                    new UbbItem(getContext(), lca.getContent(), copyListener, scrollView))));
        }

        // Collects the detail rows into one card with 30dp between them; "kcnl" and "trick" rows
        // need only the accessory to be present, without an empty-content check.
        CompositeItem detailItem = new CompositeItem(getContext(), DensityUtils.dpToPx(30.0F));
        LabelContentAccessory kcnl = AccessoryUtils.getLabelAccessory(solution.solutionAccessories, "kcnl");
        if (kcnl != null) {
            detailItem.addRenders(new SectionRender(getContext(), LabelContentAccessory.getLabelName("kcnl"),
                    new UbbItem(getContext(), kcnl.getContent(), copyListener, scrollView)));
        }
        if (!CollectionUtils.isEmpty(solution.keypoints)) {
            detailItem.addRenders(new SectionRender(getContext(), "考点",
                    new TagListItem(getContext(), solution.keypoints, null)));
        }
        // accessory type 183 is the law accessory
        LawAccessory lawAccessory = (LawAccessory) AccessoryUtils.getAccessoryByType(solution.solutionAccessories,
                183);
        // Only the first primary law is shown, converted to an IdName so it can be drawn as a
        // single tag.
        if (lawAccessory != null && !CollectionUtils.isEmpty(lawAccessory.getPrimary())) {
            IdName[] lawArray = new IdName[]{Law.toIdName(lawAccessory.getPrimary()[0])};
            detailItem.addRenders(new SectionRender(getContext(), "法条",
                    new TagListItem(getContext(), lawArray, null)));
        }

        // The notes row and the source row are always added, whatever the flags or source hold.
        detailItem.addRenders(new SectionRender(getContext(), "说明", new TextItem(getContext(),
                QuestionTypes.joinNames(solution.flags))));

        LabelContentAccessory trick = AccessoryUtils.getLabelAccessory(solution.solutionAccessories, "trick");
        if (trick != null) {
            detailItem.addRenders(new SectionRender(getContext(), LabelContentAccessory.getLabelName("trick"),
                    new UbbItem(getContext(), trick.getContent(), copyListener, scrollView)));
        }

        detailItem.addRenders(new SectionRender(getContext(), "来源", new TextItem(getContext(), solution.source)));
        items.add(new CardContainer(getContext(), detailItem));

        // 笔记
        items.add(new CompositeView(getActivity(), this, new NoteRender(getActivity(), this, courseId, solution.id)));

        // Items whose createView returns null are skipped with their decorator; for the rest, the
        // decorator runs only after the view has been added to sectionLayout.
        for (ViewItem item : items) {
            View view = item.createView();
            if (view != null) {
                ViewUtils2.addItemView(sectionLayout, view);
                if (item.getDecorator() != null) {
                    item.getDecorator().decorate(view);
                }
            }
        }
    }

    /**
     * Sets equal left, top and right margins of rangePadding and no bottom margin;
     * padAccessoryView below sets the same margins for the options.
     */
    private static void padAnswerView(int rangePadding, View itemView) {
        ViewUtils2.setMargins(itemView, rangePadding, rangePadding, rangePadding, 0);
    }

    private static void padAccessoryView(int rangePadding, View itemView) {
        ViewUtils2.setMargins(itemView, rangePadding, rangePadding, rangePadding, 0);
    }

    /**
     * Called once from onActivityCreated with the host activity; the returned presenter backs all
     * data lookups in this class.
     */
    public abstract SolutionPresenter createDataSource(FragmentActivity activity);

    private static void applyTopMargin(int rangePadding, View itemView) {
        ViewUtils2.setTopMargin(itemView, DensityUtils.dpToPx(7.0F));
        ViewUtils2.setMargins(itemView, 0, rangePadding, 0, 0);
    }

    /**
     * Sides get rangePadding and the top gets the larger contentPadding, which sets the answer
     * block further below the divider.
     */
    private static void applyRangePadding(int rangePadding, int contentPadding, View itemView) {
        ViewUtils2.setMargins(itemView, rangePadding, contentPadding, rangePadding, 0);
    }
}

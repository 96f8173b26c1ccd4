/*
 * Assembles the explanation section of a solved question as a composite card. getChildRenderers
 * picks out the accessories labelled kcnl and trick, the law accessory, and the keypoints, flags
 * and source. It returns one child renderer per present item, in a fixed order. Simple children
 * are lambdas or method references that build a gray text view or a tag view inside a titled card,
 * and CompositeRenderer then renders and merges them. When none of the parts exists the list is
 * empty, and the section renders as null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.helpdeskdemo.R;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.question.common.view.IdNameFlowLayout;
import com.vallenix.android.ui.FlowLayout;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SolutionRenderer extends CompositeRenderer
{
    private final ViewGroup parentGroup;

    private final QuestionWithSolution solution;
    private final FlowLayout.ItemClickDelegate<IdName> keypointDelegate;
    private final FlowLayout.ItemClickDelegate<IdName> lawDelegate;

    public SolutionRenderer(final ViewGroup parentGroup, final QuestionWithSolution solution,
                            final FlowLayout.ItemClickDelegate<IdName> keypointDelegate,
                            final FlowLayout.ItemClickDelegate<IdName> lawDelegate)
    {
        this.parentGroup = parentGroup;
        this.solution = solution;
        this.keypointDelegate = keypointDelegate;
        this.lawDelegate = lawDelegate;
    }

    @Override
    protected List<CardRenderer> getChildRenderers()
    {
        List<LabelContentAccessory> kcnlAccessories = CardViewHelper.filterAccessoriesByLabel(
                solution.getSolutionAccessories(), new String[]{"kcnl"});
        LawAccessory lawAccessory = QuestionTypes.findAccessory(solution.getSolutionAccessories(), LawAccessory.class);
        List<LabelContentAccessory> trickAccessories = CardViewHelper.filterAccessoriesByLabel(
                solution.getSolutionAccessories(), new String[]{"trick"});

        // 都没有，则不展示
        boolean hasSolution = !(CollectionUtils.isEmpty(kcnlAccessories)
                && CollectionUtils.isEmpty(solution.getKeypoints()) && CollectionUtils.isEmpty(lawAccessory)
                && CollectionUtils.isEmpty(solution.getFlags()) && CollectionUtils.isEmpty(trickAccessories)
                && CollectionUtils.isEmpty(solution.getSource()));
        if (!hasSolution)
        {
            return Collections.emptyList();
        }

        // Children are added in this order: kcnl cards, keypoints, law, flags, trick cards,
        // source. Changing the order of the additions changes the order of the cards.
        List<CardRenderer> renderers = new LinkedList<>();

        for (LabelContentAccessory kcl : kcnlAccessories)
        {
            // Both kcnl and trick cards are built without a divider.
            renderers.add(new LabelContentRenderer(parentGroup, kcl, false, solution.getId()));
        }

        if (CollectionUtils.isNotEmpty(solution.getKeypoints()))
        {
            renderers.add(new KeypointRenderer(parentGroup, solution.getKeypoints(), keypointDelegate));
        }

        addLawRenderer(lawAccessory, renderers);

        addFlagsRenderer(renderers);

        for (LabelContentAccessory ti : trickAccessories)
        {
            renderers.add(new LabelContentRenderer(parentGroup, ti, false, solution.getId()));
        }

        addSourceRenderer(renderers);

        return renderers;
    }

    /**
     * A blank source adds no card.
     */
    private void addSourceRenderer(final List<CardRenderer> renderers)
    {
        final String source = solution.getSource();
        if (!StringUtils2.isBlank(source))
        {
            // The lambda captures the source read here, so the card shows the value from the time
            // the list was built.
            renderers.add(() -> SolutionRenderer.this.createSourceView(source));
        }
    }

    private View createSourceView(final String source)
    {
        TextView sourceView = new TextView(parentGroup.getContext());
        sourceView.setTextColor(parentGroup.getResources().getColor(R.color.fb_gray));
        sourceView.setTextSize(14);
        sourceView.setText(source);
        return CardViewHelper.createTitledCard(parentGroup, "来源", sourceView);
    }

    private void addFlagsRenderer(final List<CardRenderer> renderers)
    {
        if (!ArrayUtils.isEmpty(solution.getFlags()))
        {
            renderers.add(SolutionRenderer.this::createFlagsView);
        }
    }

    /**
     * All flags are joined into one text by QuestionTypes.joinNames and shown under a fixed
     * heading.
     */
    private View createFlagsView()
    {
        TextView content = new TextView(parentGroup.getContext());
        content.setTextColor(parentGroup.getResources().getColor(R.color.fb_gray));
        content.setTextSize(14);
        content.setText(QuestionTypes.joinNames(solution.getFlags()));
        return CardViewHelper.createTitledCard(parentGroup, "说明", content);
    }

    /**
     * A law card is added only when the accessory exists and its first primary law has a non-blank
     * description. Later primary laws are ignored.
     */
    private void addLawRenderer(final LawAccessory lawAccessory, final List<CardRenderer> renderers)
    {
        if (null != lawAccessory)
        {
            Law[] primary = lawAccessory.getPrimary();
            if (!ArrayUtils.isEmpty(primary) && StringUtils2.isNotBlank(primary[0].getDesc()))
            {
                renderers.add(() -> SolutionRenderer.this.createLawView(primary));
            }
        }
    }

    /**
     * Shows that single description as one tag, an IdName built from the description alone. Taps
     * go to lawDelegate.
     */
    private View createLawView(Law[] primary)
    {
        IdNameFlowLayout lawView = new IdNameFlowLayout(parentGroup.getContext());
        lawView.setDelegate(lawDelegate);
        lawView.setTags(new IdName[]{new IdName(primary[0].getDesc())});
        return CardViewHelper.createTitledCard(parentGroup, "法条", lawView);
    }
}

/*
 * Turns one QuestionWithSolution into a vertical stack of section views: a UBB-formatted
 * explanation first, then chip rows for keypoints, laws and tags, in that fixed order. Each chip
 * row gets its own click delegate from the constructor. Laws are first flattened out of the
 * solution's accessories, so all three chip rows share one helper that builds a flow view from an
 * IdName array.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.ui.FlowLayout;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.ui.question.SolutionSectionIdNameFlowView;
import com.vallenix.android.uni.ui.question.SolutionSectionUbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the solution part of a solution page: the explanation, the keypoints, the related laws
 * and the tags, each as a labelled section; sections without content are left out. The course
 * prefixes and membership are accepted for the callers' signature; no section here depends on them.
 */
public class SolutionSectionRenderer {

    /**
     * Used only for its Context; render builds views with it but never adds them to it.
     */
    private final ViewGroup parent;
    /**
     * Handed to the explanation view together with its label and UBB text.
     */
    private final int questionIndex;
    private final QuestionWithSolution solution;
    /**
     * Keypoint chips use this delegate, law chips the next one, and tag chips the favorite
     * delegate.
     */
    private final FlowLayout.ItemClickDelegate<IdName> onKeypointClick;
    private final FlowLayout.ItemClickDelegate<IdName> onLawAccessoryClick;
    private final FlowLayout.ItemClickDelegate<IdName> onFavoriteClick;

    public SolutionSectionRenderer(ViewGroup parent, int questionIndex, QuestionWithSolution solution,
                                   String coursePrefix, String tikuPrefix, boolean member,
                                   FlowLayout.ItemClickDelegate<IdName> onKeypointClick,
                                   FlowLayout.ItemClickDelegate<IdName> onLawAccessoryClick,
                                   FlowLayout.ItemClickDelegate<IdName> onFavoriteClick) {
        this.parent = parent;
        this.questionIndex = questionIndex;
        this.solution = solution;
        this.onKeypointClick = onKeypointClick;
        this.onLawAccessoryClick = onLawAccessoryClick;
        this.onFavoriteClick = onFavoriteClick;
    }

    /** A vertical container with the sections, not yet attached to the parent. */
    public View render() {
        Context context = parent.getContext();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without a solution the container is returned empty, still with match-parent width and
        // wrap-content height.
        if (solution == null) {
            return container;
        }

        // A null or empty explanation string adds no explanation view.
        if (!TextUtils.isEmpty(solution.getSolution())) {
            SolutionSectionUbbView solutionView = new SolutionSectionUbbView(context);
            solutionView.setLabelAndUbb("解析", questionIndex, solution.getSolution());
            container.addView(solutionView);
        }

        // Sections are added in call order, so reordering these calls reorders the page.
        addIdNameSection(container, "考点", solution.getKeypoints(), onKeypointClick);
        // The accessory array is flattened into one IdName array before the shared helper sees it.
        addIdNameSection(container, "法条", lawItems(solution.getSolutionAccessories()), onLawAccessoryClick);
        addIdNameSection(container, "标签", solution.getTags(), onFavoriteClick);
        return container;
    }

    private static void addIdNameSection(LinearLayout container, String label, IdName[] items,
                                         FlowLayout.ItemClickDelegate<IdName> delegate) {
        // Null and empty arrays both skip the section.
        if (items == null || items.length == 0) {
            return;
        }
        SolutionSectionIdNameFlowView view = new SolutionSectionIdNameFlowView(container.getContext());
        // A null delegate leaves the flow view without one, so its chips get no click handling
        // from here.
        if (delegate != null) {
            view.setDelegate(delegate);
        }
        view.setLabelAndContent(label, items);
        container.addView(view);
    }

    /** The primary, then the secondary laws of every law accessory. */
    private static IdName[] lawItems(Accessory[] accessories) {
        // Keeps accessory order, each law accessory's primary laws before its secondary ones. For
        // [Law(primary {A, B}, second {C}), non-law, Law(primary null, second {D})] the result is
        // A, B, C, D.
        List<IdName> items = new ArrayList<IdName>();
        if (accessories != null) {
            for (Accessory accessory : accessories) {
                if (accessory instanceof LawAccessory) {
                    addLaws(items, ((LawAccessory) accessory).getPrimary());
                    addLaws(items, ((LawAccessory) accessory).getSecond());
                }
            }
        }
        // An empty result makes the caller skip the law section.
        return items.toArray(new IdName[0]);
    }

    private static void addLaws(List<IdName> items, Law[] laws) {
        // A null array and null entries are skipped, so only real laws are converted.
        if (laws == null) {
            return;
        }
        for (Law law : laws) {
            if (law != null) {
                items.add(Law.toIdName(law));
            }
        }
    }
}

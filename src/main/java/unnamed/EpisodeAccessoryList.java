/*
 * Builds the child card renderers for one question's solution. It adds an audio episode card for
 * the episode stored under key 1 of the episode map, then one label/content card for an accessory
 * labelled "stzd" with non-blank content. Each label card gets a render listener that clips its
 * content height and shows the expand badge. The container and solution are fixed at construction
 * and read again on each getChildRenderers call.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 解析相关的卡片列表
 */
class EpisodeAccessoryList extends CompositeRenderer {
    private final ViewGroup container;
    private final QuestionWithSolution solution;


    public EpisodeAccessoryList(ViewGroup container, QuestionWithSolution solution) {
        this.container = container;
        this.solution = solution;
    }

    @Override
    protected List<CardRenderer> getChildRenderers() {
        // Only this one label is looked up, so at most one accessory card is added.
        final String[] accessoryLabels = {"stzd"};
        Episode audioEpisode = null;
        if (CollectionUtils.isNotEmpty(solution.getEpisodeMap())) {
            audioEpisode = (Episode) solution.getEpisodeMap().get(1);
        }
        List<LabelContentAccessory> accessories = filterAccessoriesByLabel(solution.getSolutionAccessories(), accessoryLabels);
        // Returns null, not an empty list, when there is neither an episode nor a matching
        // accessory.
        if (audioEpisode == null && CollectionUtils.isEmpty(accessories)) {
            return null;
        }

        List<CardRenderer> renderers = new LinkedList<>();

        if (audioEpisode != null) {
            String coursePrefix = CourseSetManager2.getInstance().getCoursePrefix();
            // The episode card is added first, so it comes before any accessory card.
            renderers.add(new AudioEpisodeRenderer(container, 1, audioEpisode, false, true, coursePrefix));
        }

        for (LabelContentAccessory accessory : accessories) {
            renderers.add(new LabelContentRenderer(container, accessory, false, solution.getId()).setRenderListener(view -> expandCard(view)));
        }

        return renderers;
    }

    private static Boolean expandCard(View view) {
        // Clips the content container to at most 50dp and shows the hint, plus a badge that
        // restores full height when tapped.
        ExpandToggle expandToggle = new ExpandToggle(view);
        expandToggle.expandContentWithHeight().setBadgeVisible(true);
        return true;
    }


    /**
     * Works like CardViewHelper.filterAccessoriesByLabel: label order is kept, missing or blank
     * entries are skipped, and null or empty input gives an immutable empty list.
     */
    private static List<LabelContentAccessory> filterAccessoriesByLabel(Accessory[] accessories, String[] labels) {
        if (CollectionUtils.isEmpty(accessories) || CollectionUtils.isEmpty(labels)) {
            return Collections.emptyList();
        }

        List<LabelContentAccessory> list = new LinkedList<>();
        for (String label : labels) {
            LabelContentAccessory accessory = QuestionTypes.findLabelAccessory(accessories, label);
            if (accessory != null && StringUtils2.isNotBlank(accessory.getContent())) {
                list.add(accessory);
            }
        }
        return list;
    }
}

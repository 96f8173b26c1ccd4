/*
 * Builds the member-gated solution cards for one question and wraps them as one expandable card
 * with a member banner on top. getChildRenderers collects, in order, an audio card for the episode
 * under key 2, a card for the "swdt" accessory, a card for the "sfdt" accessory and a card for
 * each member-controlled label accessory. Each gate uses locked or member, and the swdt and sfdt
 * cards also accept the cached special-user privilege for coursePrefix. Without access, they
 * render a placeholder image or clipped content. Every child card gets the VIP tag style.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.live.puzzle.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 解析卡片列表（渲染多个 cards）
 */
class SolutionCardList extends CompositeRenderer {
    private final ViewGroup container;
    private final QuestionWithSolution solution;
    private final String coursePrefix;
    private final boolean locked;
    private final boolean member;

    public SolutionCardList(ViewGroup container, QuestionWithSolution solution, String coursePrefix, boolean locked, boolean member) {
        this.container = container;
        this.solution = solution;
        this.coursePrefix = coursePrefix;
        this.locked = locked;
        this.member = member;
    }

    @Override
    public View render() {
        // A null result from the composite render skips all wrapping; a non-null result is cast to
        // ViewGroup for the banner wrapper.
        View view = super.render();
        if (view == null) {
            return null;
        }
        // locked is passed as the banner's member flag, so the banner's call-to-action is hidden
        // when locked is true.
        ViewGroup group = CardViewHelper.wrapWithMemberBanner((ViewGroup) view, locked, coursePrefix);
        return CardViewHelper.wrapInExpandableCard(group);
    }

    @Override
    protected List<CardRenderer> getChildRenderers() {
        Episode episode = CollectionUtils.isNotEmpty(solution.getEpisodeMap()) ? (Episode) solution.getEpisodeMap().get(2) : null;
        List<LabelContentAccessory> accessories = CardViewHelper.filterAccessoriesByLabel(solution.getSolutionAccessories(), new String[]{"swdt", "sfdt"});
        // Returns an empty list when neither exists, so member-controlled accessories alone
        // produce no cards.
        if (episode == null && CollectionUtils.isEmpty(accessories)) {
            return Collections.emptyList();
        }

        List<CardRenderer> renderers = new LinkedList<>();

        if (episode != null) {
            renderers.add(createEpisodeCard(container, 2, episode, locked || member));
        }

        // The swdt card and the sfdt card may each be null, and each is added only when present.
        CardRenderer swdtCard = createSwdtCard(container, solution, locked || member || PrivilegeCache.isSpecialTikuUserCached(coursePrefix));
        if (swdtCard != null) {
            renderers.add(swdtCard);
        }

        CardRenderer questionVideoCard = createSolutionVideoCard(container, solution, locked || member || PrivilegeCache.isSpecialTikuUserCached(coursePrefix));
        if (questionVideoCard != null) {
            renderers.add(questionVideoCard);
        }

        renderers.addAll(buildAccessoryCards(container, solution, locked || member));
        return renderers;
    }

    private List<CardRenderer> buildAccessoryCards(ViewGroup container, QuestionWithSolution solution, boolean member) {
        // Filtering always keeps the member-controlled accessories; the member argument only
        // affects their styling.
        List<LabelContentAccessory> accessories = CardViewHelper.filterMemberAccessories(solution.getSolutionAccessories(), true);
        List<CardRenderer> renderers = new LinkedList<>();
        for (LabelContentAccessory accessory : accessories) {
            renderers.add(new LabelContentRenderer(container, accessory, false, solution.getId()).setRenderListener(view -> applyAccessoryStyle(container, member, view)));
        }
        return renderers;
    }

    private static Boolean applyAccessoryStyle(ViewGroup container, boolean member, View view) {
        ViewGroup contentContainer = view.findViewById(R.id.content_container);
        // The styling assumes the content container's first child is the rendered content, as
        // createCard leaves it.
        View child = contentContainer.getChildAt(0);
        // With access the text uses the normal black color; without it, the tag color.
        if (child instanceof UbbView) {
            ((UbbView) child).setTextColor(container.getResources().getColor(member ? R.color.fb_black : R.color.solution_tag_fg));
        }
        // Without access the content is clipped to 50dp with no badge, so it cannot be expanded.
        if (!member) {
            new ExpandToggle(view).expandContentWithHeight().setBadgeVisible(false);
        }
        CardViewHelper.styleVipTag(view);
        return true;
    }

    @NonNull
    private static CardRenderer createEpisodeCard(ViewGroup container, int type, Episode episode, boolean member) {
        // The prefix comes from the global course set manager, not from this list's coursePrefix
        // field.
        String coursePrefix = CourseSetManager2.getInstance().getCoursePrefix();
        return new AudioEpisodeRenderer(container, type, episode, true, member, coursePrefix)
                .setRenderListener(view -> applyMemberStyle(view));
    }

    private static Boolean applyMemberStyle(View view) {
        CardViewHelper.styleVipTag(view);
        return true;
    }

    private static CardRenderer createSolutionVideoCard(ViewGroup container, QuestionWithSolution solution, boolean member) {
        LabelContentAccessory videoAccessory = QuestionTypes.findLabelAccessory(solution.getSolutionAccessories(), "sfdt");
        // Without an sfdt accessory that has content, no video card is added.
        if (videoAccessory != null && CollectionUtils.isNotEmpty(videoAccessory.getContent())) {
            return new LabelContentRenderer(container, videoAccessory, false, solution.getId()).setRenderListener(view -> applySolutionVideoStyle(container, member, view));
        } else {
            return null;
        }
    }

    private static Boolean applySolutionVideoStyle(ViewGroup container, boolean member, View view) {
        ViewGroup contentContainer = view.findViewById(R.id.content_container);
        View child = contentContainer.getChildAt(0);
        if (child instanceof UbbView) {
            ((UbbView) child).setTextColor(container.getResources().getColor(member ? R.color.fb_black : R.color.solution_tag_fg));
        }
        // The badge is shown only with access; without it, the clipped content has no way to
        // expand.
        new ExpandToggle(view).expandContentWithHeight().setBadgeVisible(member);
        CardViewHelper.styleVipTag(view);
        return true;
    }

    @Nullable
    private static CardRenderer createSwdtCard(ViewGroup container, QuestionWithSolution solution, boolean member) {
        LabelContentAccessory swdtAccessory = QuestionTypes.findLabelAccessory(solution.getSolutionAccessories(), "swdt");
        if (swdtAccessory != null && CollectionUtils.isNotEmpty(swdtAccessory.getContent())) {
            // With access the real content is rendered and shown through applySwdtStyle.
            if (member) {
                return new LabelContentRenderer(container, swdtAccessory, false, solution.getId())
                        .setRenderListener(view -> applySwdtStyle(view));
            } else {
                // CardRenderer has a single method, so a lambda serves as a renderer that only
                // ever returns the placeholder card.
                return () -> createPlaceholderCard(container, swdtAccessory);
            }
        } else {
            return null;
        }
    }

    private static Boolean applySwdtStyle(View view) {
        // Starts with the content hidden and the badge shown, so a tap reveals the content.
        new ExpandToggle(view).expandContent().setBadgeVisible(true);
        CardViewHelper.styleVipTag(view);
        return true;
    }

    private static View createPlaceholderCard(ViewGroup container, LabelContentAccessory swdtAccessory) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageResource(R.drawable.question_solution_swdt_placeholder);
        // The placeholder image gets a fixed 242x133dp size.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp(242), DensityUtils.dp(133));
        imageView.setLayoutParams(lp);

        // The title is the accessory's label name, so the placeholder keeps the real card's
        // heading.
        View card = CardViewHelper.createTitledCard(container, LabelContentAccessory.getLabelName(swdtAccessory.getLabel()), imageView);
        CardViewHelper.styleVipTag(card);
        // The badge is hidden because there is no real content to reveal.
        new ExpandToggle(card).setBadgeVisible(false);
        return card;
    }

}

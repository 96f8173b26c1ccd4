/*
 * Builds and restyles the card views used by the solution renderers. createCard inflates the
 * shared card layout, sets its title, places an optional title-row view and the content, and the
 * other builders wrap or stack such cards inside background containers. mergeIntoCardList stacks
 * cards vertically with inset dividers, wrapInExpandableCard and wrapWithMemberBanner put a view
 * inside a FrameLayout with a card background, and styleVipTag recolors a card built from the card
 * layout. The two filter methods pick label/content accessories in a given label order and by
 * member control, and no state is kept between calls.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * card view 通用辅助类
 */
class CardViewHelper {
    /**
     * 直接包装 card，而不添加到任何父 view 上
     *
     * @param container 父 view（用于构造 layout params）
     * @param title     卡片标题
     * @param content   卡片的内容 view
     */
    public static View createTitledCard(ViewGroup container, String title, View content) {
        // Delegates with indent false, so the content gets no left padding.
        return createTitledCardWithIndent(container, title, content, false);
    }

    public static View createTitledCardWithIndent(ViewGroup container, String title, View content, boolean indent) {
        // No title-row view is passed, so the expand button container keeps the visibility it was
        // inflated with.
        return createCard(container, title, null, content, indent);
    }

    public static View createCard(ViewGroup container, String title, View titleView, View content, boolean indent) {
        // attachToRoot is false, so the container only supplies layout params and the caller must
        // add the returned card itself.
        View cardView = LayoutInflater.from(container.getContext()).inflate(com.live.puzzle.R.layout.interview_card_layout, container, false);

        TextView titleText = cardView.findViewById(R.id.title);
        titleText.setText(title);

        // A non-null titleView replaces whatever the expand button container held and makes the
        // container visible; with null the container is left as inflated.
        if (titleView != null) {
            ViewGroup expandButtonContainer = cardView.findViewById(com.live.puzzle.R.id.expand_button_container);
            expandButtonContainer.setVisibility(View.VISIBLE);
            expandButtonContainer.removeAllViews();
            expandButtonContainer.addView(titleView);
        }

        ViewGroup contentContainer = cardView.findViewById(com.live.puzzle.R.id.content_container);
        // Clearing first leaves exactly one content child, the one that later code such as
        // getChildAt(0) in SolutionCardList reads.
        contentContainer.removeAllViews();
        contentContainer.addView(content);
        if (indent) {
            // Only the left padding is set, to 15dp; the other three sides become 0.
            contentContainer.setPadding(DensityUtils.dp(15), 0, 0, 0);
        }
        return cardView;
    }

    /**
     * 将多个子卡片垂直合并到一个容器
     *
     * @param views 子卡片列表
     * @return 父容器 view
     */
    public static ViewGroup mergeIntoCardList(List<View> views) {
        // Null or empty input yields null rather than an empty container, so callers must check
        // the result.
        if (CollectionUtils.isEmpty(views)) {
            return null;
        }

        // The first view's context is used to build the container for the whole list.
        LinearLayout linearLayout = new LinearLayout(views.get(0).getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(com.live.puzzle.R.drawable.card_content_bg);

        // Set divider
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Utils.getApp().getResources().getColor(com.live.puzzle.R.color.interview_divider_line));
        // Only the 1-pixel height matters for dividers in a vertical layout; the width value -1
        // gives the drawable no fixed width.
        divider.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // The inset shortens each divider by 15dp on both sides and adds 5dp above and below it,
        // so neighbouring cards end up 10dp plus 1px apart.
        linearLayout.setDividerDrawable(new InsetDrawable(divider, DensityUtils.dp(15), DensityUtils.dp(5), DensityUtils.dp(15), DensityUtils.dp(5)));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setPadding(0, DensityUtils.dp(5), 0, DensityUtils.dp(5));

        for (View v : views) {
            // Child backgrounds are cleared so that only the shared list background shows behind
            // the stacked cards.
            v.setBackground(null);
            linearLayout.addView(v);
        }
        return linearLayout;
    }

    /**
     * 使用 card 背景包装内容 view
     *
     * @param childView 被包装的 view
     * @return 包装后的父容器 view
     */
    public static View wrapInExpandableCard(View childView) {
        FrameLayout frameLayout = new FrameLayout(childView.getContext());
        frameLayout.setBackgroundResource(com.live.puzzle.R.drawable.expandable_cardview_bg);
        frameLayout.addView(childView);
        frameLayout.setPadding(DensityUtils.dp(15), DensityUtils.dp(7), DensityUtils.dp(15), DensityUtils.dp(13));
        return frameLayout;
    }

    public static ViewGroup wrapWithMemberBanner(ViewGroup cardContent, boolean member, String coursePrefix) {
        // attachToRoot is false, so the banner is only added to the new FrameLayout below and
        // never to cardContent.
        View memberBanner = LayoutInflater.from(cardContent.getContext()).inflate(com.live.puzzle.R.layout.solution_card_banner, cardContent, false);
        View bannerCta = memberBanner.findViewById(com.live.puzzle.R.id.solution_card_banner_cta);
        // When member is true the call-to-action is hidden and its click listener removed;
        // otherwise a tap opens the member page for coursePrefix.
        bannerCta.setVisibility(member ? View.GONE : View.VISIBLE);
        bannerCta.setOnClickListener(member ? null : v -> openMemberPage(coursePrefix, v));

        FrameLayout frameLayout = new FrameLayout(cardContent.getContext());
        frameLayout.setBackgroundResource(com.live.puzzle.R.drawable.card_content_bg);
        frameLayout.addView(cardContent);
        // Added after cardContent, so the FrameLayout draws the banner on top of the content, at
        // its top edge.
        frameLayout.addView(memberBanner);

        // Measuring with 0 specs (UNSPECIFIED) gives the banner's natural height before any
        // layout. For example, a 120px banner plus dp(4) = 12px at 3x density gives a 132px top
        // margin, which pushes the content below the banner.
        memberBanner.measure(0, 0);
        ViewHelper.setMargins(cardContent, 0, memberBanner.getMeasuredHeight() + DensityUtils.dp(4), 0, 0);
        // The content's own background and padding are dropped so that the FrameLayout's card
        // background is the only one visible.
        cardContent.setBackground(null);
        cardContent.setPadding(0, 0, 0, 0);

        return frameLayout;
    }

    private static void openMemberPage(String coursePrefix, View v) {
        // The route is built from the prefix; for example, prefix "abc" opens "/abc/member".
        Router.getInstance().open(v.getContext(), String.format("/%s/member", coursePrefix));
    }

    public static View styleVipTag(View card) {
        // The oval behind the expand button and the title text both use this one color.
        int color = Color.parseColor("#C98021");
        View bg = card.findViewById(com.live.puzzle.R.id.expand_button_bg);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.OVAL);
        bgDrawable.setColor(color);
        DrawableCompat.setTint(bgDrawable, color);
        bg.setBackground(bgDrawable);

        // The card must contain the title and expand_button_bg ids from the card layout, as the
        // cards from createCard do.
        TextView titleView = card.findViewById(R.id.title);
        titleView.setTextColor(color);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundResource(com.live.puzzle.R.drawable.cardview_vip_tag_bg);
        return card;
    }

    /**
     * label content accessories 过滤
     *
     * @param accessories 所有 accessories
     * @param labels      按此 labels 顺序进行过滤
     * @return 目标 accessories
     */
    static List<LabelContentAccessory> filterAccessoriesByLabel(Accessory[] accessories, String[] labels) {
        // If either input is null or empty, the method returns an immutable empty list, so callers
        // must not add to it.
        if (CollectionUtils.isEmpty(accessories) || CollectionUtils.isEmpty(labels)) {
            return Collections.emptyList();
        }

        List<LabelContentAccessory> list = new LinkedList<>();
        // The output order follows labels, not accessories. For labels {"b","a"}, the match for
        // "b" comes first; a label with no match or with blank content is skipped.
        for (String label : labels) {
            LabelContentAccessory accessory = QuestionTypes.findLabelAccessory(accessories, label);
            if (accessory != null && StringUtils2.isNotBlank(accessory.getContent())) {
                list.add(accessory);
            }
        }
        return list;
    }

    static List<LabelContentAccessory> filterMemberAccessories(Accessory[] accessories, boolean member) {
        if (CollectionUtils.isEmpty(accessories)) {
            return Collections.emptyList();
        }
        // This fixed label list decides both which accessories qualify and their order in the
        // returned list.
        List<LabelContentAccessory> filtered = filterAccessoriesByLabel(accessories,
                new String[]{"translate", "expand", "explain", "quickSolution", "thought", "process", "reference",
                        "demonstrate", "materialExplain", "transcript", "wjlj", "dtld", "sdjd", "jjjl", "slzj", "zsqy",
                        "tzys", "xgzt"}
        );

        // Keeps only accessories whose member-control flag equals member. Removal goes through the
        // iterator because the loop changes the list it walks.
        for (Iterator<LabelContentAccessory> iterator = filtered.iterator(); iterator.hasNext(); ) {
            LabelContentAccessory accessory = iterator.next();
            if (accessory.isMemberControl() != member) {
                iterator.remove();
            }
        }
        return filtered;
    }

}

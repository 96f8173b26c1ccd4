/*
 * Renders one paper list row: a title with optional badges and a line with difficulty and
 * progress. `bindPaper` rebuilds the title each time, adding a new-paper tag icon when flagged and
 * a video icon before the name when the paper has video. It then sets the second line from
 * `buildDifficultyText`. `init` inflates the layout, applies fixed padding and fills the public
 * `@ViewId` fields that `bindPaper` writes to.
 */
package com.vallenix.android.uni.ui.paper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.data.paper.Paper;
import com.live.puzzle.R;

import unnamed.DensityUtils;
import unnamed.SpanUtils2;
import unnamed.VerticalCenterImageSpan;

public class PaperItemView extends FbRelativeLayout {

    private final static int horizontalPadding = DensityUtils.dpToPx(15);
    private final static int verticalPadding = DensityUtils.dpToPx(23);

    @ViewId(R.id.title)
    public TextView textTitle;

    @ViewId(R.id.difficulty)
    public TextView textDifficulty;

    public PaperItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.uni_paper_list_indicator_item, this, true);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        Injector.inject(this, this);
    }

    public void bindPaper(Paper paper) {
        Context c = getContext();

        // Clearing first matters because the lines below only append; without it a reused view
        // would keep the previous paper's title.
        textTitle.setText("");
        if (paper.isNewPaper()) {
            textTitle.setText(SpanUtils2.createIconSpan(c, R.drawable.uni_new_paper_tag));
            // A space keeps the tag icon apart from the title that follows.
            textTitle.append(" ");
        }
        textTitle.append(buildTitle(paper));
        textDifficulty.setText(buildDifficultyText(paper));
    }

    /**
     * Starts from the difficulty, cast to float for the format resource, and then appends at most
     * one status. An unsubmitted exercise gives the not-submitted text; otherwise a finish count
     * of 3 gives the count indicator with 3, and 0 adds nothing. A missing exercise counts as 0
     * finishes.
     */
    private String buildDifficultyText(Paper paper) {
        int finishCount = paper.getExercise() == null ? 0 : paper.getExercise().getFinishCount();
        boolean unfinished = paper.hasNotSubmittedExercise();
        StringBuilder builder = new StringBuilder(getContext()
                .getString(R.string.paper_update_date_and_difficulty, (float) paper.getPaperMeta().getDifficulty()));
        builder.append(unfinished ? getContext().getString(R.string.paper_not_submitted) :
                finishCount == 0 ? "" : getContext().getString(R.string.paper_finish_count_indicator, finishCount));
        return builder.toString();
    }

    /**
     * Without video the plain name is returned. With video, a single space at index 0 carries the
     * icon span, and a second space and the name follow it, so the icon replaces that first
     * character.
     */
    private CharSequence buildTitle(Paper paper) {
        if (!paper.hasVideo()) {
            return paper.getName();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" ");
        Drawable drawable = getResources().getDrawable(R.drawable.uni_video_paper_icon);
        // Bounds are set to the drawable's natural size, since a drawable draws inside its bounds
        // and would otherwise have no area.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        VerticalCenterImageSpan what = new VerticalCenterImageSpan(drawable);
        builder.setSpan(what, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        builder.append(paper.getName());
        return builder;
    }
}

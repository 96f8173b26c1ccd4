/*
 * Renders one essay question row: the title with an optional video icon, the source, a completion
 * count and a completion badge. Row taps and title expand or collapse changes go to an
 * ItemListener. ButterKnife binds the views in the constructor, and the ExpandableTextHelper over
 * the title and its flag view is created after that, so it sees bound views. bind may run again
 * when the holder is reused and resets the texts and listeners it sets.
 */
package com.vallenix.android.essay.feature.question.list;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import java.util.Locale;

import unnamed.EssayResources;
import unnamed.ExpandableTextHelper;
import unnamed.VerticalCenterImageSpan;

public class QuestionViewHolder extends RecyclerView.ViewHolder {
    
    @BindView
    TextView subtitle;
    
    @BindView
    TextView finishCount;
    
    @BindView
    TextView finishStatus;
    
    @BindView
    ExpandableTextView title;
    
    @BindView
    View expandableFlagView;
    
    private final QuestionViewHolder.ItemListener listener;
    
    private final ExpandableTextHelper expandHelper;
    
    /**
     * The listener receives clicks and expand changes for every question bound to this holder.
     */
    public QuestionViewHolder(View itemView, ItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    
        // Must follow ButterKnife.bind, since title and expandableFlagView are null before it.
        this.expandHelper = new ExpandableTextHelper(title, expandableFlagView);
    }
    
    public void bind(final EssayQuestion quiz, boolean canUseExpand) {
        title.setText(buildTitle(quiz));
        subtitle.setText(quiz.getSource());
        
        // A missing sheet meta counts as 0, giving 0人完成; with 12 exercises the text reads 12人完成.
        int exerciseCount = quiz.getSheetMeta() != null
                ? quiz.getSheetMeta().getExerciseCount()
                : 0;
        finishCount.setText(String.format(Locale.CHINA, "%d人完成", exerciseCount));

        // An exerciseId of 0 hides the badge whatever the status; otherwise status 1 shows
        // completed and selected, status 0 not completed and unselected, and any other status
        // hides it. INVISIBLE keeps the badge's space in the row.
        if (quiz.getExerciseId() == 0L) {
            finishStatus.setVisibility(View.INVISIBLE);
        } else if (quiz.getStatus() == 1) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("已完成");
            finishStatus.setSelected(true);
        } else if (quiz.getStatus() == 0) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("未完成");
            finishStatus.setSelected(false);
        } else {
            finishStatus.setVisibility(View.INVISIBLE);
        }
        
        // 整行响应点击
        itemView.setOnClickListener(v -> onItemClick(quiz, v));
        
        // Both are set again on every bind, so the expand listener closes over the current
        // question.
        expandHelper.setOnExpandChangeListener((showExpandSign, expanded) -> onExpandChanged(quiz, showExpandSign, expanded));
        expandHelper.setExpandEnabled(canUseExpand);
    }
    
    private void onItemClick(EssayQuestion quiz, View v) {
        listener.onItemClicked(quiz);
    }
    
    private void onExpandChanged(EssayQuestion quiz, boolean showExpandSign, boolean expanded) {
        // With no expand sign, title taps are switched off; with one, a title tap forwards to the
        // flag view. The listener hears the new expanded state in both cases.
        if (!showExpandSign) {
            // disable event
            title.setOnClickListener(null);
            title.setClickable(false);
        } else {
            title.setOnClickListener(this::onTitleClick);
        }
        listener.onExpandStateChanged(quiz, expanded);
    }
    
    private void onTitleClick(View v) {
        // performClick on the flag view runs its own click handling, so a title tap acts like a
        // tap on the flag.
        if (expandableFlagView != null) {
            expandableFlagView.performClick();
        }
    }
    
    private CharSequence buildTitle(EssayQuestion quiz) {
        // Video questions get a leading space carrying the icon span and a second space before the
        // content; other questions return the content as is.
        if (!quiz.hasVideo()) {
            return quiz.getContent();
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            ssb.append(" ");
            Drawable drawable = itemView.getResources().getDrawable(EssayResources.drawable.vip_video_icon);
            // Bounds are set to the drawable's intrinsic size, since a Drawable starts with empty
            // bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The span covers only the one placeholder character, range 0 to 1, and is set before
            // the second space is appended, so that space stays plain text.
            ssb.setSpan(new VerticalCenterImageSpan(drawable), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");

            ssb.append(quiz.getContent());

            return ssb;
        }
    }
    
    /**
     * Callbacks the row owner implements, each given the bound question: item taps and
     * expand-state changes.
     */
    public interface ItemListener {
        void onExpandStateChanged(EssayQuestion quiz, boolean expanded);
        void onItemClicked(EssayQuestion quiz);
    }
   
}

/*
 * One chapter of the answer card: an optional title above an AnswerCard grid. bindChapter hides
 * the panel for an empty chapter; otherwise it shows or hides the title and gives the grid a
 * ChapterAdapter. That adapter turns chapter-local positions into global indices, so item states
 * and selections reach the PanelDelegate in the numbering of the whole card.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.star.masklibrary.R;

import unnamed.AnswerAdapter;
import unnamed.UiHelper;

public class ChapterPanel extends FbLinearLayout {

    /**
     * Filled by ButterKnife.bind in init through ChapterPanel_ViewBinding.
     */
    @BindView
    TextView chapterTitle;
    @BindView 
    AnswerCard answerCard;
    private PanelDelegate delegate;
    private int titleColor;
    private int cardElevation;

    public ChapterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChapterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterPanel(Context context, int titleHeight, int titleColor, int cardElevation) {
        super(context);
        this.titleColor = titleColor;
        this.cardElevation = cardElevation;
        // applyTheme styles chapterTitle and answerCard, so both must already be bound at this
        // point.
        applyTheme();
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493928, this);
        // Binds with this view as both target and source, so the IDs are searched inside the
        // layout just inflated.
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
    }

    public void bindChapter(int chapterIndex, int startIndex, int columnCount) {
        // An empty chapter is hidden and the method returns before the title and grid are touched,
        // so their earlier content stays. A delegate must be set before this call.
        if (delegate.getChapterSize(chapterIndex) == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (delegate.hasTitle()) {
            UiHelper.showView(chapterTitle);
            String title = delegate.getTitle(chapterIndex);
            chapterTitle.setText(title);
        } else {
            UiHelper.hideView(chapterTitle);
        }
        // A new adapter each time; AnswerCard rebuilds all of its rows from it.
        answerCard.setAdapter(new ChapterAdapter(chapterIndex, startIndex, columnCount));
    }

    public void setDelegate(PanelDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class PanelDelegate {
        public abstract void onSelect(int index);
        public abstract boolean hasTitle();
        public abstract int getChapterSize(int chapterIndex);
        public abstract String getTitle(int chapterIndex);
        public abstract AnswerItem.ItemState getItemState(int index);

        public void attach(ChapterPanel panel) {
            panel.setDelegate(this);
        }
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundDrawable(chapterTitle, R.color.bg_answer_card_chapter_title);
        getThemePlugin().applyBackgroundDrawable(answerCard, R.color.bg_page);
        getThemePlugin().applyTextColor(chapterTitle, 2131100479);
    }

    class ChapterAdapter extends AnswerAdapter {
        private final int chapterIndex;
        private final int startIndex;
        private final int columnCount;

        public ChapterAdapter(int chapterIndex, int startIndex, int columnCount) {
            super(ChapterPanel.this.getContext());
            this.chapterIndex = chapterIndex;
            this.startIndex = startIndex;
            this.columnCount = columnCount;
        }

        @Override
        public int getCount() {
            // Asks the delegate on each call rather than caching the size.
            return delegate.getChapterSize(chapterIndex);
        }

        @Override
        public int getColumnCount() {
            return columnCount;
        }

        @Override
        public void onItemSolutionClick(int position) {
            int index = toGlobalIndex(position);
            delegate.onSelect(index);
        }

        @Override
        public AnswerItem.ItemState getItemData(int position) {
            int index = toGlobalIndex(position);
            return delegate.getItemState(index);
        }

        /**
         * With startIndex 5, position 2 gives global index 7.
         */
        private int toGlobalIndex(int position) {
            return startIndex + position;
        }
    }

}

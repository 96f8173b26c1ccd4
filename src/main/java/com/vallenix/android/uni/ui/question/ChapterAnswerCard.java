/*
 * Stacks one ChapterPanel per chapter and feeds them from a CardDelegate. init reads the title
 * height, title color and card elevation from attributes. bindPanels reuses or creates panels,
 * gives each the shared panelDelegate, binds it with that chapter's starting global index, and
 * then drops panels beyond the chapter count. setDelegate must be called before bindPanels, since
 * both the start-index sum and every panel call go through delegate.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.star.masklibrary.R;

import unnamed.ReportAttrs;
import unnamed.UiHelper;

public class ChapterAnswerCard extends FbLinearLayout {

    private static final int DEFAULT_TITLE_HEIGHT = UiHelper.dpToPx(30);
    private int titleHeight;
    private int titleColor;
    private int cardElevation;
    private CardDelegate delegate;
    /**
     * Forwards each call to the delegate field as it stands at call time, so setting a new
     * CardDelegate takes effect without re-attaching the panels.
     */
    private ChapterPanel.PanelDelegate panelDelegate = new ChapterPanel.PanelDelegate() {
        @Override
        public void onSelect(int index) {
            delegate.onSelect(index);
        }

        @Override
        public boolean hasTitle() {
            return delegate.hasTitle();
        }

        @Override
        public int getChapterSize(int chapterIndex) {
            return delegate.getChapterSize(chapterIndex);
        }

        @Override
        public String getTitle(int chapterIndex) {
            return delegate.getTitle(chapterIndex);
        }

        @Override
        public AnswerItem.ItemState getItemState(int index) {
            return delegate.getItemState(index);
        }
    };

    public ChapterAnswerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChapterAnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterAnswerCard(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, ReportAttrs.Styleable.ChapterAnswerCard, 0 , 0);
        // Index 1 is the title height (default 30dp in pixels), index 2 the title color resource,
        // and index 0 the elevation, stored as a resource ID rather than a size.
        titleHeight = (int) a.getDimension(1, DEFAULT_TITLE_HEIGHT);
        titleColor  = a.getResourceId(2, 2131100479);
        cardElevation  = a.getResourceId(0, R.dimen.cardview_default_elevation);
        a.recycle();
    }

    public void bindPanels(int numberOfChapter, int columns) {
        int allStartIndex = 0;
        for (int chapter = 0; chapter < numberOfChapter; chapter++) {
            // Reuses the panel at the same position. getChildAt returns null past the end, which
            // leads to creating one. The cast requires every child to be a ChapterPanel.
            ChapterPanel panel = (ChapterPanel) getChildAt(chapter);
            if (panel == null) {
                panel = new ChapterPanel(getContext(), titleHeight, titleColor, cardElevation);
                addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            panelDelegate.attach(panel);
            // Start indices are the running sum of earlier chapter sizes. With sizes 5, 0 and 3,
            // the panels start at 0, 5 and 5, and the empty chapter's panel hides itself.
            panel.bindChapter(chapter, allStartIndex, columns);
            allStartIndex += delegate.getChapterSize(chapter);
        }
        // Remove surplus panels from the end so indices stay valid.
        for (int i = getChildCount() - 1; i >= numberOfChapter; i--) {
            removeViewAt(i);
        }
    }

    public void setDelegate(CardDelegate cardDelegate) {
        this.delegate = cardDelegate;
    }

    public static abstract class CardDelegate {
        public abstract void onSelect(int index);
        public abstract boolean hasTitle();
        public abstract int getChapterSize(int chapterIndex);
        public abstract String getTitle(int chapterIndex);
        public abstract AnswerItem.ItemState getItemState(int index);

        public void attach(ChapterAnswerCard card) {
            card.setDelegate(this);
        }

    }


}

/*
 * Sets up a vertical chapter answer card from styled XML attributes. init reads the chapter title
 * height, text color and background from the ChapterAnswerCard styleable and falls back to
 * defaults for each one left unset. A delegate can be stored through setDelegate.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;
import unnamed.UiHelper;

public class ChapterAnswerCard extends FbLinearLayout {
    private ChapterAnswerDelegate delegate;
    private int chapterHeight;
    private int chapterTextColor;
    private int chapterBackground;
    /**
     * Used as the chapter height whenever the XML gives no chapterHeight.
     */
    private static final int defaultChapterHeight = UiHelper.dpToPx(30);
    /**
     * Holds an empty delegate instance so the field is never null.
     */
    private ChapterPanel.ChapterPanelDelegate panelDelegate = new ChapterPanel.ChapterPanelDelegate() {};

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
        this.setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources3.styleable.ChapterAnswerCard, 0, 0);
        // Read as a float dimension in pixels and truncated to int.
        chapterHeight = (int) array.getDimension(AppResources3.styleable.ChapterAnswerCard_chapterHeight, defaultChapterHeight);
        // Text color and background are kept as resource ids, not resolved colors.
        chapterTextColor = array.getResourceId(AppResources3.styleable.ChapterAnswerCard_chapterTextColor,
                AppResources3.color.text_answer_card_chapter_title);
        chapterBackground = array.getResourceId(AppResources3.styleable.ChapterAnswerCard_chapterBackground,
                AppResources3.color.bg_answer_card_chapter_title);
        // The TypedArray must be recycled after reading, and no attribute can be read from it
        // afterwards.
        array.recycle();
    }

    public void setDelegate(ChapterAnswerDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class ChapterAnswerDelegate {

    }
}

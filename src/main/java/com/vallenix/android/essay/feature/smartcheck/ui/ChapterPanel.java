/*
 * Shows a chapter title above an AnswerCard in a vertical panel inflated from view_chapter_panel.
 * applyTheme sets the title's background and text color and the card's background from theme
 * colors.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;

public class ChapterPanel extends FbLinearLayout {
    private ChapterPanelDelegate delegate;
    private TextView titleView;
    private  AnswerCard answerCard;

    public ChapterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChapterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation must come before the lookups, which fail to find views otherwise.
        inflater.inflate(AppResources3.layout.view_chapter_panel, this);
        titleView = (TextView) findViewById(AppResources3.id.text_chapter_title);
        answerCard = (AnswerCard) findViewById(AppResources3.id.answer_card);
        this.setOrientation(VERTICAL);

    }

    public void setDelegate(ChapterPanelDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        // Only these three styles are applied here; super.applyTheme is not called.
        getThemePlugin().applyBackground(titleView, AppResources3.color.bg_answer_card_chapter_title);
        getThemePlugin().applyBackground(answerCard, AppResources3.color.bg_report);
        getThemePlugin().applyTextColor(titleView, AppResources3.color.text_answer_card_chapter_title);
    }

    public static abstract class ChapterPanelDelegate {
    }
}

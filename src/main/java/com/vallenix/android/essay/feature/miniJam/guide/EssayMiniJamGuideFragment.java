/*
 * Shows a modal guide dialog with a caller-supplied title and body, plus two ways to close it.
 * Confirm only dismisses, while the do-not-remind action first records through TipsPrefs that the
 * guide was shown. The layout is inflated and its views bound in onCreate, so the view fields are
 * usable only after that call.
 */
package com.vallenix.android.essay.feature.miniJam.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.AppResources;
import unnamed.BaseDialog;
import unnamed.EssayResources;
import unnamed.TipsPrefs;

public class EssayMiniJamGuideFragment extends BaseDialog {

    @BindView
    Button guideConfirmView;

    @BindView
    TextView guideContentView;

    @BindView
    TextView guideDoNotRemindView;

    @BindView
    TextView guideTitleView;

    private String title;

    private String content;

    /**
     * The dialog style is fixed here; title and content are only stored and reach the views in
     * onCreate.
     */
    public EssayMiniJamGuideFragment(@NonNull Context context, DialogManager dialogManager, String title, String content) {
        super(context, dialogManager, null, AppResources.style.Fb_Dialog);
        this.title = title;
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(EssayResources.layout.essay_mini_jam_guide_fragment, null);
        setContentView(contentView);
        // Binding must follow setContentView and come before the setText calls, since the four
        // view fields stay null until ButterKnife fills them from contentView.
        ButterKnife.bind(this, contentView);
        guideTitleView.setText(title);
        guideContentView.setText(content);
        guideConfirmView.setOnClickListener(this::onConfirmClick);
        guideDoNotRemindView.setOnClickListener(this::onDoNotRemindClick);
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    /**
     * Unlike confirm, this persists the guide-shown mark through the TipsPrefs singleton before
     * closing.
     */
    private void onDoNotRemindClick(View view) {
        TipsPrefs.getInstance().markMiniJamGuideShown();
        dismiss();
    }
}

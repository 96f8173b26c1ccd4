/*
 * Guide dialog that introduces the answering methods on the exercise screen. onCreate inflates the
 * layout, installs it as content and binds the fields through ButterKnife, then colours part of
 * the guide sentence and wires the three buttons. Close and confirm only dismiss. The
 * do-not-remind link also records in TipsPrefs that the answer-edit guide was shown, then
 * dismisses.
 */
package com.vallenix.android.essay.feature.exercise.guide;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.AppResources;
import unnamed.AppResources3;
import unnamed.BaseDialog;
import unnamed.TipsPrefs;

public class EssayExerciseGuideFragment extends BaseDialog {

    @BindView
    ViewGroup guideContainer;
    @BindView
    TextView guideContentView;
    @BindView
    ImageView guideCloseView;
    @BindView
    Button guideConfirmView;
    @BindView
    TextView guideDoNotRemindView;

    /**
     * Passes null as the third base argument and the Fb_Dialog style as the theme.
     */
    public EssayExerciseGuideFragment(@NonNull Context context, DialogManager dialogManager) {
        super(context, dialogManager, null, AppResources.style.Fb_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View rootView = LayoutInflater.from(getContext()).inflate(AppResources3.layout.essay_exercise_guide_fragment, null);
        setContentView(rootView);
        // Binding must run after inflation and before the fields below are used, since the bound
        // views stay null until then.
        ButterKnife.bind(this, rootView);

        // Span offsets count UTF-16 chars with an exclusive end, so 6 to 12 colours six
        // characters; rewording the sentence shifts which ones are coloured.
        SpannableString highlightString = new SpannableString("快乐十分考研为您提供三种答题方式，可以根据自己情况自由选择");
        // Highlight characters 6 to 12 of the guide text
        highlightString.setSpan(new ForegroundColorSpan(Color.parseColor("#3C7CFC")),
                6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideContentView.setText(highlightString);

        guideCloseView.setOnClickListener(this::onCloseClick);
        guideConfirmView.setOnClickListener(this::onConfirmClick);
        guideDoNotRemindView.setOnClickListener(this::onDoNotRemindClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    /**
     * The preference is marked before dismissing, so the record is made even though the dialog
     * closes right after.
     */
    private void onDoNotRemindClick(View view) {
        TipsPrefs.getInstance().markAnswerEditGuideShown();
        dismiss();
    }
}

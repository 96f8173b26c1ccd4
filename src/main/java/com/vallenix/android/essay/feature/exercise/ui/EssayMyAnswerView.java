/*
 * Renders the learner's own answer to one question, with its score, an overall diagnosis and a
 * review popup for each image. showAnalysis wraps the QuestionAnalysis in a MyAnswerData, fills
 * the score and summary sections, and hands the answer UBB and its input analyses to myAnswerView.
 * setUbbHandler separately makes that view selectable inside a given scroll container. The
 * myAnswerData stored by showAnalysis is what the click listener later searches, and the listener
 * is only attached by showAnalysis, so clicks open nothing before that call.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.essay.feature.smartcheck.data.ScoreAnalysis;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;
import unnamed.UiHelper;
import unnamed.MyAnswerData;
import unnamed.UbbImageListener;
import unnamed.UbbSelectionController;
import unnamed.AnswerInput;
import unnamed.AppResources3;
import unnamed.UbbElement;
import unnamed.LocalImageElement;
import unnamed.UbbElement2;
import unnamed.SpUtils;
import unnamed.StringUtils2;

/**
 * 我的答案模块
 */
public class EssayMyAnswerView extends FbLinearLayout {

    /**
     * Filled by the generated EssayMyAnswerView_ViewBinding when ButterKnife.bind runs in init; it
     * shows the answer UBB and reports taps on its elements to elementClickListener.
     */
    @BindView
    UbbView myAnswerView;
    @BindView
    ViewGroup scoreContainer;
    @BindView
    TextView scoreView;
    @BindView
    TextView totalScoreView;
    @BindView
    ViewGroup summaryDiagnoseContainer;
    @BindView
    EssayAnalysisDiagnoseView summaryDiagnoseView;

    /**
     * Rebuilt on every showAnalysis call; its inputs are matched by id against tapped images.
     */
    private MyAnswerData myAnswerData;

    public EssayMyAnswerView(Context context) {
        super(context);
    }

    public EssayMyAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayMyAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_analysis_my_answer_view, this, true);
        // Binding must follow the inflate, because the binder looks the annotated fields up among
        // the children just inflated; before this call every @BindView field is null.
        ButterKnife.bind(this);
    }

    public void showAnalysis(QuestionAnalysis analysis) {
        myAnswerData = new MyAnswerData(analysis);
        showScore(analysis.getScoreAnalysisVO());
        showDiagnose(analysis);

        myAnswerView.setInputAnalysisList(myAnswerData.getInputAnalysisList());
        myAnswerView.setUbb(myAnswerData.getUbb());
        // Attaching the listener here rather than in init means no tap can reach it before
        // myAnswerData exists.
        myAnswerView.setElementClickListener(elementClickListener);
    }

    private void showScore(ScoreAnalysis analysis) {
        // A missing score analysis returns without touching scoreContainer, so it keeps whatever
        // visibility the layout gives it.
        if (analysis == null) {
            return;
        }

        scoreContainer.setVisibility(View.VISIBLE);
        // "#.#" keeps at most one decimal and drops a trailing zero, so 8.0 shows as "8" and 7.56
        // as "7.6".
        DecimalFormat format = new DecimalFormat("#.#");
        scoreView.setText(format.format(analysis.getScore()));
        totalScoreView.setText(format.format(analysis.getFullMark()));
    }

    private void showDiagnose(QuestionAnalysis analysis) {
        if (analysis == null) {
            return;
        }
        QuestionDiagnose.Diagnose diagnose = analysis.getDiagnose();
        if (diagnose == null) {
            return;
        }
        String advantages = StringUtils2.join(diagnose.getAdvantages());
        String issues = StringUtils2.join(diagnose.getIssues());
        // The summary stays hidden when both joined texts are empty, for example when the
        // advantages and issues lists are both empty.
        if (StringUtils2.isEmpty(advantages) && StringUtils2.isEmpty(issues)) {
            return;
        }

        // The raw lists go to the diagnose view; the joined strings only decide whether the
        // summary is shown.
        summaryDiagnoseView.setUbbAnalysis(diagnose.getAdvantages(), diagnose.getIssues());
        summaryDiagnoseContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Turns on text selection: the controller becomes the UBB view's delegate, images go through a
     * UbbImageListener, and scrollView is handed to the UBB view with them.
     */
    public void setUbbHandler(UbbSelectionController ubbHandler, ViewGroup scrollView) {
        myAnswerView.setDelegate(ubbHandler);
        myAnswerView.setImageProcessor(new UbbImageListener());
        myAnswerView.setScrollView(scrollView);
        myAnswerView.setSelectable(true);
    }

    /**
     * Handles taps on answer elements: true consumes the tap and false leaves it unhandled. Only a
     * local image with at least one diagnosis opens a popup.
     */
    private UbbView.ElementClickListener elementClickListener = new UbbView.ElementClickListener() {
        @Override
        public boolean performClick(UbbElement2 element) {
            if (!(element instanceof LocalImageElement)) {
                return false;
            }

            UbbElement ubbElement = element.getUbbElement();

            // 根据图片的id找到该图片的点评
            List<QuestionDiagnose.Diagnose> diagnoses = new ArrayList<>();
            for (AnswerInput input : myAnswerData.getInputs()) {
                // The UBB element id is parsed as an integer and compared with each input id; the
                // first match wins, and a non-numeric id makes Integer.valueOf throw
                // NumberFormatException.
                if (Integer.valueOf(ubbElement.getId()) == input.getId()) {
                    diagnoses = input.getDiagnoses();
                    break;
                }
            }
            // No match leaves the empty list, and a matched input may carry a null list; both
            // return false without a popup.
            if (diagnoses == null || diagnoses.size() == 0) {
                return false;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(AppResources3.layout.popup_diagnose, null);
            ViewGroup popupContainer = view.findViewById(AppResources3.id.popup_container);

            // The advantages and issues of one diagnosis are joined into a single UBB string,
            // advantages first.
            String[] ubbTexts = new String[2];

            ubbTexts[0] = StringUtils2.join(diagnoses.get(0).getAdvantages());
            ubbTexts[1] = StringUtils2.join(diagnoses.get(0).getIssues());

            // Only the first diagnosis gets the indent of 2, 2dp line spacing and white text;
            // later ones get only the 12sp text size.
            UbbView ubbView = new UbbView(getContext());
            ubbView.setIndent(2);
            ubbView.setTextSize(SpUtils.spToPx(getContext(), 12.0F));
            ubbView.setLineSpacing(DimenUtils.dpToPx(2.0F));
            ubbView.setUbb(StringUtils2.join(ubbTexts));
            ubbView.setTextColor(getResources().getColor(AppResources3.color.white_default));
            popupContainer.addView(ubbView);

            if (diagnoses.size() > 1) {
                // A single params object, full width and 2dp tall with 5dp above and below, is
                // reused for every divider.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(2));
                layoutParams.setMargins(0, UiHelper.dpToPx(5), 0, UiHelper.dpToPx(5));
                // From the second diagnosis on, each one follows a divider, so three diagnoses
                // give text, divider, text, divider, text.
                for (int i = 1; i < diagnoses.size(); i++) {
                    View dividerView = inflater.inflate(AppResources3.layout.view_point_divider, null);
                    dividerView.setLayoutParams(layoutParams);
                    String[] texts = new String[2];
                    texts[0] = StringUtils2.join(diagnoses.get(i).getAdvantages());
                    texts[1] = StringUtils2.join(diagnoses.get(i).getIssues());
                    UbbView diagnoseUbbView = new UbbView(getContext());
                    diagnoseUbbView.setTextSize(SpUtils.spToPx(getContext(), 12.0F));
                    diagnoseUbbView.setUbb(StringUtils2.join(texts));
                    popupContainer.addView(dividerView);
                    popupContainer.addView(diagnoseUbbView);
                }
            }

            // The view's context must be an FbActivity, or this cast throws ClassCastException.
            PopupMenu popupMenu = new PopupMenu((FbActivity) getContext());
            popupMenu.setContent(view);
            popupMenu.setBgColor(getResources().getColor(AppResources3.color.bg_score_analysis_tips));
            // The popup is anchored to the rectangles the tapped element occupies in myAnswerView.
            popupMenu.showAtRects(myAnswerView.getElementRects(element));
            return true;
        }
    };

}

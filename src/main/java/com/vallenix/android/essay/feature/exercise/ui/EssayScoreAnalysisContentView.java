/*
 * Draws one score-point row: a text, an optional "score/full" label, an optional arrow with a
 * drawable background and an optional banana score graphic. setData stores the values and sets
 * visibility, padding and background. The first global layout of textView then calls adjustLayout
 * once, which estimates the row's one-line width from the paints. It either places text, score and
 * arrow side by side or moves score and arrow below the text. setData and adjustLayout share the
 * stored fields, so setData has to run before that first layout pass.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.ui.question.BananaScoreView;

import java.text.DecimalFormat;

import unnamed.DimenUtils;
import unnamed.AppResources3;

// 得分点分析的内容部分
public class EssayScoreAnalysisContentView extends FbLinearLayout {
    @BindView
    TextView textView;
    @BindView
    ViewGroup scoreContainer;
    @BindView
    TextView scoreView;
    @BindView
    TextView totalScoreView;
    @BindView
    ImageView arrowView;
    @BindView
    ViewGroup contentContainer;
    @BindView
    ViewGroup paddingContainer;
    @BindView
    BananaScoreView bananaScoreView;

    /**
     * The paints come from textView and scoreView, so measured widths follow what those views
     * draw, including the fake-bold setting.
     */
    private Paint textPaint;
    private Paint scorePaint;

    private String text;
    private double score;
    private double fullMark;
    private boolean showScore;
    private boolean showArrow;
    private boolean showBanana;

    /**
     * Set by the first adjustLayout and never reset, so later setData calls do not redo the wrap
     * decision.
     */
    private boolean measured = false;

    /**
     * 12dp in pixels; it is the content padding when the arrow is shown and is counted twice in
     * the width estimate.
     */
    private int padding = DimenUtils.dpToPx(12.0F);


    public EssayScoreAnalysisContentView(Context context) {
        super(context);
    }

    public EssayScoreAnalysisContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayScoreAnalysisContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_score_analysis_content_view, this, true);
        ButterKnife.bind(this);
        textPaint = textView.getPaint();
        scorePaint = scoreView.getPaint();

        // The global-layout listener stays registered and fires on every layout pass; measured
        // turns all calls after the first into no-ops.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
    }

    // 监听布局，并根据是否换行，进行分数部分布局设计
    private void onGlobalLayout(){
        if(!measured){
            adjustLayout();
        }
    }

    public void setData(String text, double score, double fullMark, boolean bold, boolean showScore, boolean showArrow, boolean showBanana) {
        this.text = text;
        this.score = score;
        this.fullMark = fullMark;
        this.showScore = showScore;
        this.showArrow = showArrow;
        this.showBanana = showBanana;

        // Fake bold changes textPaint itself, which also feeds the text width measured in
        // adjustLayout.
        if (bold) {
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }

        if(showScore){
            scoreContainer.setVisibility(VISIBLE);
        }else{
            scoreContainer.setVisibility(GONE);
        }

        if(showArrow){
            arrowView.setVisibility(VISIBLE);
            // With the arrow, the content gets 12dp padding on every side and the blue drawable;
            // without it, no padding and a plain white background.
            contentContainer.setPadding(padding,padding,padding,padding);
            contentContainer.setBackground(getResources().getDrawable(AppResources3.drawable.shape_score_analysis_text_blue));
        }else{
            arrowView.setVisibility(GONE);
            contentContainer.setPadding(0,0,0,0);
            contentContainer.setBackgroundColor(getResources().getColor(AppResources3.color.white_default));
        }

        if(showBanana){
            // The banana receives the ratio of score to full mark, so 6 out of 10 gives 0.6.
            bananaScoreView.setScore(score / fullMark);
            bananaScoreView.setVisibility(VISIBLE);
        }else{
            bananaScoreView.setVisibility(GONE);
        }

        textView.setText(text);
        scoreView.setText(formatScore(score));
        // The full mark gets a leading slash, so 6 and 10 show as "6" and "/10".
        totalScoreView.setText("/" + formatScore(fullMark));
    }

    // 如果是单行的话，根据内容调整分数的位置
    private void adjustLayout() {
        measured = true;

        // The estimate starts with the text width plus the padding on the left and right.
        float textWidth = textPaint.measureText(text) + padding * 2;
        int margin = DimenUtils.dpToPx(10.0F);

        if (showScore) {
            String scoreText = formatScore(score) + "/" + formatScore(fullMark);
            textWidth += scorePaint.measureText(scoreText) + margin;
        }
        if(showArrow){
            // The widths read here come from the layout pass that triggered this call; a hidden
            // arrow is never counted, because it is GONE exactly when showArrow is false.
            textWidth += arrowView.getWidth() + margin;
        }
        if(showBanana){
            textWidth += bananaScoreView.getWidth() + margin;
            // Reserves the banana's width plus margin on the right of paddingContainer, and the
            // negative left margin moves the banana back by its own width.
            paddingContainer.setPadding(0,0,bananaScoreView.getWidth()  + margin,0);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) bananaScoreView.getLayoutParams();
            layoutParams.leftMargin = - bananaScoreView.getWidth();
        }

        // 是否需要换行
        boolean shouldWrap = textWidth > getWidth();
        // textView布局
        ConstraintLayout.LayoutParams textViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // scoreView布局
        ConstraintLayout.LayoutParams scoreViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // arrowView布局
        ConstraintLayout.LayoutParams arrowViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Wrapped: the text spans the full width on top, the score sits at the bottom left with
        // margin above it, and the arrow at the bottom right sits 2dp lower than the score.
        if (shouldWrap) {
            // 通过约束布局实现两部分分别对齐，textView和scoreContainer之间的间隔为margin
            textViewParams.leftToLeft = contentContainer.getId();
            textViewParams.rightToRight = contentContainer.getId();
            textViewParams.topToTop = contentContainer.getId();
            textViewParams.bottomToTop = scoreContainer.getId();

            scoreViewParams.leftToLeft = contentContainer.getId();
            scoreViewParams.topToBottom = textView.getId();
            scoreViewParams.bottomToBottom = contentContainer.getId();
            scoreViewParams.topMargin = margin;

            arrowViewParams.rightToRight = contentContainer.getId();
            arrowViewParams.topToBottom = textView.getId();
            arrowViewParams.bottomToBottom = contentContainer.getId();
            arrowViewParams.topMargin = margin + DimenUtils.dpToPx(2.0F);

        } else {
            // 通过约束布局实现两部分居中对齐，textView和scoreContainer之间的间隔为margin
            textViewParams.leftToLeft = contentContainer.getId();
            textViewParams.rightToLeft = scoreContainer.getId();
            textViewParams.topToTop = contentContainer.getId();
            textViewParams.bottomToBottom = contentContainer.getId();

            scoreViewParams.leftToRight = textView.getId();
            // On one line the score sits between the text and the arrow, all vertically centred
            // with margin between them; the arrow also gets a 2dp top margin.
            scoreViewParams.rightToLeft = arrowView.getId();
            scoreViewParams.topToTop = contentContainer.getId();
            scoreViewParams.bottomToBottom = contentContainer.getId();
            scoreViewParams.leftMargin = margin;

            arrowViewParams.leftToRight = scoreContainer.getId();
            arrowViewParams.rightToRight = contentContainer.getId();
            arrowViewParams.topToTop = contentContainer.getId();
            arrowViewParams.bottomToBottom = contentContainer.getId();
            arrowViewParams.leftMargin = margin;
            arrowViewParams.topMargin = DimenUtils.dpToPx(2.0F);
        }
        // New params replace those from the layout file, so any constraints or margins the layout
        // set on these three views are dropped.
        textView.setLayoutParams(textViewParams);
        scoreContainer.setLayoutParams(scoreViewParams);
        arrowView.setLayoutParams(arrowViewParams);
    }

    // 格式化成保留一位小数，没有小数位的不展示
    private String formatScore(double score) {
        // Uses DecimalFormat's default rounding, so 8.0 gives "8" and 7.56 gives "7.6".
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(score);
    }
}

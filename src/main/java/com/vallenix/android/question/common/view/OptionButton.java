/*
 * Builds and draws the answer buttons of a question option: a static create method returns a
 * button for an OptionType, asking a settable Factory first and falling back to the true/false,
 * multiple-choice or single-choice button. Each button shows either the answer state through
 * setContent(content, selected) or the marked state through showSolution(content, SolutionState),
 * and setOptionSelected redraws it from the last stored value. The multiple-choice button paints
 * on a RoundRecBg and the single-choice button on a CircleBg. Both backgrounds switch between a
 * stroked outline and a filled shape. CircleBg can also fill the circle up to a progress level,
 * with a wavy or straight top edge.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbFrameLayout;

import unnamed.DensityUtils;
import unnamed.R;

/**
 * 选项抽象类.
 * 可接受内容 & 对内容进行展示.
 *
 */

public abstract class OptionButton extends FbFrameLayout implements OptionPanel.OptionSelectable {

    /**
     * One factory held for the whole process, shared by every create call until it is replaced;
     * null means only the built-in buttons are used.
     */
    private static Factory factory;

    public static void setFactory(Factory f) {
        factory = f;
    }

    /**
     * A factory that returns null for a type does not end the lookup; the switch then picks a
     * built-in button. Any type other than MULTI or TRUE_OR_FALSE gets a SingleOptionButton.
     */
    public static OptionButton create(Context c, OptionType optionType) {
        if (factory != null) {
            OptionButton oc = factory.create(c, optionType);
            if (oc != null) {
                return oc;
            }
        }
        switch (optionType) {
            case MULTI:
                return  new MultiChoiceOptionButton(c);
            case TRUE_OR_FALSE:
                return  new TrueFalseOptionButton(c);
            default:
                return new SingleOptionButton(c);
        }
    }

    /**
     * Drives the look of an option once the solution is shown; how each button maps these states
     * to colours or images differs per subclass.
     */
    public enum SolutionState {
        SOLUTION_STATE_UNSELECTED,      //解析展示，选项未被选中
        SOLUTION_STATE_CORRECT,         //解析，选择了正确选项
        SOLUTION_STATE_INCORRECT,       //解析，选择了错误选项
        SOLUTION_STATE_MULTI_CORRECT_UNSELECTED // 解析，多选时，正确的选项未被选中
    }
    
    public OptionButton(Context context) {
        super(context);
    }

    public OptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置选项内容
     */
    public abstract void setContent(String content, boolean selected);

    /**
     * 展示答案
     */
    public abstract void showSolution(String content, SolutionState state);

    /**
     * Shows the option only as an image. The content string picks the true or false drawable, and
     * selection picks the checked or normal variant.
     */
    public static class TrueFalseOptionButton extends OptionButton {

        private String value;
        private ImageView imageView;

        public TrueFalseOptionButton(Context context) {
            super(context);
        }

        public TrueFalseOptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TrueFalseOptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Adds one ImageView that fills the button; setContent and showSolution draw into it, so
         * init must run before either of them.
         */
        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            this.imageView = new ImageView(context);
            addView(this.imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        @Override
        public void setContent(String content, boolean selected) {
            this.value = content;
            int resId;
            // Only the exact string "true" selects the true images; null or any other text shows
            // the false images.
            if ("true".equals(content)) {
                resId = selected ? R.drawable.option_btn_true_checked : R.drawable.option_btn_true_normal;
            } else {
                resId = selected ? R.drawable.option_btn_false_checked : R.drawable.option_btn_false_normal;
            }
            imageView.setImageResource(resId);
        }

        @Override
        public void showSolution(String content, SolutionState state) {
            this.value = content;
            int resId;
            if ("true".equals(content)) {
                // Only SOLUTION_STATE_CORRECT gets the checked disabled image; the other three
                // states all use the plain disabled image.
                resId = SolutionState.SOLUTION_STATE_CORRECT == state ? R.drawable.option_btn_true_disable_checked : R.drawable.option_btn_true_disable;
            } else {
                resId = SolutionState.SOLUTION_STATE_CORRECT == state ? R.drawable.option_btn_false_disable_checked : R.drawable.option_btn_false_disable;
            }
            imageView.setImageResource(resId);
        }

        /**
         * Redraws with the content stored by the last setContent or showSolution call and changes
         * only the selected look.
         */
        @Override
        public void setOptionSelected(boolean selected) {
            setContent(value, selected);
        }

    }
    
    /**
     * Square background with rounded corners, drawn either as a one-dp outline or as a solid fill.
     */
    public static class RoundRecBg extends View {
        private static final int CORNER_RADIUS = DensityUtils.dp2px(5);
        private static final int STROKE_WIDTH = DensityUtils.dp2px(1);

        private Paint paint = new Paint();
        private int strokeColor;
        private int fillColor;
        private boolean stroked;
        private RectF rect = new RectF();

        public RoundRecBg(Context context) {
            this(context, null);
        }

        public RoundRecBg(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoundRecBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
        
        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
            this.stroked = false;
            invalidate();
        }
        
        /**
         * Clears the fill colour and sets the outline mode; setFillColor switches back to fill
         * mode, so the last of the two calls decides how onDraw paints.
         */
        public void setStrokeColor(int strokeColor) {
            this.fillColor = 0;
            this.strokeColor = strokeColor;
            this.stroked = true;
            invalidate();
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.DST);
            // Only the canvas width is read and used for both sides, so the shape is drawn as a
            // square of that width.
            int min = canvas.getWidth();
            if (stroked) {
                // The outline rectangle is inset by the stroke width so the stroke stays inside
                // the view's bounds.
                rect.set(STROKE_WIDTH, STROKE_WIDTH, min - STROKE_WIDTH, min - STROKE_WIDTH);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(STROKE_WIDTH);
                paint.setColor(strokeColor);
                canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                rect.set(0, 0, min, min);
                canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            }
        }

    }
    
    /**
     * Circle background that is drawn as an outline, as a solid fill, or as a fill with a second
     * colour rising from the bottom to a progress level.
     */
    public static class CircleBg extends View {
        private static final int STROKE_WIDTH = DensityUtils.dp2px(1);

        private Paint paint = new Paint();

        private int strokeColor;
        private int fillColor;
        private int progressColor;
        private float progress;
        private boolean stroked;
        private RectF rect;

        /**
         * Selects the top edge of the progress area in onDraw: 1 draws a straight line, and any
         * other value draws a two-curve wave.
         */
        private int mode;

        private Path path;

        public CircleBg(Context context) {
            this(context, null);
        }

        public CircleBg(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CircleBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint.setAntiAlias(true);
            this.path = new Path();
            this.rect = new RectF();
        }

        public void setFillColor(int fillColor) {
            setFillProgress(fillColor, 0.0f, 0);
        }

        /**
         * Same as setFillWithMode with mode 0, so the progress area gets the wavy top edge.
         */
        public void setFillProgress(int progressBgColor, float progress, int progressColor) {
            setFillWithMode(progressBgColor, progress, progressColor, 0);
        }

        public void setFillWithMode(int fillColor, float progress, int progressColor, int mode) {
            this.mode = mode;
            this.fillColor = fillColor;
            // Progress is kept between 0.2 and 0.9, so the area drawn in the progress colour is
            // never empty or the full circle.
            this.progress = clampProgress(progress);
            this.progressColor = progressColor;
            this.stroked = false;
            invalidate();
        }

        public void setStrokeColor(int strokeColor) {
            this.fillColor = 0;
            this.strokeColor = strokeColor;
            this.stroked = true;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.DST);
            // Width is used for both axes, so the circle is drawn with diameter equal to the view
            // width, and r below is half of it.
            int min = canvas.getWidth();
            if (stroked) {
                rect.set(STROKE_WIDTH, STROKE_WIDTH, min - STROKE_WIDTH, min - STROKE_WIDTH);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(STROKE_WIDTH);
                paint.setColor(strokeColor);
                canvas.drawOval(rect, paint);
            } else {
                rect.set(0, 0, min, min);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                canvas.drawOval(rect, paint);

                if (progress > 0.0f) {
                    paint.setColor(progressColor);
                    path.reset();

                    // With r = 50 and progress 0.25, the cap points are (6.7, 75) and (93.3, 75),
                    // and the arc starts at 30 degrees and sweeps 120 degrees through the bottom.
                    int r = min / 2;
                    float[] angle = computeArcAngles(progress);
                    float[] p = computeCapPoints(r, progress);
                    // pp is the x midpoint of the chord, which is always r. a is the wave height,
                    // largest at progress 0.5 and zero at 0 or 1. b is a quarter of pp.
                    float pp = (p[2] - p[0]) / 2 + p[0];
                    float h = p[1];
                    float a = pp / 2 * (0.5f - Math.abs(0.5f - progress));
                    float b = pp / 2 * 0.5f;

                    // The first control point lies above the chord and the second below it, so the
                    // two quadratic curves form an S-shaped wave. With r = 50 and progress 0.25
                    // they are (37.5, 68.75) and (62.5, 81.25).
                    float pa = pp - b;
                    float pb = h - a;

                    float pc = pp + b;
                    float pd = h + a;

                    path.moveTo(p[0], p[1]);
                    if (mode == 1) {
                        path.lineTo(p[2], p[3]);
                    } else {
                        path.quadTo(pa, pb, pp, h);
                        path.quadTo(pc, pd, p[2], p[3]);
                    }
                    // The path is at the right cap point when this is called. The arc starts
                    // there, runs clockwise through the bottom of the circle and ends at the left
                    // cap point, and close() joins it back to the start.
                    path.arcTo(rect, angle[0], angle[1]);
                    path.close();
                    canvas.drawPath(path, paint);
                }
            }
        }

        /**
         * Returns the start angle and sweep in Android's clockwise degrees, where 90 is the
         * bottom. Below half the arc is centred on 90. For example, 0.25 gives acos(0.5) = 60, so
         * the arc starts at 30 and sweeps 120. Above half, 0.75 gives asin(0.5) = 30, so it starts
         * at 330 and sweeps 240.
         */
        private static float[] computeArcAngles(float progress) {
            float[] angles = new float[2];
            if (progress < 0.5) {
                float angle = (float) (Math.acos((0.5f - progress) / 0.5f) / 2 / Math.PI * 360);
                angles[0] = 90.0f - angle;
                angles[1] = angle * 2;
            } else if (progress == 0.5) {
                angles[0] = 0.0f;
                angles[1] = 180.0f;
            } else {
                float angle = (float) (Math.asin((progress - 0.5f) / 0.5f) / 2 / Math.PI * 360);
                angles[0] = 360.0f - angle;
                angles[1] = 180.0f + angle * 2;
            }
            return angles;
        }

        /**
         * The fill level y is measured from the top, so progress 0.25 with r = 50 puts the chord
         * at y = 75. The half chord then follows from the chord's distance to the centre, here 25,
         * giving sqrt(2500 - 625), about 43.3.
         */
        private static float[] computeCapPoints(int r, float progress) {
            float[] p = new float[4];
            float y = r * 2 * (1 - progress);
            float halfChord;
            if (progress < 0.5) {
                halfChord = computeHalfChord(r, r * 2 * (0.5f - progress));
            } else if (progress == 0.5) {
                halfChord = r;
            } else {
                halfChord = computeHalfChord(r, r * 2 * (progress - 0.5f));
            }
            p[0] = r - halfChord;
            p[1] = y;

            p[2] = r + halfChord;
            p[3] = y;

            return p;
        }
        
        private static float computeHalfChord(float r, float distanceWithCenter) {
            return (float) Math.sqrt(Math.pow(r, 2) - Math.pow(distanceWithCenter, 2));
        }

        /**
         * Values outside the range are moved to its nearest end. For example, 0.05 becomes 0.2 and
         * 1.0 becomes 0.9.
         */
        private float clampProgress(float progress) {
            if (progress < 0.2f) {
                progress = 0.2f;
            } else if (progress > 0.9f) {
                progress = 0.9f;
            }
            return progress;
        }
    }

    /**
     * Square multiple-choice button. The text and RoundRecBg come from an inflated layout, so init
     * must have run before setContent or showSolution.
     */
    public static class MultiChoiceOptionButton extends OptionButton {

        TextView textView;
        RoundRecBg background;
        String value;

        public MultiChoiceOptionButton(Context context) {
            super(context);
        }

        public MultiChoiceOptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MultiChoiceOptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            inflater.inflate(R.layout.question_multi_option_btn, this);
            this.background = (RoundRecBg) findViewById(R.id.multi_option_bg);
            this.textView = (TextView) findViewById(R.id.multi_option_text);
        }

        @Override
        public void setContent(String content, boolean selected) {
            this.value = content;
            int textColor;
            textColor = getResources().getColor(selected ?
                    R.color.option_text_selected : R.color.option_text);
            this.textView.setTextColor(textColor);
            this.textView.setText(content);

            // Selected options get a filled square and unselected ones an outline, both in the
            // same colour.
            if (selected) {
                background.setFillColor(getResources().getColor(R.color.option_question_bg));
            } else {
                background.setStrokeColor(getResources().getColor(R.color.option_question_bg));
            }
        }

        /**
         * Unlike setContent, this does not update value, so a later setOptionSelected redraws with
         * the content from the last setContent call.
         */
        @Override
        public void showSolution(String content, SolutionState state) {
            int textColor;
            textColor = getResources().getColor(
                    state == SolutionState.SOLUTION_STATE_CORRECT || state == SolutionState.SOLUTION_STATE_INCORRECT
                    ? R.color.option_solution_text_selected : R.color.option_solution_text_unselected);
            this.textView.setTextColor(textColor);
            this.textView.setText(content);
            switch (state) {
                case SOLUTION_STATE_CORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_correct));
                    break;
                case SOLUTION_STATE_INCORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_incorrect));
                    break;
                // A correct option the user did not pick is outlined in the correct colour; a
                // picked one is filled in the correct colour.
                case SOLUTION_STATE_MULTI_CORRECT_UNSELECTED:
                    background.setStrokeColor(getResources().getColor(R.color.option_solution_bg_correct));
                    break;
                default:
                    background.setStrokeColor(getResources().getColor(R.color.option_solution_text_unselected));
                    break;
            }
        }

        @Override
        public void setOptionSelected(boolean selected) {
            setContent(value, selected);
        }
    }

    /**
     * Round single-choice button drawn on a CircleBg. It also has percent and result views that
     * use the circle's progress fill.
     */
    public static class SingleOptionButton extends OptionButton {

        TextView textView;
        CircleBg background;
        String value;

        public SingleOptionButton(Context context) {
            super(context);
        }

        public SingleOptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SingleOptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }


        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            inflater.inflate(R.layout.question_single_option_btn, this);
            this.background = (CircleBg) findViewById(R.id.single_option_bg);
            this.textView = (TextView) findViewById(R.id.single_option_text);
        }

        @Override
        public void setContent(String content, boolean selected) {
            this.value = content;
            int textColor;
            textColor = getResources().getColor(selected ?
                    R.color.option_text_selected : R.color.option_text);
            this.textView.setTextColor(textColor);
            this.textView.setText(content);

            if (selected) {
                background.setFillColor(getResources().getColor(R.color.option_question_bg));
            } else {
                background.setStrokeColor(getResources().getColor(R.color.option_question_bg));
            }
        }

        @Override
        public void showSolution(String content, SolutionState state) {
            this.value = content;

            int textColor;
            // Only SOLUTION_STATE_UNSELECTED uses the unselected text colour;
            // SOLUTION_STATE_MULTI_CORRECT_UNSELECTED keeps the selected text colour but falls to
            // the default outline below.
            textColor = getResources().getColor(
                    state == SolutionState.SOLUTION_STATE_UNSELECTED
                            ? R.color.option_solution_text_unselected : R.color.option_solution_text_selected);
            this.textView.setTextColor(textColor);
            this.textView.setText(content);
            switch (state) {
                case SOLUTION_STATE_CORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_correct));
                    break;
                case SOLUTION_STATE_INCORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_incorrect));
                    break;
                default:
                    background.setStrokeColor(getResources().getColor(R.color.option_solution_text_unselected));
                    break;
            }
        }

        /**
         * Fills the circle up to percent, clamped to 0.2–0.9, in the correct colour over the
         * percent background, with a wavy top edge.
         */
        public void showPercent(String content, float percent) {
            this.textView.setTextColor(getResources().getColor(R.color.option_solution_text_percent));
            this.textView.setText(content);

            int bg = getResources().getColor(R.color.option_solution_bg_percent);
            int bar = getResources().getColor(R.color.option_solution_bg_correct);
            background.setFillProgress(bg, percent, bar);
        }

        /**
         * The correct colour is passed as the base fill and the incorrect colour as the progress
         * colour, so the lower part is drawn in the incorrect colour, with a straight top edge
         * from mode 1.
         */
        public void showResult(String value, float percent) {
            this.textView.setTextColor(getResources().getColor(R.color.fb_white));
            this.textView.setText(value);

            int bar = getResources().getColor(R.color.option_solution_bg_correct);
            int bg = getResources().getColor(R.color.option_solution_bg_incorrect);
            background.setFillWithMode(bar, percent, bg, 1);
        }

        @Override
        public void setOptionSelected(boolean selected) {
            setContent(value, selected);
        }
    }

    /**
     * Hook set through setFactory; returning null leaves the choice to the built-in switch in
     * create.
     */
    public interface Factory {
        OptionButton create(Context context, OptionType optionType); 
    }

}

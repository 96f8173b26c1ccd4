/*
 * Shows a score as a row of star ImageViews in whole or half steps and can let the user change it
 * by touch. XML attributes are read first and fix the star count, initial score, drawables, size,
 * spacing and flags. initStars then builds one view per star, and updateStarImages maps the score
 * to on, half and off images. When touch selection is on, the layout takes every touch,
 * onTouchEvent turns the x position into a snapped score, redraws and notifies the listener, and
 * the star under the finger can be scaled.
 */
package com.vallenix.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import unnamed.AppResources2;
import unnamed.ViewAnimatorCompat;

public class RatingBar extends LinearLayout {

    public interface ScoreChangedListener {
        void scoreChanged(float score);
    }

    private int maxStars = 5;
    /**
     * Initial score, replaced by the stars attribute or setScore.
     */
    private float score = 2.5f;
    private ImageView[] stars;
    private float starSize;
    private float starPadding;
    private int starOnRes = AppResources2.Drawables.star_on;
    private int starOffRes = AppResources2.Drawables.star_off;
    private int starHalfRes = AppResources2.Drawables.star_half;
    /**
     * When true, onTouchEvent declines gestures, so the bar only displays.
     */
    private boolean onlyForDisplay = true;
    private boolean halfStars = true;
    private ScoreChangedListener scoreListener;
    /**
     * Index of the star currently scaled up; -1 after release.
     */
    private int selectedIndex;
    private boolean animated = false;
    /**
     * x of the last press, used to judge when a drag has gone far enough to keep parents from
     * intercepting.
     */
    private double touchDownX;

    public ScoreChangedListener getOnScoreChanged() {
        return scoreListener;
    }

    public void setOnScoreChanged(ScoreChangedListener onScoreChanged) {
        this.scoreListener = onScoreChanged;
    }

    public RatingBar(Context context) {
        super(context);
        initStars();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initStars because maxStars sizes the array and starSize
        // and starPadding shape each view. The one-argument constructor keeps the field defaults.
        readAttributes(attrs, context);
        initStars();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        initStars();
    }


    public float getScore() {
        return score;
    }

    /**
     * Sets the score of the view programmatically. The view will be updated accordingly.
     */
    public void setScore(float score) {
        // Rounds to the nearest half: 3.3 gives round(6.6) = 7, then 3.5. Without half stars, 3.5
        // then rounds to 4.
        this.score = Math.round(score * 2) / 2.0f;
        if(!halfStars){
            this.score = Math.round(this.score);
        }
        updateStarImages();
    }

    /**
     * If true, touch selection gestures are enabled.
     */
    public void setScrollToSelect(boolean scrollToSelect) {
        // Stored inverted, as the display-only flag onTouchEvent checks.
        this.onlyForDisplay = !scrollToSelect;
    }

    // Attribute loading
    private void readAttributes(AttributeSet attrs, Context context) {
        // Only attributes present in the XML are visited, so fields for the rest keep their
        // initializer values.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources2.Styleables.RatingBar);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == AppResources2.Styleables.RatingBar_maxStars) {
                maxStars = a.getInt(attr, 5);
            } else if (attr == AppResources2.Styleables.RatingBar_stars) {
                score = a.getFloat(attr, 2.5f);
            } else if (attr == AppResources2.Styleables.RatingBar_starHalf) {
                starHalfRes = a.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == AppResources2.Styleables.RatingBar_starOn) {
                starOnRes = a.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == AppResources2.Styleables.RatingBar_starOff) {
                starOffRes = a.getResourceId(attr, android.R.drawable.star_off);
            } else if (attr == AppResources2.Styleables.RatingBar_starPadding) {
                starPadding = a.getDimension(attr, 0);
            } else if (attr == AppResources2.Styleables.RatingBar_onlyForDisplay) {
                onlyForDisplay = a.getBoolean(attr, true);
            } else if (attr == AppResources2.Styleables.RatingBar_halfStars) {
                halfStars = a.getBoolean(attr, true);
            } else if (attr == AppResources2.Styleables.RatingBar_animation) {
                animated = a.getBoolean(attr, false);
            } else if (attr == AppResources2.Styleables.RatingBar_starSize) {
                starSize = a.getDimension(attr, 0);
            }
        }
        a.recycle();
    }


    /**
     * Initialize Star Views
     */
    void initStars() {
        // The last star gets no right margin, so starPadding falls only between stars.
        stars = new ImageView[maxStars];
        for (int i = 0; i < maxStars; i++) {
            boolean islast = i == maxStars - 1;
            ImageView star = createStarView(islast);
            addView(star);
            stars[i] = star;
        }
        updateStarImages();
    }

    /**
     * Converts a touch x position to the nearest possible score.
     */
    private float snapScore(float newScore) {
        // get width of one star
        float eachStarWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) maxStars;
        newScore -= getPaddingLeft();
        // get current score based on eachStar width (min value is value per each star)
        if (halfStars) {
            newScore = Math.round((newScore / (eachStarWidth / 3.0f)) / 3.0f * 2.0f) / 2.0f;
        } else {
            newScore = Math.round((newScore / eachStarWidth));
        }


        if (newScore < 0) newScore = 0;
        if (newScore > maxStars) newScore = maxStars;
        return newScore;
    }

    private int scoreToIndex(float score) {
        // A score of 0 or less maps to -1, meaning no star. Otherwise the score is rounded up at
        // .5 and made zero-based, so 2.5 and 3 both map to index 2.
        return score > 0 ? Math.round(score) - 1 : -1;
    }

    private void updateStarImages() {
        // Star i is on when i ≤ score. It is half when the fractional part is at least .5 and i −
        // 0.5 ≤ score. Example: score 2.7 lights stars 1–2, makes star 3 half (2.5 ≤ 2.7) and
        // leaves 4–5 off. Score 2.3 shows no half star.
        boolean mustShowHalfStar = score != 0 && score % 1 >= 0.5 && halfStars;
        for (int i = 1; i <= maxStars; i++) {
            if (i <= score) {
                stars[i - 1].setImageResource(starOnRes);
            } else if (mustShowHalfStar && i - 0.5 <= score) {
                stars[i - 1].setImageResource(starHalfRes);
            } else {
                stars[i - 1].setImageResource(starOffRes);
            }
        }
    }

    // View Creation
    /**
     * Generates the View for each star in the list.
     */
    private ImageView createStarView(boolean islast) {
        ImageView image = new ImageView(getContext());

        // MATCH_PARENT with weight 1 splits the row evenly among the stars. A nonzero starSize
        // replaces both sides with a fixed square size.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;

        if (starSize != 0) {
            params.width = (int) starSize;
            params.height = (int) starSize;
        }

        if (!islast) {
            params.rightMargin = (int) starPadding;
        }


        // Together these keep each drawable's aspect ratio inside its cell.
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(params);
        image.setImageResource(starOffRes);
        return image;
    }

    /**
     * An index out of range, such as -1 from scoreToIndex or selectedIndex, returns null instead
     * of throwing, and the animate helpers ignore null.
     */
    private ImageView getStarView(int i) {
        try {
            return stars[i];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Taking every event keeps the star ImageViews from receiving touches, so all of them reach
     * this view's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false in display mode leaves ACTION_DOWN unconsumed, so the rest of the
        // gesture is not delivered here.
        if (onlyForDisplay) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A press scales the star under the finger even when the score stays the same.
                // Images and the listener update only when it changes.
                touchDownX = event.getX();
                float oldScore = score;
                score = snapScore(event.getX());
                animateScaleUp(getStarView(scoreToIndex(score)));
                selectedIndex = scoreToIndex(score);
                if (oldScore != score) {
                    updateStarImages();
                    if (scoreListener != null) {
                        scoreListener.scoreChanged(score);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel shrinks the selected star and clears the selection.
                animateScaleDown(getStarView(selectedIndex));
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE: {
                // After a horizontal move of more than 50 raw pixels (not dp) from the press,
                // parents are asked not to intercept, so a scrolling container does not take over
                // the drag.
                if (Math.abs(event.getX() - touchDownX) > 50) {
                    requestDisallowInterceptTouchEvent(true);
                }
                float oldScore = score;
                score = snapScore(event.getX());
                // Work happens only when the snapped value moves to a new step, so the listener
                // fires once per step and not once per move event.
                if (oldScore != score) {
                    animateScaleDown(getStarView(selectedIndex));
                    animateScaleUp(getStarView(scoreToIndex(score)));
                    selectedIndex = scoreToIndex(score);
                    updateStarImages();
                    if (scoreListener != null) {
                        scoreListener.scoreChanged(score);
                    }
                }
                break;
            }
            default:
                break;
        }

        // Consuming every event in editable mode keeps the MOVE and UP events coming.
        return true;
    }

    /**
     * Scales the star to 1.2× over 100 ms, and only when the animation attribute was set.
     */
    private void animateScaleUp(ImageView v) {
        if (!animated) return;
        if (v != null)
            ViewAnimatorCompat.animate(v).scaleX(1.2f).scaleY(1.2f).setDuration(100L).start();
    }

    private void animateScaleDown(ImageView v) {
        if (!animated) return;
        if (v != null)
            ViewAnimatorCompat.animate(v).scaleX(1f).scaleY(1f).setDuration(100L).start();
    }

    /**
     * Affects only later snapping and drawing. The current score and images stay as they are until
     * the next setScore or touch update.
     */
    public void setHalfStars(boolean halfStars) {
        this.halfStars = halfStars;
    }
}

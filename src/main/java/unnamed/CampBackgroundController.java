/*
 * Keeps a full-screen level background in step with the scrolling path page. Two stacked image
 * views take turns: the front one shows the current picture and scrolls slowly as the page
 * scrolls, while the back one is hidden. When a scrolled-to position maps to a different picture,
 * the two swap roles and a 500 ms Fade cross-fades them. After the fade, the view now behind has
 * its bitmap cleared. The scroll view reports scrolling through the ScrollCallback methods, and
 * the page listener calls updateBackground after a page flip.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.Transition;

import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

class CampBackgroundController implements FlipPageScrollView.ScrollCallback {
    private final PathDecoration positionMapper;
    /**
     * Backgrounds cycle through these nine entries by level index modulo their count, so level 9
     * reuses the first picture.
     */
    private static final int[] LEVEL_BACKGROUNDS = {
            R.drawable.camp_levels_bg_1,
            R.drawable.camp_levels_bg_2,
            R.drawable.camp_levels_bg_3,
            R.drawable.camp_levels_bg_4,
            R.drawable.camp_levels_bg_5,
            R.drawable.camp_levels_bg_6,
            R.drawable.camp_levels_bg_7,
            R.drawable.camp_levels_bg_8,
            R.drawable.camp_levels_bg_9,
    };
    private ImageView frontImage;
    private ImageView backImage;
    /**
     * Starts as the first entry, so a first pick of level 0 finds no change and skips the swap and
     * fade.
     */
    private int currentBackground = R.drawable.camp_levels_bg_1;
    /**
     * Counts swaps; each fade records its own number so a finished older fade can tell that a
     * newer one has started.
     */
    private int fadeCount;

    /**
     * The view found as R.id.background starts as the front image and the fade-out view starts
     * hidden behind it; the roles trade on every swap.
     */
    public CampBackgroundController(ViewGroup parentView, PathDecoration positionMapper) {
        frontImage = parentView.findViewById(R.id.background);
        backImage = parentView.findViewById(R.id.background_fadeout);
        frontImage.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);
        this.positionMapper = positionMapper;
    }

    @Override
    public void onScrollChanged(int currentScrollY, int minScrollY, int maxScrollY) {
        int minMoveScrollY = minScrollY;
        int maxMoveScrollY = maxScrollY;
        // An empty scroll range would divide by zero in the ratio below, so the offset is left as
        // it is.
        if (minMoveScrollY == maxMoveScrollY) {
            return;
        }

        int compensated = Math.min(maxMoveScrollY, Math.max(minMoveScrollY, currentScrollY));

        // Drawable height scaled to the view's width, as when filling the width; an intrinsic
        // 1000x500 picture in a 1080 px wide view gives 2160. The front image must hold a drawable
        // with a positive intrinsic width.
        int imageHeight = frontImage.getDrawable().getIntrinsicHeight() * frontImage.getWidth() / frontImage.getDrawable().getIntrinsicWidth();

        int relativeScrollY = compensated - minMoveScrollY;

        // move the background with the page, at most one pixel per scrolled pixel, offset from its centred position
        float compensateRatio = (imageHeight - frontImage.getHeight()) * 1f / (maxMoveScrollY - minMoveScrollY);
        if (compensateRatio > 1) {
            compensateRatio = 1;
        }

        // Maps the range onto -excess/2 ... +excess/2 around the centred offset: excess 240 px
        // over a range of 1200 gives a ratio of 0.2, so relative scroll 0 gives -120, 600 gives 0
        // and 1200 gives 120.
        int target = (int) (relativeScrollY * compensateRatio) - (imageHeight - frontImage.getHeight()) / 2;
        frontImage.scrollTo(0, target);
    }


    void updateBackground(int y) {
        swapBackground(pickBackground(y));
    }

    /**
     * Negative indexes from the mapper are clamped to 0 before the modulo, so the array index is
     * always in range.
     */
    private int pickBackground(int y) {
        int level = positionMapper.reversedIndex(y);
        level = Math.max(0, level);
        return LEVEL_BACKGROUNDS[level % LEVEL_BACKGROUNDS.length];
    }

    private void swapBackground(int imageId) {
        if (currentBackground == imageId) {
            return;
        }
        currentBackground = imageId;

        // Swapping the references first lets the rest of the method treat the incoming picture as
        // the front image and the outgoing one as the back image.
        ImageView tmpImage = frontImage;
        frontImage = backImage;
        backImage = tmpImage;

        frontImage.setImageResource(imageId);
        // Sets the new front image's offset with a synthetic range from 0 to its own height at
        // position 0, which puts it at the start of its scrolling span.
        onScrollChanged(0, 0, frontImage.getHeight());

        // The pre-increment makes each fade's id unique; the end callback compares it with
        // fadeCount to skip clearing when another swap has happened.
        final int fadeId = ++fadeCount;
        Transition fade = new Fade()
                .setDuration(500)
                .setInterpolator(new EaseInterpolator());
        fade.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Clears the image of the view now behind, so only the shown background keeps a
                // bitmap; the check skips this when both references are the same view or when a
                // newer fade has started.
                if (fadeId == fadeCount && backImage != frontImage) {
                    backImage.setImageBitmap(null);
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        // The delayed transition has to begin before the visibility changes so that Fade captures
        // both views and animates the switch instead of jumping.
        TransitionManager.beginDelayedTransition((ViewGroup) frontImage.getParent(), fade);
        backImage.setVisibility(View.INVISIBLE);
        frontImage.setVisibility(View.VISIBLE);
    }

    /**
     * Never takes over an overscroll; returning false leaves the page flip to other callbacks.
     */
    @Override
    public boolean onOverScroll(int currentScrollY, int minScrollY, int maxScrollY) {
        return false;
    }
}

/*
 * Lays out and draws an audio icon as one inline box, one text line tall, inside the hosting view.
 * The icon comes from the element's drawable id, or from a default resource when that is unset.
 * Layout places the box after earlier content or wraps it to a new line. Draw scales the drawable
 * and centres it in that box. An animated drawable is advanced on each draw and schedules a redraw
 * after the current frame's duration, so the animation continues through repeated draw calls.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class AudioSpan extends UbbElement2 {

    private Drawable audioIcon;
    private Drawable drawable;
    protected Rect bounds = new Rect();
    private Runnable animationCallback;

    public AudioSpan(UbbView view, ElementList body, UbbElement element) {
        super(view, body, element);

        AudioElement audio = (AudioElement) element;
        // Only positive ids are looked up; 0 and below count as unset.
        if (audio.getDrawableId() > 0) {
            audioIcon = loadDrawable(view.getResources(), audio.getDrawableId());
        }
        // Covers both an unset id and a lookup that gave null.
        if (audioIcon == null) {
            audioIcon = loadDrawable(view.getResources(), R.drawable.ubb_default_audio);
        }
    }

    @Override
    public List<Rect> getRects() {
        // The list holds the span's own bounds object, so callers see later layout changes to it.
        List<Rect> result = new ArrayList<Rect>();
        result.add(bounds);
        return result;
    }

    @Override
    public void layout(int parentWidth, int sibling, int parentHeight, List<Rect> bounds) {
        Drawable d = getActiveDrawable();
        if (d == null) {
            return;
        }
        this.bounds.left = parentWidth;
        this.bounds.top = sibling;
        paint.setTextSize(ubbView.getTextSize());
        int lineHeight = TextMetrics2.getLineHeight(paint);
        // The width the icon takes once ScaleUtils fits it into an unbounded width and the current
        // line height.
        int imgWidth = ScaleUtils.scaleToFit(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Integer.MAX_VALUE, lineHeight).getWidth();
        // The test is strictly greater, so with 100 of space left a 100-wide icon still wraps.
        if (parentHeight - parentWidth > imgWidth) {
            this.bounds.right = this.bounds.left + imgWidth;
            this.bounds.bottom = this.bounds.top + lineHeight;
            return;
        }
        /** move to next line */
        this.bounds.left = 0;
        // With no earlier rects, a wrapped box keeps top = sibling. Otherwise it starts one line
        // spacing below whichever is greater: the deepest earlier bottom or sibling.
        if (!CollectionUtils.isEmpty(bounds)) {
            this.bounds.top = Math.max(RectUtils.maxBottom(bounds, new Rect[0]), sibling) + ubbView.getLineSpacing();
        }
        this.bounds.right = this.bounds.left + imgWidth;
        this.bounds.bottom = this.bounds.top + lineHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        // Debug mode shades the box with a faint translucent green, then restores the old paint
        // colour so later drawing is unaffected.
        if (ubbView.isDebug()) {
            int old = paint.getColor();
            paint.setColor(0x1100FF00);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(old);
        }
        Drawable d = getActiveDrawable();
        if (d == null) {
            return;
        }

        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // Half the leftover space on each axis is added to the box origin. If the scaled size is
        // 20x20 in a 60x20 box, left moves by (60-20)/2 = 20 and top by 0.
        Dimensions size = ScaleUtils.scaleToFit(d.getIntrinsicWidth(), d.getIntrinsicHeight(), width, height);
        // This local shadows the field: the field keeps the layout box, and this one holds the
        // centred drawing rect.
        Rect bounds = new Rect();
        /** 居中显示 */
        bounds.left = this.bounds.left + (width - size.getWidth()) / 2;
        bounds.top = this.bounds.top + (height - size.getHeight()) / 2;
        bounds.right = bounds.left + size.getWidth();
        bounds.bottom = bounds.top + size.getHeight();
        d.setBounds(bounds);
        d.draw(canvas);

        if (d instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) d;
            animation.run();
            // The previous callback is removed before a new one is posted, so repeated draws do
            // not stack up pending redraws from this span.
            ubbView.removeCallbacks(animationCallback);
            animationCallback = () -> invalidateView();
            // The delay is the duration of the frame now showing, found by findCurrentFrame.
            ubbView.postDelayed(animationCallback, animation.getDuration(findCurrentFrame(animation)));
        }
    }

    private void invalidateView() {
        ubbView.postInvalidate();
    }

    private Drawable getActiveDrawable() {
        if (drawable != null) {
            return drawable;
        }
        return audioIcon;
    }

    /**
     * Frames are compared by reference with the current drawable; if none matches, the result is
     * 0.
     */
    private int findCurrentFrame(AnimationDrawable animationDrawable) {
        for (int index = 0; index < animationDrawable.getNumberOfFrames(); index++) {
            if (animationDrawable.getFrame(index) == animationDrawable.getCurrent()) {
                return index;
            }
        }
        return 0;
    }

    private Drawable loadDrawable(Resources res, int resId) {
        return res.getDrawable(resId);
    }
}

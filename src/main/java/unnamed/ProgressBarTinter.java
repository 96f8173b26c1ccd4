/*
 * Rebuilds a ProgressBar's indeterminate and progress drawables read from XML attributes. A bitmap
 * is redrawn as a rounded shape filled with a horizontally repeating copy of itself. Bitmaps in
 * layers with the progress or secondaryProgress id, and bitmap frames of an indeterminate
 * animation, are also wrapped in a horizontal ClipDrawable, so the level decides how much of them
 * shows. Wrapper and layer drawables are walked recursively, and the first bitmap met is kept for
 * getTileBitmap.
 */
package unnamed;

import androidx.core.graphics.drawable.WrappedDrawable;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarTinter {
    private final ProgressBar progressBar;
    /**
     * Indexes 0 and 1 of this array are the indexes read back in applyAttributes, so the two must
     * stay in step.
     */
    private static final int[] PROGRESS_ATTRS = new int[]{android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    public ProgressBarTinter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyAttributes(AttributeSet attrs, int defStyle) {
        StyledAttributes a = StyledAttributes.obtainFromAttrsWithStyle(progressBar.getContext(), attrs, PROGRESS_ATTRS, defStyle, 0);
        Drawable indeterminateDrawable = a.getCompatDrawable(0);
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(tintAnimationDrawable(indeterminateDrawable));
        }

        Drawable progressDrawable = a.getCompatDrawable(1);
        if (progressDrawable != null) {
            // The top level passes false, so a plain bitmap progress drawable is not clipped; only
            // progress layers inside a LayerDrawable are.
            progressBar.setProgressDrawable(tintDrawable(progressDrawable, false));
        }

        // Recycled only after both reads, since the styled attributes cannot be used afterwards.
        a.recycle();
    }

    private Drawable tintDrawable(Drawable drawable, boolean setCornerRadius) {
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrapper = (WrappedDrawable) drawable;
            Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                // The wrapper object itself is kept and returned below, with only its inner
                // drawable replaced.
                wrapper.setWrappedDrawable(tintDrawable(inner, setCornerRadius));
            }
        } else {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable background = (LayerDrawable) drawable;
                int numberOfLayers = background.getNumberOfLayers();
                Drawable[] drawableItems = new Drawable[numberOfLayers];

                for (int i = 0; i < numberOfLayers; ++i) {
                    int id = background.getId(i);
                    // Layers with the progress or secondaryProgress id get clipped, while a layer
                    // with any other id keeps its full shape.
                    drawableItems[i] = tintDrawable(background.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
                }

                // A new LayerDrawable holds the replaced layers, and the ids are copied back so
                // the ProgressBar can still find its progress layers by id.
                LayerDrawable newBackground = new LayerDrawable(drawableItems);

                for (int i = 0; i < numberOfLayers; ++i) {
                    newBackground.setId(i, background.getId(i));
                }

                return newBackground;
            }

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmap = (BitmapDrawable) drawable;
                Bitmap tileBitmap = bitmap.getBitmap();
                // Only the first bitmap is remembered; later bitmaps still fill their own shapes
                // but are not stored.
                if (this.tileBitmap == null) {
                    this.tileBitmap = tileBitmap;
                }

                ShapeDrawable shapeDrawable = new ShapeDrawable(this.createTileShape());
                // REPEAT across and CLAMP down: the bitmap tiles horizontally, and its edge pixels
                // extend vertically to fill the height of the shape.
                BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                shapeDrawable.getPaint().setShader(bitmapShader);
                // Carries over any color filter set on the original bitmap's paint.
                shapeDrawable.getPaint().setColorFilter(bitmap.getPaint().getColorFilter());
                // The clip reveals from the left as the level grows.
                return setCornerRadius ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
            }
        }

        // Drawables of any other type are returned unchanged.
        return drawable;
    }

    private Drawable tintAnimationDrawable(Drawable wrapped) {
        if (wrapped instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) wrapped;
            int numberOfFrames = animationDrawable.getNumberOfFrames();
            AnimationDrawable newDrawable = new AnimationDrawable();
            newDrawable.setOneShot(animationDrawable.isOneShot());

            for (int i = 0; i < numberOfFrames; ++i) {
                Drawable frame = this.tintDrawable(animationDrawable.getFrame(i), true);
                // 10000 is the maximum drawable level, so each clipped frame shows in full.
                frame.setLevel(10000);
                newDrawable.addFrame(frame, animationDrawable.getDuration(i));
            }

            newDrawable.setLevel(10000);
            wrapped = newDrawable;
        }

        // An indeterminate drawable that is not an AnimationDrawable skips all processing and is
        // returned unchanged.
        return wrapped;
    }

    private Shape createTileShape() {
        // The eight values give the x and y radii of the four corners, 5 px each, and the null
        // arguments leave no inner cutout.
        float[] outerRadii = new float[]{5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F};
        return new RoundRectShape(outerRadii, null, null);
    }

    private Bitmap tileBitmap;

    public Bitmap getTileBitmap() {
        return tileBitmap;
    }

}

/*
 * Renders an SvgaEntity onto a canvas one frame at a time. currentFrame maps the drawable level to
 * a frame index. draw scales the entity's view box uniformly into the bounds, centers it, and
 * draws each sprite's bitmap through a matrix built from that frame's layout and transform, using
 * the frame's alpha times the drawable's alpha. A level change only triggers a redraw. The two
 * matrices and the value array are fields reused for every sprite on every draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws one frame of an SvgaEntity, fitted and centered in the bounds. The frame follows the
 * drawable's level: 0 is the first frame and 10000 the last, so a view animating the level
 * plays the animation.
 */
public class SvgaDrawable extends Drawable {

    private final SvgaEntity entity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix frameMatrix = new Matrix();
    private final float[] values = new float[9];
    private int alpha = 255;

    public SvgaDrawable(SvgaEntity entity) {
        this.entity = entity;
    }

    private int currentFrame() {
        int frames = entity.frames;
        if (frames <= 1) {
            return 0;
        }
        // Level 0 to 10000 maps linearly onto frames 0 to frames-1 and is rounded: with 5 frames,
        // level 5000 gives 0.5 × 4 = 2 and level 10000 gives 4.
        return Math.min(frames - 1, Math.round(getLevel() / 10000f * (frames - 1)));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds or a zero view box draw nothing, which also keeps the divisions below away
        // from zero.
        if (bounds.isEmpty() || entity.viewBoxWidth <= 0 || entity.viewBoxHeight <= 0) {
            return;
        }
        // This scale fits the whole view box: bounds of 200×100 with a 100×100 view box give scale
        // min(2, 1) = 1, and the leftover 100 px splits into a left offset of 50.
        float scale = Math.min(bounds.width() / entity.viewBoxWidth, bounds.height() / entity.viewBoxHeight);
        float left = bounds.left + (bounds.width() - entity.viewBoxWidth * scale) / 2f;
        float top = bounds.top + (bounds.height() - entity.viewBoxHeight * scale) / 2f;
        int index = currentFrame();

        for (SvgaEntity.Sprite sprite : entity.sprites) {
            // A sprite with fewer frames than the current index is not drawn at this level.
            if (index >= sprite.frames.size()) {
                continue;
            }
            SvgaEntity.Frame frame = sprite.frames.get(index);
            Bitmap bitmap = entity.images.get(sprite.imageKey);
            // Sprites whose image did not decode, or that are invisible or zero-sized in this
            // frame, are skipped.
            if (bitmap == null || frame.alpha <= 0 || frame.width <= 0 || frame.height <= 0) {
                continue;
            }
            // view box -> bounds, then the sprite transform, then the bitmap into its layout rect.
            matrix.reset();
            // Bitmap pixels are first scaled to the layout size and moved to the layout origin,
            // both in sprite space.
            matrix.postScale(frame.width / bitmap.getWidth(), frame.height / bitmap.getHeight());
            matrix.postTranslate(frame.x, frame.y);
            // The sprite's affine transform is copied into Matrix's row-major 3×3 slots, with an
            // identity last row.
            values[Matrix.MSCALE_X] = frame.a;
            values[Matrix.MSKEW_X] = frame.c;
            values[Matrix.MTRANS_X] = frame.tx;
            values[Matrix.MSKEW_Y] = frame.b;
            values[Matrix.MSCALE_Y] = frame.d;
            values[Matrix.MTRANS_Y] = frame.ty;
            values[Matrix.MPERSP_0] = 0;
            values[Matrix.MPERSP_1] = 0;
            values[Matrix.MPERSP_2] = 1;
            frameMatrix.setValues(values);
            matrix.postConcat(frameMatrix);
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
            // Frame alpha is capped at 1 and multiplied by the drawable alpha: 0.5 with alpha 255
            // gives Math.round(127.5) = 128.
            paint.setAlpha(Math.round(Math.min(1f, frame.alpha) * alpha));
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells Drawable the appearance changed, and the invalidate redraws at the
        // new frame.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since sprites may leave areas uncovered and carry their own
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) entity.viewBoxWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) entity.viewBoxHeight;
    }
}

/*
 * Paints a card background as a rounded rectangle over a soft shadow. The constructor sets the
 * colour, radius and shadow sizes through setShadowSize. Any change to bounds, radius, sizes or
 * colour sets the dirty flag, and the next draw rebuilds the card rectangle and the shadow shaders
 * from it. Draw then paints four rotated corner shadows and edge strips, shifted down, and the
 * rectangle on top through the static drawer or, when none is installed, drawRoundRect. getPadding
 * and getMinWidth/getMinHeight reserve room for the largest shadow.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A card background: a rounded rectangle in the card colour over a soft shadow. The shadow size
 * is the elevation (made even, at most maxElevation); the shadow falls 1.5 times as far below
 * as at the sides. The rectangle itself is painted by the shared drawer, which each CardImpl
 * installs for its platform.
 */
public class Painter extends Drawable {
    /** Paints the rounded rectangle of a card. */
    public interface Drawer {
        void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }

    /**
     * Shared by every instance; when null, draw falls back to canvas.drawRoundRect.
     */
    static Drawer drawer;

    private static final float SHADOW_MULTIPLIER = 1.5f;
    private static final double COS_45 = Math.cos(Math.toRadians(45));
    /**
     * Both shadow gradients fade from this colour to SHADOW_END_COLOR going outward from the card.
     */
    private static final int SHADOW_START_COLOR = 0x37000000;
    private static final int SHADOW_END_COLOR = 0x03000000;

    /**
     * Density rounded to whole pixels, e.g. 3 at density 2.75; added to both shadow sizes so the
     * shadow starts a little under the card edge.
     */
    private final int insetShadow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint edgeShadowPaint;
    private final RectF cardBounds = new RectF();
    private Path cornerShadowPath;
    private ColorStateList background;
    private float cornerRadius;
    /**
     * The painted shadow size, raw size times 1.5 plus insetShadow, rounded; the raw sizes are
     * what callers set and read back.
     */
    private float shadowSize;
    /**
     * Starts at -1 so the first setShadowSize never matches the cached pair, since sizes are
     * checked to be non-negative.
     */
    private float rawShadowSize = -1;
    private float maxShadowSize;
    private float rawMaxShadowSize;
    /**
     * While set, draw rebuilds cardBounds and the shadow path and shaders before painting.
     */
    private boolean dirty = true;
    private boolean addPaddingForCorners = true;

    public Painter(Resources resources, ColorStateList backgroundColor, float radius, float shadowSize,
                   float maxShadowSize) {
        insetShadow = Math.round(resources.getDisplayMetrics().density);
        setBackground(backgroundColor);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        // Rounded to whole pixels: 7.5 becomes 8, 7.4 becomes 7.
        cornerRadius = (int) (radius + .5f);
        // Copied after FILL is set so both paints share style and flags; only the edge strips drop
        // antialiasing.
        edgeShadowPaint = new Paint(cornerShadowPaint);
        edgeShadowPaint.setAntiAlias(false);
        setShadowSize(shadowSize, maxShadowSize);
    }

    private void setBackground(ColorStateList color) {
        // A null colour becomes a single transparent colour, so background is never null
        // afterwards.
        background = color == null ? ColorStateList.valueOf(0) : color;
        paint.setColor(background.getColorForState(getState(), background.getDefaultColor()));
    }

    /**
     * Rounds to an even pixel count, so the shadow splits evenly between the two sides.
     */
    private static int toEven(float value) {
        // Rounds to nearest, then drops an odd result by one: 5.4 gives 4, 5.6 gives 6.
        int i = (int) (value + .5f);
        return i % 2 == 1 ? i - 1 : i;
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    private void setShadowSize(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0f || maxShadowSize < 0f) {
            throw new IllegalArgumentException("Invalid shadow size " + shadowSize + " / " + maxShadowSize);
        }
        shadowSize = toEven(shadowSize);
        maxShadowSize = toEven(maxShadowSize);
        // The shadow never exceeds the maximum, both compared after rounding to even.
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
        }
        // Unchanged sizes return early, so no rebuild or invalidate happens.
        if (rawShadowSize == shadowSize && rawMaxShadowSize == maxShadowSize) {
            return;
        }
        rawShadowSize = shadowSize;
        rawMaxShadowSize = maxShadowSize;
        // With raw size 4 and insetShadow 2: 4 * 1.5 + 2 + 0.5 = 8.5, cut to 8.
        this.shadowSize = (int) (shadowSize * SHADOW_MULTIPLIER + insetShadow + .5f);
        this.maxShadowSize = maxShadowSize + insetShadow;
        dirty = true;
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Rounded up to whole pixels: raw max 8 and radius 8 with corner padding give 12 + 2.34 =
        // 14.34, so 15 above and below, and 8 + 2.34, so 11, at the sides.
        int vOffset = (int) Math.ceil(verticalPadding(rawMaxShadowSize, cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(horizontalPadding(rawMaxShadowSize, cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    private static float verticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // The corner term is the gap between a rounded corner and its square corner along the
            // diagonal, about 0.29 of the radius, so content stays clear of the curve.
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }

    private static float horizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int newColor = background.getColorForState(stateSet, background.getDefaultColor());
        // Returning false when the colour is unchanged tells the framework no redraw is needed.
        if (paint.getColor() == newColor) {
            return false;
        }
        paint.setColor(newColor);
        dirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return (background != null && background.isStateful()) || super.isStateful();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setCornerRadius(float radius) {
        if (radius < 0f) {
            throw new IllegalArgumentException("Invalid radius " + radius);
        }
        radius = (int) (radius + .5f);
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        dirty = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            buildComponents(getBounds());
            dirty = false;
        }
        // Shifts the shadow down by half its raw size so more shows below than above; the shift is
        // undone before the card is drawn on top.
        canvas.translate(0, rawShadowSize / 2);
        drawShadow(canvas);
        canvas.translate(0, -rawShadowSize / 2);
        if (drawer != null) {
            drawer.draw(canvas, cardBounds, cornerRadius, paint);
        } else {
            canvas.drawRoundRect(cardBounds, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawShadow(Canvas canvas) {
        // Edge strips run from the shadow's outer edge to the card's edge, in the frame of a
        // corner centre.
        final float edgeShadowTop = -cornerRadius - shadowSize;
        // Corner centres sit this far in from each side of cardBounds, allowing for the downward
        // shift.
        final float inset = cornerRadius + insetShadow + rawShadowSize / 2;
        // Edge strips are drawn only when a straight stretch remains between the two corner
        // centres of a side.
        final boolean drawHorizontalEdges = cardBounds.width() - 2 * inset > 0;
        final boolean drawVerticalEdges = cardBounds.height() - 2 * inset > 0;
        // top left, bottom right, bottom left, top right: one corner, rotated into place
        float[][] corners = {
                {cardBounds.left + inset, cardBounds.top + inset, 0},
                {cardBounds.right - inset, cardBounds.bottom - inset, 180},
                {cardBounds.left + inset, cardBounds.bottom - inset, 270},
                {cardBounds.right - inset, cardBounds.top + inset, 90},
        };
        for (float[] corner : corners) {
            int saved = canvas.save();
            canvas.translate(corner[0], corner[1]);
            canvas.rotate(corner[2]);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            // The 0 and 180 degree corners carry the top and bottom strips; 90 and 270 carry the
            // left and right ones.
            boolean horizontal = corner[2] == 0 || corner[2] == 180;
            if (horizontal ? drawHorizontalEdges : drawVerticalEdges) {
                float length = horizontal ? cardBounds.width() - 2 * inset : cardBounds.height() - 2 * inset;
                canvas.drawRect(0, edgeShadowTop, length, -cornerRadius, edgeShadowPaint);
            }
            canvas.restoreToCount(saved);
        }
    }

    private void buildShadowCorners() {
        // The path is a quarter ring around the origin between radius and radius + shadowSize;
        // even-odd fill keeps the inner part empty.
        RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowSize, -shadowSize);

        if (cornerShadowPath == null) {
            cornerShadowPath = new Path();
        } else {
            cornerShadowPath.reset();
        }
        cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
        cornerShadowPath.moveTo(-cornerRadius, 0);
        cornerShadowPath.rLineTo(-shadowSize, 0);
        cornerShadowPath.arcTo(outerBounds, 180f, 90f, false);
        cornerShadowPath.arcTo(innerBounds, 270f, -90f, false);
        cornerShadowPath.close();

        // Solid colour up to the card edge, fading across the shadow: radius 8 and shadow 8 give
        // 0.5.
        float startRatio = cornerRadius / (cornerRadius + shadowSize);
        cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize,
                new int[]{SHADOW_START_COLOR, SHADOW_START_COLOR, SHADOW_END_COLOR},
                new float[]{0f, startRatio, 1f}, Shader.TileMode.CLAMP));
        // The gradient runs from -r + s to -r - s with its midpoint at -r, where the strip starts,
        // so the strip fades over its height as the corners do.
        edgeShadowPaint.setShader(new LinearGradient(0, -cornerRadius + shadowSize, 0, -cornerRadius - shadowSize,
                new int[]{SHADOW_START_COLOR, SHADOW_START_COLOR, SHADOW_END_COLOR},
                new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
        edgeShadowPaint.setAntiAlias(false);
    }

    private void buildComponents(Rect bounds) {
        // The card sits inside the bounds, leaving room for the largest shadow on each side.
        final float verticalOffset = rawMaxShadowSize * SHADOW_MULTIPLIER;
        // Bounds 0..200 square with raw max 8 leave a card of 8..192 across and 12..188 down.
        cardBounds.set(bounds.left + rawMaxShadowSize, bounds.top + verticalOffset,
                bounds.right - rawMaxShadowSize, bounds.bottom - verticalOffset);
        buildShadowCorners();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setShadowSize(float size) {
        // Keeps the current maximum; a size above it is clamped.
        setShadowSize(size, rawMaxShadowSize);
    }

    public void setMaxShadowSize(float size) {
        // Keeps the current raw shadow size, which is clamped if the new maximum is smaller.
        setShadowSize(rawShadowSize, size);
    }

    public float getShadowSize() {
        return rawShadowSize;
    }

    public float getMaxShadowSize() {
        return rawMaxShadowSize;
    }

    public float getMinWidth() {
        // Room for two corners plus the shadow on each side: raw max 8, radius 8, insetShadow 2
        // give 2 * max(8, 14) + (8 + 2) * 2 = 48.
        final float content = 2 * Math.max(rawMaxShadowSize, cornerRadius + insetShadow + rawMaxShadowSize / 2);
        return content + (rawMaxShadowSize + insetShadow) * 2;
    }

    public float getMinHeight() {
        // Same as getMinWidth with the vertical shadow scaled by 1.5.
        final float content = 2 * Math.max(rawMaxShadowSize,
                cornerRadius + insetShadow + rawMaxShadowSize * SHADOW_MULTIPLIER / 2);
        return content + (rawMaxShadowSize * SHADOW_MULTIPLIER + insetShadow) * 2;
    }

    public void setColor(@Nullable ColorStateList color) {
        setBackground(color);
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return background;
    }
}

/*
 * Supplies a card implementation that paints the card background through a Painter. installDrawer
 * replaces Painter's static drawer with one that fills a rounded rectangle from four pie-slice
 * corners and three rectangles. The other methods forward radius, color and shadow settings to the
 * Painter stored as the card background. initialize must run before any of them, since each casts
 * that background back to Painter. Size-affecting changes (radius, max shadow, corner padding)
 * call updateDimensions to refresh the minimum size and the shadow padding.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

public class RoundRectDelegate implements CardImpl
{
    /**
     * One RectF is reused by the drawer on every draw, so no rectangle is allocated per draw.
     */
    final RectF arcRect = new RectF();

    @Override
    public void installDrawer()
    {
        // Painter.drawer is static, so this assignment changes the drawer for every Painter, not
        // only the ones this delegate creates.
        Painter.drawer = new Painter.Drawer()
        {
            @Override
            public void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint)
            {
                // The inset sizes are the straight edge lengths between the arc centers, less one
                // pixel. For example, a 100x60 box with radius 8 gives 83 and 43.
                final float insetWidth = bounds.width() - (2 * cornerRadius) - 1;
                final float insetHeight = bounds.height() - (2 * cornerRadius) - 1;

                // Corners are drawn only for radii of at least 1. Smaller radii use the center
                // rectangle alone, which for radius 0 covers the whole box.
                if (cornerRadius >= 1f)
                {
                    float roundedCornerRadius = cornerRadius + .5f;
                    arcRect.set(-roundedCornerRadius, -roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
                    int saved = canvas.save();
                    // The canvas moves to the top-left arc center. For each further corner it
                    // translates along one edge and rotates 90 degrees, so the same
                    // 180-to-270-degree sweep lands in turn on the top-right, bottom-right and
                    // bottom-left corners.
                    canvas.translate(bounds.left + roundedCornerRadius, bounds.top + roundedCornerRadius);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(insetWidth, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(insetHeight, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(insetWidth, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    // Restoring undoes every translation and rotation before the straight pieces
                    // are drawn in plain bounds coordinates.
                    canvas.restoreToCount(saved);
                    //draw top and bottom pieces
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1, bounds.top,
                            bounds.right - roundedCornerRadius + 1,
                            bounds.top + roundedCornerRadius , paint);

                    // Each strip extends one pixel past the arc centers on both sides, so it
                    // overlaps the corner arcs.
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1, bounds.bottom - roundedCornerRadius,
                            bounds.right - roundedCornerRadius + 1,
                            bounds.bottom, paint);
                }
                // draw center
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right,
                        bounds.bottom - cornerRadius, paint);

            }
        };
    }

    /**
     * Creates the Painter, copies the card's corner-overlap setting into it, installs it as the
     * card background, then sizes the card. Every later method depends on that background being
     * set.
     */
    @Override
    public void initialize(CardDelegate cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation)
    {
        final Painter painter = createPainter(context, backgroundColor, radius, elevation, maxElevation);
        painter.setAddPaddingForCorners(cardView.getPreventCornerOverlap());
        cardView.setCardBackground(painter);
        updateDimensions(cardView);
    }

    private Painter createPainter(Context context, ColorStateList backgroundColor, float radius,
                               float elevation, float maxElevation)
    {
        return new Painter(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }

    @Override
    public void updateDimensions(CardDelegate cardView)
    {
        // The shadow padding is read from the Painter, and the minimum sizes are rounded up, so a
        // width of 20.2 becomes 21.
        final Rect shadowPadding = new Rect();
        getCardView(cardView).getPadding(shadowPadding);
        cardView.setMinWidthHeight((int) Math.ceil(getMinWidth(cardView)), (int) Math.ceil(getMinHeight(cardView)));
        cardView.setShadowPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public void refresh(CardDelegate cardView)
    {
        // Re-reads the card's corner-overlap flag, because it changes the Painter's padding and
        // therefore the card's dimensions.
        getCardView(cardView).setAddPaddingForCorners(cardView.getPreventCornerOverlap());
        updateDimensions(cardView);
    }

    @Override
    public void setBackgroundColor(CardDelegate cardView, @Nullable ColorStateList color)
    {
        getCardView(cardView).setColor(color);
    }

    @Override
    public ColorStateList getBackgroundColor(CardDelegate cardView)
    {
        return getCardView(cardView).getColor();
    }

    @Override
    public void setRadius(CardDelegate cardView, float radius)
    {
        getCardView(cardView).setCornerRadius(radius);
        updateDimensions(cardView);
    }

    @Override
    public float getRadius(CardDelegate cardView)
    {
        return getCardView(cardView).getCornerRadius();
    }

    @Override
    public void setShadowSize(CardDelegate cardView, float shadowSize)
    {
        getCardView(cardView).setShadowSize(shadowSize);
    }

    @Override
    public float getShadowSize(CardDelegate cardView)
    {
        return getCardView(cardView).getShadowSize();
    }

    @Override
    public void setMaxShadowSize(CardDelegate cardView, float shadowSize)
    {
        getCardView(cardView).setMaxShadowSize(shadowSize);
        updateDimensions(cardView);
    }

    @Override
    public float getMaxShadowSize(CardDelegate cardView)
    {
        return getCardView(cardView).getMaxShadowSize();
    }

    @Override
    public float getMinWidth(CardDelegate cardView)
    {
        return getCardView(cardView).getMinWidth();
    }

    @Override
    public float getMinHeight(CardDelegate cardView)
    {
        return getCardView(cardView).getMinHeight();
    }

    @Override
    public void onPreventCornerOverlap(CardDelegate cardView)
    {

    }

    /**
     * Every accessor goes through this cast, so a card whose background is not a Painter fails
     * here.
     */
    private Painter getCardView(CardDelegate cardView)
    {
        return (Painter) cardView.getCardBackground();
    }
}

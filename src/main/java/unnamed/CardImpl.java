package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.Nullable;

/**
 * How a card view paints its rounded, shadowed background; one implementation per platform
 * level, working on the card through its CardDelegate.
 */
public interface CardImpl {
    /**
     * Sets up what all cards of this implementation share (e.g. the corner drawer).
     */
    void installDrawer();

    void initialize(CardDelegate cardView, Context context, ColorStateList backgroundColor, float radius,
                    float elevation, float maxElevation);

    void updateDimensions(CardDelegate cardView);

    void refresh(CardDelegate cardView);

    void setBackgroundColor(CardDelegate cardView, @Nullable ColorStateList color);

    ColorStateList getBackgroundColor(CardDelegate cardView);

    void setRadius(CardDelegate cardView, float radius);

    float getRadius(CardDelegate cardView);

    void setShadowSize(CardDelegate cardView, float shadowSize);

    float getShadowSize(CardDelegate cardView);

    void setMaxShadowSize(CardDelegate cardView, float shadowSize);

    float getMaxShadowSize(CardDelegate cardView);

    float getMinWidth(CardDelegate cardView);

    float getMinHeight(CardDelegate cardView);

    void onPreventCornerOverlap(CardDelegate cardView);
}

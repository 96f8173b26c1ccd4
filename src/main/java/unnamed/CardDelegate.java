package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The card view as its CardImpl sees it: the background the implementation paints with, and the
 * sizes the implementation asks of the view.
 */
public interface CardDelegate {
    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    boolean getPreventCornerOverlap();

    void setShadowPadding(int left, int top, int right, int bottom);

    void setMinWidthHeight(int width, int height);
}

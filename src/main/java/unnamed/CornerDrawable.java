package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * A solid background with rounded corners (4dp unless set otherwise); setColor changes its fill.
 */
public class CornerDrawable extends GradientDrawable {

    public CornerDrawable() {
        setShape(RECTANGLE);
        setCornerRadius(4 * Resources.getSystem().getDisplayMetrics().density);
    }
}

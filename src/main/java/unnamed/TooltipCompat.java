/*
 * Sets a view's tooltip text through the platform method on API 26 (O) and later, and through
 * AndroidX TooltipCompat on older versions.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TooltipCompat {
    
    public static void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(tooltipText);
        } else {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, tooltipText);
        }
    }
    
}

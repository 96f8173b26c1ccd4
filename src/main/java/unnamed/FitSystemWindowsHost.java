/*
 * Lets a view host report system window insets to a single listener, which receives them as a
 * Rect.
 */
package unnamed;

import android.graphics.Rect;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface FitSystemWindowsHost {
    void setOnFitSystemWindowsListener(FitSystemWindowsHost.OnFitSystemWindowsListener listener);

    interface OnFitSystemWindowsListener {
        void onFitSystemWindows(Rect insets);
    }
}

/*
 * Spinner adapter that accepts and returns a separate theme for its drop-down views; both may be
 * null.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {
    void setDropDownTheme(@Nullable Resources.Theme theme);

    @Nullable
    Resources.Theme getDropDownTheme();
}

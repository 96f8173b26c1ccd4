/*
 * Callback through which an implementer configures a given create button view.
 */
package unnamed;

import android.view.View;

public interface CreateButtonConfig {
    void configCreateButton(View button);
}

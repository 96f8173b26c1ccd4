/*
 * Single-method callback that adjusts a container view after it is built.
 */
package unnamed;

import android.view.View;

public interface ViewDecorator {

    void decorate(View containerView);
}

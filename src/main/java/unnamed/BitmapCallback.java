/*
 * Receives a finished bitmap; the onStart hook is optional and empty by default.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    default void onStart() {}
    void onBitmapReady(Bitmap bitmap);
}

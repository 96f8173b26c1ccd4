/*
 * Keeps one static Toast and reuses it. The first call stores the new toast. Each later call moves
 * the new toast's view, or its text when it has no view, onto the stored toast along with
 * duration, gravity and offsets, and returns the stored toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class SingletonToast extends Toast {
    private static Toast lastToast;

    public static Toast makeToast(Context context, CharSequence content, int duration) {
        Toast newToast = Toast.makeText(context, content, duration);
        if (lastToast != null) {
            if (newToast.getView() != null) {
                lastToast.setView(newToast.getView());
            } else {
                // A text toast (target SDK 30 and up) has no view: the text moves over instead.
                lastToast.setText(content);
            }
            lastToast.setDuration(duration);
            lastToast.setGravity(newToast.getGravity(), newToast.getXOffset(), newToast.getYOffset());
        } else {
            lastToast = newToast;
        }
        return lastToast;
    }

    protected SingletonToast() {
        super(null);
    }

}

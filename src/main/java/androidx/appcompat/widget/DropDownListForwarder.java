package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Public access to the library's package-private drop-down list, for touch forwarding from
 * outside this package. A list that is not a drop-down list takes no forwarded events.
 */
public final class DropDownListForwarder {

    private DropDownListForwarder() {
    }

    public static boolean onForwardedEvent(ListView listView, MotionEvent event, int activePointerId) {
        return listView instanceof DropDownListView
                && ((DropDownListView) listView).onForwardedEvent(event, activePointerId);
    }
}

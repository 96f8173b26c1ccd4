package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Full-screen web video under the name its callers use. */
public class FullScreenHelper extends VideoFullScreenUtil {

    public FullScreenHelper(Activity activity, View contentView, ViewGroup fullScreenContainer) {
        super(activity, contentView, fullScreenContainer);
    }
}

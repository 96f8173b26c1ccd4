package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Full-screen web video under the name its callers use. */
public class VideoHelper extends VideoFullScreenUtil {

    public VideoHelper(Activity activity, View contentView, ViewGroup fullScreenContainer) {
        super(activity, contentView, fullScreenContainer);
    }
}

/*
 * Subclass of ActivityPresenter that only hands the BaseActivity to its parent.
 */
package unnamed;

import com.vallenix.android.base.activity.BaseActivity;

public class ActivityPresenter2 extends ActivityPresenter {
    public ActivityPresenter2(BaseActivity baseActivity) {
        super(baseActivity);
    }
}

/*
 * Ties the host activity's resume and pause to the process-wide ActivityTracker, calling the
 * superclass hook first in both cases. getBroadcastConfig and getActivity both return the wrapped
 * activity cast to T.
 */
package unnamed;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;

/**
 * resume 时登记 activity，pause 时清理已停止的 activity。
 */
public class ActivityPresenter<T extends BaseActivity> extends ActivityDelegate<T> {

    protected ActivityTracker presenterHelper = ActivityTracker.getInstance();

    public ActivityPresenter(T activity) {
        super(activity);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // Registration does not check for an existing entry, so repeated resumes add repeated
        // references until cleanUp removes them.
        presenterHelper.register(getBroadcastConfig());
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        presenterHelper.cleanUp();
    }

    public T getBroadcastConfig() {
        return (T) super.getActivity();
    }

    @Override
    public FbActivity getActivity() {
        return getBroadcastConfig();
    }
}

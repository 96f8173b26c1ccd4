package unnamed;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh handler that refreshes whenever the content is scrolled to its top; the pull
 * itself is reported through onPullRefresh.
 */
public abstract class PullRefreshListener extends PtrDefaultHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    public abstract void onPullRefresh(PtrFrameLayout frame);
}

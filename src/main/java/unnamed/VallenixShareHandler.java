/*
 * Hands a share to VallenixShareActivity: doShare keeps the callback in a static field and starts
 * that activity with the ShareInfo as an extra. This target is always available.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.VallenixShareActivity;

public class VallenixShareHandler extends ShareHandler {

    public VallenixShareHandler(ShareInfoSource infoSource) {
        super(infoSource);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected void doShare(ShareInfo shareInfo, ShareCallback callback) {
        pendingCallback = callback;
        Application application = AppRuntime.getInstance().getApplication();
        Intent intent = new Intent(application, VallenixShareActivity.class);
        // The extra is keyed by ShareInfo's class name.
        intent.putExtra(ShareInfo.class.getName(), shareInfo);
        // Required because the activity is started from the Application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Only one pending share is tracked; each doShare replaces the previous callback.
     */
    public static ShareCallback pendingCallback;

}

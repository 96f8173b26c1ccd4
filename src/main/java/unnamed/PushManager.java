/*
 * Sends the push-device requests for a device identifier: add, bind, unbind and click reports,
 * each fired with no callback. registerPush first stores the identifier in PushRegistrar so later
 * login and logout broadcasts can use it. A logged-in user is bound at once. Otherwise the device
 * is added and, if an earlier user id is known, unbound from that user.
 */
package unnamed;

import android.text.TextUtils;

public class PushManager {
    private static volatile PushManager instance;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void registerPush(String userId) {
        PushRegistrar.getInstance().setUserId(userId);
        if (UserSession.getInstance().isLoggedIn()) {
            bindDevice(userId);
        } else {
            addDevice(userId);
            int lastUid = UserSession.getInstance().getLastUid();
            // A last uid of 0 or less means there was no earlier user, so there is nothing to
            // unbind.
            if (lastUid > 0) {
                unbindDevice(lastUid, userId);
            }
        }
    }

    private void addDevice(String userId) {
        // An empty or null identifier sends no request, here and in bindDevice and unbindDevice.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        AddDeviceRequest request = new AddDeviceRequest(userId);
        request.call(null);
    }

    public void bindDevice(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        BindDeviceRequest request = new BindDeviceRequest(userId);
        request.call(null);
    }

    public void unbindDevice(long uid, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UnbindDeviceRequest request = new UnbindDeviceRequest(uid, userId);
        request.call(null);
    }

    public void reportPushClick(long userId, String ext) {
        new PushClickRequest(userId, ext).call(null);
    }
}

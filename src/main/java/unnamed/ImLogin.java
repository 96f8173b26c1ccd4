/*
 * Static pass-throughs to the IM SDK's login and logout; login is skipped silently when either
 * argument is null, so its callback never runs.
 */
package unnamed;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class ImLogin {
    public static void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier != null && userSig != null) {
            TIMManager.getInstance().login(identifier, userSig, callBack);
        }
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}

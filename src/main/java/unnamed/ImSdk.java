/*
 * Initializes the IM SDK once with the app id and a log level chosen by index. Indexes 0 to 4 map
 * to OFF, ERROR, WARN, INFO and DEBUG; for example, 2 gives WARN. Any other index throws
 * ArrayIndexOutOfBoundsException before init runs.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

public class ImSdk {
    private static final String TAG = "bar";

    private ImSdk() {
    }

    public static void init(Context context, int logLevel) {
        initImSdk(context, logLevel);
    }

    private static void initImSdk(Context context, int logLevel) {
        TIMSdkConfig tIMSdkConfig = new TIMSdkConfig(ImAppConfig.SDK_APP_ID);
        tIMSdkConfig.enableLogPrint(true).setLogLevel(new int[]{TIMLogLevel.OFF, TIMLogLevel.ERROR, TIMLogLevel.WARN, TIMLogLevel.INFO, TIMLogLevel.DEBUG}[logLevel]);
        TIMManager.getInstance().init(context, tIMSdkConfig);
        Log.d(TAG, "initIMsdk");
    }
}

/*
 * Runs start-up steps in a fixed order: preference store, tips migration, then config, database
 * and speech SDK.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

public class AppInitializer2 {
    public static void init(Application application, AppConfig appConfig) {
        // Must come first, since the TipsPrefs constructor reads and writes PreferenceStore.
        PreferenceStore.init(application);
        initCore(application);

        initServices(application, appConfig);
    }

    private static void initCore(Application application) {
        TipsPrefs.getInstance();
    }

    private static void initServices(Context context, AppConfig appConfig) {
        // Must precede EssayDbHelper.init, whose constructor reads the database name from
        // AppConfig.
        AppConfig.setInstance(appConfig);

        EssayDbHelper.init(context);

        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID,server_url=http://speech-server.example/msp.do");
    }
}

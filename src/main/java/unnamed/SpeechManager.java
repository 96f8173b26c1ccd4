/*
 * Lazily created singleton whose init registers the iFlytek speech SDK with an app id and server
 * URL for the given Context.
 */
package unnamed;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

public class SpeechManager {

    /**
     * volatile together with the double check ensures other threads see a fully built instance.
     */
    private static volatile SpeechManager instance;
    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }

        return instance;
    }
    private SpeechManager() {
    }

    public void init(Context context) {
        SpeechUtility.createUtility(
                context,
                "appid=" + "YOUR_APP_ID" + ","
                        + "server_url=" + "http://speech.example/msp.do");
    }
}

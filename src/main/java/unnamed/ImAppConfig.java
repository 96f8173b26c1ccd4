package unnamed;

/**
 * IM settings of this app. The SDK application id comes from the integer resource
 * im_sdk_app_id, so each deployment sets its own.
 */
public final class ImAppConfig {
    public static final int SDK_APP_ID =
            com.blankj.utilcode.util.Utils.getApp().getResources().getInteger(R.integer.im_sdk_app_id);

    private ImAppConfig() {
    }
}

package unnamed;

import android.app.Activity;

/**
 * Opens the shuttle car arrangement (RegisterInfoActivity) of an offline lecture.
 */
public class CarInfoRouter {

    public static void openCarInfo(Activity activity, String kePrefix, long lectureId) {
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/xianxia/car/info", kePrefix, lectureId))
                .build());
    }
}

package unnamed;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Hands a signed order string to the Alipay app/SDK, which shows its own payment screens to the user.
 */
public class AlipayHelper {

    private final Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks until the user leaves the Alipay screens, so it must run off the main thread. Returns the SDK's raw
     * result string ("resultStatus={...};memo={...};result={...}").
     */
    public String pay(String orderInfo) {
        PayTask task = new PayTask(activity);
        return task.pay(orderInfo, true);
    }
}

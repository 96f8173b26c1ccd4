/*
 * Form request that posts fixed status and payRule values of 1 to the URL built from a logic id,
 * and treats HTTP 402 as handled instead of passing it to the default error handling.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public class PayStatusRequest extends FormApi<PayStatusRequest.PayStatusParams, Void> implements HasCategoryId {
    public PayStatusRequest(long logicId) {
        this(logicId, null);
    }

    public PayStatusRequest(long logicId, ApiCallback cb) {
        super(ApiUrls.submitExerciseUrl(logicId), new PayStatusParams(), cb);
    }

    @Override
    public int getCategoryId() {
        // Reports the app config's version number as the category id.
        return AppConfig.getInstance().getVersion();
    }

    public static class PayStatusParams extends RequestParams {
        public PayStatusParams() {
            addParam("status", 1);
            addParam("payRule", 1);
        }
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException e) {
        // Returning true for 402 stops handling here; every other status goes to the superclass.
        if (e.getStatusCode() == 402) {
            return true;
        }
        return super.onHttpStatusException(e);
    }
}

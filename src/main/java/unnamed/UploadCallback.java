package unnamed;

import com.aliyun.sls.android.sdk.LogException;

/**
 * Result of one log service request: exactly one of the two methods is called.
 */
public interface UploadCallback<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException e);
}

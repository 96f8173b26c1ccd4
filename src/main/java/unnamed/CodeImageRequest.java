/*
 * Fetches the verification image for an account as a bitmap and reports every HTTP status error as
 * handled by returning true.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

/**
 * API Method 接口，请求图形验证码
 */

public abstract class CodeImageRequest extends BitmapResponseDecoder<ResizeParams> {

    public CodeImageRequest(String account) {
        super(ApiUrls3.getCodeImageUrl(account), null);
    }

    @Override
    public String apiName() {
        return CodeImageRequest.class.getSimpleName();
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException exception) {
        return true;
    }
}

/*
 * Loads an image from any given URL as a bitmap and treats every HTTP status error as handled by
 * returning true.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

/**
 * 按地址请求，忽略HTTP状态错误
 */
public class IgnoreErrorRequest extends BitmapResponseDecoder<ResizeParams> {

    public IgnoreErrorRequest(String picUrl) {
        super(picUrl, null);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException throwable) {
        return true;
    }
}

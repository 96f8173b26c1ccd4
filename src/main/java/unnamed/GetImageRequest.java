/*
 * Base request that decodes a URL's response into a bitmap with no parameter object, reports its
 * API name as GetImage and returns false from onHttpStatusException.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public abstract class GetImageRequest extends BitmapResponseDecoder<ResizeParams> {
    public GetImageRequest(String url) {
        super(url, null);
    }

    @Override
    public String apiName() {
        return "GetImage";
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException exception) {
        return false;
    }
}

/*
 * Decodes a bitmap from the given URL with null params, and onHttpStatusException returns true for
 * every HTTP status exception.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public class ResizeRequest extends BitmapResponseDecoder<ResizeParams> {
    public ResizeRequest(String url) {
        super(url, null);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException e) {
        return true;
    }
}

/*
 * Requests a list with an empty form and turns each item into a Bitmap: the item's string form is
 * Base64-decoded and the bytes are passed to BitmapFactory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenix.android.network.exception.DecodeResponseException;

public class BitmapApi extends RawListApi {

    public BitmapApi(String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object parseItem(Object item) throws DecodeResponseException {
        return decodeBitmap(item);
    }

    protected Bitmap decodeBitmap(Object item)
            throws DecodeResponseException {
        byte[] bytes = Base64Utils.decode(item.toString(), 0);
        // BitmapFactory returns null when the bytes are not a decodable image, so such an item
        // becomes null rather than throwing.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public String apiName() {
        return BitmapApi.class.getSimpleName();
    }
}

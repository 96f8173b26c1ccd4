/*
 * Turns an HTTP response body into a Bitmap. decodeResponse hands the response to readBitmap,
 * which opens the body stream, reads its declared length and passes both to decodeBitmap. The
 * stream is closed whether or not decoding succeeds. Bodies over 1 MiB are decoded at reduced
 * resolution, after the session store's cache has been cleared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.internal.Util;

public abstract class BitmapResponseDecoder<F extends ParamsProvider> extends BaseFormApi
{
    @Override
    public Object decodeResponse(Response response) throws DecodeResponseException, ApiFailException
    {
        return readBitmap(response);
    }

    protected BitmapResponseDecoder(String url, ParamsProvider paramsProvider)
    {
        super(url, paramsProvider);
    }

    protected Bitmap readBitmap(Response response) throws DecodeResponseException
    {
        InputStream inputStream = null;
        try
        {
            inputStream = response.body().byteStream();

            // contentLength is -1 when the length is unknown, and that value takes decodeBitmap's
            // full-size branch.
            final int length = (int)response.body().contentLength();

            Bitmap bitmap = decodeBitmap(inputStream, length);
            return bitmap;
        }
        finally
        {
            Util.closeQuietly(inputStream);
        }
    }

    protected Bitmap decodeBitmap(InputStream data, int length)
    {
        final long MAX_SIZE = 1024 * 1024;
        if (length > MAX_SIZE)
        {
            BitmapLoader sessionStore = RuntimeProvider.getInstance().getSessionStore();
            sessionStore.clearCache();
            // downsample large images by their size in megabytes
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: a 3,500,000-byte body gives a ratio of about 3.34, so inSampleSize is 4. A
            // body of exactly 1,048,576 bytes is not over the limit and is decoded at full size.
            double ratio = length * 1.0 / MAX_SIZE;
            options.inSampleSize = (int)Math.ceil(ratio);
            return BitmapFactory.decodeStream(data, null, options);
        }
        else
        {
            return BitmapFactory.decodeStream(data);
        }
    }
}

/*
 * Subclasses BitmapResponseDecoder for a URL with null parameters. When skipUrlProcessing is set,
 * onPreProcessUrl returns the URL unchanged instead of the parent's result. Every HTTP status
 * exception gets true back, whatever its code.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public abstract class BaseUrlApi extends BitmapResponseDecoder<ResizeParams> {

    private boolean skipUrlProcessing;

    public BaseUrlApi(String url) {
        // The one-argument constructor leaves skipping off, so the parent's URL processing
        // applies.
        this(url, false);
    }

    public BaseUrlApi(String url, boolean skipUrlProcessing) {
        super(url, null);
        this.skipUrlProcessing = skipUrlProcessing;
    }

    @Override
    public String apiName() {
        return BaseUrlApi.class.getSimpleName();
    }

    @Override
    public String onPreProcessUrl(String url) {
        return skipUrlProcessing ? url : super.onPreProcessUrl(url);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException statusException) {
        return true;
    }
}

/*
 * Base for requests that extend the bitmap decoder with null params, report one shared API name
 * and can skip URL preprocessing.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

public abstract class ImBaseRequest extends BitmapResponseDecoder<ResizeParams> {
    /**
     * When true, onPreProcessUrl returns the URL untouched; it is set only through the
     * two-argument constructor.
     */
    private boolean rawUrl;

    public ImBaseRequest(String url) {
        this(url, false);
    }

    public ImBaseRequest(String url, boolean rawUrl) {
        super(url, null);
        this.rawUrl = rawUrl;
    }

    @Override
    public String apiName() {
        return ImBaseRequest.class.getSimpleName();
    }

    @Override
    public String onPreProcessUrl(String url) {
        if (rawUrl) {
            return url;
        }
        return super.onPreProcessUrl(url);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException e) {
        // Returns true for every HttpStatusException, whatever its status.
        return true;
    }
}

/*
 * Fetches version info for the app from the Tiku service with an empty form and decodes it into
 * VersionInfo, leaving the rest of the request to subclasses.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.VersionInfo;

public abstract class VersionInfoApi extends JsonObjectApi {
    @Override
    protected Object parseObject(HttpResponse response) throws DecodeResponseException {
        return this.decodeVersionInfo(response);
    }

    public VersionInfoApi() {
        super(buildUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public static String buildUrl() {
        // The path is the Tiku base URL, then the app name, then versions. With UniAppConfig the
        // app name is the current course set's prefix, so a kaoyan prefix gives a URL ending in
        // /kaoyan/versions. The URL is fixed when the request is constructed.
        return String.format("%s/%s/versions", TikuUrls.getTikuBaseUrl(), FbAppConfig.getInstance().getAppName());
    }

    protected VersionInfo decodeVersionInfo(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, VersionInfo.class);
    }

    @Override
    public String apiName() {
        return VersionInfoApi.class.getSimpleName();
    }

    @Override
    public int getCacheTime() {
        return 14400;
    }
}

package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the server that FbAppConfig.getServer() names, when one is set (scheme, host
 * and port rewritten; the host the code named goes along in the X-Original-Host header). Unset, the
 * request passes unchanged.
 */
public class ServerInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = FbAppConfig.getServer();
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url)
                .header("X-Original-Host", request.url().host()).build());
    }
}

/*
 * OkHttp interceptor that adds one Cookie header, built from the cookies the network listener
 * loads, and then continues the chain.
 */
package unnamed;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Any failure while loading or formatting the cookies is printed and swallowed, so the
        // request still proceeds without the header.
        try {
            List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
            if (!CollectionUtils2.isEmpty((Collection) cookies)) {
                builder.addHeader("Cookie", CookieHeaders.toHeaderValue(cookies));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(builder.build());
    }
}

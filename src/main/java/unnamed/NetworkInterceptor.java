package unnamed;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network-level interceptor of the Retrofit client: stores the cookies each response sets, the counterpart of
 * CookieInterceptor, which sends them.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        try {
            List<Cookie> cookies = Cookie.parseAll(response.request().url(), response.headers());
            if (!cookies.isEmpty()) {
                NetworkManager.getInstance().getListener().saveCookies(cookies);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}

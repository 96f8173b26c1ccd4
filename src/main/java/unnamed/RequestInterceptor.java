package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets the Retrofit listener claim a response before it is decoded, as the form APIs let theirs:
 * a claimed response is closed and the call fails with an IOException. A listener that keeps
 * NetworkListenerAdapter's interceptResponse claims nothing.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        NetworkListenerAdapter listener = RetrofitManager.getInstance().getListener();
        if (listener != null && listener.interceptResponse(response)) {
            response.close();
            throw new IOException("Response intercepted: " + chain.request().url());
        }
        return response;
    }
}

package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets the network listener claim a response of the Retrofit client before it is decoded, as the
 * form APIs do: a claimed response is closed and the call fails with an IOException.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        NetworkManager.NetworkConfig listener = NetworkManager.getInstance().getListener();
        if (listener != null && listener.interceptResponse(response)) {
            response.close();
            throw new IOException("Response intercepted: " + chain.request().url());
        }
        return response;
    }
}

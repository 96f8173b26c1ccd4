package unnamed;

import java.lang.reflect.Type;

/**
 * NetworkCalls under another name, plus request (GET with params, or POST of a JSON body) and
 * the shared Retrofit services.
 */
public class ApiClient extends NetworkCalls {

    public static RetrofitManager getInstance() {
        return RetrofitManager.getInstance();
    }

    public static <T> T request(String url, RequestParams params, Type type) throws Exception {
        return requestObject(url, params, type);
    }

    public static <T> T request(String url, String body, Type type) throws Exception {
        return requestForm(url, body, type);
    }
}

// Stand-in for RxEasyHttp's BaseRequest: builds one call and runs it on RxJava, parsing the
// {code, msg, data} response with Gson into the type the CallBackProxy names.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    private final String url;
    private String baseUrl;
    private long connectTimeout = -1;
    private final Map<String, String> headers = new LinkedHashMap<>();

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    /** The body for this request, or null for none. */
    abstract RequestBody body();

    abstract String method();

    private HttpUrl resolveUrl() throws ApiException {
        HttpUrl full = HttpUrl.parse(url);
        if (full == null) {
            HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
            // A url that starts with / keeps the base url's path here (base path /api/ and url
            // /users give /api/users), whereas Retrofit, which EasyHttp's requests go through,
            // resolves such a url from the host root.
            full = base == null ? null : base.resolve(url.startsWith("/") && base.encodedPath().length() > 1
                    ? base.encodedPath().replaceAll("/$", "") + url : url);
        }
        if (full == null) {
            throw new ApiException(ApiException.ERROR_UNKNOWN, "invalid url: " + baseUrl + url, null);
        }
        HttpUrl.Builder builder = full.newBuilder();
        for (Map.Entry<String, String> e : EasyHttp.getInstance().getCommonParams().urlParamsMap.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    private Call newCall() throws ApiException {
        Request.Builder builder = new Request.Builder().url(resolveUrl());
        for (Map.Entry<String, String> e : EasyHttp.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.method(method(), body());
        OkHttpClient client = EasyHttp.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(builder.build());
    }

    /** Holds a possibly null result, since RxJava streams carry no nulls. */
    private static final class Holder<T> {
        final T value;

        Holder(T value) {
            this.value = value;
        }
    }

    public <T extends ApiResult<D>, D> Disposable execute(CallBackProxy<T, D> proxy) {
        final CallBack<D> callBack = proxy.getCallBack();
        if (callBack != null) {
            callBack.onStart();
        }
        Observable<Holder<D>> observable = Observable.create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new ApiException(response.code(), response.message(), null);
                }
                String body = response.body() == null ? "" : response.body().string();
                ApiResult<D> result;
                try {
                    result = GSON.fromJson(body, proxy.getType());
                } catch (RuntimeException e) {
                    // A body that Gson cannot read fails with code 1000 here, not with EasyHttp's
                    // own parse-error code.
                    throw new ApiException(ApiException.ERROR_UNKNOWN, "bad response", e);
                }
                if (result == null) {
                    throw new ApiException(ApiException.ERROR_UNKNOWN, "empty response", null);
                }
                if (!result.isOk()) {
                    throw new ApiException(result.getCode(), result.getMsg(), null);
                }
                emitter.onNext(new Holder<>(result.getData()));
                emitter.onComplete();
            }
        });
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    if (callBack != null) {
                        callBack.onSuccess(holder.value);
                    }
                }, error -> {
                    if (callBack == null) {
                        return;
                    }
                    if (error instanceof ApiException) {
                        callBack.onError((ApiException) error);
                    } else {
                        // Network, timeout and other failures all reach the callback as code 1000
                        // (ERROR_UNKNOWN) here, where EasyHttp sorts them into separate error
                        // codes.
                        callBack.onError(new ApiException(ApiException.ERROR_UNKNOWN, error.getMessage(), error));
                    }
                }, () -> {
                    if (callBack != null) {
                        callBack.onCompleted();
                    }
                });
        if (callBack instanceof ProgressDialogCallBack) {
            ((ProgressDialogCallBack<D>) callBack).subscription(disposable);
        }
        return disposable;
    }
}

/*
 * Base for one HTTP request on OkHttp: a subclass supplies the parameter form and the decoding,
 * and call (asynchronous) or syncCall (blocking) runs the request through the same steps. Each run
 * first asks the network listener whether to skip, may then answer from a local cache, and
 * otherwise builds the request with cookies and an adjusted URL. It then picks a client whose
 * caching depends on the CacheType and debug mode, and decodes a 2xx body through the registered
 * decoders. Results reach the optional ApiCallback through notify, which posts to the main thread
 * while an attached page is alive. Errors pass through onApiException's chain of overridable hooks
 * before onFailed, and each completion path ends by posting onFinish, which dismisses any loading
 * dialog and unregisters the request from the page.
 */
package com.vallenix.android.network.api;

import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.NetworkNotAvailableException;
import com.vallenix.android.network.exception.OutOfMemoryException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AliLogUploader;
import unnamed.ApiCallback;
import unnamed.CollectionUtils2;
import unnamed.CookieHeaders;
import unnamed.DnsResolver;
import unnamed.ExceptionFormatter;
import unnamed.ForeverCache;
import unnamed.LifecyclePage;
import unnamed.NetworkManager;
import unnamed.ParamsProvider;
import unnamed.ResponseDecoder;
import unnamed.StringUtils2;
import unnamed.SyncCallable;
import unnamed.UrlBuilder;

public abstract class AbstractApi<Form extends ParamsProvider, Result> implements SyncCallable<Result> {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
    public static final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
    public static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    public static final MediaType MEDIA_TYPE_IMAGE_JPG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_IMAGE_PNG = MediaType.parse("image/png");

    /**
     * With ALL, call and syncCall may answer from the offline or custom cache before using the
     * network. The other two values skip that lookup, and FORCE_NETWORK also makes the client
     * bypass OkHttp's HTTP cache.
     */
    public enum CacheType {
        ALL,
        IGNORE_OFFLINE_CACHE,
        FORCE_NETWORK,
    }

    /**
     * OkHttp call of the latest run; it stays null until a request is built, and cancel uses that
     * to report whether there was anything to cancel.
     */
    private Call call;
    /**
     * Held weakly so a pending request does not keep a closed page alive; notify drops callbacks
     * once the referent is gone.
     */
    private WeakReference<LifecyclePage> pageRef;
    /**
     * Set by cancel and checked at the top of both async callbacks, so a cancelled run delivers
     * neither success nor failure.
     */
    private boolean isAborted = false;
    /**
     * Decoders tried in insertion order before decodeResponse(String); the first non-null result
     * is used.
     */
    private List<ResponseDecoder<Result>> interceptors;
    private Class<? extends DialogFragment> dialogClass;
    /**
     * Memo for getUrl; once built, it is not rebuilt even if form changes later.
     */
    private String entireUrl;

    protected final Form form;
    protected final String baseUrl;
    private ApiCallback<Result> callback;
    /**
     * Raw body of the last decoded response, kept for the response log and for writing the offline
     * cache in onPostProcess.
     */
    private String responseContent;

    protected AbstractApi(String baseUrl, Form form) {
        this(baseUrl, form, null);
    }

    protected AbstractApi(String baseUrl, Form form, ApiCallback<Result> callback) {
        this.form = form;
        this.baseUrl = baseUrl;
        this.callback = callback;
        // getLoadingDialogClass is called from the constructor, so an override runs before the
        // subclass's own fields are initialized and cannot rely on them.
        dialogClass = getLoadingDialogClass();
        interceptors = new ArrayList<>();
    }

    public void addInterceptor(ResponseDecoder<Result> interceptor) {
        // A decoder that is already registered, by equals, is not added again, so it runs only
        // once per decode.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(ResponseDecoder<Result> interceptor) {
        interceptors.remove(interceptor);
    }

    private static final String TAG = "http";

    public String getUrl() {
        // The URL is built only while the memo is empty. It keys the offline cache and, unlike the
        // request URL, is not passed through onPreProcessUrl.
        if (StringUtils2.isEmpty(entireUrl)) {
            entireUrl = UrlBuilder.appendParams(this.baseUrl, form);
        }
        return entireUrl;
    }

    public ApiCallback<Result> getCallback() {
        return callback;
    }

    public void setCallback(ApiCallback<Result> callback) {
        this.callback = callback;
    }

    public void call(LifecyclePage page) {
        call(page, CacheType.ALL);
    }

    public void call(final LifecyclePage page, final CacheType cacheType) {
        final long time = System.currentTimeMillis();
        // When the listener answers true, the run ends before any cache lookup or request and only
        // onFinish is delivered, without onStart. Because pageRef is not yet set on a first run,
        // onFinish then executes directly on the calling thread.
        if (NetworkManager.getInstance().getListener().shouldRetry(this)) {
            notify(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
            return;
        }
        // A null page leaves any earlier page reference in place; with none at all, notify runs
        // callbacks on whatever thread delivers them.
        if (page != null) {
            pageRef = new WeakReference<LifecyclePage>(page);
        }

        if (CacheType.ALL == cacheType) {
            // cache中如果存在，不再使用网络请求数据
            final Result cached = enableOfflineCache() ? getOffilneCache() : getCachedResultWithTryCatch();
            // A hit delivers onSuccess then onFinish, skipping onStart, afterDecode and the
            // network entirely.
            if (null != cached) {
                notify(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(cached);
                        onFinish();
                    }
                });
                return;
            }
        }

        // onPreProcess runs before the call exists: it registers this request with the page's
        // request manager, which onFinish undoes, and adds stored cookies.
        Request.Builder builder = onPreProcess(onCreateRequest());
        // Only FORCE_NETWORK gets the network-forcing client; ALL and IGNORE_OFFLINE_CACHE get the
        // same client.
        call = getOkHttpClient(CacheType.FORCE_NETWORK == cacheType).newCall(builder.build());
        notify(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
        Log.d(TAG, "http start: " + baseUrl);
        // OkHttp invokes these callbacks on its own thread, so every user-visible step goes
        // through notify.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                try {
                    // Returning here still runs the finally, so a cancelled run gets onFinish but
                    // no onFailed.
                    if (isAborted) {
                        return;
                    }
                    AbstractApi.this.notify(new Runnable() {
                        @Override
                        public void run() {
                            onFailed(new ApiException(e));
                        }
                    });
                    long during = System.currentTimeMillis() - time;
                    // 999 is passed where a response code would go, as on the other failure paths.
                    AliLogUploader.logHttpResponse(call.request().url().toString(), "", 999,
                            ExceptionFormatter.format(e), (int) during);
                } finally {
                    AbstractApi.this.notify(new Runnable() {
                        @Override
                        public void run() {
                            onFinish();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (isAborted) {
                        return;
                    }
                    // The listener may claim the response. The thrown RequestAbortedException
                    // leaves onResponse, and the finally still posts onFinish.
                    if (NetworkManager.getInstance().getListener().interceptResponse(response)) {
                        throw new RequestAbortedException();
                    }
                    if (is2xxHttpCode(response.code())) {
                        try {
                            // Decoding, post-processing and afterDecode all run on OkHttp's
                            // thread; only onSuccess is posted through notify.
                            final Result result = decodeResponse(response);
                            onPostProcess(response, result);
                            afterDecode(result);
                            AbstractApi.this.notify(new Runnable() {
                                @Override
                                public void run() {
                                    onSuccess(result);
                                }
                            });
                            long during = System.currentTimeMillis() - time;
                            AliLogUploader.logHttpResponse(call.request().url().toString(), "", response.code(),
                                    responseContent, (int) during);
                        } catch (final ApiException e) {
                            // An ApiException from decoding or post-processing goes to the
                            // onApiException hook chain instead of onSuccess.
                            AbstractApi.this.notify(new Runnable() {
                                @Override
                                public void run() {
                                    onApiException(e);
                                }
                            });
                            long during = System.currentTimeMillis() - time;
                            AliLogUploader.logHttpResponse(call.request().url().toString(), "", 999,
                                    ExceptionFormatter.format(e), (int) during);
                        }
                    } else {
                        // The exception is built and the response closed inside the runnable, so
                        // with a live page both happen on the main thread.
                        AbstractApi.this.notify(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ApiException e = genHttpException(response);
                                    onApiException(e);
                                } finally {
                                    response.close();
                                }
                            }
                        });
                        long during = System.currentTimeMillis() - time;
                        AliLogUploader.logHttpResponse(call.request().url().toString(), "", response.code(),
                                "", (int) during);
                    }
                    Log.d(TAG, "http end: " + baseUrl);
                } finally {
                    AbstractApi.this.notify(new Runnable() {
                        @Override
                        public void run() {
                            onFinish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public Result syncCall(LifecyclePage page) throws ApiException, RequestAbortedException {
        return syncCall(page, CacheType.ALL);
    }

    /**
     * Blocking form of call with the same steps: it returns the result or throws, and fires
     * neither onStart nor onSuccess, while onApiException and onFinish still go through notify.
     */
    public Result syncCall(final LifecyclePage page, final CacheType cacheType) throws ApiException, RequestAbortedException {
        final long time = System.currentTimeMillis();
        try {
            // Here a skip request from the listener surfaces as RequestAbortedException rather
            // than a bare onFinish.
            if (NetworkManager.getInstance().getListener().shouldRetry(this)) {
                throw new RequestAbortedException();
            }
            if (page != null) {
                pageRef = new WeakReference<LifecyclePage>(page);
            }

            if (CacheType.ALL == cacheType) {
                // cache中如果存在，不再使用网络请求数据
                final Result cached = enableOfflineCache() ? getOffilneCache() : getCachedResultWithTryCatch();
                // A cached result is returned as is, without onPostProcess or afterDecode; the
                // finally still posts onFinish.
                if (null != cached) {
                    return cached;
                }
            }

            Log.d(TAG, "http start: " + baseUrl);
            Request.Builder builder = onPreProcess(onCreateRequest());
            call = getOkHttpClient(CacheType.FORCE_NETWORK == cacheType).newCall(builder.build());

            Response response;
            try {
                response = call.execute();
            } catch (IOException e) {
                long during = System.currentTimeMillis() - time;
                AliLogUploader.logHttpResponse(call.request().url().toString(), "", 999,
                        ExceptionFormatter.format(e), (int) during);
                throw new ApiException(e);
            }
            if (NetworkManager.getInstance().getListener().interceptResponse(response)) {
                throw new RequestAbortedException();
            }

            if (!is2xxHttpCode(response.code())) {
                // The exception is built while the response is still open, then the response is
                // closed before throwing.
                ApiException httpException = genHttpException(response);
                response.close();
                throw httpException;
            }
            Result ret = decodeResponse(response);
            onPostProcess(response, ret);
            afterDecode(ret);
            long during = System.currentTimeMillis() - time;
            AliLogUploader.logHttpResponse(call.request().url().toString(), "", response.code(),
                    responseContent, (int) during);
            Log.d(TAG, "http end: " + baseUrl);
            return ret;
        } catch (final ApiException e) {
            // The failure is both reported through the hook chain and rethrown to the caller.
            notify(new Runnable() {
                @Override
                public void run() {
                    onApiException(e);
                }
            });
            long during = System.currentTimeMillis() - time;
            AliLogUploader.logHttpResponse(call.request().url().toString(), "", 999,
                    ExceptionFormatter.format(e), (int) during);
            throw e;
        } finally {
            notify(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
        }
    }

    /**
     * Outside debug mode, every non-2xx status becomes NetworkNotAvailableException and takes the
     * onNetworkNotAvailable path. Only in debug mode do onHttpStatusException and redirect
     * handling see the real code.
     */
    private ApiException genHttpException(Response response) {
        if (!NetworkManager.getInstance().getListener().isDebugMode()) {
            return new NetworkNotAvailableException();
        }
        return new HttpStatusException(response.code(), response);
    }

    private OkHttpClient getOkHttpClient(boolean forceNetwork) {
        // A per-request client is derived from the shared one, so interceptors added here apply
        // only to the client built here.
        final OkHttpClient.Builder builder = NetworkManager.getInstance().getClient().newBuilder();
        // Forced-network runs and debug mode get this setup; every other run falls through to the
        // FORCE_CACHE rewrite at the end.
        if (forceNetwork || NetworkManager.getInstance().getListener().isDebugMode()) {
            if (isCdn()) {
                // CDN hosts use the custom resolver only in this branch.
                builder.dns(DnsResolver.INSTANCE);
            }
            if (forceNetwork) {
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .build();
                        return chain.proceed(request);
                    }
                });
            }

            final long cacheTime = getCacheTime();
            // A positive cache time rewrites the response's Cache-Control in a network
            // interceptor, before OkHttp's cache stores it. For example, 300 yields max-age=300,
            // so the cached copy stays fresh for five minutes.
            if (cacheTime > 0) {
                builder.addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response rsp = chain.proceed(chain.request());
                        return rsp.newBuilder()
                                .header("Cache-Control", "max-age=" + cacheTime)
                                .build();
                    }
                });
            }
            return builder.build();
        }
        // Without FORCE_NETWORK and outside debug mode, each request is marked
        // CacheControl.FORCE_CACHE, which tells OkHttp to answer from its HTTP cache only.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

    /**
     * Returns null here; a subclass supplies the real decoding. getOffilneCache also uses this
     * method for stored bodies, which bypasses the interceptors.
     */
    protected Result decodeResponse(String resultText) throws DecodeResponseException {
        return null;
    }

    private void logResponse(String responseContent) {
        String response = responseContent;
        // Only the first 1000 characters are logged, so a 2500-character body logs characters 0 to
        // 999.
        if (response.length() > 1000) {
            response = response.substring(0, 1000);
        }
        Log.d(TAG, "response: " + response);
    }

    @Override
    public boolean cancel() {
        // The flag is set even when no call exists yet; returning false then means there was
        // nothing to cancel in OkHttp.
        isAborted = true;
        if (call == null) {
            return false;
        }
        call.cancel();
        // onAborted runs directly on the caller's thread, not through notify, and ends with
        // callback.onComplete.
        onAborted(new RequestAbortedException());
        return true;
    }

    public LifecyclePage getLifecyclePage() {
        return pageRef == null ? null : pageRef.get();
    }

    protected boolean enableOfflineCache() {
        return false;
    }

    protected boolean isCdn() {
        // Trusted hosts keep their URL unchanged in onPreProcessUrl and get the custom DNS
        // resolver in getOkHttpClient.
        return NetworkManager.getInstance().getListener().isTrustedHost(baseUrl);
    }

    protected int getCacheTime() {
        return 0;
    }

    protected Request.Builder onCreateRequest() {
        // The URL is built fresh from baseUrl and form, unlike the memoized getUrl, and then
        // adjusted by onPreProcessUrl.
        return new Request.Builder().url(onPreProcessUrl(UrlBuilder.appendParams(baseUrl, form)));
    }

    protected String onPreProcessUrl(String url) {
        if (isCdn()) {
            return url;
        }
        return NetworkManager.getInstance().getListener().transformUrl(url);
    }

    protected Request.Builder onPreProcess(Request.Builder builder) {
        // Registering here pairs with removeRequest in onFinish. The listener's cookies are joined
        // into one Cookie header, and no header is added when the list is empty.
        LifecyclePage page = getLifecyclePage();
        if (page != null) {
            page.getRequestManager().addRequest(this);
        }
        List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
        if (!CollectionUtils2.isEmpty(cookies)) {
            builder.addHeader("Cookie", CookieHeaders.toHeader(cookies));
        }
        return builder;
    }

    protected Result decodeResponse(Response response) throws DecodeResponseException, ApiFailException {
        Result result;
        try {
            // An OkHttp body can be consumed only once, so it is read into responseContent, and
            // the decoders and the fallback all receive this string.
            responseContent = response.body().string();
            response.body().close();
            logResponse(responseContent);
            // Decoders are tried in registration order. For example, with A then B registered, if
            // A returns null and B returns a value, B's result is used and decodeResponse(String)
            // is never called.
            for (ResponseDecoder<Result> interceptor : interceptors) {
                result = interceptor.decodeResponse(responseContent, this);
                if (result != null) {
                    return result;
                }
            }
            return decodeResponse(responseContent);
        } catch (ApiFailException e) {
            // ApiFailException passes through unchanged, while JSON syntax errors,
            // IllegalStateException and read failures all become DecodeResponseException.
            throw e;
        } catch (JsonSyntaxException e) {
            // log（实为json数据格式有误）
            e.printStackTrace();
            throw new DecodeResponseException();
        } catch (IllegalStateException e) {
            throw new DecodeResponseException();
        } catch (IOException e) {
            throw new DecodeResponseException();
        }
    }

    protected void onPostProcess(Response response, Result result) {
        // Runs only after a successful decode: it notifies the listener, saves cookies parsed from
        // the response headers for the request URL, and with offline caching stores the raw body
        // under getUrl and the version key.
        NetworkManager.getInstance().getListener().onResponse(this, response, result);

        List<Cookie> cookies = Cookie.parseAll(response.request().url(), response.headers());
        NetworkManager.getInstance().getListener().saveCookies(cookies);

        if (enableOfflineCache()) {
            // A null body is stored only when isCacheEmptyResponse allows it, and then as an empty
            // string, so a later lookup still finds an entry.
            if (responseContent != null || isCacheEmptyResponse()) {
                if (responseContent == null) {
                    responseContent = "";
                }
                ForeverCache.getInstance().put(getUrl(),
                        getOfflineCacheVersionKey(),
                        responseContent);

            }
        }
    }

    public Result getOffilneCache() {
        // Returns null when offline caching is off, nothing is stored for this URL and version
        // key, or the stored text fails to decode; the caller then goes to the network.
        if (enableOfflineCache() && ForeverCache.getInstance().contains(getUrl(), getOfflineCacheVersionKey())) {
            String response = ForeverCache.getInstance().getString(getUrl(), getOfflineCacheVersionKey());
            try {
                return decodeResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public Result getCachedResult() {
        return null;
    }

    public Result getCachedResultWithTryCatch() {
        // Any exception from getCachedResult counts as a cache miss.
        try {
            return getCachedResult();
        } catch (Exception e) {
            return null;
        }
    }

    protected void afterDecode(Result result) {
        // Runs on the thread that decoded, before onSuccess is posted, so callback.onResult sees
        // the result first.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void onAborted(RequestAbortedException e) {
        Log.d(TAG, "abort: " + apiName());
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void onApiException(ApiException e) {
        // Hooks are tried in this order, and the first to return true consumes the error so
        // onFailed is skipped. For example, a timeout wrapped in a plain ApiException reaches
        // onRequestTimeout, which returns true, so onFailed is not called.
        if (e instanceof NetworkNotAvailableException && onNetworkNotAvailable((NetworkNotAvailableException) e)) {
            return;
        }

        if (e instanceof OutOfMemoryException && onOutOfMemoryException((OutOfMemoryException) e)) {
            return;
        }

        if (e instanceof HttpStatusException && onHttpStatusException((HttpStatusException) e)) {
            return;
        }

        if (e.getCause() instanceof SocketTimeoutException && onRequestTimeout(e)) {
            return;
        }
        onFailed(e);
    }

    protected boolean onNetworkNotAvailable(NetworkNotAvailableException e) {
        // Clears the session and returns false, so onFailed still runs afterwards.
        NetworkManager.getInstance().getListener().clearSession();
        return false;
    }

    protected boolean onOutOfMemoryException(OutOfMemoryException e) {
        return false;
    }

    protected boolean onRedirect(String location) {
        return false;
    }

    protected boolean onRequestTimeout(Throwable cause) {
        // Refreshes the session only when a page is attached, and returns true in every case, so
        // timeouts skip onFailed unless this is overridden.
        if (getLifecyclePage() != null) {
            NetworkManager.getInstance().getListener().refreshSession();
        }
        return true;
    }

    protected boolean onHttpStatusException(HttpStatusException e) {
        // The callback gets the first chance; redirects are then offered to onRedirect, and
        // anything unclaimed goes to the listener's handleHttpError with baseUrl attached.
        if (callback != null && callback.onHttpError(e)) {
            return true;
        }
        int code = e.getStatusCode();
        // 301, 302, 303, 307 重定向
        if (code == 301 ||
                code == 302 ||
                code == 303 ||
                code == 307) {
            try {
                // Only the first Location header is used, and a missing header makes get(0) throw,
                // which is logged before falling through. For example, a 302 with Location next
                // calls onRedirect("next"), which returns false by default.
                String path = e.getResponse().headers("Location").get(0);
                if (path != null && onRedirect(path)) {
                    return true;
                }
            } catch (Throwable throwable) {
                Log.w(TAG, throwable);
            }
        }
        e.setBaseUrl(baseUrl);
        return NetworkManager.getInstance().getListener().handleHttpError(e);
    }

    private boolean is2xxHttpCode(int code) {
        return code >= 200 && code < 300;
    }

    public void onSuccess(Result result) {
        // The full result already went to onResult in afterDecode; cache hits in call arrive only
        // here.
        if (callback != null) {
            callback.onPartialResult(result);
        }
    }

    public void onFailed(ApiException e) {
        if (callback != null) {
            callback.onApiError(e);
        }
        NetworkManager.getInstance().getListener().setUserId(getUrl());
    }

    protected void onStart() {
        if (callback != null) {
            callback.onStart();
        }
        // The loading dialog appears only if a subclass supplied a dialog class and the page is
        // still alive; onFinish dismisses the same class.
        if (pageRef != null && dialogClass != null) {
            LifecyclePage page = pageRef.get();
            if (page != null && !page.isPageDestroyed()) {
                page.showDialog(dialogClass);
            }
        }
    }

    protected Class<? extends DialogFragment> getLoadingDialogClass() {
        return null;
    }

    protected void onFinish() {
        if (pageRef != null && dialogClass != null) {
            LifecyclePage page = pageRef.get();
            if (page != null && !page.isPageDestroyed()) {
                page.dismissDialog(dialogClass);
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
        // Unregisters from the page's request manager even when the dialog branch was skipped,
        // balancing the registration in onPreProcess.
        LifecyclePage page = getLifecyclePage();
        if (page != null) {
            page.getRequestManager().removeRequest(this);
        }
    }

    protected boolean isCacheEmptyResponse() {
        return false;
    }

    protected String getOfflineCacheVersionKey() {
        return "";
    }

    protected String apiName() {
        return getClass().getSimpleName();
    }

    private void notify(Runnable runnable) {
        // With a page attached, the runnable is dropped if the page was collected or destroyed,
        // and otherwise handed to the listener's runOnMain. With no page it runs at once on the
        // current thread, which for call is OkHttp's callback thread.
        if (pageRef != null) {
            if (pageRef.get() == null) {
                return;
            }
            if (pageRef.get().isPageDestroyed()) {
                return;
            }
            NetworkManager.getInstance().getListener().runOnMain(runnable);
        } else {
            runnable.run();
        }
    }
}

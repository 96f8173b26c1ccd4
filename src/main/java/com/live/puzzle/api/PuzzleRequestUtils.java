/*
 * Static helpers for one-off puzzle requests decoded by reflection Type. The get, getList and post
 * helpers each build an anonymous API and run it with syncCall. createObservable wraps any such
 * call so it runs on the RxJava io scheduler.
 */
package com.live.puzzle.api;

import io.reactivex.Observable;
import java.lang.reflect.Type;
import java.util.List;

import unnamed.CodeAwareApi;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import unnamed.PagedListApi;
import unnamed.RequestParams;
import unnamed.ThrowingProducer;

public class PuzzleRequestUtils {
    public static <T> T get(String urlPath, RequestParams params, Type type) throws Exception {
        return get(urlPath, params, type, true);
    }

    public static <T> T get(String urlPath, RequestParams params, Type type, boolean addInterceptor) throws Exception {
        // When addInterceptor is true, PuzzleGetApi adds PuzzleInterceptor, so type describes the
        // data payload. When it is false, the plain CodeAwareApi decodes the raw body with the
        // same type.
        CodeAwareApi<RequestParams, T> api = addInterceptor ? new PuzzleGetApi<RequestParams, T>(urlPath, params) {
            @Override
            public T decodeResponse(String responseString) {
                return JsonUtils.fromJson(responseString, type);
            }
        } : new CodeAwareApi<RequestParams, T>(urlPath, params) {
            @Override
            public T decodeResponse(String responseString) {
                return JsonUtils.fromJson(responseString, type);
            }
        };
        return api.syncCall(null);
    }

    public static <T> List<T> getList(String urlPath, RequestParams params, Type itemType) throws Exception {
        // Each item is decoded separately with itemType. The unchecked cast assumes syncCall
        // returns the collected list.
        PagedListApi<RequestParams, T> api = new PagedListApi<RequestParams, T>(urlPath, params) {
            @Override
            public T decodeItem(String responseString) {
                return JsonUtils.fromJson(responseString, itemType);
            }
        };
        return (List<T>) api.syncCall(null);
    }

    public static <T> T post(String urlPath, String body, Type type) throws Exception {
        return post(urlPath, RequestParams.EMPTY_FORM_INSTANCE, body, type);
    }

    public static <T> T post(String urlPath, RequestParams params, String body, Type type) throws Exception {
        // This overload passes true, turning the default interceptor on, unlike
        // PuzzlePostJsonApi's own default of false.
        return post(urlPath, params, body, type, true);
    }

    public static <T> T post(String urlPath, RequestParams params, String body, Type type, boolean useDefaultInterceptor) throws Exception {
        PuzzlePostJsonApi<T> api = new PuzzlePostJsonApi<T>(urlPath, params, body) {
            @Override
            public T decodeResponse(String responseString) {
                return JsonUtils.fromJson(responseString, type);
            }

            // 是否用默认的interceptor
            @Override
            public boolean useDefaultInterceptor() {
                return useDefaultInterceptor;
            }
        };
        return api.syncCall(null);
    }

    public static <T> Observable<T> createObservable(final ThrowingProducer<T> producer) {
        // Emits at most one value and then completes, so subscribers see either that one value or
        // one error.
        return Observable
                .<T>create(
                        (emitter) -> {
                            try {
                                T result = producer.get();
                                emitter.onNext(result);
                                emitter.onComplete();
                            } catch (Exception e) {
                                // The error is not forwarded once the subscriber has disposed.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        })
                .subscribeOn(Schedulers.io());
    }
}

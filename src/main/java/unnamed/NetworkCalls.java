/*
 * Static entry points that build anonymous API request objects around a URL, parameters and a
 * target Type. Each decodes the JSON reply with JsonUtils and runs syncCall on the caller's
 * thread, so these calls block and throw on failure. requestAsync moves such blocking work onto
 * RxJava's io scheduler and emits its single result.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Type;
import java.util.List;

public class NetworkCalls {

  public static <T> T requestObject(String url, RequestParams params,
                                    final Type type) throws Exception {
    return requestObject(url, params, type, true);
  }

  public static <T> T requestObject(String url, RequestParams params,
                                    final Type type, boolean autoAddDefaultHeaders) throws Exception {
    // With default headers wanted an ObjectApi is built, otherwise a CodeAwareApi; both decode the
    // whole reply into the given Type.
    return (autoAddDefaultHeaders
      ? new ObjectApi<RequestParams, T>(url, params) {
        @Override
        public T decodeResponse(String rawData) {
          return JsonUtils.fromJson(rawData, type);
        }
      }
      : new CodeAwareApi<RequestParams, T>(url, params) {
        @Override
        public T decodeResponse(String rawData) {
          return JsonUtils.fromJson(rawData, type);
        }
      }).syncCall(null);
  }

  public static <T> List<T> requestList(String url, RequestParams params,
                                        final Type type) throws Exception {
    // Each list element is decoded separately into the given Type.
    return new PagedListApi<RequestParams, T>(url, params) {
      @Override
      public T decodeItem(String rawData) {
        return JsonUtils.fromJson(rawData, type);
      }
    }.syncCall(null);
  }

  public static <T> T requestForm(String url, String postBody, final Type type)
    throws Exception {
    // Posts the body with the shared empty parameter set and default headers turned on.
    return requestTyped(url, RequestParams.EMPTY_FORM_INSTANCE, postBody, type);
  }

  public static <T> T requestTyped(String url, RequestParams params, String postBody,
                                   final Type type) throws Exception {
    return requestFull(url, params, postBody, type, true);
  }

  public static <T> T requestFull(String url, RequestParams params, String postBody,
                                  final Type type, boolean autoAddDefaultHeaders)
    throws Exception {
    JsonStringApi<T> api = new JsonStringApi<T>(url, params, postBody) {
      @Override
      public T decodeResponse(String rawData) {
        return JsonUtils.fromJson(rawData, type);
      }

      @Override
      protected boolean useDefaultInterceptor() {
        // The flag decides whether the API's default interceptor is applied.
        return autoAddDefaultHeaders;
      }
    };

    return api.syncCall(null);
  }

  public static <T> Observable<T> requestAsync(ThrowingProducer<T> factory) {
    return Observable.<T>create(emitter -> emitResult(factory, emitter))
            .subscribeOn(Schedulers.io());
  }

  private static void emitResult(ThrowingProducer factory,
                                 ObservableEmitter emitter) throws Exception {
    try {
      emitter.onNext(factory.get());
      emitter.onComplete();
    } catch (Exception e) {
      // After disposal, onError would go to RxJava's global error handler, so the error is dropped
      // instead. A null result is turned into an error by the emitter itself.
      if (!emitter.isDisposed()) {
        emitter.onError(e);
      }
    }
  }

  /**
   * A blocking request run by requestAsync on a worker thread; its result is emitted once.
   */
  public interface Request<T> extends ThrowingProducer<T> {
    T request() throws Exception;

    /**
     * Adapts request() to the producer contract so a Request can be passed to requestAsync.
     */
    @Override
    default T get() throws Exception {
      return request();
    }
  }
}

/*
 * OkHttp interceptor that rewrites the url of untrusted hosts through the listener, sets a fixed
 * User-Agent, and reports each exchange through AliLogUploader. A failed call is logged with its
 * url, and the IOException is rethrown so callers still see it. A completed response is logged
 * with its status, its elapsed milliseconds and its body text, or with a size note when the body
 * looks binary. The body is read through the source's buffer without being consumed, so the
 * response handed back is unchanged.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // The rewritten url is used both for the outgoing request and for the failure log.
        String url = rewriteUrl(original.url().toString());
        Request request = original.newBuilder()
                .header("User-Agent", "sample-android")
                .url(url)
                .build();
        long t1 = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logFailure(url, e);
            throw e;
        }
        logResponse(response, (int) (System.currentTimeMillis() - t1));
        return response;
    }
    
    /**
     * Trusted urls pass through unchanged; every other url goes through transformUrl.
     */
    protected String rewriteUrl(String oldUrl) {
        return !RetrofitManager.getInstance().getListener().isTrustedHost(oldUrl)
                ? RetrofitManager.getInstance().getListener().transformUrl(oldUrl)
                : oldUrl;
    }
    
    private void logFailure(String url, Exception e) {
        AliLogUploader.logHttpException(url, e);
    }
    
    private void logResponse(Response response, int costTime) {
        try {
            ResponseBody responseBody = response.body();
            Headers headers = response.headers();
            // UTF-8 is used unless the Content-Type names another charset.
            Charset charset = Util.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(Util.UTF_8);
            }
            BufferedSource source = response.body().source();
            // Pulls the whole body into the source's buffer; only clones of that buffer are read
            // afterwards, so the caller still gets the full body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            String content;
            // A gzip body is inflated from a clone into a fresh buffer, so the logged text is
            // decompressed while the original bytes stay buffered.
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                GzipSource gzippedResponseBody = null;
                try {
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } catch (Throwable throwable) {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                    throw throwable;
                }
                gzippedResponseBody.close();
            }
            if (!isPrintable(buffer)) {
                content = "binary data size=" + buffer.size();
            } else {
                content = buffer.clone().readString(charset);
            }
            AliLogUploader.logHttpResponse(response.request().url().toString(), "", response.code(), content, costTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Looks at no more than 16 code points taken from the first 64 bytes; for example, a
            // 10-byte body is copied whole and a 1 KB body is cut at 64 bytes.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tabs, newlines and other whitespace controls are allowed; any other ISO control
                // character marks the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
    
}

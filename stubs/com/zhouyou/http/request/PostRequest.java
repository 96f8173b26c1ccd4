// Stand-in for RxEasyHttp's PostRequest: a JSON body, or a multipart upload with progress.
package com.zhouyou.http.request;

import com.zhouyou.http.body.UIProgressResponseCallBack;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private String json;
    private final Map<String, FilePart> files = new LinkedHashMap<>();

    private static final class FilePart {
        final File file;
        final String fileName;
        final UIProgressResponseCallBack callBack;

        FilePart(File file, String fileName, UIProgressResponseCallBack callBack) {
            this.file = file;
            this.fileName = fileName;
            this.callBack = callBack;
        }
    }

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest params(String key, File file, String fileName, UIProgressResponseCallBack callBack) {
        files.put(key, new FilePart(file, fileName, callBack));
        return this;
    }

    @Override
    RequestBody body() {
        if (!files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, FilePart> e : files.entrySet()) {
                FilePart part = e.getValue();
                // Every file part is sent as application/octet-stream here, where EasyHttp guesses
                // the type from the file name.
                RequestBody fileBody = RequestBody.create(OCTET, part.file);
                builder.addFormDataPart(e.getKey(), part.fileName,
                        part.callBack == null ? fileBody : new ProgressBody(fileBody, part.callBack));
            }
            return builder.build();
        }
        return RequestBody.create(JSON, json == null ? "" : json);
    }

    @Override
    String method() {
        return "POST";
    }

    /** Reports bytes written to the callback as the body is sent. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final UIProgressResponseCallBack callBack;

        ProgressBody(RequestBody delegate, UIProgressResponseCallBack callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // This reports on every write, with no time limit between calls, while
                    // EasyHttp's upload body reports about every 100 ms or when done.
                    callBack.onResponseProgress(written, total, written == total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}

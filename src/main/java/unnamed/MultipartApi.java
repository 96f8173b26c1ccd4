/*
 * Builds a multipart form POST from three sources, added in this order: text fields from the
 * ParamsProvider given to the constructor, then file parts, then stream parts. Files and streams
 * are registered through addFile and addStream before the request is built, and each defaults to
 * an octet-stream media type. StreamRequestBody lets an InputStream be sent as a part by copying
 * it into the request sink.
 */
package unnamed;

import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class MultipartApi<R> extends FormApi<RequestParams.EmptyParams, R> {


    private List<Pair<String, Pair<InputStream, MediaType>>> streamParts
            = new ArrayList<Pair<String, Pair<InputStream, MediaType>>>();
    private List<Pair<String, Pair<File, MediaType>>> fileParts
            = new ArrayList<Pair<String, Pair<File, MediaType>>>();

    /**
     * Hides the form inherited from FormApi, which receives only the empty form, so every text
     * field comes from this provider.
     */
    private ParamsProvider form;

    public MultipartApi(String url, ParamsProvider data) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
        this.form = data;
    }

    public void addFile(String name, File file) {
        addFile(name, file, MEDIA_TYPE_OCTET_STREAM);
    }

    public void addFile(String name, File file, MediaType type) {
        fileParts.add(new Pair<String, Pair<File, MediaType>>(name, new Pair<File, MediaType>(file, type)));
    }

    public void addStream(String name, InputStream in) {
        addStream(name, in, MEDIA_TYPE_OCTET_STREAM);
    }

    public void addStream(String name, InputStream in, MediaType type) {
        streamParts.add(new Pair<String, Pair<InputStream, MediaType>>(name, new Pair<InputStream, MediaType>(in, type)));
    }


    @Override
    public Request.Builder onCreateRequest() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (ParamEntry entry : form.listParams()) {
            builder.addFormDataPart(entry.getName(), entry.getValue());
        }

        for (Pair<String, Pair<File, MediaType>> file : fileParts) {
            String name = file.first;
            File f = file.second.first;
            MediaType type = file.second.second;
            // The part's file name is the file's own name, and the file is read when the body is
            // written, not here.
            builder.addFormDataPart(name, f.getName(), RequestBody.create(type, f));
        }
        for (Pair<String, Pair<InputStream, MediaType>> file : streamParts) {
            String name = file.first;
            InputStream in = file.second.first;
            MediaType type = file.second.second;
            // Stream parts have no file, so the part name also serves as the file name. For
            // example, addStream("avatar", in) gives a part named avatar with the filename avatar.
            builder.addFormDataPart(name, name, StreamRequestBody.create(type, in));

        }

        return new Request.Builder()
                .url(onPreProcessUrl(baseUrl))
                .post(builder.build());
    }

    @Override
    public abstract void onSuccess(R r);

    public static class StreamRequestBody extends RequestBody {

        private MediaType contentType;
        private InputStream stream;

        public static StreamRequestBody create(MediaType mediaType, InputStream stream) {
            return new StreamRequestBody(mediaType, stream);
        }

        public StreamRequestBody(MediaType contentType, InputStream stream) {
            this.contentType = contentType;
            this.stream = stream;
        }

        @Override
        public MediaType contentType() {
            // A null media type falls back to octet-stream.
            if (contentType == null) {
                return MEDIA_TYPE_OCTET_STREAM;
            }
            return contentType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                source = Okio.source(stream);
                sink.writeAll(source);
            } finally {
                Util.closeQuietly(source);
            }
        }
    }

}

/*
 * Builds an HTTP PUT that sends one local file as the raw request body to the base URL, with empty
 * request params; setFile must be called before the request is created.
 */
package unnamed;

import java.io.File;

import okhttp3.Request;
import okhttp3.RequestBody;

public class FileUploadRequest2 extends PutTextApi<RequestParams.EmptyParams, Void> {
    private File file;

    public FileUploadRequest2(String baseUrl) {
        super(baseUrl, RequestParams.EMPTY_FORM_INSTANCE);
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public Request.Builder onCreateRequest() {
        // The null media type gives the body no content type; the URL still passes through
        // onPreProcessUrl.
        return new Request.Builder()
                .url(onPreProcessUrl(baseUrl))
                .put(RequestBody.create(null, file));
    }
}

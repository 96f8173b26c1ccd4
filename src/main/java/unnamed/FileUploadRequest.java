/*
 * Builds an HTTP PUT whose body is the raw bytes of a file, with no media type. setFile has to be
 * called before onCreateRequest, because the body is created from the file field at that moment.
 */
package unnamed;

import java.io.File;

import okhttp3.Request;
import okhttp3.RequestBody;

public class FileUploadRequest extends PutTextApi<RequestParams.EmptyParams, Void> {

    private File file;

    public FileUploadRequest(String baseUrl) {
        super(baseUrl, RequestParams.EMPTY_FORM_INSTANCE);
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public Request.Builder onCreateRequest() {
        return new Request.Builder()
                .url(onPreProcessUrl(baseUrl))
                .put(RequestBody.create(null, file));
    }
}

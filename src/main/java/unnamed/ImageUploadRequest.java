/*
 * Uploads images as a multipart request and decodes the reply as a JSON array of strings. Each
 * addImage call appends a stream under the images[] field and records its Uri at the same
 * position, so getImageUri(i) matches the i-th stream added. Calling getImageUri before enough
 * images were added throws IndexOutOfBoundsException.
 */
package unnamed;

import android.net.Uri;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ImageUploadRequest extends MultipartApi<String[]> {
    protected List<Uri> imageUris = new ArrayList<>();

    @Override
    public String[] decodeResponse(String content) throws DecodeResponseException {
        return parseUrls(content);
    }

    public ImageUploadRequest(String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Uri getImageUri(int i) {
        return this.imageUris.get(i);
    }

    public void addImage(Uri uri, InputStream inputStream) {
        super.addStream("images[]", inputStream);
        this.imageUris.add(uri);
    }

    protected String[] parseUrls(String content) throws DecodeResponseException {
        JSONArray parseArray = ResponseParser.parseArray(content);
        String[] strArr = new String[parseArray.length()];
        // A JSONException ends the loop and is only logged. Entries that were not yet read stay
        // null in the returned array.
        try {
            for (int i = 0; i < parseArray.length(); i++) {
                strArr[i] = parseArray.getString(i);
            }
        } catch (JSONException e) {
            LogUtils.error(this, e);
        }
        return strArr;
    }

    @Override
    public String apiName() {
        return ImageUploadRequest.class.getSimpleName();
    }
}

/*
 * Posts a user action, the ActionInfo serialized as JSON, to a URL built from postData; the reply
 * is true only when it reads "true" in any letter case.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class BooleanActionRequest extends JsonStringApi<Boolean> {
    @Override
    public Boolean decodeResponse(String rawData) throws DecodeResponseException {
        return parseBoolean(rawData);
    }

    public BooleanActionRequest(String postData, ActionInfo info) {
        super(ArticleUrls.userActionUploadUrl(postData), info.toJson());
    }

    public Boolean parseBoolean(String rawData) throws DecodeResponseException {
        return Boolean.valueOf(rawData);
    }
}

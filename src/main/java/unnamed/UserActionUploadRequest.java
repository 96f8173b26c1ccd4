/*
 * Posts a user action as a JSON body to the upload URL, with or without a page id. The response
 * text is decoded with Boolean.valueOf, so only "true", in any letter case, gives true.
 */
package unnamed;

import com.vallenix.android.moment.article.model.UserAction;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UserActionUploadRequest extends JsonStringApi {
    @Override
    public Object decodeResponse(String data) throws DecodeResponseException {
        return decodeBoolean(data);
    }

    public UserActionUploadRequest(UserAction action) {
        super(ArticleUrls2.userActionUploadUrlForPage(""), GsonHelper.toJsonSafe(action));
    }

    public UserActionUploadRequest(String pageId, JsonParams form) {
        super(ArticleUrls2.userActionUploadUrlForPage(pageId), form.toJsonString());
    }

    public Boolean decodeBoolean(String data) throws DecodeResponseException {
        return Boolean.valueOf(data);
    }
}

/*
 * Sends the comment unlike request for one comment id with no form fields; the reply counts as
 * true only when it reads "true" in any letter case, anything else is false.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class BooleanIdRequest extends DefaultFormApi<RequestParams.EmptyParams, Boolean> {
    @Override
    public Boolean decodeResponse(String rawData) throws DecodeResponseException {
        return parseBoolean(rawData);
    }

    public BooleanIdRequest(long commentId) {
        super(ArticleUrls.commentUnlikeUrl(commentId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Boolean parseBoolean(String rawData) throws DecodeResponseException {
        return Boolean.valueOf(rawData);
    }
}

/*
 * Removes a comment by id through the comment-remove URL with an empty form. The reply counts as
 * true only when its text equals "true", ignoring case.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class CommentRemoveRequest extends DefaultFormApi {

    @Override
    public Object decodeResponse(String text) throws DecodeResponseException {
        return parseBoolean(text);
    }

    public CommentRemoveRequest(long commentId) {
        super(ArticleUrls.commentRemoveUrl(commentId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Boolean parseBoolean(String text) throws DecodeResponseException {
        return Boolean.valueOf(text);
    }
}

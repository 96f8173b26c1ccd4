/*
 * Favorites an article by calling its favorite URL with an empty form. The reply decodes to true
 * only when its text reads "true" in any case, and to false otherwise.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class ArticleFavoriteRequest extends DefaultFormApi {

    @Override
    public Object decodeResponse(String text) throws DecodeResponseException {
        return parseBoolean(text);
    }

    public ArticleFavoriteRequest(String articleId) {
        super(ArticleUrls.favoriteUrl(articleId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Boolean parseBoolean(String text) throws DecodeResponseException {
        return Boolean.valueOf(text);
    }
}

/*
 * Paged request for one user's article previews, with limit items per page and no form fields,
 * that decodes each raw item into an Article with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.module.feed.model.Article;

public class ArticleByIdRequest extends PagedListApi<RequestParams.EmptyParams, Article> {
    @Override
    public Article decodeItem(String rawData) {
        return parseArticle(rawData);
    }

    public ArticleByIdRequest(long userId, int limit) {
        super(ArticleUrls.previewListUrl(userId, limit), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Article parseArticle(String rawData) {
        return GsonHolder.getGson().fromJson(rawData, Article.class);
    }
}

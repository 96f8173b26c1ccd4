/*
 * Paged search request built from the input text, with no form fields, that decodes each raw item
 * into an Article with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.module.feed.model.Article;

public class ArticleByKeyRequest extends PagedListApi<RequestParams.EmptyParams, Article> {
    @Override
    public Article decodeItem(String rawData) {
        return parseArticle(rawData);
    }

    public ArticleByKeyRequest(String inputText) {
        super(ArticleUrls.searchUrl(inputText), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Article parseArticle(String rawData) {
        return GsonHolder.getGson().fromJson(rawData, Article.class);
    }
}

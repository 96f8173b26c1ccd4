/*
 * Paged request for article previews from a given update time, sent with an empty form; each
 * item's JSON is decoded into an Article with the lenient Gson instance.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;

public class ArticlePreviewListRequest extends PagedListApi {
    public ArticlePreviewListRequest(long startTime, int pageSize) {
        super(ArticleUrls2.previewListUrl(startTime, pageSize), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String data) {
        return decodeArticle(data);
    }

    public Article decodeArticle(String data) {
        return GsonHolder.getLenientGson().fromJson(data, Article.class);
    }

}

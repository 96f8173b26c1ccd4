/*
 * Requests a page of a column's articles. buildParams sends sourceId and num, and adds score only
 * when it is not Long.MIN_VALUE. JsonUtils parses each item into an Article, and the list goes to
 * the callback.
 */
package unnamed;

import com.vallenix.android.module.feed.model.Article;

import java.util.List;

public class ColumnArticleListRequest extends PagedListApi {

    @Override
    public Object decodeItem(String item) {
        return parseArticle(item);
    }

    public ColumnArticleListRequest(int sourceId, int num, long score, CodeCallback<List<Article>> callback) {
        super(ArticleUrls.joinPath("/column/article/list"), buildParams(sourceId, num, score), callback);
    }

    private static RequestParams buildParams(int sourceId, int num, long score) {
        RequestParams params = new RequestParams();
        params.addParam("sourceId", sourceId);
        params.addParam("num", num);
        // Long.MIN_VALUE stands for "no score", so the parameter is left out entirely.
        if (score != Long.MIN_VALUE) {
            params.addParam("score", score);
        }
        return params;
    }

    public Article parseArticle(String item) {
        return JsonUtils.fromJson(item, Article.class);
    }
}

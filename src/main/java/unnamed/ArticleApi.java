/*
 * Retrofit service for the article web app. getBaseUrl picks the test or production host from the
 * dev flag and adds no path, because the GET path already starts with /android.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ArticleApi {
    static String getBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return UrlScheme.getScheme() + "webapp.test.example";
        }
        return UrlScheme.getScheme() + "webapp.example";
    }

    @GET("/android/article/summary")
    Observable<BaseRsp<Article>> getArticleSummary(@Query("id") long aid);
}

package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ArticleSummaryApi {

    /**
     * Unlike ArticleUrls.baseUrl, this host has no /android suffix; the endpoint path supplies it.
     */
    static String baseUrl() {
        return FbAppConfig.getInstance().isDev() ? UrlScheme.getScheme() + "webapp-test.example" : UrlScheme.getScheme() + "webapp.example";
    }

    @GET("/android/article/summary")
    Observable<BaseRsp<Article>> getArticleSummary(@Query("id") String id);
}

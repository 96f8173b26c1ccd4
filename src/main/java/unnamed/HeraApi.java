/*
 * Retrofit endpoint for article summaries. The app's dev flag picks the test web host or the
 * regular one, each prefixed with the current URL scheme.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.summary.FeedSummary;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HeraApi {

    static String getHeraHost() {
        return FbAppConfig.getInstance().isDev()
                ? UrlScheme.getScheme() + "webapp-test.example" :
                UrlScheme.getScheme() + "webapp.example";
    }

    @GET("/android/article/summary")
    Observable<BaseRsp<FeedSummary>> getArticleSummary(
            @Query("id") long id
    );
}

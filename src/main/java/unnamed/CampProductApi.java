/*
 * Retrofit endpoints for camp products and the user's own items, resolved against the root from
 * ServerUrls rather than the camp root. Every response is wrapped in BaseRsp, so callers unwrap
 * the data from it.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.buy.CampProductItemSet;
import com.vallenix.android.training_camp.buy.CampProductSet;
import com.vallenix.android.training_camp.home.CampItem;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CampProductApi {

    static String getBaseUrl() {
        return ServerUrls.getRootUrl();
    }

    @GET("/android/v3/shuati_contents/content_set/{contentSetId}")
    Observable<BaseRsp<CampProductItemSet>> getContentSet(@Path("contentSetId") int contentSetId);

    @GET("/android/v3/user_shuati/my")
    Observable<BaseRsp<List<CampItem>>> getMyItems(@Query("tiku_prefix") String tikuPrefix);

    /**
     * tiku_type=7 is fixed in the path string, and Retrofit appends tiku_prefix and tiku_ids after
     * it. tikuIds is sent as a single string in whatever form the caller builds.
     */
    @GET("/android/{kePrefix}/v3/episodes/tiku_episodes_with_multi_type?tiku_type=7")
    Observable<BaseRsp<Map<Integer, Map<Integer, Episode>>>> getEpisodes(
            @Path("kePrefix") String kePrefix,
            @Query("tiku_prefix") String tikuPrefix,
            @Query("tiku_ids") String tikuIds
    );

    @GET("/android/v3/shuati_contents/sale_center")
    Observable<BaseRsp<CampProductSet>> getSaleCenter(@Query("tiku_prefix") String tikuPrefix);

}

/*
 * Declares the study-plan endpoints as a Retrofit service; each call returns an Observable of a
 * BaseRsp envelope. Paths are relative to the base URL the service is built with, which
 * PlanPagingSource takes from getPointsUrl. Form-encoded POSTs send @Field values in the request
 * body, and GETs send @Query values in the URL.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.data.PlanConfig;
import com.vallenix.android.studyplan.today.TodayInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PlanApi {

    static String getPointsUrl() {
        // Dev builds use the test host and others the production host, placed after UrlScheme's
        // scheme and followed by /points/android/. The trailing slash matters because Retrofit
        // rejects a base URL that doesn't end in one.
        String keDomain = FbAppConfig.getInstance().isDev() ? "api.test.example" : "api.example";
        return String.format("%s%s/points/android/", UrlScheme.getScheme(), keDomain);
    }

    @GET("planitems/list")
    Observable<BaseRsp<PlanConfig>> getPlanConfigs();

    @POST("userplan/add")
    Observable<BaseRsp<Plan>> addPlan();

    @GET("userplan/today")
    Observable<BaseRsp<Plan>> getTodayPlan();

    @GET("userplan/home")
    Observable<BaseRsp<TodayInfo>> getTodayInfo();

    @FormUrlEncoded
    @POST("userplan/update")
    Observable<BaseRsp<String>> updatePlan(
            @Field("user_plan_id") long userPlanId,
            @Field("title") String title,
            @Field("background_id") int backgroundId
    );

    @FormUrlEncoded
    @POST("userplantasks/save")
    Observable<BaseRsp<String>> savePayload(
            @Field("user_plan_id") long userPlanId,
            @Field("payload") String payload
    );

    @FormUrlEncoded
    @POST("userplantasks/customized/progress/save")
    Observable<BaseRsp<String>> saveProgress(
            @Field("user_plan_task_id") long userPlanTaskId,
            @Field("duration") long duration,
            @Field("finished") int finished
    );

    @GET("userplan/detail")
    Observable<BaseRsp<Plan>> getPlanDetail(
            @Query("user_plan_id") long userPlanId
    );

    /**
     * PlanPagingSource passes its page key as start and the page size as len.
     */
    @GET("userplan/history")
    Observable<BaseRsp<List<Plan>>> getPlanHistory(
            @Query("start") int start,
            @Query("len") int len
    );
}

/*
 * Declares the Retrofit endpoints of the training camp service and builds the client for them.
 * Each endpoint is addressed by a course prefix, and all but getExerciseInfo also take a product
 * id. createApi asks RetrofitManager for a CampApi bound to the root from TikuUrls in SUBSCRIBE_IO
 * mode, and CampReportViewModel builds the same service inline. Every endpoint returns an RxJava
 * Observable except updateEgg, which returns a Call the caller must run. The static helpers only
 * format URLs and send no request.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.training_camp.home.CampCapacityChange;
import com.vallenix.android.training_camp.home.CampEggContent;
import com.vallenix.android.training_camp.home.CampHint;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.CampRankInfo;
import com.vallenix.android.training_camp.summary.CampSummary;
import com.vallenix.android.training_camp.summary.CampSummaryUtils;
import com.vallenix.android.training_camp.summary.note.CampNote;
import com.vallenix.android.training_camp.task.TaskCombineData;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CampApi {

    /**
     * Single source of the base URL. createApi and both image URL helpers read it on each call, so
     * they follow whatever TikuUrls returns at that moment.
     */
    static String getApiRoot() {
        return TikuUrls.getTikuRootUrl();
    }

    static CampApi createApi() {
        return RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO)
                .getService(getApiRoot(), CampApi.class);
    }

    /**
     * Joins root, prefix and name with slashes: with root R, prefix p and name a.png the result is
     * R/android/p/users/images/a.png. The name is inserted as given, without URL encoding.
     */
    static String getUserImageUrl(String coursePrefix, String imageName) {
        return String.format(Locale.getDefault(), "%s/android/%s/users/images/%s", getApiRoot(), coursePrefix, imageName);
    }

    static String getUserImagesUrl(String coursePrefix) {
        return String.format(Locale.getDefault(), "%s/android/%s/users/images", getApiRoot(), coursePrefix);
    }

    /**
     * Retrofit resolves paths that begin with a slash against the host of the base URL, so any
     * path part of the root is replaced rather than extended.
     */
    @GET("/android/{coursePrefix}/extreme/home")
    Observable<CampHomeStatus> getHome(@Path("coursePrefix") String coursePrefix, @Query("productId") int productId);

    @GET("/android/{coursePrefix}/extreme/{productId}/forecastRank")
    Observable<CampRankInfo> getForecastRank(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId, @Query("classId") int classId);

    @GET("/android/{coursePrefix}/extreme/{productId}/{exerciseId}/report")
    Observable<CampSummary> getReport(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                                   @Path("exerciseId") long exerciseId);

    /**
     * Reports the step the user reached. The Void result only signals completion, and
     * CampReportViewModel waits on it before unlocking the following step.
     */
    @POST("/android/{coursePrefix}/extreme/{productId}/{exerciseId}/updateProgress")
    Observable<Void> updateProgress(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                                 @Path("exerciseId") long exerciseId, @Query("step") int nextStep);

    /**
     * The note is sent as the request body while the exercise id goes in the query string. The
     * response is parsed as a CampNote.
     */
    @POST("/android/{coursePrefix}/extreme/{productId}/note")
    Observable<CampNote> postNote(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                               @Query("exerciseId") long exerciseId, @Body CampNote note);

    @GET("/android/{coursePrefix}/extreme/exercise/{exerciseId}/info")
    Observable<CampSummaryUtils.ExerciseInfo> getExerciseInfo(@Path("coursePrefix") String coursePrefix,
                                                           @Path("exerciseId") long exerciseId);

    @GET("/android/{coursePrefix}/extreme/capacityTransform")
    Observable<List<CampCapacityChange>> getCapacityChanges(@Path("coursePrefix") String coursePrefix,
                                                         @Query("productId") int productId);

    @GET("/android/{coursePrefix}/extreme/{productId}/extremeTask")
    Observable<TaskCombineData> getExtremeTask(@Path("coursePrefix") String coursePrefix,
                                            @Path("productId") int productId,
                                            @Query("classId") int classId);

    @GET("/android/{coursePrefix}/extreme/{productId}/{exerciseId}/getEgg")
    Observable<CampEggContent> getEgg(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                                   @Path("exerciseId") long exerciseId);

    @GET("/android/{coursePrefix}/extreme/wenan")
    Observable<CampHint> getHint(@Path("coursePrefix") String coursePrefix, @Query("productId") int productId,
                              @Query("exerciseId") long exerciseId, @Query("type") int type);

    @POST("/android/{coursePrefix}/extreme/{productId}/shareStatus")
    Observable<Void> shareStatus(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                              @Query("achieveId") int achieveId);


    /**
     * Returns a plain Retrofit Call, not Observable, so the caller has to execute or enqueue it.
     */
    @PUT("/android/{coursePrefix}/extreme/{productId}/{exerciseId}/updateEgg")
    Call<Void> updateEgg(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                         @Path("exerciseId") long exerciseId);


    /**
     * Read side of postNote: same path and exerciseId query, sent as a GET.
     */
    @GET("/android/{coursePrefix}/extreme/{productId}/note")
    Observable<CampNote> getNote(@Path("coursePrefix") String coursePrefix, @Path("productId") int productId,
                              @Query("exerciseId") long exerciseId);
}

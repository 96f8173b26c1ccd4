/*
 * Retrofit service for lecture sales data. createApi obtains an implementation from
 * RetrofitManager for a base host chosen from FbAppConfig. Each method is one GET or POST whose
 * path is filled from its kePrefix and id arguments. Every method returns an RxJava Observable of
 * a BaseRsp that wraps the decoded payload.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.ke.detail.spec.SpecRequest;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LectureApi {
    /**
     * Interface fields are implicitly static and final, so the dev or online host is fixed once,
     * when the interface is initialised. A later change to isDev does not move it.
     */
    String baseUrl = UrlScheme.getScheme() + (FbAppConfig.getInstance().isDev() ? "ke.test.example" : "ke.online.example");

    static LectureApi createApi() {
        // Creation goes through RetrofitManager with this interface and baseUrl, so every call
        // uses that host.
        return RetrofitManager.getInstance().getService(baseUrl, LectureApi.class);
    }

    /**
     * The leading slash makes each path absolute on the base host. {kePrefix} and {id} are
     * replaced with the annotated arguments.
     */
    @GET("/android/{kePrefix}/v3/lecturespus/{id}/detail")
    Observable<BaseRsp<LectureSPUDetail>> getLectureSpuDetail(@Path("kePrefix") String kePrefix,
                                                               @Path("id") long id);

    /**
     * Sends the chosen spec as the request body and returns the updated detail.
     */
    @POST("/android/{kePrefix}/v3/lecturespus/{id}/choose")
    Observable<BaseRsp<LectureSPUDetail>> chooseLectureSpec(@Path("kePrefix") String kePrefix,
                                                             @Path("id") long id,
                                                             @Body SpecRequest request);

    /**
     * The only call without a prefix segment. It returns the whole course list.
     */
    @GET("/android/v3/courses")
    Observable<BaseRsp<List<LectureCourse>>> getCourses();

    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/detail_for_sale")
    Observable<BaseRsp<LectureSPUDetail.LectureForSale>> getLectureForSale(@Path("kePrefix") String kePrefix,
                                                                            @Path("lectureId") long lectureId);

    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/episode_comments/hot")
    Observable<BaseRsp<List<LectureComment>>> getHotComments(@Path("kePrefix") String kePrefix,
                                                              @Path("lectureId") long lectureId);

    /**
     * Paged counterpart of the hot comments call, with start and len sent as query values.
     */
    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/episode_comments")
    Observable<BaseRsp<List<LectureComment>>> getComments(@Path("kePrefix") String kePrefix,
                                                           @Path("lectureId") long lectureId,
                                                           @Query("start") int start,
                                                           @Query("len") int len);
}

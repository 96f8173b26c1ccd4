/*
 * Builds Retrofit services and plain URLs for the essay training camp reports on the tiku host.
 * The service methods only take effect through create, which binds them to one report. The static
 * URL builders return strings for use outside Retrofit.
 */
package unnamed;

import com.vallenix.android.shenlun.trainingcamp.data.ExternalSolution;
import com.vallenix.android.shenlun.trainingcamp.report.ShenlunReport;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Essay (shenlun) training camp endpoints: reports and solutions. Paths are relative to
 * buildPrefix, "<root>/android/<tikuPrefix>/".
 */
public interface ShenlunApi {

    static String buildPrefix(String tikuPrefix) {
        return String.format("%s/android/%s/", TikuUrls.getTikuRootUrl(), tikuPrefix);
    }

    /**
     * A service for one report: its paths are relative to "<prefix>reports/<reportId>/".
     */
    static ShenlunApi create(String reportId) {
        // A new base per report id, so each report needs its own service. With this base,
        // getReport calls "<prefix>reports/<reportId>/detail".
        return RetrofitManager.getInstance().getService(
                String.format("%sreports/%s/", buildPrefix("shenlun"), reportId), ShenlunApi.class);
    }

    /**
     * The course comes from tiCourse rather than a fixed "shenlun", and the path uses the singular
     * "report" with sharedId as a query parameter.
     */
    static String getShareImageUrl(String tiCourse, String sharedId) {
        return String.format("%s/android/%s/report/share/image?sharedId=%s", TikuUrls.getTikuRootUrl(), tiCourse, sharedId);
    }

    /**
     * The course segment is fixed to shenlun here, unlike getShareImageUrl.
     */
    static String capacityUrl(int courseType) {
        return String.format("%s/android/shenlun/capacity?courseType=%s", TikuUrls.getTikuRootUrl(), courseType);
    }

    /**
     * Resolved against the base from create, so it reads the report bound there, paged by page and
     * pageSize and filtered by type.
     */
    @GET("detail")
    Observable<ShenlunReport> getReport(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type);

    /**
     * A path without a leading slash stays relative to the report base from create.
     */
    @GET("shenlun/exercises/{exerciseId}/report")
    Observable<ShenlunReport> getShenlunReport(@Path("exerciseId") long exerciseId, @Query("pageSize") int pageSize,
                                               @Query("lectureId") long lectureId);

    /**
     * Both ids go into the path; the list holds the solutions for one exercise within one lecture.
     */
    @GET("shenlun/lectures/{lectureId}/exercises/{exerciseId}/solutions")
    Observable<List<ExternalSolution>> getSolutions(@Path("lectureId") long lectureId, @Path("exerciseId") long exerciseId);
}

/*
 * Requests lecture recommendations from the lectureRec endpoint, with one builder per placement.
 * Each builds ApiParams holding the current user id, a service name, a count of 1, a numeric
 * object type, the object id and the course prefix. The three Observable methods hand the request
 * to ApiClient.requestAsync. getMiniBannerLecture instead runs it directly on the caller's thread
 * and also sends a launch referer.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.advert.RecLectureWrapper;

public class LectureRecApi {

    public static Observable<RecLectureWrapper> getExerciseReportLecture(long exerciseId, String coursePrefix) {
        ApiParams params = new ApiParams();
        // If getNullableUserId returns null, intValue() throws NullPointerException before any
        // request is built.
        params.addParam("uid", UserSession.getInstance().getNullableUserId().intValue());
        params.addParam("serviceName", "exercise-report-lecturerec");
        params.addParam("count", 1); // 只取一个
        // Object type 100 here and 101 in getExerciseFinishLecture are the only difference between
        // the two exercise requests; both send the same service name.
        params.addParam("objectType", 100);
        params.addParam("objectId", exerciseId);
        params.addParam("coursePrefix", coursePrefix);

        return fetchLecture(params);
    }

    public static Observable<RecLectureWrapper> getExerciseFinishLecture(long exerciseId,  String coursePrefix) {
        ApiParams params = new ApiParams();
        params.addParam("uid", UserSession.getInstance().getNullableUserId().intValue());
        params.addParam("serviceName", "exercise-report-lecturerec");
        params.addParam("count", 1); // 只取一个
        params.addParam("objectType", 101);
        params.addParam("objectId", exerciseId);
        params.addParam("coursePrefix", coursePrefix);
        return fetchLecture(params);
    }

    public static Observable<RecLectureWrapper> getArticleLecture(long articleId, String coursePrefix) {
        ApiParams params = new ApiParams();
        params.addParam("uid", UserSession.getInstance().getNullableUserId().intValue());
        params.addParam("serviceName", "article-detail-lecturerec");
        params.addParam("count", 1); // 只取一个
        // Article requests use object type 1 and their own service name.
        params.addParam("objectType", 1);
        params.addParam("objectId", articleId);
        params.addParam("coursePrefix", coursePrefix);

        return fetchLecture(params);
    }

    /**
     * Blocking call: the request runs on the calling thread, and a failure is thrown as Exception
     * rather than delivered through an Observable.
     */
    public static RecLectureWrapper getMiniBannerLecture(int positionNum, String coursePrefix) throws Exception {
        ApiParams params = new ApiParams();
        params.addParam("uid", UserSession.getInstance().getNullableUserId().intValue());
        params.addParam("serviceName", "minibanner-lecturerec");
        params.addParam("count", 1); // 只取一个
        params.addParam("objectType", 200);
        // The banner position number is sent as the object id, with object type 200.
        params.addParam("objectId", positionNum);
        params.addParam("coursePrefix", coursePrefix);
        params.addParam("referer", "launch");

        return (RecLectureWrapper) ApiClient.requestObject(LectureRecUrls.getLectureRecUrl(), params,
                RecLectureWrapper.class, false);
    }

    private static Observable<RecLectureWrapper> fetchLecture(ApiParams params) {
        // Passes a callable to requestAsync, which decides when requestLecture actually runs with
        // these params.
        return ApiClient.requestAsync(() -> requestLecture(params));
    }

    private static RecLectureWrapper requestLecture(ApiParams params) throws Exception {
        return (RecLectureWrapper) ApiClient.requestObject(LectureRecUrls.getLectureRecUrl(), params,
                RecLectureWrapper.class, false);
    }
}

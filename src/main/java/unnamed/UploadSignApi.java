/*
 * Retrofit interface that fetches the media upload signature for a reservation's question.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UploadSignApi {

    // 接口的基础路径
    static String getVersionedPath() {
        // Retrofit needs a base URL ending in "/", and the relative path below is resolved against
        // it.
        return ServerUrls.getVersionPrefix() + "/";
    }

    /**
     * notranscode is sent as a query flag beside the reservation id.
     */
    @GET("one2one/user_reservations/questions/media_upload_sign")
    Observable<BaseRsp<UploadSign>> getMediaUploadSign(@Query("reservation_id") long reservationId,
                                                        @Query("notranscode") boolean notranscode);
}

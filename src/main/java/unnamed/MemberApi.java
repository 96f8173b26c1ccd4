/*
 * Retrofit interface that reads a user's member state for one tiku prefix, sent as the tiku_prefix
 * query on members/detail.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MemberApi {
    static String getVersionedPrefix() {
        return ServerUrls.getVersionPrefix() + "/";
    }

    @GET("members/detail")
    Observable<BaseRsp<UserMemberState>> getMemberState(@Query("tiku_prefix") String prefix);
}

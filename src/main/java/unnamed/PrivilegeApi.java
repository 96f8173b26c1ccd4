/*
 * Declares a Retrofit call that asks whether the user is a special user of a given question bank,
 * and the versioned path prefix it sits under.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PrivilegeApi {
    static String getApiPrefix() {
        return ServerUrls.getVersionPrefix() + "/";
    }

    @GET("privilege_tags/is_special_tiku_user")
    Observable<BaseRsp<Boolean>> isSpecialTikuUser(@Query("tiku_prefix") String tikuPrefix);
}

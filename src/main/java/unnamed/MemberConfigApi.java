/*
 * Member center queries wrapped as Observables. Each public method hands its private blocking
 * counterpart to NetworkCalls.requestAsync, and each private method posts one form field to a
 * MemberApiUrls endpoint and decodes the JSON reply using a TypeToken. Two of them return lists of
 * MemberConfig, selected by tiku prefix or by types; the third returns user member states keyed by
 * integer member type.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class MemberConfigApi {
    public static Observable<List<MemberConfig>> fetchMemberConfigsByPrefix(String tikuPrefix) {
        return NetworkCalls.requestAsync(() -> requestMemberConfigsByPrefix(tikuPrefix));
    }

    private static List<MemberConfig> requestMemberConfigsByPrefix(String tikuPrefix) throws Exception {
        RequestParams form = new RequestParams();
        form.addParam("tiku_prefix", tikuPrefix);
        // The anonymous TypeToken subclass keeps the generic List<MemberConfig> type past erasure,
        // so decoding yields MemberConfig elements.
        return NetworkCalls.requestObject(MemberApiUrls.getMemberCentersDetailsUrl(), form, new TypeToken<List<MemberConfig>>() {
        }.getType());
    }

    public static Observable<List<MemberConfig>> fetchMemberConfigsByTypes(String types) {
        return NetworkCalls.requestAsync(() -> requestMemberConfigsByTypes(types));
    }

    private static List<MemberConfig> requestMemberConfigsByTypes(String types) throws Exception {
        RequestParams form = new RequestParams();
        form.addParam("types", types);
        return NetworkCalls.requestObject(MemberApiUrls.getMemberCentersDetailsByTypesUrl(), form, new TypeToken<List<MemberConfig>>() {
        }.getType());
    }

    public static Observable<Map<Integer, UserMemberState>> fetchUserMemberStates(String types) {
        return NetworkCalls.requestAsync(() -> requestUserMemberStates(types));
    }

    private static Map<Integer, UserMemberState> requestUserMemberStates(String types) throws Exception {
        RequestParams form = new RequestParams();
        form.addParam("types", types);
        return NetworkCalls.requestObject(MemberApiUrls.getMembersDetailsUrl(), form, new TypeToken<Map<Integer, UserMemberState>>() {
        }.getType());
    }
}

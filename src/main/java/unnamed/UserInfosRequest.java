/*
 * Fetches basic user info for a list of ids in one course set. The response is decoded as a JSON
 * object keyed by user id into a Map from Integer to BaseUserInfo.
 */
package unnamed;

import com.vallenix.android.module.account.data.BaseUserInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UserInfosRequest extends BaseFormApi<RequestParams, Map<Integer, BaseUserInfo>> {
    public UserInfosRequest(String courseSet, String ids) {
        super(PkApiUrls.userInfosByIdsUrl(courseSet, ids),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Array form; the ids are comma-joined, so {1, 2} requests ids=1,2.
     */
    public UserInfosRequest(String courseSet, int[] ids) {
        super(PkApiUrls.userInfosUrl(courseSet, ids), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Map<Integer, BaseUserInfo> decodeResponse(String content) throws DecodeResponseException {
        return parseUserInfos(content);
    }

    protected Map<Integer, BaseUserInfo> parseUserInfos(String content) throws DecodeResponseException {
        return GsonHelper.fromJsonMap(content, new TypeToken<Map<Integer, BaseUserInfo>>() {});
    }
}

/*
 * Empty form request to the user info URL whose JSON body Gson decodes into UserInfo; AvatarLoader
 * calls it synchronously to read the picture name.
 */
package unnamed;

import com.vallenix.android.business.common.api.UserInfoApi.UserInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UserInfoApi extends BaseFormApi<RequestParams.EmptyParams, UserInfo> {


    @Override
    public UserInfo decodeResponse(String json) throws DecodeResponseException {
        return parseUserInfo(json);
    }

    public UserInfoApi() {
        super(ApiUrls3.getUserInfoUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected UserInfo parseUserInfo(String json) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(json, UserInfo.class);
    }


}

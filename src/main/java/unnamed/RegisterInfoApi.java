package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.xianxia.data.RegisterInfo;

/**
 * Loads the user's registration for one offline lecture of a course (shuttle bus, seat and staff
 * phone). A GET whose response data is parsed as a RegisterInfo.
 */
public class RegisterInfoApi extends ObjectApi<RequestParams.EmptyParams, RegisterInfo> {

    public RegisterInfoApi(String kePrefix, long lectureId) {
        super(getUrl(kePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * For example, lecture 12 gives "<version prefix>/my/lectures/12/register_info".
     */
    private static String getUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/register_info",
                KeApiUrls.getVersionPrefix(kePrefix), lectureId);
    }

    @Override
    public RegisterInfo decodeResponse(String responseText) throws DecodeResponseException {
        return GsonHolder.getGson().fromJson(responseText, RegisterInfo.class);
    }
}

/*
 * Requests the PK enroll-position endpoint with an empty form and decodes the whole response body
 * into a PKPositionInfo with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.module.account.data.PKPositionInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PkPositionInfoRequest extends BaseFormApi {
    public PkPositionInfoRequest(String courseSet) {
        super(PkApiUrls.enrollPositionUrl(courseSet), RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Returns Object because this BaseFormApi is used without type arguments, so callers must cast
     * the result to PKPositionInfo.
     */
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parsePositionInfo(content);
    }

    protected PKPositionInfo parsePositionInfo(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, PKPositionInfo.class);
    }
}

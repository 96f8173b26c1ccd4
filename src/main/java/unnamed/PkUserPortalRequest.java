/*
 * Requests the PK index endpoint for a course set with an empty form and maps the whole response
 * body onto a PKUserPortal through the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.module.pk.data.PKUserPortal;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PkUserPortalRequest extends BaseFormApi<RequestParams, PKUserPortal> {

    /**
     * @param courseSet 课程名
     */
    public PkUserPortalRequest(String courseSet) {
        super(PkApiUrls.pkIndexUrl(courseSet), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public PKUserPortal decodeResponse(String content) throws DecodeResponseException {
        return parseUserPortal(content);
    }

    /**
     * Nothing here catches Gson parse errors, so they propagate unchanged.
     */
    protected PKUserPortal parseUserPortal(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, PKUserPortal.class);
    }
}

/*
 * Builds a list request for a course set's enroll-position tree and turns each response element
 * into a JamEnrollPositionMeta with Gson. The one-argument constructor passes "0" as the parent,
 * so its URL still carries positionId=0.
 */
package unnamed;

import com.vallenix.android.module.account.data.JamEnrollPositionMeta;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamEnrollPositionMetaRequest extends RawListApi {
    public JamEnrollPositionMetaRequest(String courseSet){
        super(PkApiUrls.enrollPositionTreeUrl(courseSet, "0"),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * The parent id is stringified, so 12 yields tree?positionId=12; no form fields are sent.
     */
    public JamEnrollPositionMetaRequest(String courseSet, long parentId) {
        super(PkApiUrls.enrollPositionTreeUrl(courseSet, String.valueOf(parentId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Delegates to the protected parseEnrollPositionMeta, which a subclass may override on its
     * own.
     */
    @Override
    protected JamEnrollPositionMeta parseItem(Object value) throws DecodeResponseException {
        return parseEnrollPositionMeta(value);
    }

    protected JamEnrollPositionMeta parseEnrollPositionMeta(Object value) throws DecodeResponseException {
        // Parsing goes through value.toString(), so it depends on that string being the element's
        // JSON.
        return GsonHelper.getGson().fromJson(value.toString(), JamEnrollPositionMeta.class);
    }
}

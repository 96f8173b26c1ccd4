/*
 * Single-object request for the user's lecture entrance under a prefix, with an empty form. Unlike
 * the paged requests, Gson decodes the whole raw response into one LectureMyEntrance.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureMyEntrance;
import com.vallenix.android.network.exception.DecodeResponseException;

public class LectureMyEntranceRequest extends ObjectApi<RequestParams, LectureMyEntrance> {
    public LectureMyEntranceRequest(String kePrefix) {
        super(KeApiUrls.getMyLectureEntranceUrl(kePrefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public LectureMyEntrance decodeResponse(String raw) throws DecodeResponseException {
        return parseMyEntrance(raw);
    }

    public LectureMyEntrance parseMyEntrance(String raw) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(raw, LectureMyEntrance.class);
    }
}

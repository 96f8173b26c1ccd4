/*
 * Sends an empty form to the unhide URL for one lecture. Boolean.valueOf makes the raw response
 * true only for "true" in any case.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UnhideLectureRequest extends DefaultFormApi<RequestParams, Boolean> {
    public UnhideLectureRequest(String kePrefix, long lectureId) {
        super(KeApiUrls.getUnhideLectureUrl(kePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String raw) throws DecodeResponseException {
        return parseBoolean(raw);
    }

    public Boolean parseBoolean(String raw) throws DecodeResponseException {
        return Boolean.valueOf(raw);
    }
}

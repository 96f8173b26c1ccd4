/*
 * Sends an empty form to the pin URL for one lecture. Boolean.valueOf turns the raw response into
 * true only for "true" in any case.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class PinLectureRequest extends DefaultFormApi<RequestParams, Boolean> {
    public PinLectureRequest(String kePrefix, long lectureId) {
        super(KeApiUrls.getPinLectureUrl(kePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String raw) throws DecodeResponseException {
        return parseBoolean(raw);
    }

    public Boolean parseBoolean(String raw) throws DecodeResponseException {
        return Boolean.valueOf(raw);
    }
}

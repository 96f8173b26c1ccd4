/*
 * Sends an empty form to the hide URL for one lecture and reads the raw response as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class HideLectureRequest extends DefaultFormApi<RequestParams, Boolean> {
    public HideLectureRequest(String kePrefix, long lectureId) {
        super(KeApiUrls.getHideLectureUrl(kePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String raw) throws DecodeResponseException {
        return parseBoolean(raw);
    }

    public Boolean parseBoolean(String raw) throws DecodeResponseException {
        // Boolean.valueOf returns true only for "true" in any letter case. Any other text, and
        // null, give false.
        return Boolean.valueOf(raw);
    }
}

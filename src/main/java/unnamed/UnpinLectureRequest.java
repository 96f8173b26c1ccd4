/*
 * Sends an empty form to the unpin URL for one lecture. The raw response becomes true only for
 * "true" in any letter case.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UnpinLectureRequest extends DefaultFormApi<RequestParams, Boolean> {
    public UnpinLectureRequest(String kePrefix, long lectureId) {
        super(KeApiUrls.getUnpinLectureUrl(kePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String raw) throws DecodeResponseException {
        return parseBoolean(raw);
    }

    public Boolean parseBoolean(String raw) throws DecodeResponseException {
        return Boolean.valueOf(raw);
    }
}

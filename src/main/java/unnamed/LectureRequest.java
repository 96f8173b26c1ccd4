/*
 * Requests a lecture's detail_for_sale URL through ObjectApi with an empty form. The whole
 * response body is decoded into a Lecture with JsonUtils' Gson.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.DecodeResponseException;

public class LectureRequest extends ObjectApi {
    public LectureRequest(String tiku, long lectureId) {
        super(EpisodeUrls.lectureDetailUrl(tiku, lectureId), ApiParams.EMPTY_FORM_INSTANCE);
    }

    public Lecture parseLecture(String content) {
        return JsonUtils.getGson().fromJson(content, Lecture.class);
    }
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseLecture(content);
    }
}

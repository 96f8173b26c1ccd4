/*
 * Fetches the member lectures of one course with an empty form and decodes the whole response body
 * into a single MemberLecture with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.member.data.MemberLecture;

public class MemberLectureRequest extends ObjectApi<RequestParams.EmptyParams, MemberLecture> {
    @Override
    public MemberLecture decodeResponse(String rawData) throws DecodeResponseException {
        return parseResponse(rawData);
    }

    public MemberLectureRequest(int courseId) {
        super(MemberUrls.lecturesUrl(courseId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public MemberLecture parseResponse(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, MemberLecture.class);
    }
}

/*
 * List request with null parameters to an app's candidate course set URL, decoding each raw
 * response item straight from its buffer into a Subject through GsonHelper.
 */
package unnamed;

import com.vallenix.android.module.course.model.Subject;
import com.vallenix.android.network.exception.DecodeResponseException;

public class SubjectApi extends ObjectListApi {

    @Override
    protected Object parseItem(HttpResponse rawData) throws DecodeResponseException {
        return parseSubject(rawData);
    }

    public SubjectApi(String appName) {
        super(QuizUrls.candidateCourseSetUrl(appName), null);
    }

    protected Subject parseSubject(HttpResponse rawData) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(rawData, Subject.class);
    }
}

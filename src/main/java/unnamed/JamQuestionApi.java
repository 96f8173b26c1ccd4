/*
 * Downloads the question list for one jam paper and position as a raw list and parses each item's
 * toString text into a Question. The test flag picks the base: the current course prefix when
 * true, the default base otherwise.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 获取某套卷子的试题列表。
 */
public class JamQuestionApi extends RawListApi {

    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseQuestion(o);
    }

    public JamQuestionApi(int jamId, long paperId, long positionId, boolean test,
            ApiCallback callback) {

        super(JamUrls.getQuestionCdnUrl(jamId, paperId, positionId, test), RequestParams.EMPTY_FORM_INSTANCE, callback);
    }

    protected Question parseQuestion(Object o) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(o.toString(), Question.class);
    }

}

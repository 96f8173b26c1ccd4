package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Posts the answers of a PK exercise as a JSON array and reads back the score so far.
 */
public class PkScoreApi extends RawJsonPostApi<PkScoreInfo> {

    public PkScoreApi(String tiCourse, int exerciseId, UserAnswer[] answers) {
        super(PkApiUrls.incrAndScoreUrl(tiCourse, exerciseId), GsonHelper.getDoubleGson().toJson(answers));
    }

    @Override
    protected PkScoreInfo decodeResponse(String resultText) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(resultText, PkScoreInfo.class);
    }

    @Override
    protected String apiName() {
        return PkScoreApi.class.getSimpleName();
    }
}

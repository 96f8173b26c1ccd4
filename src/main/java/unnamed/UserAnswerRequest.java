/*
 * Fetches a jam's saved user answers as a list, decoding each raw element's toString with the
 * shared Gson; offline caching is off unless the two-argument constructor enables it.
 */
package unnamed;

import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UserAnswerRequest extends RawListApi<ApiParams.EmptyParams, UserAnswer> {
    /**
     * Fixed at construction and returned by enableOfflineCache.
     */
    private boolean offlineCacheEnabled = false;

    public UserAnswerRequest(long jamId) {
        this(jamId, false);
    }

    public UserAnswerRequest(long jamId, boolean isOfflineCacheEnabled) {
        super(JamApiUrls.getUserAnswersUrl(jamId), ApiParams.EMPTY_FORM_INSTANCE);
        offlineCacheEnabled = isOfflineCacheEnabled;
    }

    @Override
    protected UserAnswer parseItem(Object value) throws DecodeResponseException {
        return parseUserAnswer(value);
    }

    protected UserAnswer parseUserAnswer(Object value) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(value.toString(), UserAnswer.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return offlineCacheEnabled;
    }
}

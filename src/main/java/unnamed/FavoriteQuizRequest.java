/*
 * Fetches the favorite-quiz list for a prefix. Each raw item is turned back into text with
 * toString and parsed into a FavoriteQuiz by the lenient Gson instance, not the plain GsonHelper
 * one.
 */
package unnamed;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.network.exception.DecodeResponseException;

public class FavoriteQuizRequest extends RawListApi {
    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseFavoriteQuiz(o);
    }

    public FavoriteQuizRequest(String prefix) {
        super(QuizUrls.favoriteQuizListUrl(prefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected FavoriteQuiz parseFavoriteQuiz(Object o) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(o.toString(), FavoriteQuiz.class);
    }
}

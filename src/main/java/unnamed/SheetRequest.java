/*
 * Fetches a Sheet for a paper under a given URL prefix and decodes the text with the Gson instance
 * from GsonHolder.getLenientGson. Offline caching is turned on, with a key built from the global
 * and quiz-switch versions.
 */
package unnamed;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;

public class SheetRequest extends BaseFormApi {
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseSheet(content);
    }

    public SheetRequest(String prefix, int paperId) {
        super(ExerciseApiUrls.getPaperSheetUrl(prefix, paperId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Sheet parseSheet(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, Sheet.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion currentVersion = CourseVersionSync.getInstance().getCurrentVersion();
        // For example, global 10 and quiz switch 13 give "10_13"; no user id is part of this key.
        return String.format("%s_%s", Long.valueOf(currentVersion.getGlobalVersion()), Long.valueOf(currentVersion.getQuizSwitchVersion()));
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

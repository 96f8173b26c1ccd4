/*
 * Loads the answer sheet for one jam paper and position under the current course prefix, decodes
 * the JSON text into a Sheet with the shared Gson, and always enables offline caching.
 */
package unnamed;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 答题卡。
 */
public class SheetApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseSheet(s);
    }

    public SheetApi(int jamId, long paperId, long positionId) {
        // The prefix is read once at construction, not at send time.
        super(JamUrls.getSheetCdnUrl(CourseManager.getInstance().getCurrentPrefix(), jamId, paperId, positionId),
              RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected Sheet parseSheet(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, Sheet.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

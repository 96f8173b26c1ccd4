/*
 * Paged request for the timetable URL with empty form params, in which the shared Gson decodes
 * each item's JSON into a ContentEpisodePeriod.
 */
package unnamed;

import com.vallenix.android.ke.data.ContentEpisodePeriod;

public class ContentEpisodePeriodRequest extends PagedListApi {

    public ContentEpisodePeriodRequest() {
        super(KeApiUrls.getTodayTimetableUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String jsonStr) {
        return decodeContentEpisodePeriod(jsonStr);
    }

    public ContentEpisodePeriod decodeContentEpisodePeriod(String jsonStr) {
        return GsonHelper.getGson().fromJson(jsonStr, ContentEpisodePeriod.class);
    }
}

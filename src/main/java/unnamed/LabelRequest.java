/*
 * Fetches a list of Label items for a course id with no request parameters, parsing each item
 * separately. Offline caching is turned on, with a key built only from the global version.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.paper.Label;

public class LabelRequest extends ObjectListApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseLabel(httpResponse);
    }

    public LabelRequest(int i) {
        super(ExerciseApiUrls.getSubLabelsUrl(i), null);
        this.id = i;
    }

    protected Label parseLabel(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Label.class);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // The key is the global version as text, for example "10", so it changes only when that
        // version changes.
        return "" + CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion();
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

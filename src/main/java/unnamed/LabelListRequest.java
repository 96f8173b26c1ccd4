/*
 * Loads the sub-labels of a category as a list of Label objects, with offline caching enabled and
 * the cache versioned by the app's global version.
 */
package unnamed;

import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.network.exception.DecodeResponseException;

public class LabelListRequest extends ObjectListApi<RequestParams.EmptyParams, Label> implements HasCategoryId {
    @Override
    protected Label parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseLabel(httpResponse);
    }

    public LabelListRequest(String categoryId) {
        super(ApiUrls.subLabelsUrl(categoryId), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public int getCategoryId() {
        // Returns the app config version; the categoryId passed to the constructor only shapes the
        // URL.
        return AppConfig.getInstance().getVersion();
    }

    protected Label parseLabel(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Label.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // The global version, turned into text, serves as the cache version key.
        return "" + AppInfoService.getInstance().getAppInfo().getGlobalVersion();
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    @Override
    public String apiName() {
        return "ListLabel";
    }
}

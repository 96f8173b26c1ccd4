/*
 * Fetches the essay category list with no form fields and turns each item response into an
 * EssayCategory by parsing the response's text form as JSON through JsonUtils; offline caching is
 * switched off.
 */
package unnamed;

import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.network.exception.DecodeResponseException;

public class EssayCategoryRequest extends ObjectListApi<RequestParams.EmptyParams, EssayCategory> {
    public EssayCategoryRequest() {
        super(AndroidUrls.getCategoriesUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected EssayCategory parseItem(HttpResponse response) throws DecodeResponseException {
        return parseEssayCategory(response);
    }

    protected EssayCategory parseEssayCategory(HttpResponse response) throws DecodeResponseException {
        return JsonUtils.fromJson(response.toString(), EssayCategory.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return false;
    }
}

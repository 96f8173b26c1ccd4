/*
 * Fetches the running jams list and decodes it into RunningJams.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.network.exception.DecodeResponseException;

public class RunningJamsRequest extends JsonObjectApi<RequestParams, RunningJams> {

    @Override
    protected RunningJams parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseRunningJams(httpResponse);
    }

    public RunningJamsRequest() {
        super(JamApiUrls.getJamsUrl(), ApiParams.EMPTY_FORM_INSTANCE);
    }

    protected RunningJams parseRunningJams(HttpResponse httpResponse) throws DecodeResponseException {
        // Unlike the buffer-based requests, this parses the text from httpResponse.toString() with
        // the shared Gson.
        return GsonHelper.getGson().fromJson(httpResponse.toString(), RunningJams.class);
    }
}

/*
 * Fetches the v3 jam list for the given course prefix with no parameters and decodes the JSON text
 * into RunningJams through the shared Gson.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

public class RunningJamsApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseRunningJams(s);
    }

    public RunningJamsApi(String prefix) {
        super(JamUrls.getJamsV3Url(prefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected RunningJams parseRunningJams(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, RunningJams.class);
    }
}

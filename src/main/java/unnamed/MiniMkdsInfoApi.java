/*
 * Fetches the mini jam info for the course prefix that is current at construction time, sends no
 * parameters, and decodes the JSON text into MiniMkdsInfo with the shared Gson.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.miniMkds.data.MiniMkdsInfo;

/**
 * mini模考详情Api。
 */
public class MiniMkdsInfoApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseMiniMkdsInfo(s);
    }

    public MiniMkdsInfoApi() {
        // The prefix is read once here, so a later course switch does not change this request's
        // URL.
        super(MiniMkdsUrls.getMiniJamUrl(CourseManager.getInstance().getCurrentPrefix()),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected MiniMkdsInfo parseMiniMkdsInfo(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, MiniMkdsInfo.class);
    }
}

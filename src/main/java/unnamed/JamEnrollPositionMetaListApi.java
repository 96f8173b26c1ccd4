/*
 * Fetches the enroll position list for a jam in a given mode. The JSON text is decoded into a
 * PositionMetaList, whose entries come from the JSON field "a", and the request reports a cache
 * time of 60.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取报名职位列表。
 */
public class JamEnrollPositionMetaListApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parsePositionMetas(s);
    }

    public JamEnrollPositionMetaListApi(int jamId, String mode) {
        super(JamUrls.getTrendsUrl(jamId, mode), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected PositionMetaList parsePositionMetas(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, PositionMetaList.class);
    }

    @Override
    public int getCacheTime() {
        // The unit of this value is defined by the base class.
        return 60;
    }

    /**
     * Gson target for the response; the list stays null if the JSON has no "a" field.
     */
    public class PositionMetaList {
        @SerializedName("a")
        List<JamEnrollPositionMeta> positionMetas;

        public List<JamEnrollPositionMeta> getPositionMetas() {
            return positionMetas;
        }
    }
}

/*
 * Fetches the enroll position tree for a jam as a raw list. Each item becomes a
 * JamEnrollPositionMeta: its toString text is parsed again with the shared Gson.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

/**
 * 获取报名职位树信息。
 */
public class JamEnrollPositionApi extends RawListApi {

    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseJamEnrollPosition(o);
    }

    public JamEnrollPositionApi(int jamId) {
        // The one-argument form sends 0 as the positionId query value. For example, jam 5 gives
        // .../jams/enrollPosition/5/tree?positionId=0.
        super(JamUrls.getEnrollPositionTreeUrl(jamId, 0), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public JamEnrollPositionApi(int jamId, long filter) {
        super(JamUrls.getEnrollPositionTreeUrl(jamId, filter), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected JamEnrollPositionMeta parseJamEnrollPosition(Object o) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(o.toString(), JamEnrollPositionMeta.class);
    }
}

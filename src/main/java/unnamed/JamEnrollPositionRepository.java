/*
 * Lazily created singleton that turns two blocking API calls into enroll-position results for a
 * jam. Both methods hold the calling thread until the request ends, and both give null rather than
 * an empty value when the server returns nothing. API and abort exceptions pass through to the
 * caller.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.api.MkdsLastEnrollPositionApi;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.List;

public class JamEnrollPositionRepository extends BaseDataController {
    private static volatile JamEnrollPositionRepository instance;

    public static JamEnrollPositionRepository getInstance() {
        if (instance == null) {
            synchronized (JamRepository.class) {
                if (instance == null) {
                    instance = new JamEnrollPositionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the list from the last-enroll-position API, or null when the result is null or the
     * list is empty, so callers must test for null rather than for emptiness.
     */
    public List<JamEnrollPositionMeta> getLastEnrollPositions(int jamId) throws RequestAbortedException, ApiException {
        MkdsLastEnrollPositionApi.Result metas = (MkdsLastEnrollPositionApi.Result) new MkdsLastEnrollPositionApi(jamId).syncCall(null);
        if (metas != null && metas.getMetas().size() > 0) {
            return metas.getMetas();
        }
        return null;
    }

    /**
     * Gives only the first entry of the list for this jam and prefix, or null when the result, its
     * list, or the list contents are missing.
     */
    public JamEnrollPositionMeta getLastEnrollPosition(int jamId, String prefix) throws RequestAbortedException, ApiException {
        JamEnrollPositionMetaListApi.PositionMetaList positionMetaList = (JamEnrollPositionMetaListApi.PositionMetaList) new JamEnrollPositionMetaListApi(jamId, prefix).syncCall(null);
        if (positionMetaList != null && positionMetaList.getPositionMetas() != null && positionMetaList.getPositionMetas().size() > 0) {
            return positionMetaList.getPositionMetas().get(0);
        }
        return null;
    }

}

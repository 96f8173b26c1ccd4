/*
 * Singleton repository that loads a jam's details through one blocking API call keyed by course
 * prefix, jam id and version.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.data.Jam;

public class JamRepository extends BaseDataController {
    private static volatile JamRepository instance;

    public static JamRepository getInstance() {
        if (instance == null) {
            synchronized (JamRepository.class) {
                if (instance == null) {
                    instance = new JamRepository();
                }
            }
        }
        return instance;
    }

    public Jam getJam(int jamId, long version) throws ApiException, RequestAbortedException {
        // Uses the course manager's current prefix, so the result depends on which course is
        // active at call time.
        return getJam(CourseManager.getInstance().getCurrentPrefix(), jamId, version);
    }

    public Jam getJam(String prefix, int jamId, long version) throws ApiException, RequestAbortedException {
        // The response is cast to Jam, and exceptions from the request propagate.
        return (Jam) new JamDetailApi(prefix, jamId, version).syncCall(null);
    }

}

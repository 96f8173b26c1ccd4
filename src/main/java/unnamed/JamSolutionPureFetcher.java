/*
 * Loads solutions for a jam's question ids, either from a local key-value table or from the
 * server, and returns them in the order of the requested ids. loadSolutionsInOrder and
 * fetchSolutions both map results by id and place each one at the index of its qid, leaving null
 * where nothing came back. cacheSolutions writes results back to the table. The useLocalCache flag
 * is read only when a request is built, so it must be set before fetchSolutions or
 * fetchInBackground.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.solution.SolutionPure;
import com.vallenix.android.uni.feature.mkds.storage.table.JamSolutionPureBean;
import com.vallenix.android.uni.storage.table.KvBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JamSolutionPureFetcher extends SolutionPureLoader {
    /**
     * Passed into each SolutionApi that createSolutionRequest builds; it is true by default.
     */
    protected boolean useLocalCache = true;
    protected int jamId;
    protected long provinceId;

    public JamSolutionPureFetcher(int jamId, long provinceId, int courseId, int[] qids) {
        super(courseId, qids);
        this.jamId = jamId;
        this.provinceId = provinceId;
    }

    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    @Override
    protected SolutionPure[] loadSolutionsInOrder(int courseId, int[] qids) {
        KvTable table = new KvTable<JamSolutionPureBean>(JamSolutionPureBean.class);
        List<String> uniqKeys = new ArrayList<String>();
        for (int qid : qids) {
            // Keys are built per course and qid, so the same qid in another course is a separate
            // entry.
            uniqKeys.add(JamSolutionPureBean.genUniqKey(courseId, qid));
        }
        List<SolutionPure> dbSolutions = table.getAll(uniqKeys, SolutionPure.class);
        Map<Integer, SolutionPure> selectedDbSolutions = new HashMap<Integer, SolutionPure>();
        for (SolutionPure solutionPure : dbSolutions) {
            selectedDbSolutions.put(solutionPure.getId(), solutionPure);
        }
        // 注意必须跟qids一样长.
        SolutionPure[] retSolutions = new SolutionPure[qids.length];
        // Example: qids {5, 9, 3} with only 9 and 5 stored yields {sol5, sol9, null}; a duplicated
        // qid gets the same solution at each of its indexes.
        for (int i = 0; i < qids.length; i++) {
            if (selectedDbSolutions.containsKey(qids[i])) {
                retSolutions[i] = selectedDbSolutions.get(qids[i]);
            }
        }
        return retSolutions;
    }

    @Override
    protected void cacheSolutions(int courseId, int[] qids, SolutionPure[] solutions) {
        List<KvBean> kvBeans = new ArrayList<KvBean>();
        // Each solution becomes one bean for courseId, and all of them are written in a single
        // putAll.
        for (SolutionPure solutionPure : solutions) {
            kvBeans.add(new JamSolutionPureBean(courseId, solutionPure));
        }
        new KvTable<JamSolutionPureBean>(JamSolutionPureBean.class).putAll(kvBeans);
    }

    @Override
    protected SolutionPure[] fetchSolutions(int courseId, int[] qids) throws RequestAbortedException, ApiException {
        // Blocking server request with no callback. Ids missing from the response stay null in the
        // returned array.
        SolutionApi solutionApis = createSolutionRequest(qids, provinceId, null);
        List<SolutionPure> items = (List<SolutionPure>) solutionApis.syncCall(null);
        Map<Integer, SolutionPure> selectedSolutions = new HashMap<Integer, SolutionPure>();
        for (SolutionPure solutionPure : items) {
            selectedSolutions.put(solutionPure.getId(), solutionPure);
        }
        SolutionPure[] retSolutions = new SolutionPure[qids.length];
        for (int i = 0; i < qids.length; i++) {
            if (selectedSolutions.containsKey(qids[i])) {
                retSolutions[i] = selectedSolutions.get(qids[i]);
            }
        }
        return retSolutions;
    }

    @Override
    protected void fetchInBackground(int courseId, int[] qids) {
        // The request carries a Task built from qids and is started with call, so this method
        // returns without waiting for the response.
        SolutionApi solutionApis = createSolutionRequest(qids, provinceId,
                new Task(qids));
        solutionApis.call(null);
    }

    protected SolutionApi createSolutionRequest(int[] qids, long provinceId, Task task) {
        // The mkds data version is read from preferences each time a request is built, so a
        // version change between calls changes the request.
        return new SolutionApi(jamId, provinceId,
                PreferenceManager.getPreferenceManager().getMkdsDataVersion(),
                useLocalCache, task);
    }
}

/*
 * Fetches pure solutions for forecast questions, reading cached ones from a key-value table and
 * writing fetched ones back to it, in the same way as the question fetcher. A cache read returns
 * an array aligned with the requested ids. A request carries the forecast data version and the
 * local-cache flag.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.uni.data.question.solution.SolutionPure;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastSolutionPureBean;
import com.vallenix.android.uni.storage.table.KvBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastSolutionFetcher extends JamSolutionPureFetcher {
    @Override
    protected IJsonable[] loadCached(int jamId, int[] itemIds) {
        return getSolutionsFromDb(jamId, itemIds);
    }

    public ForecastSolutionFetcher(int jamId, long provinceId, int forecastId,
                                   int[] questionIds) {
        super(jamId, provinceId, forecastId, questionIds);
    }

    @Override
    protected SolutionPure[] getSolutionsFromDb(int cityId, int[] solutionIds) {
        KvTable table = new KvTable(ForecastSolutionPureBean.class);
        List<String> qid = new ArrayList<String>();
        for (int i : solutionIds) {
            // Keys are built from cityId as passed in; loadCached passes its jamId here.
            qid.add(ForecastSolutionPureBean.genUniqKey(cityId, i));
        }
        List<SolutionPure> questionList = table.getAll(qid, SolutionPure.class);
        Map<Integer, SolutionPure> map = new HashMap<Integer, SolutionPure>();
        for (SolutionPure solution : questionList) {
            map.put(solution.getId(), solution);
        }
        // Slots line up with solutionIds and stay null for ids that have no stored solution. A
        // partial cache hit therefore gives a partly filled array of full length, not a shorter
        // one.
        SolutionPure[] solutions = new SolutionPure[solutionIds.length];
        for (int i = 0; i < solutionIds.length; i++) {
            if (map.containsKey(solutionIds[i])) {
                solutions[i] = map.get(solutionIds[i]);
            }
        }
        return solutions;
    }

    @Override
    protected void onItemsStored(int cityId, int[] itemIds, SolutionPure[] items) {
        List<KvBean> list = new ArrayList<KvBean>();
        for (SolutionPure solution : items) {
            list.add(new ForecastSolutionPureBean(cityId, solution));
        }
        new KvTable(ForecastSolutionPureBean.class).putAll(list);
    }

    @Override
    protected SolutionApi createSolutionRequest(int[] questionIds, long provinceId, Task callback) {
        // Like the question request, it uses the jamId field, the forecast data version from
        // preferences and the useLocalCache flag.
        return new SolutionApi(jamId, provinceId, PreferenceManager.getPreferenceManager().getForecastDataVersion(), useLocalCache, callback);
    }
}

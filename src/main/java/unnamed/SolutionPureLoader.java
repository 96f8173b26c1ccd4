package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.solution.SolutionPure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataPrefetcher for solutions (SolutionPure), the counterpart of QuestionLoader: reads the local
 * cache first, fetches the rest over the network (in order, or in the background with Task), and
 * stores what arrives. Subclasses say where solutions are cached and how they are requested.
 */
public abstract class SolutionPureLoader extends DataPrefetcher {

    public SolutionPureLoader(int courseId, int[] qids) {
        super(courseId, qids, new SolutionPure[qids.length]);
    }

    @Override
    protected IJsonable[] loadCached(int courseId, int[] ids) {
        return loadSolutionsInOrder(courseId, ids);
    }

    /**
     * Cached solutions aligned with ids; a slot is null where none is cached.
     */
    protected SolutionPure[] loadSolutionsInOrder(int courseId, int[] ids) {
        return getSolutionsFromDb(courseId, ids);
    }

    /**
     * The cached solutions aligned with ids. This base keeps no cache, so every slot is null.
     */
    protected SolutionPure[] getSolutionsFromDb(int courseId, int[] ids) {
        return new SolutionPure[ids.length];
    }

    @Override
    protected void onItemsStored(int courseId, int[] ids, IJsonable[] items) {
        onItemsStored(courseId, ids, (SolutionPure[]) items);
    }

    protected void onItemsStored(int courseId, int[] ids, SolutionPure[] items) {
        cacheSolutions(courseId, ids, items);
    }

    /**
     * Keeps fetched solutions in the local cache; this base keeps none.
     */
    protected void cacheSolutions(int courseId, int[] ids, SolutionPure[] solutions) {
    }

    @Override
    protected IJsonable[] fetchItems(int courseId, int[] ids) throws RequestAbortedException, ApiException {
        return fetchSolutions(courseId, ids);
    }

    /**
     * Fetches the solutions from the server, aligned with ids.
     */
    protected abstract SolutionPure[] fetchSolutions(int courseId, int[] ids) throws RequestAbortedException, ApiException;

    @Override
    protected void requestItems(int courseId, int[] ids) {
        fetchInBackground(courseId, ids);
    }

    /**
     * Starts a request whose results reach putItems, e.g. through a Task.
     */
    protected abstract void fetchInBackground(int courseId, int[] ids);

    /**
     * Puts solutions of a request into their slots as each batch arrives.
     */
    public class Task extends SimpleApiCallback {
        private final int[] ids;

        public Task(int[] ids) {
            this.ids = ids;
        }

        @Override
        public void onPartialResult(Object result) {
            super.onPartialResult(result);
            onSolutionsReceived((List<SolutionPure>) result);
        }

        private void onSolutionsReceived(List<SolutionPure> results) {
            Map<Integer, SolutionPure> byId = new HashMap<>();
            for (SolutionPure solution : results) {
                if (solution != null) {
                    byId.put(solution.getId(), solution);
                }
            }
            SolutionPure[] ordered = new SolutionPure[ids.length];
            for (int i = 0; i < ids.length; i++) {
                ordered[i] = byId.get(ids[i]);
            }
            putItems(ids, ordered);
        }
    }
}

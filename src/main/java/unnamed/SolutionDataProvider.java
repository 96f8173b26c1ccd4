/*
 * Keeps a page-ordered list of question ids inside an inner Fetcher, which owns one
 * QuestionWithSolution slot per id, and routes every pager call through it: position lookups, page
 * entry, saved state and page removal. The Fetcher's hooks share two helpers. idParams packs the
 * ids into the single "ids" parameter of QuestionWithSolutionRequest, and inOrder realigns
 * whatever list comes back with the requested ids. The background and blocking fetches build the
 * same request and align it the same way, and stored results are written to the solution table
 * under the quiz and course pair.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.storage.sensitive.SolutionTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The questions with solutions of a solution browsing page, one per page, loaded around the
 * current page: first from the local solution table, then from the server (results are stored
 * back in the table).
 */
public class SolutionDataProvider {

    /**
     * Passed to the prefetcher as its type and used with courseId as the key of every solution
     * table read and write.
     */
    private final int quizId;
    private final int courseId;
    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private int solutionSource;
    /**
     * Not final because removeAt swaps in a new Fetcher with the shortened id list.
     */
    private Fetcher fetcher;

    public SolutionDataProvider(int quizId, int courseId, int[] questionIds) {
        this.quizId = quizId;
        this.courseId = courseId;
        // A null id array becomes an empty one, so the Fetcher can size its slot array and size()
        // reports 0.
        this.fetcher = new Fetcher(questionIds == null ? new int[0] : questionIds);
    }

    private class Fetcher extends DataPrefetcher<QuestionWithSolution> {
        Fetcher(int[] ids) {
            // Slots start all null, one per id, and stay aligned with ids by index.
            super(quizId, ids, new QuestionWithSolution[ids.length]);
        }

        @Override
        protected void requestItems(int type, final int[] ids) {
            ApiCallback callback = new SimpleApiCallback() {
                @Override
                public void onResult(Object result) {
                    // Aligns the server list with ids by question id. For ids {7, 3} and a
                    // response holding only question 3, items is {null, Q3}.
                    QuestionWithSolution[] items = inOrder(ids, (List<?>) result);
                    // Fills the slots of the returned questions; a null entry leaves its question
                    // unloaded.
                    putItems(ids, items);
                    // A page bound while the request ran shows its loading view until told
                    // that its question's solution came ("got.solution").
                    for (QuestionWithSolution item : items) {
                        if (item != null) {
                            // Sends one broadcast per returned question, keyed by its id, so only
                            // pages whose solution arrived are told.
                            AppRuntime.getInstance().sendBroadcast(new SolutionIntent(item.getId()));
                        }
                    }
                }
            };
            // call runs the request asynchronously and delivers the response to the callback
            // above; requestItems returns at once.
            new QuestionWithSolutionRequest(courseId, idParams(ids), callback).call(null);
        }

        @Override
        protected QuestionWithSolution[] loadCached(int type, int[] missingIds) {
            // Looks the ids up in the local table by quiz, course and question id.
            QuestionWithSolution[] cached = solutionTable().getIgnoreExerciseId(quizId, courseId, missingIds);
            // A null table result becomes an all-null array of the same length, which reports
            // every id as still missing.
            return cached == null ? new QuestionWithSolution[missingIds.length] : cached;
        }

        @Override
        protected QuestionWithSolution[] fetchItems(int type, int[] ids) throws RequestAbortedException, ApiException {
            // Blocks until the server answers; request failures propagate to the caller of
            // getItem.
            Object result = new QuestionWithSolutionRequest(courseId, idParams(ids)).syncCall(null);
            return inOrder(ids, (List<?>) result);
        }

        @Override
        protected void onItemsStored(int type, int[] ids, QuestionWithSolution[] objs) {
            // Counts the non-null entries first so the compacted array can be sized exactly.
            int count = 0;
            for (QuestionWithSolution item : objs) {
                if (item != null) {
                    count++;
                }
            }
            // Drops the null slots while keeping order: {Q1, null, Q4} becomes {Q1, Q4}.
            QuestionWithSolution[] loaded = new QuestionWithSolution[count];
            int i = 0;
            for (QuestionWithSolution item : objs) {
                if (item != null) {
                    loaded[i++] = item;
                }
            }
            // Nothing is written when the request returned no usable questions.
            if (loaded.length > 0) {
                solutionTable().set(quizId, courseId, loaded);
            }
        }
    }

    private static SolutionTable solutionTable() {
        return DatabaseManager.getInstance().getSolutionTable();
    }

    private static QuestionWithSolutionRequest.MaterialParams idParams(int[] ids) {
        QuestionWithSolutionRequest.MaterialParams params = new QuestionWithSolutionRequest.MaterialParams();
        // All ids go into one parameter, joined with ",", so one request covers the whole batch.
        params.addParam("ids", CollectionUtils2.join(ids, ","));
        return params;
    }

    /** The results matched to ids by question id; ids the server did not return stay null. */
    private static QuestionWithSolution[] inOrder(int[] ids, List<?> results) {
        // When the results repeat a question id, the later entry wins. Elements that are not
        // QuestionWithSolution are skipped, and a null list leaves every slot null.
        Map<Integer, QuestionWithSolution> byId = new HashMap<Integer, QuestionWithSolution>();
        if (results != null) {
            for (Object o : results) {
                if (o instanceof QuestionWithSolution) {
                    byId.put(((QuestionWithSolution) o).getId(), (QuestionWithSolution) o);
                }
            }
        }
        // The result always has ids.length entries, matching the slot layout the prefetcher
        // expects.
        QuestionWithSolution[] ordered = new QuestionWithSolution[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ordered[i] = byId.get(ids[i]);
        }
        return ordered;
    }

    public void setSolutionSource(int solutionSource) {
        this.solutionSource = solutionSource;
    }

    public int getSolutionSource() {
        return solutionSource;
    }

    /** The quiz the solutions are loaded for. */
    public int getType() {
        return quizId;
    }

    public void saveState(AppRuntime.PageBundle bundle) {
        fetcher.saveToStore(bundle);
    }

    public void restoreState(AppRuntime.PageBundle bundle, Class<QuestionWithSolution[]> clazz) {
        fetcher.restoreFromStore(bundle, clazz);
    }

    public int[] getQuestionIds() {
        return fetcher.getIds();
    }

    public int getQuestionIdAt(int position) {
        return fetcher.getId(position);
    }

    /** The page at position became current: loads the pages around it. */
    public void enterPage(int position) {
        // Delegates to the Fetcher's prefetch, which decides which neighbouring pages to load.
        fetcher.prefetch(position);
    }

    public int size() {
        return fetcher.size();
    }

    public int getPageCount() {
        return size();
    }

    public int getQuestionCount() {
        return size();
    }

    /** The loaded item at position, or null while it is still loading. */
    public QuestionWithSolution getQuestionWithSolution(int position) {
        return fetcher.getLoadedItem(position);
    }

    /** The item at position, loaded synchronously when needed. */
    public QuestionWithSolution getItem(int position) throws ApiException, RequestAbortedException {
        // May block on the network, so it must not run where blocking is not allowed.
        return fetcher.getItem(position);
    }

    public QuestionWithSolution getSolution(int position) throws ApiException, RequestAbortedException {
        return getItem(position);
    }

    public QuestionWithSolution load(int position) throws ApiException, RequestAbortedException {
        return getItem(position);
    }

    /** Drops the page at position; the remaining pages reload from the local table on demand. */
    public void removeAt(int position, Class<QuestionWithSolution> clazz) {
        int[] ids = fetcher.getIds();
        // Positions outside the list are ignored, leaving the Fetcher and its loaded slots
        // untouched.
        if (position < 0 || position >= ids.length) {
            return;
        }
        // Copies the ids before and after the position. For {4, 8, 6} at position 1 the result is
        // {4, 6}.
        int[] remaining = new int[ids.length - 1];
        System.arraycopy(ids, 0, remaining, 0, position);
        System.arraycopy(ids, position + 1, remaining, position, ids.length - position - 1);
        // The new Fetcher starts with empty slots, so items loaded by the old one are no longer
        // reachable from here.
        fetcher = new Fetcher(remaining);
    }
}

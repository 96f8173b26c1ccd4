package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.question.solution.SolutionPure;
import com.vallenix.android.uni.logic.SolutionKeypointPrefetcher;

/**
 * DataPrefetcher of questions joined with their solutions. Subclasses create the two fetchers in
 * initFetchers (a question prefetcher and a solution prefetcher over the same ids); an item is
 * ready when both its question and its solution are.
 */
public abstract class QuestionWithSolutionLoader extends DataPrefetcher {
    protected final int type;
    protected DataPrefetcher questionFetcher;
    protected DataPrefetcher solutionFetcher;

    public QuestionWithSolutionLoader(int type, int courseId, int[] qids) {
        super(courseId, qids, new QuestionWithSolution[qids.length]);
        this.type = type;
    }

    /**
     * Creates questionFetcher and solutionFetcher for these ids.
     */
    protected abstract void initFetchers(int courseId, int[] qids);

    @Override
    protected IJsonable[] loadCached(int courseId, int[] ids) {
        return join(ids, questionFetcher.loadCached(courseId, ids), solutionFetcher.loadCached(courseId, ids));
    }

    @Override
    protected IJsonable[] fetchItems(int courseId, int[] ids) throws RequestAbortedException, ApiException {
        return fetchWithSolutions(courseId, ids);
    }

    /**
     * Fetches the questions and the solutions of these ids, keeps them in the fetchers' caches
     * and joins them.
     */
    protected QuestionWithSolution[] fetchWithSolutions(int courseId, int[] qids) throws RequestAbortedException, ApiException {
        IJsonable[] questions = questionFetcher.fetchItems(courseId, qids);
        IJsonable[] solutions = solutionFetcher.fetchItems(courseId, qids);
        questionFetcher.onItemsStored(courseId, qids, questions);
        solutionFetcher.onItemsStored(courseId, qids, solutions);
        return join(qids, questions, solutions);
    }

    @Override
    protected void requestItems(final int courseId, final int[] ids) {
        new Thread("QuestionWithSolutionLoader.requestItems") {
            @Override
            public void run() {
                try {
                    putItems(ids, fetchWithSolutions(courseId, ids));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The parts were stored by the two fetchers when they were fetched (fetchWithSolutions), so
     * there is nothing left to keep here.
     */
    @Override
    protected void onItemsStored(int courseId, int[] ids, IJsonable[] items) {
    }

    /**
     * A slot is filled only where both the question and its solution are there.
     */
    private static QuestionWithSolution[] join(int[] ids, IJsonable[] questions, IJsonable[] solutions) {
        QuestionWithSolution[] joined = new QuestionWithSolution[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Question question = questions != null && i < questions.length ? (Question) questions[i] : null;
            SolutionPure solution = solutions != null && i < solutions.length ? (SolutionPure) solutions[i] : null;
            if (question != null && solution != null) {
                joined[i] = new QuestionWithSolution(question, solution,
                        new SolutionKeypointPrefetcher.SolutionKeypoints());
            }
        }
        return joined;
    }
}

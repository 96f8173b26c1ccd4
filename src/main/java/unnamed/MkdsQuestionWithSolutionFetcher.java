/*
 * Loader that pairs jam questions with their solutions, using an MkdsQuestionFetcher and a
 * JamSolutionPureFetcher built for the same jam and province. A fetch first runs with both
 * fetchers on the local-cache flag. If that throws while the network is up, it runs once more with
 * the flag cleared on both.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

public class MkdsQuestionWithSolutionFetcher extends QuestionWithSolutionLoader {
    protected int jamId;
    protected long provinceId;

    public MkdsQuestionWithSolutionFetcher(int type, int courseId, int[] qids, int jamId, long provinceId) {
        super(type, courseId, qids);
        this.jamId = jamId;
        this.provinceId = provinceId;
        // initFetchers reads jamId and provinceId, so it is called only after they are assigned.
        this.initFetchers(courseId, qids);
    }

    @Override
    protected void initFetchers(int courseId, int[] qids) {
        questionFetcher = new MkdsQuestionFetcher(jamId, provinceId, courseId, qids);
        solutionFetcher = new JamSolutionPureFetcher(jamId, provinceId, courseId, qids);
    }

    @Override
    protected QuestionWithSolution[] fetchWithSolutions(int courseId, int[] qids) throws RequestAbortedException, ApiException {
        try {
            // The flag is set on both fetchers together, so questions and solutions come from the
            // same source on each try.
            this.setUseLocalCache(true);
            return super.fetchWithSolutions(courseId, qids);
        } catch (Exception e) {
            // 有网络时不使用缓存重试.
            if (EnvironmentInfo.getInstance().isNetworkConnected()) {
                this.setUseLocalCache(false);
                return super.fetchWithSolutions(courseId, qids);
            }
            throw e;
        }
    }

    /**
     * The casts rely on initFetchers having created these exact fetcher types.
     */
    protected void setUseLocalCache(boolean useLocalCache) {
        ((MkdsQuestionFetcher) questionFetcher).setUseLocalCache(useLocalCache);
        ((JamSolutionPureFetcher) solutionFetcher).setUseLocalCache(useLocalCache);
    }
}

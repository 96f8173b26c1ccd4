/*
 * Loads forecast questions together with their solutions by installing forecast-specific question
 * and solution fetchers into the inherited loading flow. Both fetchers get the same jam id,
 * province id, forecast id and question ids.
 */
package unnamed;

public class ForecastDataLoader extends MkdsQuestionWithSolutionFetcher {

    public ForecastDataLoader(int forecastId, int mode, int[] questionIds, int solutionForm, long provinceId) {
        super(forecastId, mode, questionIds, solutionForm, provinceId);
    }

    @Override
    protected void initFetchers(int forecastId, int[] questionIds) {
        questionFetcher = new ForecastQuestionFetcher(jamId, provinceId, forecastId, questionIds);
        solutionFetcher = new ForecastSolutionFetcher(jamId, provinceId, forecastId, questionIds);
    }

    /**
     * The casts need the fetchers that initFetchers installed. The same flag goes to both
     * fetchers, so questions and solutions follow one caching choice.
     */
    @Override
    protected void setUseLocalCache(boolean useLocalCache) {
        ((ForecastQuestionFetcher) questionFetcher).setUseLocalCache(useLocalCache);
        ((ForecastSolutionFetcher) solutionFetcher).setUseLocalCache(useLocalCache);
    }
}

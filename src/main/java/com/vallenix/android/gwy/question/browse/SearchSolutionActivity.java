/*
 * Shows solutions reached from search, either for every question under one material or for a
 * single question. The page-seek view is hidden. The title and key prefix are both null; the base
 * checks the prefix with EmptyUtils.isEmpty before reading or writing a saved position.
 */
package com.vallenix.android.gwy.question.browse;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.RetrofitManager;
import unnamed.QuestionApi;
import io.reactivex.Observable;

@Route("/{tiCourse}/search/solution/new")
public class SearchSolutionActivity extends BaseBrowseActivity {
    @PathVariable
    String tiCourse;
    @RequestParam
    long materialId;
    @RequestParam
    long questionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which has either built the pager or only started the id
        // fetch, so the view is hidden in both cases.
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected Observable<List<Long>> loadQuestionIds() {
        // A positive materialId takes priority: that material's solutions are fetched and their
        // ids are kept in returned order. Otherwise the list holds just questionId, which gives
        // one page.
        if (materialId > 0) {
            return RetrofitManager.getInstance()
                    .getService(QuestionApi.buildPrefix(tiCourse),
                            QuestionApi.class)
                    .getSolutions(materialId)
                    .map(SearchSolutionActivity::toSolutionIds);
        }
        List<Long> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        return Observable.just(questionIds);
    }

    private static List toSolutionIds(List<Solution> solutions) throws Exception {
        List<Long> solutionIds = new ArrayList<>();
        for (Solution solution : solutions) {
            // Each solution id is cast to long to match the pager's id type.
            solutionIds.add((long) solution.id);
        }
        return solutionIds;
    }

    @Override
    public String getName() {
        return tiCourse;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected String getKeyPrefix() {
        return null;
    }
}

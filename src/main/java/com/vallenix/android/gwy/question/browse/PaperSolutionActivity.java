/*
 * Browses the solutions of a paper's questions in sheet order. It loads the paper's sheet for the
 * course and converts the sheet's int ids into the Long list the base pager needs.
 */
package com.vallenix.android.gwy.question.browse;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.RetrofitManager;
import unnamed.QuestionApi;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

@Route("/{tiCourse}/paper/{paperId}/solution")
public class PaperSolutionActivity extends BaseBrowseActivity {
    @PathVariable
    String tiCourse;
    @PathVariable
    long paperId;
    @RequestParam
    String title;

    @Override
    protected Observable<List<Long>> loadQuestionIds() {
        // The sheet request is flatMapped into a single emission of the converted ids.
        return RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(tiCourse),
                        QuestionApi.class)
                .getPaperSheet(paperId)
                .flatMap(PaperSolutionActivity::toQuestionIds);
    }

    /**
     * Widens each int id into a Long and keeps the sheet order. An empty sheet yields an empty
     * list, and so a pager with no pages.
     */
    private static ObservableSource toQuestionIds(Sheet sheet) throws Exception {
        List<Long> questionIds = new ArrayList<>();
        for (int qid : sheet.getQuestionIds()) {
            questionIds.add(Long.valueOf(qid));
        }
        return Observable.just(questionIds);
    }

    @Override
    protected String getPageTitle() {
        return title;
    }

    @Override
    protected String getKeyPrefix() {
        // The prefix paper_<id>, for example paper_305, keeps each paper's last viewed page
        // separately.
        return String.format("paper_%s", paperId);
    }

    @Override
    public String getName() {
        return tiCourse;
    }
}

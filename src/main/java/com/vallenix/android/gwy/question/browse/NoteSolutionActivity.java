/*
 * Browses solutions for ids carried in the request itself, so no network fetch is needed.
 */
package com.vallenix.android.gwy.question.browse;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.IdUtils;
import io.reactivex.Observable;

@Route("/{tiCourse}/note/solution")
public class NoteSolutionActivity extends BaseBrowseActivity {
    @PathVariable
    String tiCourse;
    @RequestParam
    String title;
    @RequestParam
    String questionIds;
    @RequestParam
    long keypointId;

    @Override
    protected Observable<List<Long>> loadQuestionIds() {
        // IdUtils splits the request string into the ordered list, which is emitted once.
        return Observable.just(IdUtils.splitLongs(questionIds));
    }

    @Override
    protected String getPageTitle() {
        return title;
    }

    @Override
    protected String getKeyPrefix() {
        // The resume position is keyed by keypointId, for example note_12, not by the ids
        // themselves.
        return String.format("note_%s", keypointId);
    }

    @Override
    public String getName() {
        return tiCourse;
    }
}

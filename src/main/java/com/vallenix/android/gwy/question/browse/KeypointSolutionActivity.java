/*
 * Browses the solutions of the questions under one keypoint. The course and keypoint id come from
 * the route path, and the page title comes from the request.
 */
package com.vallenix.android.gwy.question.browse;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.RetrofitManager;
import unnamed.QuestionApi;
import io.reactivex.Observable;

@Route("/{tiCourse}/keypoint/{keypointId}/solution")
public class KeypointSolutionActivity extends BaseBrowseActivity {
    @PathVariable
    String tiCourse;
    @PathVariable
    long keypointId;
    @RequestParam
    String title;

    @Override
    protected Observable<List<Long>> loadQuestionIds() {
        // The service is built per course, and the keypoint id selects which ids the server
        // returns.
        QuestionApi service = RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(tiCourse),
                QuestionApi.class);
        return service.getKeypointQuestionIds(keypointId);
    }

    @Override
    protected String getPageTitle() {
        return title;
    }

    @Override
    protected String getKeyPrefix() {
        // The prefix keypoint_<id> keeps a separate resume position for each keypoint.
        return "keypoint_" + keypointId;
    }

    @Override
    public String getName() {
        return tiCourse;
    }
}

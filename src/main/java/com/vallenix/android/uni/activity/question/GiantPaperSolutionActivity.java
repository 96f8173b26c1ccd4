/*
 * Routed variant of the giant solution screen for one paper, with the paper id taken from the
 * route path and the paper from a request parameter. Question ids come from a SheetRequest for
 * coursePrefix and the paper id: the offline cache in getPopupContainer, a synchronous call in
 * fetchQuestionIds. A null sheet gives null ids. The keypoint is replaced by a QKeypoint carrying
 * only the paper id, so progress is keyed by the paper under type "paper.giant".
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.data.paper.Paper;

import unnamed.CourseManager;
import unnamed.SheetRequest;

@Route("/{tiCourse}/giant/paper/{paperId}/solution")
public class GiantPaperSolutionActivity extends GiantSolutionActivity {
    @PathVariable
    protected int paperId;
    @RequestParam
    protected Paper paper;

    @Override
    protected String getSourceKey() {
        return paper.getName();
    }

    @Override
    protected QKeypoint getKeypoint() {
        // Created lazily in case this is called before parseQuestionIds has set the keypoint.
        if (null == keypoint) {
            keypoint = new QKeypoint();
            keypoint.setId(paperId);
        }
        return keypoint;
    }

    @Override
    protected int[] parseQuestionIds(Bundle savedInstanceState) {
        // The base parses the intent keypoint and collects ids first; the keypoint is then
        // overwritten so that progress and jumps use the paper id.
        int[] ids = super.parseQuestionIds(savedInstanceState);
        keypoint = new QKeypoint();
        keypoint.setId(paperId);
        return ids;
    }

    @Override
    protected int[] getPopupContainer() {
        Sheet sheet = (Sheet) new SheetRequest(coursePrefix, paperId).getOffilneCache();
        return sheet == null ? null : sheet.getQuestionIds();
    }

    @Override
    protected int[] fetchQuestionIds(String sourceTypeId) throws RequestAbortedException, ApiException {
        Sheet sheet = (Sheet) new SheetRequest(coursePrefix, paperId).syncCall(this);
        return sheet == null ? null : sheet.getQuestionIds();
    }

    @Override
    public int getCourseId() {
        // Uses the current course from CourseManager for every course-keyed lookup, including
        // progress.
        return CourseManager.getInstance().getCurrentCourseId();
    }

    @Override
    protected void onFragmentArgs(Bundle args) {
        // Passes the paper id to fragments under "paper.id".
        args.putInt("paper.id", paperId);
    }

    @Override
    protected String getSolutionType() {
        return "paper.giant";
    }
}

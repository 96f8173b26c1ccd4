/*
 * Acts as a redirect for a lecture route. It shows a progress dialog, loads the lecture by prefix
 * and id, opens either the episode list or the lecture detail page, and then finishes itself. A
 * failed load also lands on the detail page.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.LectureRequest;

@Route("/{kePrefix}/lecture/route/{lectureId}")
public class LectureRoute extends BaseActivity {
    @PathVariable
    String kePrefix;
    @PathVariable
    long lectureId;
    @RequestParam
    String from;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getDialogManager().showProgress(getActivity(), "");
        new LectureRequest(kePrefix, lectureId) {
            @Override
            public void onSuccess(Object data) {
                // The callback data is cast to Lecture; data of any other type would throw
                // ClassCastException here.
                onLectureLoaded((Lecture) data);
            }

            protected void onLectureLoaded(Lecture lecture) {
                super.onSuccess(lecture);
                // Paid lectures go straight to their episodes, with a null filter argument and
                // both flags false. Unpaid ones go to the detail page and carry the from parameter
                // along.
                if (lecture.isPaid()) {
                    CourseRouter.openFilteredLectureEpisodes(LectureRoute.this.getActivity(), LectureRoute.this.kePrefix, lecture, null, false, false);
                } else {
                    CourseRouter.openLectureDetail(LectureRoute.this.getActivity(), LectureRoute.this.kePrefix, LectureRoute.this.lectureId, LectureRoute.this.from);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                CourseRouter.openLectureDetail(LectureRoute.this.getActivity(), LectureRoute.this.kePrefix, LectureRoute.this.lectureId, LectureRoute.this.from);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The screen finishes once the request reports completion, so it only lives while
                // the lecture loads.
                LectureRoute.this.finish();
            }
        }.call(this);
    }


    @Override
    public int getWindowBgResId() {
        return AppResources4.ColorRes.transparent;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}

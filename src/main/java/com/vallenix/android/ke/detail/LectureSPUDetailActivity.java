/*
 * A course SPU screen, opened by any of three route patterns that supply the prefix and the SPU
 * id. onCreate hands setup to a controller, whose purchase callbacks open a spec dialog. The
 * dialog's result goes into the shared view model only when it picks a different lecture.
 * Observing the view model logs a leave event for the previous lecture and an enter event for the
 * new one, and a final leave event is logged on destroy.
 */
package com.vallenix.android.ke.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppResources4.LayoutRes2;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LectureDetailController;
import unnamed.LectureDetailViewModel;
import unnamed.LecturePurchaser;
import unnamed.SpecDialog;
import unnamed.Statistics2;
import unnamed.TrackLogUploader;
import androidx.lifecycle.ViewModelProviders;

@Route({"/{kePrefix}/lecturespus/detail/{lectureSPUId}",
        "/web/coursespu/{kePrefix}/{lectureSPUId}",
        "/#/coursespu/{kePrefix}/{lectureSPUId}"})
public class LectureSPUDetailActivity extends BaseActivity {
    private LectureDetailController presenter;
    private long currentLectureId;

    // Filled from the route's path segments.
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureSPUId;

    // Accepts either "fb_source" or "vallenix_source" from the query.
    @RequestParam(alternate = {"vallenix_source"}, value = "fb_source")
    private String source;

    @RequestParam
    private String from = "";

    @RequestParam
    private int initialSelectTab = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the from parameter, which defaults to empty, when no source was given.
        if(CollectionUtils.isEmpty(source)){
            source = from;
        }
        // The controller gets a factory with the same prefix and SPU id that getViewModel uses, so
        // either one can create the view model.
        presenter = new LectureDetailController(this, kePrefix, source,initialSelectTab,
                new LectureDetailViewModel.SpecViewModelFactory(kePrefix, lectureSPUId) );
        // Online and offline selection both open the same purchase dialog.
        presenter.bind(new LectureDetailController.DetailCallback() {
            @Override
            public void onOfflineSelected(LectureSPUDetail detail, LecturePurchaser purchaser, boolean withGroupon) {
                showPurchaseDialog(detail, purchaser, withGroupon);
            }

            @Override
            public void onOnlineSelected(LectureSPUDetail detail, LecturePurchaser purchaser, boolean withGroupon) {
                showPurchaseDialog(detail, purchaser, withGroupon);
            }
        });
        Statistics2.logEventWithId(20012006);

        // The observer is tied to the activity's lifecycle, so it is removed on destroy.
        getViewModel().getDetail().observe(this, this::trackLecture);
    }

    // Null details, and details without a chosen lecture, are ignored. Otherwise this logs 30002
    // for the previous id, then stores the new id and logs 30001 for it. On the first load
    // currentLectureId is still 0, so logLectureEvent skips the 30002 call.
    private void trackLecture(LectureSPUDetail lectureSPUDetail) {
        if (lectureSPUDetail == null || lectureSPUDetail.getChosenLecture() == null) {
            return;
        }
        logLectureEvent(30002, currentLectureId);
        this.currentLectureId = lectureSPUDetail.getChosenLecture().getId();
        logLectureEvent(30001, currentLectureId);
    }

    @Override
    public void onBackPressed() {
        // The player manager holds the full-screen view; a back press only exits full screen when
        // that view is showing.
        FbVideoPlayerView fbVideoPlayerView = FbVideoPlayerView.PlayerManager.getInstance().getFullScreenView();
        if (fbVideoPlayerView != null && fbVideoPlayerView.isFullScreen()) {
            fbVideoPlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The controller is released first, then 30002 is logged for the last tracked lecture;
        // that log is skipped if no lecture was ever tracked.
        presenter.release();
        logLectureEvent(30002, currentLectureId);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The controller handles the result first, and super sees it only when the controller
        // returns false.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.ke_lecture_detail_activity;
    }

    // Both paths open SpecDialog, with handleDetailLoaded as its result callback. Event 20012011
    // is logged only when groupon info is off.
    private void showPurchaseDialog(LectureSPUDetail detail,LecturePurchaser purchaser, boolean withGrouponInfo) {
        new SpecDialog(this, dialogManager, this::handleDetailLoaded, withGrouponInfo)
                .showDetail(detail, kePrefix, purchaser);
        if (!withGrouponInfo) {
            Statistics2.logEventWithId(20012011);
        }
    }

    // Returns Void so it can serve as the dialog's function callback. The view model is updated
    // only when the new detail has a chosen lecture and either side lacks one or the ids differ.
    // The same lecture id again leaves the view model alone, so no new pair of track events is
    // logged.
    private Void handleDetailLoaded(LectureSPUDetail detail) {
        if (detail != null && detail.isHasChosenLecture()) {
            LectureDetailViewModel vm = getViewModel();
            if (vm.getDetail().getValue() == null
                    || vm.getDetail().getValue().getChosenLecture() == null
                    || detail.getChosenLecture() == null
                    || vm.getDetail().getValue().getChosenLecture().getId() != detail.getChosenLecture().getId()) {
                vm.setDetail(detail);
            }
        }
        return null;
    }

    // ViewModelProviders keeps one instance per activity under the class-name key. The factory is
    // used only when no instance exists yet, so every call returns the same view model.
    private LectureDetailViewModel getViewModel() {
        return ViewModelProviders.of(this, new LectureDetailViewModel.SpecViewModelFactory(kePrefix, lectureSPUId))
                .get(LectureDetailViewModel.class.getName(), LectureDetailViewModel.class);
    }

    // Ids of 0 or less are dropped, which covers the unset starting id. The extras travel as a
    // JSON string, with the set and course ids fixed at "-1", next to a millisecond timestamp, the
    // page id and the event type.
    private void logLectureEvent(int eventType, long lectureId) {
        if (lectureId <= 0) {
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("fb_source", source + "");
        extras.put("lecture_id", lectureId + "");
        extras.put("lecture_set_id", "-1");
        extras.put("course_id", "-1");
        extras.put("ke_prefix", kePrefix);
        String log = JsonUtils.toJson(extras);

        Map<String, String> map = new HashMap<>();
        map.put("ts", System.currentTimeMillis() + "");
        map.put("page_id", "lecture_detail");
        map.put("event_id", String.valueOf(eventType));
        TrackLogUploader.getInstance().log("", map, log);
    }
}

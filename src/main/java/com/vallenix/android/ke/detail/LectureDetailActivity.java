/*
 * Shows a lecture's sale detail page, reached through any of three route patterns that each supply
 * kePrefix and lectureId. onCreate resolves the traffic source, builds a LectureDetailController
 * with a view-model factory for this lecture and binds a callback that turns the user's offline or
 * online choice into a purchase or a group-buy start. The controller is released on destroy and
 * gets first claim on activity results; page open and close are each sent to TrackLogUploader
 * through logEvent.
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

import unnamed.AppResources4;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LectureBuyHelper;
import unnamed.LectureDetailController;
import unnamed.LectureDetailViewModel;
import unnamed.LecturePurchaser;
import unnamed.Statistics2;
import unnamed.TrackLogUploader;

@Route({"/{kePrefix}/lecture/detail/{lectureId}", "/web/coursedetail/{kePrefix}/{lectureId}", "/#/lecturedetail/{kePrefix}/{lectureId}"})
public class LectureDetailActivity extends BaseActivity {
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;
    // This accepts either "fb_source" or "vallenix_source".
    @RequestParam(value = "fb_source", alternate = "vallenix_source")
    private String source;
    @RequestParam
    private String from = "";
    @RequestParam
    private int initialSelectTab = 0;

    private LectureDetailController presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When neither fb_source nor vallenix_source is given, the from parameter, empty by
        // default, stands in as the source.
        if (CollectionUtils.isEmpty(source)) {
            source = from;
        }
        presenter = new LectureDetailController(this, kePrefix, source, initialSelectTab, new LectureDetailViewModel.ForSaleViewModelFactory (kePrefix, lectureId));
        presenter.bind(new LectureDetailController.DetailCallback() {
            @Override
            public void onOfflineSelected(LectureSPUDetail lectureSPUDetail, LecturePurchaser purchaser, boolean hasAddress) {
                purchaser.purchase(LectureDetailActivity.this, lectureSPUDetail.getChosenLecture());
            }

            @Override
            public void onOnlineSelected(LectureSPUDetail lectureSPUDetail, LecturePurchaser purchaser, boolean hasAddress) {
                LectureBuyHelper.startGroupon(LectureDetailActivity.this, lectureSPUDetail.getChosenLecture(), kePrefix);
            }
        });
        Statistics2.logEventWithId(20012001L);
        logEvent(30001);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video if a player is full screen, and closes the page only
        // when none is.
        FbVideoPlayerView v = FbVideoPlayerView.PlayerManager.getInstance().getFullScreenView();
        if (v != null && v.isFullScreen()) {
            v.exitFullScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The controller is released before super.onDestroy, so its cleanup runs before the base
        // class tears down.
        presenter.release();
        logEvent(30002);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The controller returns true when it consumed the result; only unhandled results reach
        // the base class.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources4.layout.ke_lecture_detail_activity;
    }

    private void logEvent(int action) {
        Map<String, String> extra = new HashMap<>();
        // The first map becomes a JSON string of page details, with the set and course ids fixed
        // at -1; a null source turns into the text null through string concatenation.
        extra.put("fb_source", "" + source);
        extra.put("lecture_id", "" + lectureId);
        extra.put("lecture_set_id", "-1");
        extra.put("course_id", "-1");
        extra.put("ke_prefix", kePrefix);
        String extraS = JsonUtils.toJson(extra);
        // The map is then cleared and reused for the top-level fields: timestamp, page id and the
        // action as event id.
        extra.clear();
        extra.put("ts", System.currentTimeMillis() + "");
        extra.put("page_id", "lecture_detail");
        extra.put("event_id", String.valueOf(action));
        TrackLogUploader.getInstance().log("", extra, extraS);
    }
}

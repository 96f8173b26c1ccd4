/*
 * Opens the list screen for one lecture set from a routed path. It adds a GoodsSetFragment set up
 * with the path's prefix, the set id and the source tag, and it can set the title bar text. Router
 * annotations fill source, from, kePrefix and lectureSetId. onCreate checks the id, adds the
 * fragment on first creation only and reports an open event. onDestroy reports a close event, and
 * both events go through trackEvent with the same parameters.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.fragment.LectureSetListFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;

import unnamed.AppResources4;
import unnamed.CollectionUtils;
import androidx.fragment.app.FragmentTransaction;
import unnamed.JsonUtils;
import unnamed.TrackLogUploader;

@Route("/{kePrefix}/lecture/set/{lectureSetId}/list")
public class LectureSetListActivity extends BaseActivity {
    @RequestParam(alternate = "vallenix_source", value = "fb_source")
    private String source;
    @RequestParam
    private String from;
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureSetId;

    @BindView
    TitleBar titleBar;

    private LectureSetListFragment.TitleListener titleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty fb_source (or vallenix_source) replaces the from parameter, so it is what gets
        // tracked and handed to the fragment.
        if (!CollectionUtils.isEmpty(source)) {
            from = source;
        }
        // A missing or non-positive set id ends setup here through illegalCall, so no fragment is
        // added, no listener is built and no open event is tracked.
        if (lectureSetId <= 0) {
            illegalCall();
            return;
        }

        // Kept in a field so onRestoreFragmentState can hand it to a restored
        // LectureSetListFragment, whose loaded title then replaces the title bar text.
        titleListener = new LectureSetListFragment.TitleListener() {
            @Override
            public void onTitleLoaded(String title) {
                titleBar.setTitle(title);
            }
        };

        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already holds, and adding another would stack a second one in content_container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment goodsSetFragment = new GoodsSetFragment();
            goodsSetFragment.setArguments(GoodsSetFragment.createArguments(kePrefix, lectureSetId, from));
            transaction.add(AppResources4.id.content_container, goodsSetFragment, GoodsSetFragment.class.getName());
            transaction.commit();
        }

        trackEvent("30001");
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trackEvent("30002");
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        if (fragment instanceof LectureSetListFragment) {
            LectureSetListFragment listFragment = (LectureSetListFragment) fragment;
            listFragment.setTitleListener(titleListener);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources4.layout.activity_lecture_set;
    }

    /**
     * Event parameters become one JSON string, with lecture_id and course_id fixed at -1 and the
     * set id turned into text (42 becomes "42"). The timestamp, page id and event id travel in a
     * separate map.
     */
    private void trackEvent(String eventId) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fb_source", from);
        paramsMap.put("lecture_id", "-1");
        paramsMap.put("lecture_set_id", lectureSetId + "");
        paramsMap.put("course_id", "-1");
        paramsMap.put("ke_prefix", kePrefix);

        String paramsJson = JsonUtils.toJson(paramsMap);

        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("ts", System.currentTimeMillis() + "");
        logMap.put("page_id", "lecture_set");
        logMap.put("event_id", eventId);

        TrackLogUploader.getInstance().log("", logMap, paramsJson);
    }
}

/*
 * Batches exposures of mixed recommendation rows. start and each scroll stop report the rows
 * gathered in the previous window, gather the RecommendInfo rows now on screen and restart the
 * clock. report sends one event with action 16, whose objects list each row's id, type and reqId
 * with the window's duration in seconds, and then clears the set. Rows are gathered only by
 * collectVisibleItems, and every caller resets startTime right after, so report never measures
 * from zero.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.list.data.RecommendInfo;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecommendExposureTracker {
    /**
     * Holds one entry per equal RecommendInfo and is shared by the listener, start and report.
     */
    private Set<RecommendInfo> recommends = new HashSet<>();
    private long startTime;
    private String pageId;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: {
                    // Scroll stops on a list without a LoadMoreAdapter neither report nor restart
                    // the clock.
                    if (!(recyclerView.getAdapter() instanceof LoadMoreAdapter)) {
                        return;
                    }

                    report();
                    collectVisibleItems(recyclerView, recommends);
                    startTime = SystemClock.elapsedRealtime();
                }
            }
        }
    };

    public void start(RecyclerView rv, String pageId) {
        if (rv == null) {
            return;
        }
        this.pageId = pageId;
        report();
        collectVisibleItems(rv, recommends);
        startTime = SystemClock.elapsedRealtime();
        rv.addOnScrollListener(scrollListener);
    }

    private void collectVisibleItems(RecyclerView rv, Set<RecommendInfo> rs) {
        if (!(rv.getAdapter() instanceof LoadMoreAdapter)) {
            return;
        }
        // Sends and clears anything still pending first, so rows from an earlier window are not
        // mixed with these.
        report();

        LoadMoreAdapter adapter = (LoadMoreAdapter) rv.getAdapter();
        // Requires a LinearLayoutManager; another manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Covers the first visible position through the last visible one, never the
        // adapter's final item; with nothing visible both are -1 and no item is read.
        for (int i = Math.max(firstVisiblePosition, 0); i <= lastVisiblePosition && i < adapter.getItemCount() - 1; i++) {
            Object item = adapter.getItem(i);

            if (item instanceof RecommendInfo) {
                rs.add((RecommendInfo) item);
            }
        }
    }

    public void report() {
        if (CollectionUtils.isEmpty(recommends)) {
            return;
        }
        // One duration for the whole batch: 4050 ms gives ceil(4.05) = 5 seconds.
        long duration = (long) Math.ceil(1f * (SystemClock.elapsedRealtime() - startTime) / 1000f);
        List<JsonParams> objects = new LinkedList<>();
        for (RecommendInfo r : recommends) {
            JsonParams jsonParams = ActionBuilder.createFromPairs()
                    .put("duration", duration);

            // The row type picks the source: 1 reads getArticle, 3 reads getPost and 5 reads
            // getQuestion, and each copies the type into the object. Any other type leaves only
            // duration. The chosen getter must not return null.
            if (r.getType() == 1) {
                jsonParams.put("id", r.getArticle().getId());
                jsonParams.put("type", 1);
                if (r.getArticle().getExtendInfo() != null) {
                    jsonParams.put("reqId", r.getArticle().getExtendInfo().getReqId());
                }
            } else if (r.getType() == 3) {
                jsonParams.put("id", r.getPost().getId());
                jsonParams.put("type", 3);
                if (r.getPost().getExtendInfo() != null) {
                    jsonParams.put("reqId", r.getPost().getExtendInfo().getReqId());
                }
            } else if (r.getType() == 5) {
                jsonParams.put("id", r.getQuestion().getId());
                jsonParams.put("type", 5);
                if (r.getQuestion().getExtendInfo() != null) {
                    jsonParams.put("reqId", r.getQuestion().getExtendInfo().getReqId());
                }
            }

            objects.add(jsonParams);
        }
        JsonParams objectsParam = ActionBuilder.createFromPairs().putArray("objects", objects);
        // subjectType is written as -1 here: put stores negative values, and only
        // ActionBuilder.create's subjectType argument drops them.
        JsonParams actionParams = ActionBuilder.create(16)
                .put("subjectType", -1)
                .put("pageId", pageId)
                .putActionInfo(objectsParam);
        new UserActionUploadRequest(pageId, actionParams) {}.call(null);
        // Cleared only after the upload call returns, so a throwing call leaves the rows for the
        // next report.
        recommends.clear();
    }
}

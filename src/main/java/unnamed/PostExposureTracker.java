/*
 * Batches post exposures in a scrolling list. start and each scroll stop report the posts gathered
 * in the previous window, then gather the posts now on screen and restart the clock. report sends
 * one event with action 27 and subjectType 3, where each object has the post id, type 1, an
 * optional reqId and the window's length in seconds. It then clears the set. The set is only
 * filled by collectVisibleItems, and each caller resets startTime right after, so report never
 * measures from zero.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.data.Post;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PostExposureTracker {
    /**
     * Holds one entry per equal Post and is shared by the listener, start and report.
     */
    private Set<Post> posts = new HashSet<>();
    private long startTime;
    private String pageId;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                // Only a scroll coming to rest closes a window; other state changes do nothing.
                case RecyclerView.SCROLL_STATE_IDLE: {
                    if (!(recyclerView.getAdapter() instanceof LoadMoreAdapter)) {
                        return;
                    }

                    report();
                    collectVisibleItems(recyclerView, posts);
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
        collectVisibleItems(rv, posts);
        startTime = SystemClock.elapsedRealtime();
        rv.addOnScrollListener(scrollListener);
    }

    private void collectVisibleItems(RecyclerView rv, Set<Post> posts) {
        if (!(rv.getAdapter() instanceof LoadMoreAdapter)) {
            return;
        }

        report();

        LoadMoreAdapter adapter = (LoadMoreAdapter) rv.getAdapter();
        // Requires a LinearLayoutManager; another manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Covers the first visible position up to and including the last visible one, never the
        // adapter's final item; with nothing visible both are -1 and no item is read.
        for (int i = Math.max(firstVisiblePosition, 0); i <= lastVisiblePosition && i < adapter.getItemCount() - 1; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Post) {
                posts.add((Post) item);
            }
        }
    }

    public void report() {
        if (CollectionUtils.isEmpty(posts)) {
            return;
        }
        // One duration for the whole batch: 4050 ms elapsed gives ceil(4.05) = 5 seconds.
        long duration = (long) Math.ceil(1f * (SystemClock.elapsedRealtime() - startTime) / 1000f);
        List<JsonParams> objects = new LinkedList<>();
        for (Post p : posts) {
            JsonParams jsonParams = ActionBuilder.createFromPairs()
                    .put("duration", duration);

            jsonParams.put("id", p.getId());
            jsonParams.put("type", 1);
            // Posts without extend info send no reqId key at all, not -1.
            if (p.getExtendInfo() != null) {
                jsonParams.put("reqId", p.getExtendInfo().getReqId());
            }

            objects.add(jsonParams);
        }
        JsonParams objectsParam = ActionBuilder.createFromPairs().putArray("objects", objects);
        JsonParams actionParams = ActionBuilder.create(27)
                .put("subjectType", 3)
                .put("pageId", pageId)
                .putActionInfo(objectsParam);
        new UserActionUploadRequest(pageId, actionParams) {}.call(null);
        // Cleared only after the upload call returns, so a throwing call leaves the posts for the
        // next report.
        posts.clear();
    }
}

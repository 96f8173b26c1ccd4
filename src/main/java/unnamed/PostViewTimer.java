/*
 * Times how long one post is viewed: start records the post, pageId and clock, and stop logs the
 * elapsed milliseconds through PostActionLogger.logStay with clickChannel 2.
 */
package unnamed;

import android.os.SystemClock;

import com.vallenix.android.moment.post.data.Post;

public class PostViewTimer {
    private Post post;
    private String pageId;
    private long startTime;

    public void start(Post post, String pageId) {
        this.post = post;
        this.pageId = pageId;
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (post == null) {
            return;
        }
        long endTime = SystemClock.elapsedRealtime();
        PostActionLogger.logStay(post, endTime - startTime, 2, pageId);
    }
}

/*
 * Pages through the followed-posts feed keyed by the score of the last post received. A null key
 * means the first page, sent without a score, and an empty page resets the key to null.
 */
package unnamed;

import com.vallenix.android.moment.post.data.Post;

import java.util.List;

/**
 * 关注流（我的关注）
 */
public class FollowPostListLoader extends PagingViewModel<Post, Long> {

    protected Long initialScore() {
        return null;
    }

    protected void loadPage(Long key, int num, PageLoadCallback<Post> callback) {
        NetworkCalls.requestAsync(() -> fetchPosts(num, key)).subscribe(new ListObserver(callback));
    }

    private static List<Post> fetchPosts(int num, Long score) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("num", num);
        // A null score sends only num, so the first request and the request after an empty page
        // both start from the top.
        if (score != null) {
            params.addParam("score", score.longValue());
        }
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/post/follow/list"), params, Post.class);
    }

    protected Long nextScore(Long score, List<Post> items) {
        // With a page whose last post has score 900, the next request sends score 900.
        return CollectionUtils.isEmpty(items) ? null : items.get(items.size() - 1).getScore();
    }

    @Override
    protected Long initialKey() {
        return initialScore();
    }

    @Override
    protected Long nextKey(Long key, List<Post> items) {
        return nextScore(key, items);
    }

    @Override
    protected void loadData(Long key, int num, PageLoadCallback<Post> callback) {
        loadPage(key, num, callback);
    }

    /**
     * Only the most recent page is checked, and an empty or missing page reports that nothing more
     * is available.
     */
    public boolean hasMore() {
        return getResults() != null
                && getResults().getValue() != null
                && CollectionUtils.isNotEmpty(getResults().getValue().items);
    }
}

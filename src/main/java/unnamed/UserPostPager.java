/*
 * Pages a user's posts, using the last post's score as the key for the next request. Deleting and
 * updating posts are handed to a DeletePostViewModel, whose delete status is exposed as LiveData.
 * The most recent page callback is kept so that a post added to an empty list can be delivered as
 * a first page.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.post.data.Post;

import java.util.LinkedList;
import java.util.List;

public class UserPostPager extends PagingViewModel<Post, Long> {
    private final long ownerId;

    /**
     * Created with the feed key "vallenix.feeds.follow_user"; deletes, reports and the status
     * LiveData all go through it.
     */
    private final DeletePostViewModel feedStore = new DeletePostViewModel("vallenix.feeds.follow_user");
    private PageLoadCallback<Post> loadCallback;

    @Override
    protected Long initialKey() {
        return getInitialScore();
    }

    public UserPostPager(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public LiveData<LoadState2> getFeedData() {
        // The false argument is passed through unchanged to getDeleteStatus.
        return feedStore.getDeleteStatus(false);
    }

    public void delete(Post feed) {
        feedStore.delete(feed);
    }

    public void updatePost(Post post, int index) {
        feedStore.reportPost(post, index);
    }

    @Override
    protected void loadData(Long key, int pageSize, PageLoadCallback<Post> callback) {
        loadPage(key, pageSize, callback);
    }

    @Override
    protected Long nextKey(Long key, List<Post> newItems) {
        return computeNextScore(key, newItems);
    }

    protected void loadPage(Long page, int pageRequestSize, PageLoadCallback<Post> callback) {
        // Stored before the request so prependPost can reach the latest callback.
        loadCallback = callback;
        NetworkCalls.requestAsync(() -> {
            return this.requestPosts(pageRequestSize, page);
        }).subscribe(new ListObserver(callback));
    }

    private List requestPosts(int pageRequestSize, Long page) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("ownerId", this.ownerId);
        params.addParam("num", pageRequestSize);
        if (page != null) {
            params.addParam("score", page.longValue());
        }

        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/user/post/list"), params, Post.class);
    }

    protected Long computeNextScore(Long page, List<Post> posts) {
        // An empty or null page gives a null key, so no later score is sent. Otherwise the last
        // post's score is used.
        return CollectionUtils.isEmpty(posts) ? null : posts.get(posts.size() - 1).getScore();
    }

    public void refreshIfEmpty() {
        // Refreshes when there is no results holder, no value yet, or no items.
        if (getResults() == null || getResults().getValue() == null || CollectionUtils.isEmpty(((PageResult) getResults().getValue()).items)) {
            this.refresh();
        }

    }

    /**
     * Returns 0 when the post was added at the top, and -1 when there is no page result or no item
     * list yet.
     */
    public int prependPost(Post post) {
        PageResult<Post> result = (PageResult) getResults().getValue();
        if (result == null) {
            return -1;
        } else if (result.items == null) {
            return -1;
        } else {
            // An empty list receives the post through the load callback as a one-item page. A
            // non-empty list gets it inserted at index 0 in place.
            if (result.items.isEmpty() && loadCallback != null) {
                List<Post> firstPagePost = new LinkedList();
                firstPagePost.add(post);
                loadCallback.onSuccess(firstPagePost);
            } else {
                result.items.add(0, post);
            }

            return 0;
        }
    }

    protected Long getInitialScore() {
        return null;
    }

    public static class Factory implements ViewModelFactories.Factory {
        private final long ownerId;

        public Factory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends BaseViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds a UserPostPager for the stored owner id, whatever class is requested.
            return (T) new UserPostPager(ownerId);
        }
    }
}

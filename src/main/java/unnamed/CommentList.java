/*
 * Pages a comment list for one target from the "/comment/list" endpoint, using a comment score as
 * the page key. The first load has a null key, sends no score and puts the header item at index 0.
 * Later loads send the last comment's score, which nextKey derives from each loaded page, so the
 * server continues after it.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.comment.data.Comment;

import java.util.List;

public class CommentList extends PagingViewModel<BaseData, Long> {
    private BaseData header;
    private long targetId;
    private int targetType;

    public CommentList(BaseData header, long targetId, int targetType) {
        this.header = header;
        this.targetId = targetId;
        this.targetType = targetType;
    }

    @Override
    protected void loadData(Long key, int limit, PageLoadCallback<BaseData> callback) {
        NetworkCalls.requestAsync(() -> fetchComments(limit, key))
                .subscribe(new ListObserver(callback));
    }

    /**
     * commentNum is the page limit that loadData passes in.
     */
    private List fetchComments(int commentNum, Long key) throws Exception {
        RequestParams form = new RequestParams();
        form.addParam("targetId", targetId);
        form.addParam("targetType", targetType);
        form.addParam("commentNum", commentNum);
        if (key != null) {
            form.addParam("score", key.longValue());
        }
        List comments = NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/comment/list"), form, Comment.class);
        // Only the first page carries the header, so it appears once, at the top.
        if (key == null) {
            comments.add(0, header);
        }
        return comments;
    }

    @Override
    protected Long nextKey(@NonNull Long key, @NonNull List<BaseData> items) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        BaseData lastItem = items.get(items.size() - 1);
        // A page holding only the header ends with a non-Comment item, so no score can be derived
        // and null is returned.
        if (lastItem instanceof Comment) {
            return ((Comment) lastItem).getScore();
        }
        return null;
    }

    @Override
    protected Long initialKey() {
        return null;
    }
}

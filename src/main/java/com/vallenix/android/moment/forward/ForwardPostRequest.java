/*
 * Body of a forward request: whether to also post a comment, the original and parent post ids, the
 * community, and the content fragments. inputChannel starts at 1, and the constructor is
 * package-private, so only the forward screen's package creates it.
 */
package com.vallenix.android.moment.forward;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;

import java.util.List;

public class ForwardPostRequest extends BaseData {

    private int inputChannel = 1;

    private boolean addComment;

    private long originPostId;

    private long parentPostId;

    private int communityId;

    private List<PostContentFrag> content;

    ForwardPostRequest() {
    }

    public void setAddComment(boolean addComment) {
        this.addComment = addComment;
    }

    public void setContent(List<PostContentFrag> content) {
        this.content = content;
    }

    public void updateWithPost(Post post) {
        // originPostId always points at the root post, while parentPostId is the post being
        // forwarded. For example, forwarding post 7, which itself forwards post 3, gives origin 3
        // and parent 7. Forwarding post 3 directly gives 3 for both.
        originPostId = post.getOriginPost() != null ? post.getOriginPost().getId() : post.getId();
        parentPostId = post.getId();
        communityId = post.getCommunityId();
    }
}

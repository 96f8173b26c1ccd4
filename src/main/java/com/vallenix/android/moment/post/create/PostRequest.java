/*
 * Collects the fields of a create-post call: community, content fragments, picture ids, tag ids,
 * an optional link tail and an input channel. The setters only store values, except setContent,
 * which also rewrites the fragment list.
 */
package com.vallenix.android.moment.post.create;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.moment.post.data.PostTailInfo;

import java.util.Collections;
import java.util.List;

public class PostRequest extends BaseData {

    private int communityId;
    private String content;
    private List<PostContentFrag> contentFrags;
    private List<Long> picIds;
    private List<Integer> tagIds;
    private PostTailInfo tailInfo;
    private int inputChannel; // 1=输入帖子 4=输入链接帖子

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    /**
     * Replaces contentFrags with a single immutable type-1 fragment holding the same text. Calling
     * it after setContentFrags discards those fragments, and calling setContentFrags afterwards
     * overrides it.
     */
    public void setContent(String content) {
        this.content = content;
        PostContentFrag textFrag = new PostContentFrag();
        textFrag.setDisplay(content);
        textFrag.setType(1);
        this.contentFrags = Collections.singletonList(textFrag);
    }

    public void setContentFrags(List<PostContentFrag> contentFrags) {
        this.contentFrags = contentFrags;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    /**
     * Each call builds a new tail, replacing any earlier one.
     */
    public void setPostTailInfo(String text, String url) {
        this.tailInfo = new PostTailInfo();
        tailInfo.setText(text);
        tailInfo.setUrl(url);
    }

    public void setInputChannel(int inputChannel) {
        this.inputChannel = inputChannel;
    }
}

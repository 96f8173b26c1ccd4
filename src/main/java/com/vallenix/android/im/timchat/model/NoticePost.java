package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The body sent to change a group notice.
 */
public class NoticePost extends BaseData {
    private String content;

    public NoticePost() {
    }

    public NoticePost(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import java.nio.charset.Charset;

/** A chat line in a live room; messageType 2 marks a system message. */
public class Message extends BaseData {

    private int userId;
    private String nickname;
    private int userType;
    private String content;
    private int messageType;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserType() {
        return userType;
    }

    public String getContent() {
        return content;
    }

    /** Content arriving as bytes is decoded as UTF-8. */
    public void setContent(byte[] content) {
        this.content = content == null ? null : new String(content, Charset.forName("UTF-8"));
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}

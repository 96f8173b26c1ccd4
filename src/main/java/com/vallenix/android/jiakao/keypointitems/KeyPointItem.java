/*
 * Holds one key-point entry. Its title, text, media URLs, video flag, duration and read count come
 * in with the data and have getters only, while itemType and index have setters for the client's
 * list code.
 */
package com.vallenix.android.jiakao.keypointitems;

import com.vallenix.android.common.data.BaseData;

/**
 * 驾考考点下的一条内容（图文、视频、语音或灯光）。itemType 与 index 由客户端填写。
 */
public class KeyPointItem extends BaseData {

    private int id;
    private String title;
    private String desc;
    private String thumbMediaUrl;
    private String audioUrl;
    private boolean hasVideo;
    /** 秒 */
    private long duration;
    private int readCount;

    /**
     * Java serialization skips these two fields, so a deserialized item has 0 in both until the
     * client sets them.
     */
    private transient int itemType;
    private transient int index;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbMediaUrl() {
        return thumbMediaUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public long getDuration() {
        return duration;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

/*
 * Holds one key-point item's detail as parsed from JSON, with Gson mapping the mediaMetaVO and
 * thumbMediaUrl keys onto the media and cover fields. The media URL is read through the nested
 * metadata, and the video flag is reported true only when that URL is non-empty.
 */
package com.vallenix.android.jiakao.keypointdetail;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

class ItemDetail extends BaseData {
    public static class MediaMeta extends BaseData {
        private int height;
        private int width;
        private String url;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public String getUrl() {
            return url;
        }
    }

    private int id;
    private boolean hasVideo;
    private @SerializedName("mediaMetaVO") MediaMeta mediaMeta;
    private @SerializedName("thumbMediaUrl") String cover;
    private String content;

    public int getId() {
        return id;
    }

    /**
     * Requires both the flag and a usable URL, so hasVideo true with a null mediaMeta still yields
     * false.
     */
    public boolean isHasVideo() {
        return hasVideo && !TextUtils.isEmpty(getMediaUrl());
    }

    public String getMediaUrl() {
        return mediaMeta == null ? null : mediaMeta.getUrl();
    }

    public MediaMeta getMediaMeta() {
        return mediaMeta;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }
}

/*
 * Gson-style data model for one feed article. It holds its display card type, content type,
 * timestamps, optional Video and Audio parts, image URLs and request metadata, plus public flags
 * the UI updates directly. Some getters fill in defaults: getHighlights and getImgURLs replace
 * null with an empty value and store it, and getReqId falls back to "-1". Equality and hashing use
 * only the ID, so list lookups and the audio player's article comparison treat two instances with
 * the same ID as the same article.
 */
package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils2;

public class Article extends BaseData {

    public static final int CARD_TYPE_BIG_IMG = 1;
    public static final int CARD_TYPE_TWO_IMG = 2;
    public static final int CARD_TYPE_LITTLE_IMG = 3;
    public static final int CARD_TYPE_TEXT = 4;
    /**
     * The card type constants are not in numeric order; audio is 8, after video's 7.
     */
    public static final int CARD_TYPE_AUDIO = 8;
    public static final int CARD_TYPE_ONLY_IMG = 5;
    public static final int CARD_TYPE_THREE_IMG = 6;
    public static final int CARD_TYPE_VIDEO = 7;

    public static final int CARD_CONTENT_TYPE_NORMAL = 1;
    public static final int CARD_CONTENT_TYPE_NATIVE = 2;
    public static final int CARD_CONTENT_TYPE_VIDEO = 3;
    /**
     * SearchActivity plays an article in place only when its content type equals this value and it
     * has Audio data.
     */
    public static final int CARD_CONTENT_TYPE_AUDIO = 4;

    public boolean pin;

    private String id;
    private String title;
    private String contentURL;

    private int cardType;
    private long favoriteTime;
    private String source;

    private int businessType;

    private long issueTime;
    private long updateTime;
    private long score;
    private int contentType;

    private Video video;
    private Audio audio;

    private int visitors;

    private int[][] highlights;

    private List<String> imgURLs;

    public boolean readed;

    /**
     * 请求附加信息
     */
    private ExtendInfo extendInfo;

    public boolean selected;
    public int progress;
    public boolean isPlaying;

    public static final String REQID_DEFAULT = "-1";
    public static final int CARD_TYPE_LAST_INDEX = 999999;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    public int[][] getHighlights() {
        // Stores an empty array in place of null, so later calls return the same instance and
        // callers can iterate without a null check.
        if (null == highlights)
            highlights = new int[0][0];
        return highlights;
    }

    public List<String> getImgURLs() {
        // Creates and stores an empty list in place of null, so items a caller adds to the
        // returned list are kept on the article.
        if (null == imgURLs)
            imgURLs = new ArrayList<>();
        return imgURLs;
    }

    public void setImgURLs(List<String> imgURLs) {
        this.imgURLs = imgURLs;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getScore() {
        return score;
    }

    /**
     * Returns "-1" when there is no ExtendInfo, or when its request ID is null or empty as
     * StringUtils2 judges it; otherwise returns the stored request ID.
     */
    public String getReqId() {
        if (extendInfo == null) {
            return REQID_DEFAULT;
        } else {
            if (StringUtils2.isEmpty(extendInfo.getReqId())) {
                return REQID_DEFAULT;
            } else {
                return extendInfo.getReqId();
            }
        }
    }

    public static class ExtendInfo extends BaseData {
        private String reqId;
        private String from;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }
    }

    public static class Video extends BaseData {
        private String sourceURL;
        private String coverURL;
        private long duration;

        public String getSourceURL() {
            return sourceURL;
        }

        public void setSourceURL(String sourceURL) {
            this.sourceURL = sourceURL;
        }

        public String getCoverURL() {
            return coverURL;
        }

        public void setCoverURL(String coverURL) {
            this.coverURL = coverURL;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    public static class Audio extends BaseData {
        private String singer;
        private String name;
        private String coverURL;
        private String sourceURL;
        private int duration;

        /**
         * Multiplies the stored value by 1000, so 90 becomes 90000. The multiplication is done in
         * int, so a stored value above 2147483 overflows.
         */
        public int getDuration() {
            return duration * 1000;
        }

        public String getSourceURL() {
            return sourceURL;
        }

        public void setSourceURL(String sourceURL) {
            this.sourceURL = sourceURL;
        }

        public String getCoverURL() {
            return coverURL;
        }

        public void setCoverURL(String coverURL) {
            this.coverURL = coverURL;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two articles are equal when their IDs are equal, including when both IDs are null. The
        // other fields, such as title or playback progress, are ignored.
        if (obj == null)
            return false;
        if (!(obj instanceof Article))
            return false;
        String otherId = ((Article) obj).getId();
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null ID hashes to 0, and any other ID uses the string's own hash code.
        return id == null ? 0 : id.hashCode();
    }
}

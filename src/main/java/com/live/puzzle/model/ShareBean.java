package com.live.puzzle.model;

/**
 * What to share: type 0 an image card, 1 a web page; from names the place the share started. The
 * image card shows the share code, avatar, QR code and the result.
 */
public class ShareBean extends BaseModel {
    public int type;
    public String from;
    public String shareCode;
    public ImageInfo imageInfo;

    public ShareBean(int type, String from) {
        this.type = type;
        this.from = from;
    }

    public static class ImageInfo extends BaseModel {
        public String avatarPath;
        public String zxingUrl;
        public int resultType;
        public int scoreNum;
        public String myBonus;
    }
}

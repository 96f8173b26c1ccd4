/*
 * Media attachment holding a description and a URL; getUrl rewrites URLs ending in m3u8 to the mp3
 * form.
 */
package com.vallenix.android.business.question.data.accessory;

public class MediaAccessory extends Accessory {

    private static final String SUFFIX_M3U8 = "m3u8";
    private static final String SUFFIX_MP3 = "mp3";

    private String desc;
    private String url;

    public String getDesc() {
        return desc;
    }


    public String getUrl() {
        // Requires a non-null url. A trailing "m3u8" is replaced by "mp3" and stored back, so
        // "a/b.m3u8" becomes "a/b.mp3" for this and every later call.
        if (url.endsWith(SUFFIX_M3U8)) {
            url = url.substring(0, url.length() - SUFFIX_M3U8.length()) + SUFFIX_MP3;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getType() {
        return MEDIA_TYPE;
    }
}

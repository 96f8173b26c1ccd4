/*
 * Carries the content of one share as a mutable bean. It is Serializable so it can be put in a
 * Bundle or Intent. Every field except sharedId has both a getter and a setter. sharedId has only
 * a getter, so its value can come only from decoding or deserialization, not from a setter.
 */
package com.vallenix.android.module.share;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * What one share carries: title, description and text, the image (and its thumbnail), the page
 * it links to with its link text, a native route, and the server-side share id.
 */
public class ShareInfo extends BaseData implements Serializable {

    private String title;
    private String description;
    private String text;
    /**
     * imageUrl and thumbUrl are separate fields. Nothing here derives the thumbnail from the
     * image, so each must be set on its own.
     */
    private String imageUrl;
    private String thumbUrl;
    private String jumpUrl;
    private String jumpText;
    private String nativeUrl;
    /**
     * With no setter, this stays null on any instance built with the setters alone.
     */
    private String sharedId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpText() {
        return jumpText;
    }

    public void setJumpText(String jumpText) {
        this.jumpText = jumpText;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getSharedId() {
        return sharedId;
    }
}

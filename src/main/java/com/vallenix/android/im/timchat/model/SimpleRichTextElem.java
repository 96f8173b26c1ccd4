package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * A run of broadcast text with its colour ("#RRGGBB").
 */
public class SimpleRichTextElem extends BaseData {
    private String content;
    private String color;

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }
}

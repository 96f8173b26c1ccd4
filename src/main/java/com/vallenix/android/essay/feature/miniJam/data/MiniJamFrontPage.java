package com.vallenix.android.essay.feature.miniJam.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The description page shown before a mini mock exam: a title and its text.
 */
public class MiniJamFrontPage extends BaseData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

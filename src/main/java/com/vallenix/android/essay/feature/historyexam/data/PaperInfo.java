package com.vallenix.android.essay.feature.historyexam.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A history exam paper: its id and name.
 */
public class PaperInfo extends BaseData {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

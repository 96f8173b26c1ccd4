package com.vallenix.android.essay.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * One part of a question's solution, told apart by type ("reference", "demonstrate", "thought",
 * "process"); content is UBB.
 */
public class SolutionAccessory extends BaseData {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}

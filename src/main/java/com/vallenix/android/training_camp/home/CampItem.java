/*
 * Describes one camp the user belongs to; CampHomeStatus reads its class name, class id and IM
 * group id once it is attached.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 大营列表。
 */
public class CampItem extends BaseData {

    /**
     * Filled from the JSON key contentId.
     */
    @SerializedName("contentId")
    private int campId;
    private String className;
    private long enrollTime;
    private int classId;
    private int imGroupId;
    private String tikuPrefix;

    public int getCampId() {
        return campId;
    }

    public String getClassName() {
        return className;
    }

    public int getClassId() {
        return classId;
    }

    public int getImGroupId() {
        return imGroupId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }
}

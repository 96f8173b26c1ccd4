/*
 * The server's plan options: the available skins, the task templates, and the task-count limits
 * for members and non-members.
 */
package com.vallenix.android.studyplan.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlanConfig extends BaseData {
    @SerializedName("backgrounds")
    public List<Skin> skinList = new ArrayList<>();
    @SerializedName("planTasks")
    public List<TaskTemplate> taskTemplateList = new ArrayList<>();
    /**
     * Both limits come straight from the server and are not checked here.
     */
    @SerializedName("memberLimit")
    public int maxTaskCountMember;
    @SerializedName("commonUserLimit")
    public int maxTaskCountNonmember;
}

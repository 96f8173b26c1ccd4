/*
 * A study plan as sent by the server, read by Gson with JSON keys renamed through @SerializedName.
 * It holds the plan's tasks and skin and supports copying through a JSON round trip. Equality is
 * based on the fields a user can edit.
 */
package com.vallenix.android.studyplan.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;

public class Plan extends BaseData {
    /**
     * Routers treat an id of 0 or less as "no plan".
     */
    @SerializedName("userPlanId")
    public long id;
    public String title;
    public String quote;
    @Expose(serialize = false, deserialize = false)
    public boolean isEditing;

    @SerializedName("planProgress")
    public float progress;
    @SerializedName("background")
    public Skin skin;

    /**
     * Mapped from "editable". The routers use it to tell a running plan from a finished one.
     */
    @SerializedName("editable")
    public boolean running;

    public int sequence;
    @SerializedName("createdTime")
    public long createTime;

    public List<Task> userPlanTasks = new ArrayList<>();
    public String shareUrl;

    /**
     * Makes a deep copy by serializing to JSON and parsing it back, so the copy shares no task
     * list or skin with the original.
     */
    public Object clone() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), Plan.class);
    }

    /**
     * Compares only id, title, skin and the task list. Progress, quote, running state, sequence
     * and share URL do not affect equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Plan)) {
            return false;
        }
        Plan plan = (Plan) obj;
        if (plan.id != id) {
            return false;
        }

        if (!CollectionUtils.equal(plan.title, title)){
            return false;
        }

        if (!CollectionUtils.equal(plan.skin,skin)) {
            return false;
        }

        if (!CollectionUtils.equal(plan.userPlanTasks, userPlanTasks))
            return false;

        return true;
    }
}

/*
 * A single task inside a plan. It can be read from plan JSON or from template-style JSON using
 * alternate keys. It can also be built from a TaskTemplate when creating a plan. Equality and
 * hashing use the same six fields.
 */
package com.vallenix.android.studyplan.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import unnamed.CollectionUtils;

public class Task extends BaseData {
    /**
     * Possible values of type.
     */
    public static final int TASK_TYPE_SYSTEM = 1;
    public static final int TASK_TYPE_CUSTOM = 2;
    /**
     * Gson accepts either "type" or "planTaskType" when reading, and writes "type".
     */
    @SerializedName(alternate = {"planTaskType"}, value = "type")
    public int type;

    @SerializedName(alternate = {"planTaskTitle"}, value = "title")
    public String title;
    public String description;

    /**
     * Read from "templateTaskId" or "planTaskId", which links the task back to its TaskTemplate.
     */
    @SerializedName(alternate = {"planTaskId"}, value = "templateTaskId")
    public long templateId;
    public String icon;

    public long duration;

    @SerializedName("jumpTo")
    public String url;// used for creating the url referencing from TaskTemplate

    @Expose(serialize = false, deserialize = false)
    public float timePercent;
    @SerializedName("userPlanTaskId")
    public long id;
    public boolean finished;
    @SerializedName("taskProgressInfo")
    public String progressDesc;

    /**
     * Copies the template's id, type, icon and jumpTo; the template must not be null. The int id
     * is widened to long.
     */
    public Task(String title, String description, TaskTemplate taskTemplate) {
        this(title, description, taskTemplate.id, taskTemplate.type, taskTemplate.icon, taskTemplate.jumpTo);
    }

    public Task(String title, String description, int taskTemplateId, int taskType,String icon, String url) {
        this.title = title;
        this.description = description;
        this.templateId = taskTemplateId;
        this.type = taskType;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Compares id, templateId, title, description, duration and finished. Type, icon, url,
     * progress text and timePercent are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if(!(obj instanceof Task)){
            return false;
        }

        Task task = (Task) obj;


        if (task.id != id) {
            return false;
        }

        if (task.templateId != templateId) {
            return false;
        }

        if (!CollectionUtils.equal(task.title, title)) {
            return false;
        }

        if (!CollectionUtils.equal(task.description, description)) {
            return false;
        }

        if (task.duration != duration) {
            return false;
        }

        if (task.finished != finished) {
            return false;
        }

        return true;
    }

    /**
     * Each long is folded to an int by XOR-ing its two halves, then fields are combined with a
     * factor of 31. Example: id 1, templateId 2, null texts, duration 0, unfinished gives 1, 33,
     * 1023, 31713, 983103, 30476193.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (templateId ^ (templateId >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (finished ? 1 : 0);
        return result;
    }
}

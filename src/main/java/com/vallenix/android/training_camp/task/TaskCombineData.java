/*
 * Holds the achievement task chain and derives each task's display status from its position
 * relative to currentAchievementRank.
 */
package com.vallenix.android.training_camp.task;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils;

public class TaskCombineData extends BaseData {
    private String content;
    private int currentAchievementRank;
    @SerializedName("extremeTasks")
    private List<TaskStatus> taskStatuses;
    /**
     * Transient, so it is not serialized; it caches the list after the statuses have been computed
     * once.
     */
    private transient List<TaskStatus> innerTaskStatus;
    private int extremeAchievementsStatus;
    private int shareStatus;

    public String getContent() {
        return content;
    }

    public int getCurrentAchievementRank() {
        return currentAchievementRank;
    }

    /**
     * Statuses are written into the TaskStatus objects in place and then cached, so a later change
     * to the rank is not reflected. Null or empty lists come back unchanged. With rank 2 and four
     * tasks, tasks 0 and 1 become DONE, task 3 becomes LOCKED, and task 2 is checked below.
     */
    public List<TaskStatus> getTaskStatuses() {
        if (CollectionUtils.isEmpty(taskStatuses)) {
            return taskStatuses;
        }
        if (innerTaskStatus != null) {
            return innerTaskStatus;
        }

        for (int i = 0; i < taskStatuses.size(); i ++) {
            TaskStatus taskStatus = taskStatuses.get(i);
            if (i > currentAchievementRank) {
                taskStatus.setStatus(TaskStatus.STATUS_LOCKED);
            } else if (i < currentAchievementRank) {
                taskStatus.setStatus(TaskStatus.STATUS_DONE);
            } else {
                // i == currentAchievementRank
                if (i == taskStatuses.size() - 1 && extremeAchievementsStatus != 0) {
                    taskStatus.setStatus(TaskStatus.STATUS_DONE);
                } else {
                    boolean result = true;
                    for (TaskStatus.TaskAchievementItem item : taskStatus.getExtremeAchievement().getExtremeDetailTaskList()) {
                        if (!item.isDone()) {
                            result = false;
                            break;
                        }
                    }

                    taskStatus.setStatus(result ? TaskStatus.STATUS_ON_SHARE : TaskStatus.STATUS_ON_ACHIVIEMENT);
                }
            }

        }

        return innerTaskStatus = taskStatuses;

    }
}

/*
 * Describes one task in the achievement chain. Its status is one of four constants that
 * TaskCombineData assigns from the task's position. It also holds the task's achievement with its
 * detail items, and each item reports whether the user has met its target.
 */
package com.vallenix.android.training_camp.task;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class TaskStatus extends BaseData {

    /**
     * The statuses run in order of progress: locked, in progress, ready to share, done.
     */
    public static final int STATUS_LOCKED = 0;
    public static final int STATUS_ON_ACHIVIEMENT = 1;
    public static final int STATUS_ON_SHARE = 2;
    public static final int STATUS_DONE = 3;

    /**
     * Set by TaskCombineData.getTaskStatuses rather than read from data, so it is only meaningful
     * after that method has run.
     */
    private int status;
    private int ordinal;
    private TaskAchievement extremeAchievement;
    private float praiseMoney;

    /**
     * Package-private, so instances are created only inside this package or by reflection.
     */
    TaskStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public TaskAchievement getExtremeAchievement() {
        return extremeAchievement;
    }

    public float getPraiseMoney() {
        return praiseMoney;
    }

    /**
     * Holds the achievement's name, level, image URLs and the list of detail items that
     * TaskCombineData checks to decide between ON_SHARE and ON_ACHIVIEMENT.
     */
    public static class TaskAchievement extends BaseData {
        private int id;
        private String name;
        private String level;
        private String achieveUrl;
        private String preAchieveUrl;
        private String shareUrls;
        private List<TaskAchievementItem> extremeDetailTaskList;

        TaskAchievement() {

        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getAchieveUrl() {
            return achieveUrl;
        }

        public String getPreAchieveUrl() {
            return preAchieveUrl;
        }

        public List<TaskAchievementItem> getExtremeDetailTaskList() {
            return extremeDetailTaskList;
        }

        public String getShareUrls() {
            return shareUrls;
        }
    }

    public static class TaskAchievementItem extends BaseData {

        /**
         * The type selects how isDone measures progress: a count of completions or a forecast
         * score gain.
         */
        public static final int TYPE_NUM = 0;
        public static final int TYPE_SCORE = 1;
        private int type;

        private String detailTaskName;
        private String detailTaskIcon;
        private String preDetailTaskIcon;

        private int completeNum;
        private int userCompletedNum;
        private float incForecastScore;
        private float userIncForecastScore;

        TaskAchievementItem() {

        }

        /**
         * Score items compare the user's forecast score gain with the target gain. Every other
         * type compares counts, so completeNum 5 with userCompletedNum 5 is done, and with 4 it is
         * not. A target of 0 is always met.
         */
        public boolean isDone() {
            if (type == TYPE_SCORE) {
                return userIncForecastScore >= incForecastScore;
            }

            return userCompletedNum >= completeNum;
        }

        public int getType() {
            return type;
        }

        public String getDetailTaskName() {
            return detailTaskName;
        }

        public int getCompleteNum() {
            return completeNum;
        }

        public int getUserCompletedNum() {
            return userCompletedNum;
        }

        public String getDetailTaskIcon() {
            return detailTaskIcon;
        }

        public String getPreDetailTaskIcon() {
            return preDetailTaskIcon;
        }

        public float getIncForecastScore() {
            return incForecastScore;
        }

        public float getUserIncForecastScore() {
            return userIncForecastScore;
        }
    }

}

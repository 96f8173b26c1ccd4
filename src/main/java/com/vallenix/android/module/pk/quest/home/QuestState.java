/*
 * Gson model of the quest home response read by the home activity. The top level carries the
 * comment, share link and participant count, plus a QuestUser and a QuestRefundReminder, whose
 * JSON keys end in VO. QuestUser holds the player's rank, score, vitality with its breakdown,
 * bonuses, and the current and next Quest. Each Quest lists its OpenTime windows. Every class
 * exposes only getters, so values come solely from deserialization.
 */
package com.vallenix.android.module.pk.quest.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestState extends BaseData {

    private String comment;
    private String shareUrl;
    private int userCount;
    /**
     * The JSON key comes from the annotation, not the field name, so renaming the field leaves the
     * wire format unchanged.
     */
    @SerializedName("questUserVO")
    private QuestUser questUser;
    @SerializedName("questRefundReminderVO")
    private QuestRefundReminder questRefundReminder;

    public String getComment() {
        return comment;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getUserCount() {
        return userCount;
    }

    public QuestUser getQuestUser() {
        return questUser;
    }

    public QuestRefundReminder getQuestRefundReminder() {
        return questRefundReminder;
    }

    public static class QuestRefundReminder extends BaseData {
        private String shareUrl;
        /**
         * Stored as an int from JSON. showFlag() is true only for 1, so 0, 2 or -1 all read as
         * false.
         */
        private int showFlag;
        private int type;
        private int winCount;
        private int rank;
        private int day;
        private float bonus;

        public String getShareUrl() {
            return shareUrl;
        }

        public boolean showFlag() {
            return showFlag == 1;
        }

        public int getType() {
            return type;
        }

        public float getBonus() {
            return bonus;
        }

        public int getWinCount() {
            return winCount;
        }

        public int getRank() {
            return rank;
        }

        public int getDay() {
            return day;
        }
    }

    public static class OpenTime extends BaseData {
        private long startTime;
        private long endTime;

        /**
         * Gson can call this package-private no-argument constructor by reflection, so the fields
         * start at their defaults before the JSON values are set.
         */
        OpenTime() {
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public static class Quest extends BaseData {
        private int questId;
        private String icon;

        private String questName;
        private int courseId;
        private int ordinal;

        /**
         * The home screen hides a quest whose list is null or empty, so a missing key hides the
         * quest too.
         */
        private List<OpenTime> openTimes;

        Quest() {
        }

        public List<OpenTime> getOpenTimes() {
            return openTimes;
        }

        public String getQuestName() {
            return questName;
        }

        public String getIcon() {
            return icon;
        }

        public int getQuestId() {
            return questId;
        }
    }

    public static class VitalityDetail extends BaseData {
        private int total;
        private int commonVitality;
        private int firstShareVitality;
        private int extremeTaskVitality;

        VitalityDetail() {
        }

        public int getExtremeTaskVitality() {
            return extremeTaskVitality;
        }

        public int getTotal() {
            return total;
        }

        public int getCommonVitality() {
            return commonVitality;
        }

        public int getFirstShareVitality() {
            return firstShareVitality;
        }
    }

    public static class QuestUser extends BaseData {
        private int userId;
        private String userName;
        private String icon;
        private int myStat;
        private int rank;
        private int score;
        /**
         * Can arrive negative. The home screen shows it clamped to 0 and blocks matches when it is
         * 0 or less.
         */
        private int vitality;
        private VitalityDetail vitalityDetail;
        private int winCount;
        private int questCount;
        /**
         * Gson reads this value from either upperBonus or upperBound. If both keys appear, the one
         * processed last wins.
         */
        @SerializedName(value = "upperBonus", alternate = "upperBound")
        private float upperBonus;
        /**
         * Read from the JSON key myBonus; the activity shows it in the bonus view.
         */
        @SerializedName("myBonus")
        private float bonus;
        private Quest currentTask;
        private Quest nextTask;

        public String getIcon() {
            return icon;
        }

        public int getWinCount() {
            return winCount;
        }

        public int getRank() {
            return rank;
        }

        public int getScore() {
            return score;
        }

        public float getBonus() {
            return bonus;
        }

        public int getVitality() {
            return vitality;
        }

        public VitalityDetail getVitalityDetail() {
            return vitalityDetail;
        }

        public Quest getCurrentTask() {
            return currentTask;
        }

        public Quest getNextTask() {
            return nextTask;
        }

        public float getUpperBonus() {
            return upperBonus;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }

        /**
         * True when myStat is 0 or above. A negative myStat makes startMatch show a toast instead
         * of opening a match.
         */
        public boolean enable() {
            return this.myStat >= 0;
        }
    }
}

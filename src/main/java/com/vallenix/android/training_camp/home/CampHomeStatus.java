/*
 * Holds the whole camp home-page state: fields mapped from server data, some renamed with
 * SerializedName, plus transient fields the client fills in later through setters. getLevelItems
 * turns the exercise list into the flat item sequence a level view needs, inserting LevelSwitcher
 * and CampEgg items and a closing LevelGraduate. It also writes status, target flag and product id
 * back into each shared CampExercise. The result is cached in levelItems until a retry call forces
 * a rebuild. Name, class id and IM group id come from the attached CampItem, with defaults when
 * none is set.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;

/**
 * 大营主页的全部状态。
 */
public class CampHomeStatus extends BaseData {
    /**
     * 未初始化用户
     */
    public static final int STATUS_UN_INIT = 2;

    /**
     * 训练未完成
     */
    public static final int STATUS_EXERCISE_NOT_FINISHED = 4;

    /**
     * 等待出预报单
     */
    public static final int STATUS_WAIT_REPROT = 5;

    /**
     * 已出局，不需要退款
     */
    public static final int STATUS_GRADUATE_NO_NEED_REFUND = 10;

    /**
     * 已出局, 需要退款
     */
    public static final int STATUS_GRADUATE_WAIT_REFUND = 11;

    /**
     * 已到期
     */
    public static final int STATUS_OUT_OF_DATE = 12;

    /**
     * 显示活动
     */
    public static final int TASK_STATUS_SHOW = 0;

    /**
     * 当前有新的任务
     */
    public static final int TASK_STATUS_NEW = 1;

    /**
     * 并没有活动
     */
    public static final int TASK_STATUS_NONE = -1;

    @SerializedName("extremeUserVO")
    private CampUser campUser;
    private int productId;
    @SerializedName("allExtremeExercises")
    private List<CampExercise> campExercises;
    private int status;
    /**
     * Index into campExercises of the exercise the user is on; every exercise before it counts as
     * finished.
     */
    private int currentIndex;
    private long joinTime;
    /**
     * Together with todayFinish, moves the target forward from currentIndex; see
     * getTargetExercise.
     */
    private int todayShould;
    private int todayFinish;
    private int showQuest;
    private int day;
    private int totalDay;

    private float finishRate;
    private float forecast;
    private int finishQuestionCount;

    private int courseId;
    private String coursePrefix;

    @SerializedName("extremeRankActivityVO")
    private Activity activiy;

    private String shareUrl;

    /**
     * Filled from the JSON key shareStatus; its values are the TASK_STATUS_* constants.
     */
    @SerializedName("shareStatus")
    private int taskStatus;

    // ---------- 以下字段为自己加入 ----------
    private transient CampItem campItem;

    private transient CampHint joinCampHint;

    private transient CampCapacityChange campCapacityChange;

    /**
     * 是否有新的升级动画。
     */
    private transient boolean newLevelAnimation;

    private transient List<BaseData> levelItems;

    public CampCapacityChange getCampCapacityChange() {
        return campCapacityChange;
    }

    public void setCampCapacityChange(CampCapacityChange campCapacityChange) {
        this.campCapacityChange = campCapacityChange;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public CampUser getCampUser() {
        return campUser;
    }

    public boolean showQuest() {
        // Only a value of exactly 1 counts as true; 0 or any other number gives false.
        return showQuest == 1;
    }

    public int getStatus() {
        return status;
    }

    public int getLeftExerciseCount() {
        // Counts exercises from currentIndex to the end, so 20 exercises with currentIndex 5
        // leaves 15.
        return campExercises.size() - currentIndex;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getDay() {
        return day;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getProductId() {
        return productId;
    }

    public float getForecast() {
        return forecast;
    }

    public int getFinishQuestionCount() {
        return finishQuestionCount;
    }

    public float getFinishRate() {
        return finishRate;
    }

    private boolean isGraduate() {
        // Statuses 10, 11 and 12 all count as graduated; getLevelItems then marks every exercise
        // finished and sets no target.
        return getStatus() == STATUS_GRADUATE_WAIT_REFUND
            || getStatus() == STATUS_GRADUATE_NO_NEED_REFUND
            || getStatus() == STATUS_OUT_OF_DATE;
    }

    public CampExercise getTargetExercise() {
        // The target index is currentIndex plus today's remaining count, clamped to 0..size. For
        // example, currentIndex 4, todayShould 3 and todayFinish 1 give 6. An index equal to size,
        // or a null or empty list, returns null.
        int index = campExercises == null ? 0 : Math.min(campExercises.size(), Math.max(0, currentIndex + todayShould - todayFinish));
        return CollectionUtils.isNotEmpty(campExercises) && campExercises.size() > index ? campExercises.get(index) : null;
    }

    public List<CampExercise> getCampExercises() {
        return campExercises;
    }

    public List<BaseData> getLevelItems() {
        return getLevelItems(false);
    }

    public List<BaseData> getLevelItems(boolean isRetryGetList) {
        // Returns the cached list unless a retry is asked for or the cache is empty; otherwise a
        // new list replaces it and is rebuilt.
        if (!isRetryGetList && CollectionUtils.isNotEmpty(levelItems)) {
            return levelItems;
        } else {
            levelItems = new ArrayList<>();
        }
        // With no exercises, the empty list is cached and returned, so the next call rebuilds
        // again.
        if (CollectionUtils.isEmpty(campExercises)) {
            return levelItems;
        }
        // 是否出局。
        boolean graduate = this.isGraduate();
        // 当前训练的目标
        int targetIndex = currentIndex + todayShould - todayFinish;
        // Egg of the immediately preceding exercise, or null when that exercise had none; it
        // decides whether the exercise at currentIndex is ongoing or locked.
        CampEgg lastEgg = null;
        // Counts exercises since the last LevelSwitcher, leaving out qualification sheets.
        int statics = 0;
        for (int i = 0; i < campExercises.size(); i++) {
            CampExercise campExercise = campExercises.get(i);
            boolean lastReportUnlock = true;
            // Writes onto shared exercise objects, so a rebuild overwrites each exercise's status,
            // target and product id. The target test uses the raw, unclamped targetIndex, so when
            // that index falls outside the list no exercise is marked.
            campExercise.setProductId(productId);
            // 出局以后不设置目标了。
            campExercise.setTarget(!graduate && i == targetIndex);
            // Once 10 exercises have been counted, a switcher goes in before the next exercise
            // that is not a test sheet, so a test sheet stays with the group before it. Its locked
            // flag is i >= currentIndex: with currentIndex 12, a switcher before i = 10 is
            // unlocked and one before i = 12 is locked.
            if (statics >= 10 && campExercise.getSheetType() != CampExercise.SHEET_TYPE_TEST_EXERCISE) {
                levelItems.add(new LevelSwitcher(true, i > currentIndex - 1));
                statics = 0;
            }
            levelItems.add(campExercise);
            if (campExercise.getSheetType() != CampExercise.SHEET_TYPE_QUALIFICATION_EXERCISE) {
                statics++;
            }
            // If graduated, everything is finished; otherwise exercises before currentIndex are
            // finished and those after it are locked.
            if (graduate) {
                campExercise.setStatus(CampExercise.STATUS_FINISHED);
            } else if (i == currentIndex) {
                // The current exercise is ongoing only if the previous exercise had no egg or its
                // egg is opened. A locked egg behind it reports EGG_ENABLE (3), because its
                // exercise is before currentIndex, so the current one stays locked until that egg
                // is opened.
                campExercise.setStatus(lastEgg == null || lastEgg.getStatus() == CampEgg.EGG_OPENED ? CampExercise.STATUS_ONGOING : CampExercise.STATUS_LOCKED);
            } else if (i < currentIndex) {
                campExercise.setStatus(CampExercise.STATUS_FINISHED);
            } else if (i > currentIndex)  {
                campExercise.setStatus(CampExercise.STATUS_LOCKED);
            }
            // 判断宝箱的状态。
            if (campExercise.getEggStatus() != CampEgg.EGG_NONE) {
                // The egg becomes openable once its exercise is behind currentIndex, or after
                // graduation.
                lastReportUnlock = i < currentIndex || graduate;
                lastEgg = new CampEgg(productId, campExercise, lastReportUnlock);
                levelItems.add(lastEgg);
            } else {
                lastEgg = null;
            }
        }
        // Closing item, unlocked only when graduated.
        levelItems.add(new LevelGraduate(graduate));
        return levelItems;
    }

    public void setCourse(String coursePrefix, int courseId) {
        this.courseId = courseId;
        this.coursePrefix = coursePrefix;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    @Deprecated
    public int getCourseId() {
        return courseId;
    }

    /**
     * Package-private; this and the two getters below fall back to 0 or an empty string when no
     * CampItem is attached.
     */
    int getImGroupId() {
        return campItem != null ? campItem.getImGroupId() : 0;
    }

    public int getClassId() {
        return campItem != null ? campItem.getClassId() : 0;
    }

    public String getName() {
        return campItem != null ? campItem.getClassName() : "";
    }

    public void setCampItem(CampItem campItem) {
        this.campItem = campItem;
    }

    public void setJoinCampHint(CampHint joinCampHint) {
        this.joinCampHint = joinCampHint;
    }

    public CampHint getJoinCampHint() {
        return joinCampHint;
    }

    public Activity getActivity() {
        return activiy;
    }

    public void setNewLevelAnimation(boolean b) {
        newLevelAnimation = b;
    }

    public boolean getNewLevelAnimation() {
        return newLevelAnimation;
    }

    /**
     * Filled from the JSON key extremeUserVO; carries the user's today and total finish counts and
     * correct rates.
     */
    public static class CampUser extends BaseData {
        private String nickName;
        private String headUrl;
        private float forecast;
        private float finishRate;
        private int todayFinishCount;
        private float todayCorrectRate;
        private int totalFinishCount;
        private float totalCorrectRate;

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public float getForecast() {
            return forecast;
        }

        public float getFinishRate() {
            return finishRate;
        }

        public int getTodayFinishCount() {
            return todayFinishCount;
        }

        public float getTodayCorrectRate() {
            return todayCorrectRate;
        }

        public int getTotalFinishCount() {
            return totalFinishCount;
        }

        public float getTotalCorrectRate() {
            return totalCorrectRate;
        }
    }

    /**
     * List item for an exercise's reward egg; its status is read from and written to the wrapped
     * CampExercise rather than stored here.
     */
    public static class CampEgg extends BaseData {

        public static final int EGG_NONE = 0;

        public static final int EGG_LOCKED = 1;
        public static final int EGG_OPENED = 2;
        public static final int EGG_ENABLE = 3;

        private final int productId;
        /**
         * 当前宝箱的配置
         */
        private final CampExercise campExercise;

        private final boolean enable;

        public CampEgg(int productId, CampExercise campExercise, boolean enable) {
            this.productId = productId;
            this.campExercise = campExercise;
            this.enable = enable;
        }

        /**
         * 0 不用显示，1 锁定状态，2 开宝箱，3 可以开宝箱
         * @return 0 不用显示，1 锁定状态，2 开宝箱，3 可以开宝箱
         */
        public int getStatus() {
            // A locked egg that is enabled reports EGG_ENABLE. eggStatus 1 with enable gives 3,
            // and without enable it stays 1; opened (2) and none (0) pass through unchanged.
            return campExercise.getEggStatus() == EGG_LOCKED && enable ? EGG_ENABLE : campExercise.getEggStatus();
        }

        public void setStatus(int status) {
            // Writes through to the shared exercise, so setting EGG_OPENED and then calling
            // getLevelItems(true) lets the following exercise become ongoing when it sits at
            // currentIndex.
            campExercise.setEggStatus(status);
        }

        public CampExercise getCampExercise() {
            return campExercise;
        }

        public int getProductId() {
            return productId;
        }
    }

    /**
     * 大营升级item。
     */
    public static class LevelSwitcher extends BaseData {

        private final boolean next;
        private final boolean locked;

        /**
         * getLevelItems passes true for next, and sets locked for a switcher placed at or after
         * currentIndex.
         */
        public LevelSwitcher(boolean next, boolean locked) {
            this.next = next;
            this.locked = locked;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isNext() {
            return next;
        }
    }

    /**
     * 是否出局。
     */
    public static class LevelGraduate extends BaseData {
        private final boolean unlocked;
        public LevelGraduate(boolean unlocked) {
            this.unlocked = unlocked;
        }
        public boolean isUnlocked() {
            return unlocked;
        }
    }

    /**
     * Filled from the JSON key extremeRankActivityVO; holds an image URL and a URL to open.
     */
    public static class Activity extends BaseData {
        private String picUrl;
        private String jumpUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}

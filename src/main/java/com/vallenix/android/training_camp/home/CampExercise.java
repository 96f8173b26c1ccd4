/*
 * Describes one exercise in the camp's list. Data-filled fields sit alongside status, target flag
 * and product id, which are transient and set by CampHomeStatus.getLevelItems through
 * package-private setters. The STATUS_* constants are the values used for status, and the
 * SHEET_TYPE_* constants are the values sheetType is compared against.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

public class CampExercise extends BaseData {
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ONGOING = 2;
    public static final int STATUS_LOCKED = 3;

    public static final int SHEET_TYPE_BASIC_EXERCISE = 30;
    public static final int SHEET_TYPE_QUALIFICATION_EXERCISE = 35;
    public static final int SHEET_TYPE_TEST_EXERCISE = 36;
    public static final int SHEET_TYPE_EXTEND_EXERCISE = 37;
    public static final int SHEET_TYPE_ENHANCE_EXERCISE = 39;

    private int exerciseId;
    private int extremeId;
    private int sheetType;
    private int showIndex;
    private String keypointName;
    private float finishProgress;

    /**
     * 宝箱的状态
     */
    private int eggStatus;
    private String teacherPictureUrl;

    /**
     * Transient, so it is left out of serialization; it holds one of the STATUS_* values assigned
     * while level items are built.
     */
    private transient int status;
    /**
     * 是否是目标。
     */
    private transient boolean isTarget;
    private transient int productId;

    public boolean isTarget() {
        return isTarget;
    }

    void setTarget(boolean target) {
        isTarget = target;
    }

    public float getFinishProgress() {
        return finishProgress;
    }

    public int getExtremeId() {
        return extremeId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getSheetType() {
        return sheetType;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public int getEggStatus() {
        return eggStatus;
    }

    /**
     * Public because CampHomeStatus.CampEgg.setStatus writes through it; this is the one egg field
     * that both comes from data and is changed on the client.
     */
    public void setEggStatus(int eggStatus) {
        this.eggStatus = eggStatus;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public int getProductId() {
        return productId;
    }

    void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTeacherPictureUrl() {
        return teacherPictureUrl;
    }

    public String getKeypointName() {
        return keypointName;
    }
}

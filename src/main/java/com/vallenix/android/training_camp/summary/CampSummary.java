/*
 * Holds a camp's summary as parsed from server JSON, plus course data that setCourse fills in
 * locally. Gson skips transient fields, so productId, coursePrefix and courseId stay zero or null
 * until setCourse runs. The step items' complete methods read those values through the getters.
 * getSteps never returns null and substitutes the default step list when the server sent none;
 * getStepByType searches that list.
 */
package com.vallenix.android.training_camp.summary;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.UserSession;

public class CampSummary extends BaseData {
    private String welcomeMsg;
    private int showIndex;
    private transient int productId;
    private transient String coursePrefix;
    private transient int courseId;
    private String name;
    private float refund;
    private int eggStatus;
    private float score;
    private float fullScore;
    private float forecast;
    private float lastforecast;
    private int correctCount;
    private String welVideo;
    private long exerciseTime;
    private int exerciseStatus;
    private float correctRate;
    private long elapsedTime;
    private int finishQuestionCount;
    private int answerCount;
    private float finishRatio;
    private List<CampReportStep> steps;
    @SerializedName("extremeUserVO")
    private ExtremeUser user;
    private float averageCorrectRate;
    private String shareUrl;
    private int extremeId;
    private float finishProgress;
    private int exerciseId;
    private int sheetType;
    /**
     * -1 means no step is pending. Gson leaves this transient field alone, so every parsed object
     * starts at -1.
     */
    private transient int stepPendingToOpen = -1;

    void setCourse(String prefix, int courseId, int productId) {
        this.coursePrefix = prefix;
        this.courseId = courseId;
        this.productId = productId;
    }

    public int getStepPendingToOpen() {
        return this.stepPendingToOpen;
    }

    public void setStepPendingToOpen(int stepIndex) {
        // An index at or beyond the list size, or any index when there are no steps, stores -1;
        // negative values are stored as given. With 6 steps, 5 is kept and 6 becomes -1. This
        // reads the raw field, so before getSteps adds the defaults an empty list gives -1.
        this.stepPendingToOpen = CollectionUtils.isEmpty(this.steps) || stepIndex >= this.steps.size() ? -1 : stepIndex;
    }

    public float getScore() {
        return this.score;
    }

    public float getFullScore() {
        return this.fullScore;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getCoursePrefix() {
        return this.coursePrefix;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public String getWelcomeMsg() {
        return this.welcomeMsg;
    }

    public String getWelVideo() {
        return this.welVideo;
    }

    public void setExerciseFinished(boolean finished) {
        this.exerciseStatus = finished ? 1 : 0;
    }

    public boolean isExerciseFinished() {
        return this.exerciseStatus == 1;
    }

    public float getCorrectRate() {
        return this.correctRate;
    }

    public float getAverageCorrectRate() {
        return this.averageCorrectRate;
    }

    public float getLastforecast() {
        return this.lastforecast;
    }

    public float getRefund() {
        return this.refund;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public int getExtremeId() {
        return this.extremeId;
    }

    public int getExerciseId() {
        return this.exerciseId;
    }

    public int getSheetType() {
        return this.sheetType;
    }

    public int getShowIndex() {
        return this.showIndex;
    }

    public int getEggStatus() {
        return this.eggStatus;
    }

    public int getAnswerCount() {
        return this.answerCount;
    }

    /**
     * Creates the list if needed and fills it, so the first call on a summary without steps stores
     * six default steps in this object.
     */
    public List<CampReportStep> getSteps() {
        if (this.steps == null) {
            this.steps = new LinkedList<>();
        }

        // Fall back to the default step sequence when the server sent none
        if (CollectionUtils.isEmpty(this.steps)) {
            this.steps.addAll(CampReportStep.makeReportSteps());
        }

        return this.steps;
    }

    public int getFinishQuestionCount() {
        return this.finishQuestionCount;
    }

    public float getFinishRatio() {
        return this.finishRatio;
    }

    public float getForecast() {
        return this.forecast;
    }

    public int getCorrectCount() {
        return this.correctCount;
    }

    public String getName() {
        return this.name;
    }

    public long getExerciseTime() {
        return this.exerciseTime;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    public String getUserHeadUrl() {
        return this.user != null ? this.user.headUrl : null;
    }

    public String getUserName() {
        // Without a server user, the name falls back to the signed-in user's nickname, which may
        // be null. The head URL has no such fallback.
        return this.user != null ? this.user.nickName : UserSession.getInstance().getNicknameOrNull();
    }

    /**
     * Linear search that returns the first step whose type equals the argument, or null.
     * TextUtils.equals treats two nulls as equal. Because it goes through getSteps, it also fills
     * in the defaults.
     */
    public CampReportStep getStepByType(String type) {
        List<CampReportStep> steps = this.getSteps();
        Iterator<CampReportStep> iterator = steps.iterator();

        CampReportStep step;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            step = iterator.next();
        } while(!TextUtils.equals(type, step.getType()));

        return step;
    }

    /**
     * Filled from the extremeUserVO object. The private constructor leaves creation to Gson.
     */
    static class ExtremeUser extends BaseData {
        private String headUrl;
        private String nickName;

        private ExtremeUser() {
        }
    }
}

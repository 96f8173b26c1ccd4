/*
 * Holds the progress of one exercise: counts of total and remaining questions and exercises, the
 * correct count, the type, an end time and related ids. Gson fills these objects when
 * ExerciseStateApi or ShenlunEpisodeStateApi decodes a response. Most fields have a getter and
 * setter; title, haveHistoryExercise, episodeId and slogan have no setter, so within this code
 * they are set only by parsing.
 */
package com.vallenix.android.smallClass.data;

import com.vallenix.android.common.data.BaseData;

public class ExerciseState extends BaseData {

    /**
     * 普通练习
     */
    public static final int TYPE_COMMON = 0;

    /**
     * 推荐练习
     */
    public static final int TYPE_RECOMMEND = 1;

    public static final int EXERCISE_STATE_EMPTY = -2;

    private int courseId;
    private String courseStr;
    private long exerciseId;
    private String title;
    private int totalQuestionCount;
    /**
     * No check ties this to totalQuestionCount, so a remaining count larger than the total is
     * stored as given. The same holds for exerciseLeftCount and totalExerciseCount.
     */
    private int questionLeftCount;
    private int totalExerciseCount;
    private int exerciseLeftCount;
    private long endTime;
    /**
     * Meant to be compared with TYPE_COMMON or TYPE_RECOMMEND, but nothing in this class limits it
     * to those two values.
     */
    private int type;
    /**
     * Stored as an int flag rather than a boolean, so the JSON can carry a number here. It is read
     * only through isHaveHistoryExercise.
     */
    private int haveHistoryExercise;
    private int totalCorrectCount;
    private long lectureId;
    private long paperId;
    private long episodeId;
    private String slogan;

    public int getCourseId() {
        return courseId;
    }

    public String getCourseStr() {
        return courseStr;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public int getQuestionLeftCount() {
        return questionLeftCount;
    }

    public int getTotalExerciseCount() {
        return totalExerciseCount;
    }

    public int getExerciseLeftCount() {
        return exerciseLeftCount;
    }

    public int getType() {
        return type;
    }

    public int getTotalCorrectCount() {
        return totalCorrectCount;
    }

    public long getLectureId() {
        return lectureId;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseStr(String courseStr) {
        this.courseStr = courseStr;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public void setQuestionLeftCount(int questionLeftCount) {
        this.questionLeftCount = questionLeftCount;
    }

    public void setTotalExerciseCount(int totalExerciseCount) {
        this.totalExerciseCount = totalExerciseCount;
    }

    public void setExerciseLeftCount(int exerciseLeftCount) {
        this.exerciseLeftCount = exerciseLeftCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalCorrectCount(int totalCorrectCount) {
        this.totalCorrectCount = totalCorrectCount;
    }

    public void setLectureId(long lectureId) {
        this.lectureId = lectureId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    /**
     * Only the value 1 gives true. For example, 1 returns true, while 0, 2 and -1 all return
     * false, and a missing field parses as 0, which is false.
     */
    public boolean isHaveHistoryExercise() {
        return haveHistoryExercise == 1;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public String getSlogan() {
        return slogan;
    }
}

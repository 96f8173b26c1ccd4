/*
 * Report data for an exercise, filled by Gson from JSON by field name, except questionAnalyses,
 * which is mapped from the key "shenLunQuestionAnalysisVO". Answer, Keypoint and Chapter are
 * non-static inner classes for per-question results, a tree of knowledge points and per-chapter
 * stats. Only some fields have getters. The rest are still populated by name but are not exposed
 * by this class. Nothing here validates or derives values; getters return exactly what was parsed.
 */
package com.vallenix.android.shenlun.trainingcamp.report;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShenlunReport extends BaseData {

    /**
     * Under Gson this is null when the JSON lacks the key, not an empty list. The same holds for
     * the other list getters.
     */
    public List<QuestionAnalysis> getQuestionAnalyses() {
        return questionAnalyses;
    }

    @SerializedName("shenLunQuestionAnalysisVO")
    private List<QuestionAnalysis> questionAnalyses;

    /**
     * Per-question entries from the "answers" key. May be null.
     */
    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Top-level knowledge points. Each one may hold its own child list.
     */
    public List<Keypoint> getKeypoints() {
        return keypoints;
    }

    public float getAnswerableScore() {
        return answerableScore;
    }

    public float getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * Result for one question: its id, whether it was correct, and an integer status code. The
     * setters let callers change entries after parsing.
     */
    public class Answer extends BaseData {
        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }

        public boolean getCorrect() {
            return correct;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        private int questionId;
        private boolean correct;
        private int status;
    }

    /**
     * The keypoints field has the same type as the enclosing class, so knowledge points form a
     * tree of any depth. Only name, capacity and oldCapacity have getters.
     */
    public class Keypoint extends BaseData {
        public String getName() {
            return name;
        }

        /**
         * oldCapacity and capacity are parsed separately and returned unchanged. No difference
         * between them is computed here.
         */
        public int getOldCapacity() {
            return oldCapacity;
        }

        public int getCapacity() {
            return capacity;
        }

        private int id;
        private String name;
        private int subjectCount;
        private List<Keypoint> keypoints;
        private int correctCount;
        private boolean optional;
        private float score;
        private int questionCount;
        private boolean giantOnly;
        private int capacity;
        private float totalScore;
        private int oldCapacity;
        private int subjectTotalCount;
        private int time;
    }

    /**
     * Per-chapter figures with getters and setters. The report has a chapters list but no getter
     * for it.
     */
    public class Chapter extends BaseData {
        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore() {
            return score;
        }

        public void setAccurateScore(int accurateScore) {
            this.accurateScore = accurateScore;
        }

        public int getAccurateScore() {
            return accurateScore;
        }

        public void setPresetScore(int presetScore) {
            this.presetScore = presetScore;
        }

        public int getPresetScore() {
            return presetScore;
        }

        public void setPresetTime(int presetTime) {
            this.presetTime = presetTime;
        }

        public int getPresetTime() {
            return presetTime;
        }

        public void setElapsedTime(int elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public int getElapsedTime() {
            return elapsedTime;
        }

        public void setCorrectCount(int correctCount) {
            this.correctCount = correctCount;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setSubjectCount(int subjectCount) {
            this.subjectCount = subjectCount;
        }

        public int getSubjectCount() {
            return subjectCount;
        }

        /**
         * All of these default to 0 or null when the JSON omits them.
         */
        private int questionCount;
        private int score;
        private int accurateScore;
        private int presetScore;
        private int presetTime;
        private int elapsedTime;
        private int correctCount;
        private String name;
        private String desc;
        private int subjectCount;
    }

    private int type;
    private int courseId;
    private int exerciseId;
    private int userId;
    private int paperId;
    private float fullMark;
    private float paperHighestScore;
    private long presetTime;
    private float paperAverageScore;
    private String difficultyInterval;
    private String name;
    private long createdTime;
    private String trendId;
    private String shareId;
    private String client;
    private long elapsedTime;
    private int paperScoreSigma;
    private List<Answer> answers;
    private String device;
    private int paperScoreRank;
    private float correctRate;
    private List<Keypoint> keypoints;
    private float answerableScore;
    private float score;
    private float difficulty;
    private int correctCount;
    private float qualifiedScore;
    private int questionCount;
    private int answerCount;
    private int subjectTotalCount;
    private int subjectAnswerCount;
    private int hasVideo;
    /**
     * With no SerializedName, Gson's default naming matches this field only to the JSON key
     * "getdFullMark".
     */
    private int getdFullMark;
    private List<Chapter> chapters;
    /**
     * Parsed but not exposed by any getter in this class, like most top-level fields here.
     */
    private int reportType;
}

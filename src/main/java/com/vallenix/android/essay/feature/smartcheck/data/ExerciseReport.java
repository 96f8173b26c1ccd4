/*
 * Full report for one submitted exercise, extending BaseReport with ExerciseKeypointReport as its
 * keypoint node type. It carries the score and its ranking statistics against the paper,
 * per-question diagnoses, analyses and answer reports, a nested JamStatEntity of group statistics,
 * and timing and count fields. Most fields have only getters. type, score, paperAverageScore,
 * paperScoreRank and video can also be set after the report is built.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.IExerciseReport;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExerciseReport extends BaseReport<ExerciseKeypointReport> implements IExerciseReport{
    /**
     * Named values for reportType, which starts at TYPE_REPORT_NEW_RULES and has no setter.
     */
    public static final int TYPE_REPORT_OLD_RULES = 1;
    public static final int TYPE_REPORT_NEW_RULES = 2;
    public static final int TYPE_SMALLCLASS = 24;
    private int reportType = TYPE_REPORT_NEW_RULES;
    private long paperId;
    private int type;
    private double score;
    /**
     * A C-style array declaration, equivalent to QuestionDiagnose[] diagnoses.
     */
    private QuestionDiagnose diagnoses[];
    /**
     * Gson reads the "shenLunQuestionAnalysisVO" key into this field, so the annotation string,
     * not the field name, must match the JSON.
     */
    @SerializedName("shenLunQuestionAnalysisVO")
    private QuestionAnalysis[] analyses;
    /**
     * Exposed through getDFullMark.
     */
    private double dFullMark;
    private double difficulty;
    private String difficultyInterval;
    private AnswerReport[] answers;

    private int presetTime;
    private double paperAverageScore;
    private double paperScoreRank;
    private double paperScoreSigma;
    private double paperHighestScore;
    private String shareUrl;

    private JamStatEntity jamStat;
    /**
     * Any positive value counts as having a video; see hasVideo().
     */
    private int hasVideo;

    private String device;
    private double scoreRank;

    private double qualifiedScore;
    private double answerableScore;

    private double avgCorrectNum;
    private double beatPercentage;
    private int correctRate;
    private int highestCorrectNum;
    private long endTime;
    private int totalCount;
    private int submitRank;
    private long submitTime;
    /**
     * The field name is why the getter reads getGetReportTime.
     */
    private long getReportTime;
    private Episode video;

    /**
     * The id is the exercise id inherited from BaseReport, not paperId.
     */
    public long getId() {
        return getExerciseId();
    }

    public long getPaperId() {
        return paperId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getPresetTime() {
        return presetTime;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public QuestionDiagnose[] getDiagnoses() {
        return diagnoses;
    }

    public AnswerReport[] getAnswers() {
        return answers;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public String getDifficultyInterval() {
        return difficultyInterval;
    }

    public void setPaperAverageScore(double paperAverageScore) {
        this.paperAverageScore = paperAverageScore;
    }

    public void setPaperScoreRank(double paperScoreRank) {
        this.paperScoreRank = paperScoreRank;
    }

    public double getPaperScoreSigma() {
        return paperScoreSigma;
    }

    public double getPaperHighestScore() {
        return paperHighestScore;
    }

    public JamStatEntity getJamStat() {
        return jamStat;
    }

    public double getScoreRank() {
        return scoreRank;
    }

    public int getReportType() {
        return reportType;
    }

    public QuestionAnalysis[] getAnalyses() {
        return analyses;
    }

    /**
     * For example, 2 gives true and 0 gives false; BriefReport accepts only 1.
     */
    public boolean hasVideo() {
        return hasVideo > 0;
    }

    public Episode getVideo() {
        return video;
    }

    /**
     * Lets an Episode be attached to a report after it has been built.
     */
    public void setVideo(Episode video) {
        this.video = video;
    }

    public double getDFullMark() {
        return dFullMark;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSubmitRank() {
        return submitRank;
    }

    public double getBeatPercentage() {
        return beatPercentage;
    }

    public double getAvgCorrectNum() {
        return avgCorrectNum;
    }

    public int getHighestCorrectNum() {
        return highestCorrectNum;
    }

    public long getGetReportTime() {
        return getReportTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    /**
     * Group statistics for the exercise. Every field has both a getter and a setter, so the object
     * can be built in code as well as parsed.
     */
    public static class JamStatEntity extends BaseData {
        private int courseId;
        private long jamId;
        private double highestScore;
        private double avgScore;
        private int questionCount;
        private double avgAnswerCount;
        private int presetTime;
        private double sigma;
        /**
         * The setters store the caller's list reference as given.
         */
        private List<Double> avgChapterScore;
        private List<Double> avgChapterTime;
        private int totalUser;

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setJamId(long jamId) {
            this.jamId = jamId;
        }

        public void setHighestScore(double highestScore) {
            this.highestScore = highestScore;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public void setAvgAnswerCount(double avgAnswerCount) {
            this.avgAnswerCount = avgAnswerCount;
        }

        public void setPresetTime(int presetTime) {
            this.presetTime = presetTime;
        }

        public void setSigma(double sigma) {
            this.sigma = sigma;
        }

        public void setAvgChapterScore(List<Double> avgChapterScore) {
            this.avgChapterScore = avgChapterScore;
        }

        public void setAvgChapterTime(List<Double> avgChapterTime) {
            this.avgChapterTime = avgChapterTime;
        }

        public int getCourseId() {
            return courseId;
        }

        public long getJamId() {
            return jamId;
        }

        public double getHighestScore() {
            return highestScore;
        }

        public double getAvgScore() {
            return avgScore;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public double getAvgAnswerCount() {
            return avgAnswerCount;
        }

        public int getPresetTime() {
            return presetTime;
        }

        public double getSigma() {
            return sigma;
        }

        public List<Double> getAvgChapterScore() {
            return avgChapterScore;
        }

        public List<Double> getAvgChapterTime() {
            return avgChapterTime;
        }

        public int getTotalUser() {
            return totalUser;
        }

        public void setTotalUser(int totalUser) {
            this.totalUser = totalUser;
        }
    }

}

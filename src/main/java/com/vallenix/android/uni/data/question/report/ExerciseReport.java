/*
 * Report for one finished exercise, built on BaseReport with ExerciseKeypointReport keypoints. It
 * adds score and ranking figures, per-question answers, trend points, an optional video, province,
 * sheet and share details, submit rank and time, writing analysis, and jam statistics held in the
 * nested JamStatEntity. Most members are getters, and several fields have no setter in this class.
 * Two methods compute anything: hasWrongQuestion scans the answers, and processWritingAnalysisList
 * indexes writing analysis by question id.
 */
package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.IExerciseReport;
import com.vallenix.android.uni.data.question.solution.WritingAnalysis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrayUtils;
import unnamed.CollectionUtils;

public class ExerciseReport extends BaseReport<ExerciseKeypointReport> implements IExerciseReport {
    /**
     * Values meant for the type field; setType stores any int without checking it against these.
     */
    public static final int TYPE_HISTORY_EXAM = 1;
    public static final int TYPE_TEMPLATE_PRACTICE = 2;

    /**
     * Score is a double, unlike the int counts in BaseReport, so fractional marks are kept.
     */
    private double score;
    private int type;
    private double paperAverageScore;
    private double paperHighestScore;
    private double paperScoreRank;
    /**
     * May be null; hasWrongQuestion treats a null array like an empty one.
     */
    private AnswerReport[] answers;
    private TrendPoint[] trends;
    private Episode video;
    private double difficulty;
    private double paperScoreSigma;
    private String difficultyInterval;
    /**
     * Starts as an empty string rather than null, so getTrendLabel returns a non-null value until
     * setTrendLabel replaces it.
     */
    private String trendLabel = "";
    private JamStatEntity jamStat;
    private double scoreRank;
    private String provinceName;//省份
    private long pd;//省份id
    private int sheetId;
    private String shareUrl;
    private int totalCount;
    private int submitRank;
    private long submitTime;
    private double beatPercentage;
    private double avgCorrectNum;
    private int highestCorrectNum;
    private List<WritingAnalysis> analysis;
    /**
     * Public, unlike the other fields, so it can be read directly as well as through getPaperId.
     */
    public long paperId;
    private long getReportTime;
    private long jamStartTime;// for jam
    private long jamEndTime;
    private int correctRate; // exercise correct rate, different from correctCount

    /**
     * Returns false when answers is null or empty. Otherwise it stops at the first answer whose
     * isWrong is true; for answers right, wrong, right it returns true after checking two.
     */
    public boolean hasWrongQuestion() {
        if (ArrayUtils.isEmpty(answers)) {
            return false;
        }
        for (AnswerReport answer : answers) {
            if (answer.isWrong()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The report id is the exerciseId kept in BaseReport, so the two always match.
     */
    public int getId() {
        return getExerciseId();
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

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperHighestScore() {
        return paperHighestScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public AnswerReport[] getAnswers() {
        return answers;
    }

    public void setAnswers(AnswerReport[] answers) {
        this.answers = answers;
    }

    public TrendPoint[] getTrends() {
        return trends;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public String getDifficultyInterval() {
        return difficultyInterval;
    }

    public void setJamStat(JamStatEntity jamStat) {
        this.jamStat = jamStat;
    }

    public JamStatEntity getJamStat() {
        return jamStat;
    }

    public double getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(double scoreRank) {
        this.scoreRank = scoreRank;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public long getProvinceId() {
        return pd;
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

    public void setTrendLabel(String trendLabel) {
        this.trendLabel = trendLabel;
    }

    public String getTrendLabel() {
        return trendLabel;
    }

    public int getSheetId() {
        return sheetId;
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

    public long getJamStartTime() {
        return jamStartTime;
    }

    public long getJamEndTime() {
        return jamEndTime;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public Episode getVideo() {
        return video;
    }

    public void setVideo(Episode video) {
        this.video = video;
    }

    public long getPaperId() {
        return paperId;
    }

    public List<WritingAnalysis> getAnalysis() {
        return analysis;
    }

    /**
     * Always returns a new HashMap, which is empty for a null or empty list. Each entry is keyed
     * by the analysis's questionId, and a later entry with the same id overwrites an earlier one.
     * For analyses A(q=5), B(q=7), C(q=5) the result is {5: C, 7: B}. The input list itself is not
     * modified.
     */
    public static Map<Integer, WritingAnalysis> processWritingAnalysisList(List<WritingAnalysis> writingAnalysisList) {
        Map<Integer, WritingAnalysis> analysisMap = new HashMap<Integer, WritingAnalysis>();
        if (CollectionUtils.isEmpty(writingAnalysisList)) {
            return analysisMap;
        }
        for (WritingAnalysis analysis : writingAnalysisList) {
            analysisMap.put(analysis.questionId, analysis);
        }
        return analysisMap;
    }

    /**
     * Aggregate figures for a jam, attached to the report through setJamStat and read back with
     * getJamStat. It is a plain bean with a setter and getter for each field, and nothing is
     * derived from the values.
     */
    public static class JamStatEntity extends BaseData {
        private int courseId;
        private int jamId;
        private double highestScore;
        private double avgScore;
        private int questionCount;
        private double avgAnswerCount;
        private int presetTime;
        private double sigma;
        /**
         * The per-chapter lists are stored and returned as the same references the setters
         * receive, so later changes to a passed-in list show up here; both are null until set.
         */
        private List<Double> avgChapterScore;
        private List<Double> avgChapterTime;
        private int totalUser;

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setJamId(int jamId) {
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

        public int getJamId() {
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

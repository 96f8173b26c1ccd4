/*
 * Merges a question's own fields, its explanation data and its keypoints into one object that the
 * solution screens read. The three-argument constructor copies fields from a Question, a
 * SolutionPure and a keypoint result. The user's answer, exercise id, episode map and writing
 * analysis are filled in later through setters. isCorrect and isWrong compare the stored user
 * answer with the inherited correct answer.
 */
package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.uni.logic.SolutionKeypointPrefetcher;

import java.util.Map;

import unnamed.QuestionTypes;

/**
 * 习题的解析.
 */
public class QuestionWithSolution extends Question {

    /**
     * 答案解析.
     */
    private String solution;

    private UserAnswer userAnswer;

    /**
     * 试题来源.
     */
    private String source;
    private IdName[] tags;

    /**
     * 标记.
     */
    private IdName[] flags;

    /**
     * 解析中的资源.
     */
    private Accessory[] solutionAccessories;

    /**
     * Java serialization and, by default, Gson skip transient fields, so exerciseId is lost after
     * such a round trip and must be set again.
     */
    private transient int exerciseId;

    private Map<Integer, Episode> episodeMap;

    /**
     * 知识点
     */
    private IdName[] keypoints  ;

    private WritingAnalysis writingAnalysis;

    public QuestionWithSolution() {
    }

    /**
     * Copies the listed Question fields one by one, so any Question field not named here keeps its
     * default; a new Question field must be added here to carry over. All three arguments are
     * dereferenced and must be non-null.
     */
    public QuestionWithSolution(Question question, SolutionPure solutionPure, SolutionKeypointPrefetcher.SolutionKeypoints solutionKeypoints) {
        setId(question.getId());
        setContent(question.getContent());
        setShortSource(question.getShortSource());
        setMaterial(question.getMaterial());
        setType(question.getType());
        setDifficulty(question.getDifficulty());
        setCreatedTime(question.getCreatedTime());
        setCorrectAnswer(question.getCorrectAnswer());
        setAccessories(question.getAccessories());

        setSolution(solutionPure.getSolution());
        setSource(solutionPure.getSource());
        setTags(solutionPure.getTags());
        setFlags(solutionPure.getFlags());
        setSolutionAccessories(solutionPure.getSolutionAccessories());
        // A null keypoint list leaves keypoints null, while an empty list gives an empty array, so
        // readers must handle both.
        keypoints = null;
        if (solutionKeypoints.getIdNameList() != null) {
            keypoints =  solutionKeypoints.getIdNameList().toArray(new IdName[0]);
        }
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Short-circuiting means getAnswer() is reached only once the answer is known to exist and
     * count as answered. When nothing is answered, both this and isWrong return false, so they are
     * not opposites.
     */
    public boolean isCorrect() {
        return correctAnswer != null &&
                QuestionTypes.isAnswered(userAnswer) && userAnswer.getAnswer().isCorrect(correctAnswer);
    }

    /**
     * Like isCorrect, this is false without a correct answer or a user answer, and otherwise asks
     * the answer itself to judge.
     */
    public boolean isWrong() {
        return correctAnswer != null &&
                QuestionTypes.isAnswered(userAnswer) && userAnswer.getAnswer().isWrong(correctAnswer);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public IdName[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(IdName[] keypoints) {
        this.keypoints = keypoints;
    }

    public IdName[] getTags() {
        return tags;
    }

    public void setTags(IdName[] tags) {
        this.tags = tags;
    }

    public IdName[] getFlags() {
        return flags;
    }

    public void setFlags(IdName[] flags) {
        this.flags = flags;
    }

    public Accessory[] getSolutionAccessories() {
        return solutionAccessories;
    }

    public void setSolutionAccessories(Accessory[] solutionAccessories) {
        this.solutionAccessories = solutionAccessories;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public Map<Integer, Episode> getEpisodeMap() {
        return episodeMap;
    }

    public void setEpisodeMap(Map<Integer, Episode> episodeMap) {
        this.episodeMap = episodeMap;
    }

    public WritingAnalysis getWritingAnalysis() {
        return writingAnalysis;
    }

    public void setWritingAnalysis(WritingAnalysis writingAnalysis) {
        this.writingAnalysis = writingAnalysis;
    }
}

/*
 * Holds an essay paper as read from data: its id, its name, the materials to read and the
 * questions with their solutions. Only the two lists have setters, so they can be replaced after
 * loading.
 */
package com.vallenix.android.essay.data.question;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * An essay paper with its materials and its questions with solutions.
 */
public class PaperSolution extends BaseData {
    private long id;
    private String name;
    private List<Material> materials;
    private List<QuestionSolution> questions;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public List<QuestionSolution> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionSolution> questions) {
        this.questions = questions;
    }
}

/*
 * Mutable holder for one paper's id, name, metadata, video flag, new-paper flag and an attached
 * Exercise, with two derived checks, hasVideo and hasNotSubmittedExercise.
 */
package com.vallenix.android.uni.data.paper;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.data.BaseData;

public class Paper extends BaseData {
    /**
     * Two paper-kind values; no member of this class reads them.
     */
    public static final int REAL_PAPER = 1;
    public static final int MODEL_PAPER = 2;
    private int id;
    private String name;
    private PaperMeta paperMeta;
    /**
     * Kept as an int, and hasVideo treats only 1 as true, so 0, 2 or any other value means no
     * video.
     */
    private int hasVideo;
    private boolean newPaper;
    private Exercise exercise;

    public boolean hasVideo() {
        return hasVideo == 1;
    }

    /**
     * False when no exercise is attached; true only for an attached exercise whose isSubmitted
     * returns false.
     */
    public boolean hasNotSubmittedExercise() {
        return exercise != null && !exercise.isSubmitted();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PaperMeta getPaperMeta() {
        return paperMeta;
    }

    public void setPaperMeta(PaperMeta paperMeta) {
        this.paperMeta = paperMeta;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public boolean isNewPaper() {
        return newPaper;
    }

    public void setNewPaper(boolean newPaper) {
        this.newPaper = newPaper;
    }
}

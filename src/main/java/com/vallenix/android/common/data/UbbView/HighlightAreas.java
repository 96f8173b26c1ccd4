/*
 * Holds a list of highlight areas keyed by a course id, an exercise id and a question-or-material
 * id, and adds or deletes entries while tolerating null input. Additions go through ensureList,
 * which replaces a null list first. Deletions are skipped when the list is null, so they never
 * create one.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The highlighted areas of one question or material within an exercise. It is stored as JSON per
 * course, exercise and question (or material) id.
 */
public class HighlightAreas extends BaseData {
    private int courseId;
    private int exerciseId;
    private int questtionIdOrMaterialId;
    /**
     * getHighlightAreaList returns this live list rather than a copy, so changes a caller makes to
     * it alter this object. It can also return null.
     */
    private List<HighlightArea> highlightAreaList = new ArrayList<>();

    public HighlightAreas() {
    }

    /**
     * The list starts empty, and the ids set here have no setters afterwards.
     */
    public HighlightAreas(int courseId, int exerciseId, int questtionIdOrMaterialId) {
        this.courseId = courseId;
        this.exerciseId = exerciseId;
        this.questtionIdOrMaterialId = questtionIdOrMaterialId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getQuesttionIdOrMaterialId() {
        return questtionIdOrMaterialId;
    }

    public List<HighlightArea> getHighlightAreaList() {
        return highlightAreaList;
    }

    public void add(HighlightArea area) {
        if (area != null) {
            ensureList().add(area);
        }
    }

    public void add(Collection<HighlightArea> areas) {
        if (areas != null) {
            ensureList().addAll(areas);
        }
    }

    public void delete(HighlightArea area) {
        if (highlightAreaList != null && area != null) {
            // remove takes out only the first element equal to area by equals. removeAll below
            // drops every element equal to any member of the collection.
            highlightAreaList.remove(area);
        }
    }

    public void delete(Collection<HighlightArea> areas) {
        if (highlightAreaList != null && areas != null) {
            highlightAreaList.removeAll(areas);
        }
    }

    private List<HighlightArea> ensureList() {
        // Gson may leave the list null when the stored JSON has none.
        if (highlightAreaList == null) {
            highlightAreaList = new ArrayList<>();
        }
        return highlightAreaList;
    }
}

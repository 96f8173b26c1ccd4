package com.vallenix.android.essay.data.question;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * An essay question with its solution parts. A sub-question carries the content of the question
 * it belongs to (set when the paper's questions are flattened), shown ahead of its own.
 */
public class QuestionSolution extends BaseData {
    private long id;
    private String content;
    private List<AccessoriesEntity> accessories;
    private List<SolutionAccessory> solutionAccessories;
    private List<QuestionSolution> subQuestions;
    private transient String parentContent;

    public long getId() {
        return id;
    }

    public String getContent() {
        if (TextUtils.isEmpty(parentContent)) {
            return content;
        }
        return parentContent + (content == null ? "" : content);
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public List<AccessoriesEntity> getAccessories() {
        return accessories;
    }

    public List<QuestionSolution> getSubQuestions() {
        return subQuestions;
    }

    /**
     * The first solution part of the given type, or null when there is none.
     */
    public SolutionAccessory getSolutionAccessory(String type) {
        if (solutionAccessories == null) {
            return null;
        }
        for (SolutionAccessory accessory : solutionAccessories) {
            if (accessory != null && TextUtils.equals(type, accessory.getType())) {
                return accessory;
            }
        }
        return null;
    }

    /** An accessory of the question itself, such as its answer word limit. */
    public static class AccessoriesEntity extends BaseData {
        private int wordCount;

        public int getWordCount() {
            return wordCount;
        }
    }
}

/*
 * Holds one node of a tree of essay question categories: its type code, its name, how many
 * questions it has, how many are answered, and its sub-categories.
 */
package com.vallenix.android.essay.feature.home;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * A category of essay questions (question type) with its counts and its sub-categories.
 */
public class EssayCategory extends BaseData implements Serializable {
    private int type;
    private String name;
    private int count;
    private int answerCount;
    /**
     * Sub-categories are EssayCategory too, so the same getters work at every level.
     */
    private List<EssayCategory> children;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public List<EssayCategory> getChildren() {
        return children;
    }
}

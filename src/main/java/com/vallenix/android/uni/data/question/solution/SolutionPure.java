/*
 * Carries a question's solution data without its stem: explanation text, source, two IdName lists
 * of tags and flags, and accessories. It has only getters, and they return the arrays as held, so
 * a caller changing an element changes this object.
 */
package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

/**
 * The solution part of a question without the question itself: explanation, source, tags, flags
 * and accessories.
 */
public class SolutionPure extends BaseData {
    private int id;
    private String solution;
    private String source;
    private IdName[] tags;
    private IdName[] flags;
    private Accessory[] solutionAccessories;

    public int getId() {
        return id;
    }

    public String getSolution() {
        return solution;
    }

    public String getSource() {
        return source;
    }

    public IdName[] getTags() {
        return tags;
    }

    public IdName[] getFlags() {
        return flags;
    }

    public Accessory[] getSolutionAccessories() {
        return solutionAccessories;
    }
}

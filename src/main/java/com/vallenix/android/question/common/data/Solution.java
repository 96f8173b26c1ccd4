/*
 * A Question extended with the explanation fields taken from a PureSolution.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;

public class Solution extends Question {
    public static final String UBB_EMPTY = "[p]略[/p]";

    public String solution;
    public String source;
    public IdName[] tags;
    public IdName[] keypoints;
    public IdName[] flags;
    /**
     * 解析的附件列表
     */
    public Accessory[] solutionAccessories;

    /**
     * The arrays are assigned by reference, so this Solution and pureSolution share them. The
     * keypoints field is not filled here and stays null after construction.
     */
    public Solution(Question question, PureSolution pureSolution) {
        super(question);
        this.solution = pureSolution.solution;
        this.source = pureSolution.source;
        this.tags = pureSolution.tags;
        this.flags = pureSolution.flags;
        this.solutionAccessories = pureSolution.solutionAccessories;
    }
}

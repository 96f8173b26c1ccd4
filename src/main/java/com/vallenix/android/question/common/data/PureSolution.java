/*
 * Holds the explanation part of a question without the question itself: id, UBB-encoded solution
 * text, its attachments, source, tags and flags. Solution merges it into a Question.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

public class PureSolution extends BaseData {

    public long id;
    /**
     * 解析内容, ubb编码
     */
    public String solution;
    /**
     * 解析的附件列表
     */
    public Accessory[] solutionAccessories;
    public String source;
    // 标签列表
    public IdName[] tags;
    public IdName[] flags;
}

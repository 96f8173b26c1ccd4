/*
 * Holds a question sheet's description, read through getters only: its number, knowledge point id,
 * type, name, paper id, question count, time, chapter list, question id list, request type and
 * count, and difficulty. No field is assigned in this class, so an instance carries whatever
 * values it was filled with when built. The array getters return the stored arrays themselves, not
 * copies.
 */
package com.vallenix.android.essay.data.question;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.data.BaseData;

public class Sheet extends BaseData {
    //编号
    private int id;
    //知识点id
    private int keypointId;
    //类型
    private int type;
    //名称
    private String name;
    //试卷id
    private int paperId;
    //题目数量
    private int questionCount;
    //时间
    private int time;
    //章节信息
    private Chapter[] chapters;
    //问题id列表
    private long[] questionIds;
    //请求类型
    private int requestType;
    //请求数量
    private int requestNum;
    //难度
    private double difficulty;

    public int getId() {
        return id;
    }

    public int getKeypointId() {
        return keypointId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPaperId() {
        return paperId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getTime() {
        return time;
    }

    public Chapter[] getChapters() {
        return chapters;
    }

    public long[] getQuestionIds() {
        return questionIds;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public double getDifficulty() {
        return difficulty;
    }
}

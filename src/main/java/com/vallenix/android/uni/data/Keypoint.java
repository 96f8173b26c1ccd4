/*
 * Describes one node of a keypoint tree: its parent id, level, question and answer counts, request
 * settings, flags and progress reports. Children are held in an array, and getLevel, setLevel and
 * getChildren override BaseKeypoint, which is typed with Keypoint itself. getChildrenCount and
 * getFirstChild treat a null array as no children.
 */
package com.vallenix.android.uni.data;

import com.vallenix.android.uni.data.sikao.ProgressReport;

public class Keypoint extends BaseKeypoint<Keypoint> {

    public static final int REQUEST_TYPE_QUESTION = 0;
    public static final int REQUEST_TYPE_GIANT = 1;
    public static final int REQUEST_TYPE_MATERIAL = 2;
    private int parentId;
    private int level;
    private String desc;
    private int count;
    private int answerCount;
    private int requestNum;
    private int requestType;
    /**
     * Protected, so subclasses can set the array directly; it stays null until something assigns
     * it.
     */
    protected Keypoint[] children;
    private boolean giantOnly;
    private boolean choiceOnly;
    private boolean additional;
    private int keypointType;
    private ProgressReport[] progresses;
    private int capacity;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public Keypoint[] getChildren() {
        return children;
    }

    public void setChildren(Keypoint[] children) {
        this.children = children;
    }

    public int getChildrenCount() {
        // A null array counts as 0, so callers can loop up to this count without checking children
        // for null.
        return children != null ? children.length : 0;
    }

    public Keypoint getFirstChild() {
        // Returns null both when children is null and when it is an empty array.
        return getChildrenCount() > 0 ? children[0] : null;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }

    public void setGiantOnly(boolean giantOnly) {
        this.giantOnly = giantOnly;
    }

    public boolean isChoiceOnly() {
        return choiceOnly;
    }

    public void setChoiceOnly(boolean choiceOnly) {
        this.choiceOnly = choiceOnly;
    }

    /**
     * additional, keypointType and capacity have getters but no setters in this class.
     */
    public boolean isAdditional() {
        return additional;
    }

    public int getKeypointType() {
        return keypointType;
    }

    public int getCapacity() {
        return capacity;
    }

    public ProgressReport[] getProgresses() {
        return progresses;
    }

    public void setProgresses(ProgressReport[] progresses) {
        this.progresses = progresses;
    }
}

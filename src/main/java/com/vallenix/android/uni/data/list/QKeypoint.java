package com.vallenix.android.uni.data.list;

import com.vallenix.android.uni.data.BaseKeypoint;

/**
 * A keypoint of a question list (errors, collects, notes): the questions filed under it, and the
 * selection state used when exporting.
 */
public class QKeypoint extends BaseKeypoint<QKeypoint> {
    private int level;
    private int count;
    private boolean hidden;
    private int[] questionIds;
    private QKeypoint[] children;
    /** 0 none, 1 partly (some children), 2 all selected. */
    private transient int selectStatus;
    /** Questions selected among the children. */
    private transient int childrenSelectSum;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    @Override
    public QKeypoint[] getChildren() {
        return children;
    }

    public void setChildren(QKeypoint[] children) {
        this.children = children;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public int getChildrenSelectSum() {
        return childrenSelectSum;
    }

    public void setChildrenSelectSum(int childrenSelectSum) {
        this.childrenSelectSum = childrenSelectSum;
    }
}

package com.live.puzzle.model;

import java.util.ArrayList;

/**
 * A live quiz show: planned start, prize pool in cents, question count and, once active, the
 * stream addresses. startTimeout is in seconds.
 */
public class Live extends BaseModel {
    private int liveId;
    private String planTs;
    private int prize;
    private int questionCount;
    private boolean active;
    private int startTimeout;
    private ArrayList<String> streamUrls;
    private ArrayList<Integer> streamResolution;

    public int getLiveId() {
        return liveId;
    }

    public String getPlanTs() {
        return planTs;
    }

    public int getPrize() {
        return prize;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public boolean isActive() {
        return active;
    }

    public int getStartTimeout() {
        return startTimeout;
    }

    public ArrayList<String> getStreamUrls() {
        return streamUrls;
    }

    public ArrayList<Integer> getStreamResolution() {
        return streamResolution;
    }
}

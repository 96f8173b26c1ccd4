package com.vallenix.android.essay.data.question;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * An essay exercise: its sheet, times (ms) and the user's answers keyed by question id.
 */
public class Exercise extends BaseData {
    private long id;
    private Sheet sheet;
    private long createdTime;
    private long currentTime;
    private int answerCount;
    private HashMap<Long, UserAnswer> userAnswers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * The number of answered questions: the answers held, or the server's count when none are.
     */
    public int getAnswerCount() {
        return userAnswers != null && !userAnswers.isEmpty() ? userAnswers.size() : answerCount;
    }

    public HashMap<Long, UserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(Map<Long, UserAnswer> userAnswers) {
        this.userAnswers = userAnswers == null ? null : new HashMap<>(userAnswers);
    }
}

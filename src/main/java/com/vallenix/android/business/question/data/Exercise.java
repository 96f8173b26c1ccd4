/*
 * Tracks a user's progress on one sheet: answers keyed by question position, plus counts, a
 * version number and timestamps. putUserAnswers turns question ids into positions using the
 * sheet's questionIds, so the sheet must be set before answers are added. The completion checks
 * and total time then read that same position-keyed map. The methods that read or write the map
 * lock on the map object itself, and clone copies the sheet and the map but not the UserAnswer
 * objects inside it.
 */
package com.vallenix.android.business.question.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QuestionTypes;

/**
 * 练习的选项选择情况和耗时<br>
 * <strong>注意：</strong>clone只是浅复制
 */
public class Exercise extends BaseExercise implements Cloneable {
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_NOT_SUBMITTED = 0;

    /**
     * question index : answer
     */
    public HashMap<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();

    /**
     * Sums the time of every stored answer, for example 30 and 45 give 75; a null map gives 0.
     */
    public int getTotalTime() {
        if (userAnswers == null) {
            return 0;
        }
        synchronized (userAnswers) {
            int totalTime = 0;
            for (UserAnswer userAnswer : userAnswers.values()) {
                totalTime += userAnswer.getTime();
            }
            return totalTime;
        }
    }

    /**
     * 将UserAnswer列表，加入
     * 如果uas中有题目id不属于这张试卷，则忽略它
     */
    public void putUserAnswers(List<UserAnswer> uas) {
        // Builds an index from question id to position. For example, questionIds {501, 502} maps
        // 502 to 1, so an answer for question 502 is stored under key 1. If an id repeats, its
        // last position wins.
        HashMap<Integer, Integer> ids = new HashMap<Integer, Integer>();
        int[] questionIds = sheet.getQuestionIds();
        for (int ii = 0; ii < questionIds.length; ii++) {
            ids.put(questionIds[ii], ii);
        }
        synchronized (userAnswers) {
            for (UserAnswer ua : uas) {
                Integer id = ua.getQuestionId();
                // An answer whose id is not on the sheet is dropped, and a later answer for the
                // same id replaces an earlier one.
                if (ids.containsKey(id)) {
                    userAnswers.put(ids.get(id), ua);
                }
            }
        }
    }

    /**
     * 判断userAnswers里每一个元素是否已答
     * 调用时应确保 userAnswers非空，否则一定返回false
     */
    public boolean isAllQuestionsDone(int catalog, int[] questionTypes) {
        if (userAnswers == null) {
            return false;
        }

        if (questionTypes == null) {
            return false;
        }

        synchronized (userAnswers) {
            // Position ii in questionTypes is looked up as key ii in userAnswers, which matches
            // the position keys from putUserAnswers. Types that QuestionTypes does not recognise
            // are skipped, so they never block completion.
            for (int ii = 0; ii < questionTypes.length; ii++) {
                if (!QuestionTypes.isAnyKnownType(questionTypes[ii])) {
                    continue;
                }

                UserAnswer ua = userAnswers.get(ii);
                if ((ua == null) || (!ua.isDone())) {
                    return false;
                }
            }
            // Also reached for an empty questionTypes array, which counts as all done.
            return true;
        }
    }

    public boolean isAnyQuestionDone() {
        if (userAnswers == null) {
            return false;
        }

        synchronized (userAnswers) {
            for (UserAnswer ua : userAnswers.values()) {
                if (ua.isDone()) {
                    return true;
                }
            }
        }

        return false;
    }

    public int correctCount;
    public int finishCount;
    public int quizId;
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void increaseVersion() {
        this.version++;
    }

    public long currentTime;

    /**
     * Returns the live map, not a copy; the lock covers only the return, so the caller gets the
     * same object the other methods lock on.
     */
    public Map<Integer, UserAnswer> getUserAnswers() {
        synchronized (userAnswers) {
            return userAnswers;
        }
    }

    public void setUserAnswers(HashMap<Integer, UserAnswer> uas) {
        userAnswers = uas;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    private long createdTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public Sheet sheet;

    public Sheet getSheet() {
        return sheet;
    }

    public void setSheet(Sheet s) {
        sheet = s;
    }

    public int getCorrectCount() {
        // correctCount can be read only once the inherited isSubmitted reports true; before that,
        // this throws a RuntimeException.
        if (isSubmitted()) {
            return correctCount;
        }
        throw new RuntimeException("It is not a FinishedExerciseVO");
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getQuizId() {
        return quizId;
    }

    // Clonable Interface
    @Override
    public Exercise clone() throws CloneNotSupportedException {
        Exercise cpy = (Exercise) super.clone();

        // Object.clone leaves the copy sharing the sheet and the map, and both are replaced here;
        // sheet must be non-null at this point.
        cpy.setSheet(cpy.getSheet().clone());
        HashMap<Integer, UserAnswer> uas =
                (HashMap<Integer, UserAnswer>) cpy.getUserAnswers();
        if (uas != null) {
            HashMap<Integer, UserAnswer> cpyUas =
                    new HashMap<Integer, UserAnswer>();
            // The new map has the same keys, but its UserAnswer values are the same objects, so
            // editing an answer through the copy changes the original too.
            for (Map.Entry<Integer, UserAnswer> e : uas.entrySet()) {
                cpyUas.put(e.getKey(), e.getValue());
            }
            cpy.setUserAnswers(cpyUas);
        }

        return cpy;
    }
}

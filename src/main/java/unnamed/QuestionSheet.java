/*
 * Wraps an Exercise and builds a filtered view of its question sheet. buildFilteredSheet keeps the
 * questions that accept approves. For each kept question it records the raw sheet index, the
 * optional flag and a shrunk copy of its chapter. Filtered indexes map back to the raw sheet and
 * the user answers through originalIndexes. Only getQuestionIds builds on demand; getChapters,
 * getOriginalIndex, getUserAnswer and isOptional read fields that stay null until a build has run.
 */
package unnamed;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题试卷包装，按 {@link #accept(int, int)} 过滤题目，
 * 并通过 {@link #getOriginalIndex(int)} 对应原始的 {@code Exercise.sheet} 和 {@code Exercise.userAnswers} 下标。
 * {@link #buildFilteredSheet}
 */
public class QuestionSheet {

    private Exercise exercise;
    private int[] questionIds;
    private int[] originalIndexes;
    private Chapter[] chapters;
    private boolean[] optionalFlags;

    public QuestionSheet(Exercise exercise) {
        this.exercise = exercise;
    }

    /**
     * 按 accept 过滤题目，重建题号、原始下标、章节和可选标记.
     */
    public void buildFilteredSheet() {
        int[] rawIds = exercise.getSheet().getQuestionIds();
        Chapter[] rawChapters = exercise.getSheet().getChapters();

        List<Integer> retIds = new ArrayList<Integer>();
        List<Integer> retIndexes = new ArrayList<Integer>();
        List<Chapter> retChapters = new ArrayList<Chapter>();
        List<Boolean> retFlags = new ArrayList<Boolean>();
        // Each chapter covers the next getQuestionCount raw positions, and pos carries the running
        // start. Example: chapter counts 3 and 2 with raw ids [5,0,7,8,9] give ids [5,7,8,9],
        // indexes [0,2,3,4] and chapters with counts 2 and 2.
        for (int pos = 0, chpIndex = 0; chpIndex < rawChapters.length; chpIndex++) {
            int end = pos + rawChapters[chpIndex].getQuestionCount();
            int retCount = 0;
            for (int i = pos; i < end; i++) {
                // When the chapter counts add up to more than the id array holds, positions past
                // its end are skipped.
                if (i >= 0 && i < rawIds.length) {
                    int next = rawIds[i];
                    if (!accept(next, i)) {
                        continue;
                    }
                    retIds.add(next);
                    retIndexes.add(i);
                    ++retCount;
                    //optional check.
                    boolean optional = false;
                    if (!ArrayUtils.isEmpty(rawChapters[chpIndex].getOptionals())) {
                        for (int op : rawChapters[chpIndex].getOptionals()) {
                            // Optionals are matched against the raw sheet index, not the filtered
                            // one.
                            if (op == i) {
                                optional = true;
                                break;
                            }
                        }
                    }
                    retFlags.add(optional);
                }
            }
            // Chapters left with no accepted question are dropped, so the chapter count can
            // shrink.
            if (retCount > 0) {
                Chapter chapter = new Chapter(rawChapters[chpIndex]);
                chapter.setQuestionCount(retCount);
                retChapters.add(chapter);
            }

            pos = end;
        }

        questionIds = CollectionUtil.toIntArray(retIds);
        originalIndexes = CollectionUtil.toIntArray(retIndexes);
        chapters = new Chapter[retChapters.size()];
        retChapters.toArray(chapters);
        optionalFlags = CollectionUtil.toBooleanArray(retFlags);
    }

    public Exercise getExercise() {
        return this.exercise;
    }

    public int[] getQuestionIds() {
        if (questionIds == null) {
            buildFilteredSheet();
        }
        return questionIds;
    }

    public int getOriginalIndex(int filteredIndex) {
        return originalIndexes[filteredIndex];
    }

    /**
     * Counts the unfiltered sheet, not the filtered ids.
     */
    public int getQuestionCount() {
        return exercise.getSheet().getQuestionCount();
    }

    public UserAnswer getUserAnswer(int filteredIndex) {
        return exercise.getUserAnswers().get(getOriginalIndex(filteredIndex));
    }

    public Chapter[] getChapters() {
        return chapters;
    }

    public boolean isOptional(int filteredIndex) {
        return optionalFlags[filteredIndex];
    }

    /**
     * Default filter keeps positive ids; subclasses narrow it further.
     */
    protected boolean accept(int questionId, int exerciseIndex) {
        return questionId > 0;
    }
}

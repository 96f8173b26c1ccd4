/*
 * Sorts integer question type codes into groups by fixed sets of values.
 */
package unnamed;

public class QuestionTypeUtil {
    public static boolean isSupported(int questionType) {
        // Supported means types 1 to 6: single select is 1, 4 and 6, multi select is 2 and 3, and
        // judgement is 5.
        return isSingleSelect(questionType) || isMultiSelect(questionType) || isJudgement(questionType);
    }

    public static boolean isSingleSelect(int questionType) {
        return questionType == 1
                || questionType == 4
                || questionType == 6;
    }

    public static boolean isMultiSelect(int questionType) {
        return questionType == 2
                || questionType == 3;
    }

    public static boolean isJudgement(int questionType) {
        return questionType == 5;
    }

    /**
     * Types 61 and 1042 are the ones BlankFillingDescItem fills blanks for.
     */
    public static boolean isSpecialType(int questionType) {
        return questionType == 61
                || questionType == 1042;
    }


    /**
     * Range types are 101 to 104 inclusive.
     */
    public static boolean isRangeType(int questionType) {
        return 101 == questionType
                || 102 == questionType
                || 103 == questionType
                || 104 == questionType;
    }
}

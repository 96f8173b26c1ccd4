/*
 * Turns question types and stored answers into display text and result codes, building on the
 * choice-id helpers inherited from ChoiceUtils. getAnswerResultCode sorts question types into
 * codes 201 to 204, which the is...Type checks test. getAnswerText picks how to render an answer
 * using the same QuestionTypes tests.
 */
package unnamed;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;

public class AnswerUtils extends ChoiceUtils {


    /**
     * A null answer becomes empty; any other answer is trimmed. If the result is a dollar sign
     * (half- or full-width) or the option's own letter, it is replaced by the 答案 prefix plus that
     * letter, so index 1 and " B " give 答案B.
     */
    public static String normalizeAnswerText(int index, String answerText) {
        if (answerText == null) {
            answerText = "";
        } else {
            answerText = answerText.trim();
        }
        String option = indexToLetter(index);
        if ("$".equals(answerText) || "＄".equals(answerText) || option.equals(answerText)) {
            answerText = "答案" + option;
        }
        return answerText;
    }

    /**
     * Tests run in order and the first match wins, so a type that is both objective and special
     * gets 201. Types that isAnyKnownType rejects get 203, and known types that no earlier test
     * claims get 0.
     */
    public static int getAnswerResultCode(int questionType) {
        if (QuestionTypes.isObjectiveType(questionType)
                || QuestionTypes.isJudgeType(questionType)) {
            return 201;
        } else if (QuestionTypes.isSpecialType(questionType)) {
            return 202;
        } else if (QuestionTypes.isWritingType(questionType)) {
            return 204;
        } else if (!QuestionTypes.isAnyKnownType(questionType)) {
            return 203;
        } else {
            return 0;
        }
    }

    public static String getAnswerText(int questionType, Answer answer, String leterSeparator) {
        String answerText = "";
        // For objective types the choice string is sorted and deduplicated before mapping, so
        // "2,0,2" with separator "," gives "A,C". Here and for judge types the answer must be a
        // ChoiceAnswer, or the cast throws.
        if (QuestionTypes.isObjectiveType(questionType)) {
            String answerString = ((ChoiceAnswer) answer).getChoice();
            answerText = ChoiceUtils.idStringToLetters(answerString, leterSeparator);
        } else if (QuestionTypes.isJudgeType(questionType)) {
            String answerString = ((ChoiceAnswer) answer).getChoice();

            int[] ids = ChoiceUtils.parseIdString(answerString);
            // Only exactly one id is a valid judgement: id 0 shows √ and any other single id shows
            // ×, while no ids or several give empty text.
            if (ArrayUtils.isEmpty(ids) || ids.length != 1) {
                answerText = "";
            } else {
                answerText = (ids[0] == 0) ? "√" : "×";
            }
        } else if (QuestionTypes.isSpecialType(questionType)) {
            String[] ans = ((BlankFillingAnswer) answer).getBlanks();
            if (ans != null) {
                answerText = CollectionUtils2.join(ans, leterSeparator);
            }
        }
        return answerText;
    }

    public static String getResultText(int result) {
        return (result == 0) ? "正确" : "错误";
    }

    public static boolean isChoiceType(int answerResultCode) {
        return 201 == answerResultCode;
    }

    public static boolean isMultiChoiceType(int answerResultCode) {
        // 203 is the code getAnswerResultCode returns for question types that
        // QuestionTypes.isAnyKnownType rejects.
        return 203 == answerResultCode;
    }

    public static boolean isBlankFillingType(int answerResultCode) {
        return 202 == answerResultCode;
    }

    public static boolean isSubjectiveType(int answerResultCode) {
        return 204 == answerResultCode;
    }

    public static boolean isResultTen(int result) {
        return 10 == result;
    }

    public static boolean isResultEleven(int result) {
        return 11 == result;
    }
    public static boolean isStatusOne(int status) {
        return 1 == status;
    }
    public static boolean isStatusMinusOne(int status) {
        return -1 == status;
    }
    public static boolean isStatusZero(int status) {
        return 0 == status;
    }
    public static boolean isStatusFive(int status) {
        return 5 == status;
    }

}

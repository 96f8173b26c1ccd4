/*
 * Static helpers for classifying question type codes, finding accessories attached to a question
 * and checking user answers. The codes fall into groups: objective (1, 2, 3, 4, 6), judge (5),
 * special (61) and writing (101 to 104). Objective codes split further into single-answer (1, 4,
 * 6) and multi-answer (2, 3). isAnyKnownType is true only for codes in one of the four groups, so
 * codes that getTypeName names, such as 11 to 16 or 1042, still count as unknown.
 */
package unnamed;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;

/**
 * 题型识别相关
 */

public class QuestionTypes {

    /**
     * 判断是否是已知类型的题型
     */
    public static boolean isAnyKnownType(int questionType) {
        return isObjectiveType(questionType)
                || isJudgeType(questionType)
                || isSpecialType(questionType)
                || isWritingType(questionType);
    }

    /**
     * Returns the first LabelContentAccessory whose label equals the given one. label must not be
     * null; null elements fail the instanceof test and are skipped.
     */
    public static LabelContentAccessory findLabelAccessory(Accessory[] accessories, String label) {
        if (accessories == null) {
            return null;
        }
        for (Accessory accessory : accessories) {
            if (accessory instanceof LabelContentAccessory) {
                LabelContentAccessory labelAccessory = (LabelContentAccessory) accessory;
                if (label.equals(labelAccessory.getLabel())) {
                    return labelAccessory;
                }
            }
        }
        return null;
    }

    /**
     * Matches only the exact runtime class, so a subclass of typeClass is not found; elements must
     * not be null.
     */
    public static <T extends Accessory> T findAccessory(Accessory[] accessories, Class<T> typeClass) {
        if (accessories == null) {
            return null;
        }
        for (Accessory accessory : accessories) {
            if (accessory.getClass() == typeClass) {
                return (T) accessory;
            }
        }
        return null;
    }

    /**
     * Joins names with a full-width semicolon; for example, A, B, C give 'A；B；C', and an empty
     * array gives an empty string.
     */
    public static String joinNames(IdName[] abilities) {
        if (ArrayUtils2.isEmpty(abilities)) {
            return "";
        }

        StringBuilder names = new StringBuilder();
        names.append(abilities[0].getName());
        for (int i = 1; i < abilities.length; i++) {
            names.append("；").append(abilities[i].getName());
        }
        return names.toString();
    }

    /**
     * Checks only that an answer object is present; isAnswered below also asks that object whether
     * it holds an answer.
     */
    public static boolean hasAnswer(UserAnswer answer) {
        return answer != null && answer.getAnswer() != null;
    }

    public static boolean isAnswered(UserAnswer answer) {
        return hasAnswer(answer) && answer.getAnswer().isAnswered();
    }

    /**
     * True as soon as one element is not blank; an empty array gives false.
     */
    public static boolean hasNonBlank(String[] array) {
        if (CollectionUtils2.isEmpty(array)) {
            return false;
        }

        for (String e : array) {
            if (StringUtils2.isNotBlank(e)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each single-answer or multi-answer code is also objective, and the two sets never overlap.
     */
    public static boolean isSingleAnswerType(int type) {
        return type == 1
                || type == 4
                || type == 6;
    }

    public static boolean isMultiAnswerType(int type) {
        return type == 2
                || type == 3;
    }

    public static boolean isObjectiveType(int type) {
        return type == 1
                || type == 2
                || type == 3
                || type == 4
                || type == 6;
    }

    public static boolean isJudgeType(int type) {
        return type == 5;
    }

    public static boolean isSpecialType(int type) {
        return type == 61;
    }

    public static boolean isWritingType(int questionType) {
        return 101 == questionType
                || 102 == questionType
                || 103 == questionType
                || 104 == questionType;
    }

    /**
     * Maps codes to display names. For example, 102 and 103 share one name while 104 has its own,
     * and any code not listed, including 101 and 61, gets the catch-all name.
     */
    public static String getTypeName(int type) {
        if (type == 1) {
            return "单选题";
        } else if (type == 2) {
            return "多选题";
        } else if (type == 3) {
            return "不定项";
        } else if (type == 4) {
            return "完形填空";
        } else if (type == 5) {
            return "判断题";
        } else if (type == 6) {
            return "阅读理解7选5";
        } else if (type == 11) {
            return "证明题";
        } else if (type == 12) {
            return "论述题";
        } else if (type == 13) {
            return "计算题";
        } else if (type == 14) {
            return "阅读理解";
        } else if (type == 15) {
            return "分析题";
        } else if (type == 16) {
            return "改错题";
        } else if (type == 1042) {
            return "填空题";
        } else if (type == 103 || type == 102) {
            return "写作题";
        } else if (type == 104) {
            return "要求";
        } else {
            return "其他";
        }
    }

}

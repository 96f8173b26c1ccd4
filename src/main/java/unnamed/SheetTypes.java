/*
 * Classifies exercises by the type code of their sheet, and tells which sheet type codes count as
 * answerable.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;

/**
 * 试卷相关的方法
 * 
 */
public class SheetTypes {

    public static boolean isType1Exercise(Exercise exercise) {
        // A null exercise, or one without a sheet, yields false rather than throwing.
        Sheet sheet = getSheetOf(exercise);
        return null != sheet && sheet.getType() == 1;
    }

    public static boolean isType4Exercise(Exercise exercise) {
        Sheet sheet = getSheetOf(exercise);
        return null != sheet && sheet.getType() == 4;
    }

    /**
     *  获取练习对应的试卷
     * @return 试卷，练习为空时返回null
     */
    private static Sheet getSheetOf(Exercise exercise) {
        return null == exercise ? null : exercise.getSheet();
    }

    public static boolean isAnswerableType(int sheetType) {

        return sheetType == 1 || sheetType == 2 || sheetType == 51;
    }
}

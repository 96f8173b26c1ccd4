/*
 * Returns index orders for quiz ranges. "gwy" gets 5, 0, 1, 2, 4. Any other type, including null
 * and the default "kaoyan", gets 0 to 4. Each getIndexes call returns a new array, so a caller can
 * change it without affecting others.
 */
package unnamed;

import android.text.TextUtils;

public class QuizRangeFactory {
    public static QuizRange2 getDefaultQuizRange() {
        return getQuizRange("kaoyan");
    }

    public static QuizRange2 getQuizRange(String type) {
        if (TextUtils.equals("gwy", type)) {
            return new QuizRange2() {
                @Override
                public int[] getIndexes() {
                    return new int[] {5, 0, 1, 2, 4};
                }
            };
        } else {
            return new QuizRange2() {
                @Override
                public int[] getIndexes() {
                    return new int[] {0, 1, 2, 3, 4};
                }
            };
        }
    }

    public interface QuizRange2 {
        int[] getIndexes();
    }
}

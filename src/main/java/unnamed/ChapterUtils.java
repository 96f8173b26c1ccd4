/*
 * Helpers that find which chapter holds a flat question position, and that test a type code for 1
 * or 2.
 */
package unnamed;

import com.vallenix.android.business.question.data.Chapter;

public class ChapterUtils {
    /**
     * 题号对应的章节索引，找不到时返回0
     */
    public static int findChapterIndex(Chapter[] chapters, int index) {
        int base = 0;
        for (int i = 0; i < chapters.length; i++) {
            // Chapter i owns positions base to base+count-1. With counts 3 and 5, position 4 skips
            // chapter 0 (0–2) and lands in chapter 1 (3–7). Out-of-range or negative positions,
            // and an empty array, fall back to 0.
            if (index >= base && index < base + chapters[i].getQuestionCount()) {
                return i;
            }
            base += chapters[i].getQuestionCount();
        }
        return 0;
    }

    public static boolean isType1Or2(int type) {
        return 1 == type || 2 == type;
    }
}

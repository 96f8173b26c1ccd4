/*
 * Holds two fixed lookup tables from result codes 2001, 2002, 2003 and 2005 to drawable ids. One
 * table uses the pk result icons and the other the quest variants, with each code mapped to the
 * wait, victory, defeat or deuce drawable.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ResultIconMap {
    /**
     * Double-brace initialisation creates an anonymous HashMap subclass that is filled once in its
     * instance initializer.
     */
    private static Map<Integer, Integer> PK_RESULT_ICONS = new HashMap<Integer, Integer>() {
        {
            put(2002, R.drawable.pk_result_icon_victory);
            put(2003, R.drawable.pk_result_icon_defeat);
            put(2005, R.drawable.pk_result_icon_deuce);
            put(2001, R.drawable.pk_result_icon_wait);
        }
    };
    private static Map<Integer, Integer> QUEST_RESULT_ICONS = new HashMap<Integer, Integer>() {
        {
            put(2002, R.drawable.quest_pk_result_icon_victory);
            put(2003, R.drawable.quest_pk_result_icon_defeat);
            put(2005, R.drawable.quest_pk_result_icon_deuce);
            put(2001, R.drawable.quest_pk_result_icon_wait);
        }
    };
}

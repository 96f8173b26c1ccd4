/*
 * Checks the length-limit input filter by calling it the way the platform does while the user
 * types at the end of existing text. A null result keeps what was typed, a shorter result cuts it,
 * and an empty result refuses it. The limit of five counts UTF-16 units, and a surrogate pair is
 * kept or dropped whole, never split. Refusing input also raises a toast.
 */
package com.vallenix.android.one_to_one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.LengthLimitFilter;

/** plans-camps, one-to-one: the length limit on a lesson's comment (EvaluateActivity's input filter). */
@RunWith(RobolectricTestRunner.class)
public class CommentLimitTest {

    /**
     * The replaced range is empty and sits at the end of the existing text. The room left is
     * therefore the limit minus the existing length: for example, 5 − 3 = 2 for "abc".
     */
    private static CharSequence type(LengthLimitFilter filter, String typed, String already) {
        return filter.filter(typed, 0, typed.length(), new SpannableStringBuilder(already), already.length(), already.length());
    }

    @Test
    public void inputIsKeptCutOrRefused() {
        LengthLimitFilter filter = new LengthLimitFilter(5, "最多输入5字");
        assertNull(type(filter, "ab", "abc"));
        // Two places remain after "abc", so the four typed characters are cut to their first two.
        assertEquals("ab", type(filter, "abcd", "abc").toString());
        assertEquals("", type(filter, "a", "abcde").toString());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aCharacterPairIsNeverSplit() {
        LengthLimitFilter filter = new LengthLimitFilter(5, "最多输入5字");
        // Two places remain, but the typed text is three units long and its last two form a pair.
        // Cutting at two would split the pair, so only "a" is kept.
        assertEquals("a", type(filter, "a\uD83D\uDE00", "abc").toString());
        // Only one place is left and the pair needs two units, so nothing is accepted.
        assertEquals("", type(filter, "\uD83D\uDE00", "abcd").toString());
    }
}

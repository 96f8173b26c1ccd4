/*
 * Input filter that caps the edited text at maxLength chars, trimming inserted text to fit and
 * showing a toast when nothing fits.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthLimitFilter implements InputFilter {

    private int maxLength = Integer.MAX_VALUE;
    private String overflowMessage = "字数超过限制";

    public LengthLimitFilter() {
        super();
    }

    public LengthLimitFilter(int maxLength, String message) {
        super();
        this.maxLength = maxLength;
        overflowMessage = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Room left once the replaced range is removed: with max 10, an 8-char field where 2 chars
        // are replaced leaves 4.
        final int availableCnt = maxLength - (dest.length() - (dend - dstart));
        if (availableCnt <= 0) {
            ToastUtils.show(overflowMessage);
            return "";
        }
        if (availableCnt >= end - start) {
            // discard nothing
            return null;
        }
        // the substring length should not exceed maxLength
        int subPosition = start + availableCnt;
        // Backs off one char so a surrogate pair is never split at the cut.
        if (Character.isHighSurrogate(source.charAt(subPosition - 1))) {
            subPosition--;
        }
        if (subPosition == start) {
            return "";
        }
        return source.subSequence(start, subPosition);
    }

}

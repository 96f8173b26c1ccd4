/*
 * Limits the total length of an edit field, measured in UTF-16 chars. It trims pasted or typed
 * text so the field stays within maxLength and does not split a surrogate pair. When nothing fits,
 * it shows the overflow toast and rejects the input.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {
    private int maxLength = Integer.MAX_VALUE;
    private String overflowMessage = "字数超过限制";

    public MaxLengthInputFilter() {
    }

    public MaxLengthInputFilter(int maxLength, String overflowMessage) {
        this.maxLength = maxLength;
        this.overflowMessage = overflowMessage;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int oldCount = dest.length();
        // Room left after the replaced range is removed. For example, with max 10, 8 chars
        // present, nothing replaced and 5 being inserted, keep is 2, so only the first 2 chars are
        // accepted.
        int keep = maxLength - (oldCount - (dend - dstart));
        if (keep <= 0) {
            ToastHelper.show(overflowMessage);
            return "";
        } else if (keep >= end - start) {
            // Under the InputFilter contract, returning null accepts the source unchanged.
            return null; // keep original
        } else {
            int maxCharactersAllowed = keep + start;
            // A high surrogate as the last kept char would be cut from its pair, so one more char
            // is dropped. If that leaves nothing, the input is rejected.
            if (Character.isHighSurrogate(source.charAt(maxCharactersAllowed - 1))) {
                --maxCharactersAllowed;
                if (maxCharactersAllowed == start) {
                    return "";
                }
            }

            return source.subSequence(start, maxCharactersAllowed);
        }
    }
}

/*
 * Reports a text view's current length against a fixed limit of 140 through a callback, once at
 * construction and after every edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class MaxLengthWatcher implements TextWatcher {

    private final TextView textView;
    private final IntPairCallback<Integer, Integer, Boolean> lengthCallback;

    public MaxLengthWatcher(TextView textView, IntPairCallback<Integer, Integer, Boolean> lengthCallback) {
        this.textView = textView;
        this.lengthCallback = lengthCallback;
        // Reports length 0 immediately, so the callback can initialise its display before any text
        // is typed.
        notifyLength(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is read from textView rather than from s, and a missing view or missing text
        // counts as 0.
        notifyLength(textView != null && textView.getText() != null ? textView.getText().length() : 0);
    }

    private void notifyLength(int length) {
        try {
            // The limit is always 140. Exceptions from the callback are printed and swallowed, so
            // they never escape the text-change event.
            lengthCallback.apply(140, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

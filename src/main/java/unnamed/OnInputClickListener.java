package unnamed;

import android.view.View;

/**
 * Told when the confirm button of an input dialog is clicked, with the typed text.
 */
public interface OnInputClickListener {
    void onClick(String input, View v);
}

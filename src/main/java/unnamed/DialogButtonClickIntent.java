/*
 * Dialog event intent with action "DIALOG_BUTTON_CLICKED", tagged with the dialog's component hash
 * and class name.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogButtonClickIntent extends DialogIntent {
    public DialogButtonClickIntent(Intent intent) {
        super(intent);
    }

    public DialogButtonClickIntent(FbDialogFragment dialog) {
        super("DIALOG_BUTTON_CLICKED", dialog.getComponentHash(), dialog.getClass());
    }
}

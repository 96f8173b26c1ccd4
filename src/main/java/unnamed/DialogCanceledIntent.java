/*
 * Dialog event intent with action "DIALOG_CANCELED", tagged with a caller-supplied component hash
 * and dialog class.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogCanceledIntent extends DialogIntent {
    public DialogCanceledIntent(Intent intent) {
        super(intent);
    }

    public <T extends FbDialogFragment> DialogCanceledIntent(int componentHash, Class<T> cls) {
        super("DIALOG_CANCELED", componentHash, cls);
    }
}

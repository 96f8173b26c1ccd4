/*
 * Base for dialog event intents. It tags the wrapped `Intent` with the dialog's fully qualified
 * class name and an integer component hash. A receiver can then check whether an event came from a
 * given dialog class shown by a given host. Matching needs both values to agree.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogIntent extends ArgsIntent {
    public DialogIntent(Intent intent) {
        super(intent);
    }

    /**
     * Only subclasses can build a tagged intent; the public constructor wraps a received intent
     * for reading.
     */
    protected <T extends FbDialogFragment> DialogIntent(String action, int componentHash, Class<T> dialogClass) {
        super(action);
        putDialogClass(dialogClass);
        putComponentHash(componentHash);
    }

    /**
     * Compares `activity.hashCode()` with the stored hash, so the event matches only when the
     * sender stored that same host's hash. Both the hash and the class name must match.
     */
    public <T extends FbDialogFragment> boolean isDialogOf(FbActivity activity, Class<T> dialogClass) {
        return matchesDialog(activity, dialogClass);
    }

    private <T extends FbDialogFragment> boolean matchesDialog(Object masterComponent, Class<T> cls) {
        return isSameDialogClass(cls) && masterComponent.hashCode() == getComponentHash();
    }

    private <T extends FbDialogFragment> boolean isSameDialogClass(Class<T> dialogClass) {
        return toClassName(dialogClass).equals(getDialogClassName());
    }

    private String getDialogClassName() {
        return this.intent.getStringExtra("BUNDLE_DIALOG_CLASS");
    }

    private <T extends FbDialogFragment> void putDialogClass(Class<T> dialogClass) {
        this.intent.putExtra("BUNDLE_DIALOG_CLASS", toClassName(dialogClass));
    }

    private void putComponentHash(int hash) {
        this.intent.putExtra("component_hash", hash);
    }

    /**
     * Returns 0 when the extra is absent.
     */
    private int getComponentHash() {
        return this.intent.getIntExtra("component_hash", 0);
    }

    private <T extends FbDialogFragment> String toClassName(Class<T> dialogClass) {
        return dialogClass.getName();
    }
}

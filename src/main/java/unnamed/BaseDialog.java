package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.vallenix.android.app.ui.dialog.DialogManager;

/**
 * A dialog tracked by a DialogManager while it is showing, which reports cancel and dismiss to
 * its listener.
 */
public class BaseDialog extends Dialog {

    /** Dialog events; every callback is optional. */
    public interface DialogCallback {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onCancelClick() {
        }

        default void onDismiss() {
        }
    }

    public interface DialogListener extends DialogCallback {
    }

    public interface Listener extends DialogListener {
    }

    public interface Callback extends Listener {
    }

    public interface CancelCallback extends Listener {
    }

    public interface Config extends Listener {
    }

    protected DialogManager manager;
    protected DialogCallback listener;

    public BaseDialog(Context context, DialogManager dialogManager, DialogCallback listener) {
        super(context);
        this.manager = dialogManager;
        this.listener = listener;
        untrackOnDismiss();
    }

    public BaseDialog(Context context, DialogManager dialogManager, DialogCallback listener, int themeResId) {
        super(context, themeResId);
        this.manager = dialogManager;
        this.listener = listener;
        untrackOnDismiss();
    }

    /**
     * The manager forgets the dialog through its dismiss listener, which the manager clears
     * before it dismisses its dialogs itself.
     */
    private void untrackOnDismiss() {
        setOnDismissListener(dialog -> {
            if (manager != null) {
                manager.removeDialog(this);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (manager != null) {
            manager.addDialog(this);
        }
    }

    @Override
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && listener != null) {
            listener.onDismiss();
        }
    }
}

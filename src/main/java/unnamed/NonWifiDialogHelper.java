/*
 * Builds the confirmation dialog shown before answering on a non-Wi-Fi network, wired to the given
 * dialog manager and button listener.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;

public class NonWifiDialogHelper {


    /**
     * 非wifi网络提示框，需手动show
     * @param context
     * @param dialogManager
     * @param buttonListener
     * @return
     */
    public static AlertDialog createNonWifiDialog(Context context, DialogManager dialogManager, AlertDialog.ButtonListener buttonListener) {
        // The dialog is only built, not shown. A single listener receives clicks from both the
        // continue and cancel buttons.
        return new AlertDialog.AlertDialogBuilder(context)
                .setManager(dialogManager)
                .setMessage("当前为非Wifi状态，将耗费较多流量，确认是否继续？")
                .setPositiveText("继续作答")
                .setNegativeText("暂不作答")
                .setListener(buttonListener)
                .build();
    }
}

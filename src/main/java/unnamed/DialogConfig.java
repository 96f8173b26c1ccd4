package unnamed;

import com.mylhyl.circledialog.params.DialogParams;

/**
 * Adjusts the DialogParams of a dialog built by CircleDialog.Builder before it is shown.
 */
public interface DialogConfig {
    void onConfig(DialogParams params);
}

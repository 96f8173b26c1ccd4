package unnamed;

import com.mylhyl.circledialog.params.ButtonParams;

/**
 * Adjusts the ButtonParams of a dialog built by CircleDialog.Builder before it is shown.
 */
public interface ButtonConfig {
    void onConfig(ButtonParams params);
}

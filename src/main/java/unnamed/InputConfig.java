package unnamed;

import com.mylhyl.circledialog.params.InputParams;

/**
 * Adjusts the InputParams of a dialog built by CircleDialog.Builder before it is shown.
 */
public interface InputConfig {
    void onConfig(InputParams params);
}

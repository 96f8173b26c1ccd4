package unnamed;

import com.mylhyl.circledialog.params.TextParams;

/**
 * Adjusts the TextParams of a dialog built by CircleDialog.Builder before it is shown.
 */
public interface TextConfig {
    void onConfig(TextParams params);
}

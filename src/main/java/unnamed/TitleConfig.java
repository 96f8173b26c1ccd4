package unnamed;

import com.mylhyl.circledialog.params.TitleParams;

/**
 * Adjusts the TitleParams of a dialog built by CircleDialog.Builder before it is shown.
 */
public interface TitleConfig {
    void onConfig(TitleParams params);
}

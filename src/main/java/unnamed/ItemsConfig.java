package unnamed;

import com.mylhyl.circledialog.params.ItemsParams;

/**
 * Adjusts the ItemsParams of a dialog built by CircleDialog.Builder before it is shown.
 */
public interface ItemsConfig {
    void onConfig(ItemsParams params);
}

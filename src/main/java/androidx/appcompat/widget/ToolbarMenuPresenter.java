package androidx.appcompat.widget;

import android.content.Context;

/**
 * Public handle on the library's package-private action menu presenter, so a toolbar wrapper
 * outside this package can create one and hand it to Toolbar.setMenu.
 */
public class ToolbarMenuPresenter extends ActionMenuPresenter {

    public ToolbarMenuPresenter(Context context) {
        super(context);
    }
}

package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;

/**
 * The appcompat menu wrapper, with the wrapped menu (wrappedMenu) and item wrapping
 * (wrapMenuItem) open to subclasses.
 */
class BaseMenuWrapper extends MenuWrapperICS {
    protected final SupportMenu wrappedMenu;
    private final Context context;

    BaseMenuWrapper(Context context, SupportMenu menu) {
        super(context, menu);
        this.context = context;
        this.wrappedMenu = menu;
    }

    /**
     * A support item comes back as a platform MenuItem wrapper; other items as they are.
     */
    protected MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof SupportMenuItem) {
            return new MenuItemWrapperICS(context, (SupportMenuItem) item);
        }
        return item;
    }
}

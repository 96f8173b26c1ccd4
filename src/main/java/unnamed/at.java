package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;

/**
 * The appcompat menu wrapper, with the wrapped menu (b) and item wrapping (a) open to
 * subclasses.
 */
class at extends MenuWrapperICS {
    protected final SupportMenu b;
    private final Context context;

    at(Context context, SupportMenu menu) {
        super(context, menu);
        this.context = context;
        this.b = menu;
    }

    /**
     * A support item comes back as a platform MenuItem wrapper; other items as they are.
     */
    protected MenuItem a(MenuItem item) {
        if (item instanceof SupportMenuItem) {
            return new MenuItemWrapperICS(context, (SupportMenuItem) item);
        }
        return item;
    }
}

/*
 * Static factory that wraps support-library menu objects in the framework Menu, MenuItem and
 * SubMenu types, so they can be handed to code that expects android.view menus.
 */
package unnamed;

import androidx.core.internal.view.SupportSubMenu;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportMenu;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class MenuWrapperFactory {

    public static Menu createMenu(Context context, SupportMenu object) {
        return new MenuWrapperICS(context, object);
    }

    public static MenuItem createMenuItem(Context context, SupportMenuItem object) {
        // Both branches of the SDK check build the same wrapper, so every API level gets a
        // MenuItemWrapperICS.
        return (MenuItem)(Build.VERSION.SDK_INT >= 16?new MenuItemWrapperICS(context, object):new MenuItemWrapperICS(context, object));
    }

    public static SubMenu createSubMenu(Context context, SupportSubMenu object) {
        return new SubMenuWrapper(context, object);
    }
}

/*
 * Adapts a support-library submenu to the platform SubMenu interface. Each header and icon setter
 * forwards to the wrapped menu and returns this wrapper, so chained calls stay on the wrapper, and
 * getItem passes the wrapped item through the base class's wrapMenuItem.
 */
package unnamed;

import androidx.core.internal.view.SupportSubMenu;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class SubMenuWrapper extends BaseMenuWrapper implements SubMenu {
    SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
    }

    public SupportSubMenu getWrappedMenu() {
        // The cast relies on the SupportSubMenu given to the constructor being what the base class
        // stores as wrappedMenu.
        return (SupportSubMenu) wrappedMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        getWrappedMenu().setHeaderTitle(titleRes);
        // Returning this rather than the wrapped menu's result keeps callers on the SubMenu
        // wrapper.
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        getWrappedMenu().setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        getWrappedMenu().setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        getWrappedMenu().setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        getWrappedMenu().setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        getWrappedMenu().clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        getWrappedMenu().setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        getWrappedMenu().setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        return wrapMenuItem(getWrappedMenu().getItem());
    }
}

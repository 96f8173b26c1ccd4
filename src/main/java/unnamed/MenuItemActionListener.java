/*
 * Callback contract, restricted to the library group, notified when a menu item in a MenuBuilder
 * expands or collapses; both arguments are non-null.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface MenuItemActionListener {

  public void onMenuItemExpand(@NonNull MenuBuilder menu, @NonNull MenuItem menuItem);

  public void onMenuItemCollapse(@NonNull MenuBuilder menu, @NonNull MenuItem menuItem);
}

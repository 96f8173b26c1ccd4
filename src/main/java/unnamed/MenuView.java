/*
 * Contract between an appcompat MenuBuilder and the views that show a menu or one of its items;
 * RestrictTo limits it to the library group.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface MenuView {
  void initialize(MenuBuilder menu);

  /**
   * Implemented by views that show one MenuItemImpl.
   */
  interface MenuItemView {
    void initialize(MenuItemImpl itemData, int menuType);

    MenuItemImpl getItemData();

    boolean prefersCondensedTitle();

  }
}

package unnamed;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ar {
  void initialize(aj menu);

  /**
   * Implemented by views that show one MenuItemData.
   */
  interface MenuItemView {
    void initialize(MenuItemData itemData, int menuType);

    MenuItemData getItemData();

    boolean prefersCondensedTitle();

  }
}

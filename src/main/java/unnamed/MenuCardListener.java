/*
 * Callback that a menu card's host implements to receive clicks on a menu item, with its card, and
 * on a card's action button.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;

public interface MenuCardListener {

    void onMenuItemClicked(MenuListApi.MenuItem menuItem, Card card);

    /**
     * 点击到卡片上的按钮
     */
    void onCardActionClicked(Card card, View button);
}

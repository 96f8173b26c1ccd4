/*
 * Shows a popup menu anchored to a view, built from AndroidX's MenuBuilder and MenuPopupHelper.
 * Callers fill the menu through getMenu, set listeners and then call show. Item clicks and
 * dismissal are routed from those internal callbacks to this class's own listener interfaces,
 * which are read at the moment each event fires.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

public class PopupMenuHelper {
    private final Context context;
    private final View anchor;
    private final MenuBuilder menu;
    final MenuPopupHelper menuPopup;

    /**
     * Both listeners are read when the event fires, so they may be set or replaced after
     * construction; while one is null, its event is ignored.
     */
    OnDismissListener dismissListener;
    OnMenuItemClickListener itemClickListener;

    public PopupMenuHelper(@NonNull Context context, @NonNull View anchor) {
        this(context, anchor, Gravity.NO_GRAVITY);
    }

    public PopupMenuHelper(@NonNull Context context, @NonNull View anchor, int gravity) {
        // Uses the theme's popupMenuStyle attribute and no explicit style resource.
        this(context, anchor, gravity, R.attr.popupMenuStyle, 0);
    }

    public PopupMenuHelper(@NonNull Context context, @NonNull View anchor, int gravity, @AttrRes int popupStyleAttr,
                           @StyleRes int popupStyleRes) {
        this.context = context;
        this.anchor = anchor;

        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                if (itemClickListener != null) {
                    // The listener's return value tells the menu whether the click was handled;
                    // with no listener, false reports it as not handled.
                    return itemClickListener.onMenuItemClick(item);
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        menuPopup = new MenuPopupHelper(context, menu, anchor, false, popupStyleAttr, popupStyleRes);
        menuPopup.setGravity(gravity);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    // Passes this helper rather than the internal popup, so listeners deal only
                    // with this class's API.
                    dismissListener.onDismiss(PopupMenuHelper.this);
                }
            }
        });
    }

    public void setGravity(int gravity) {
        menuPopup.setGravity(gravity);
    }

    @NonNull
    public Menu getMenu() {
        return menu;
    }

    public void show() {
        menuPopup.show();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenuHelper menu);
    }

    public void setItemClickListener(@Nullable OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }
}

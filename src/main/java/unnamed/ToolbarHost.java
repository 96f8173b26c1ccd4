/*
 * Declares what a toolbar-like host provides to its controller: title, icon, logo and navigation
 * icon; the overflow menu and its shown and pending state; expanded action views; display options
 * and navigation mode; embedded tabs; progress indicators; and an animator for changing
 * visibility. RestrictTo limits its use to code in the same library group.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.ScrollingTabContainerView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ToolbarHost {
    void setCollapsible(boolean collapsible);

    void setTitle(CharSequence title);

    void setIcon(int resId);

    void setLogo(Drawable logo);

    boolean canShowOverflowMenu();

    boolean isOverflowMenuShowing();

    boolean isOverflowMenuShowPending();

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    void setMenu(Menu menu, MenuPresenter.Callback cb);

    void dismissPopupMenus();

    Context getContext();

    boolean hasExpandedActionView();

    void collapseActionView();

    void setWindowCallback(Window.Callback cb);

    CharSequence getTitle();

    void setDisplayOptions(int opts);

    int getDisplayOptions();

    ViewGroup getViewGroup();

    void setEmbeddedTabView(ScrollingTabContainerView tabView);

    void setNavigationMode(int mode);

    int getNavigationMode();

    void setNavigationIcon(int icon);

    void setHomeButtonEnabled(boolean enable);

    void setMenuPrepared();

    void setProgressVisibility(int visibility);

    ViewPropertyAnimatorCompat setupAnimatorToVisibility(int visibility, long duration);

    Menu getMenu();

    /**
     * Both menu callbacks are set together in one call, the presenter's and the menu builder's.
     */
    void setMenuCallbacks(MenuPresenter.Callback actionMenuPresenterCallback, MenuBuilder.Callback menuBuilderCallback);

    void prepareProgress();

    void prepareIndeterminateProgress();
}

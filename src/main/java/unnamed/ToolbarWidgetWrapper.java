/*
 * Adapts a Toolbar to the ToolbarHost interface by keeping action-bar style state in fields:
 * title, subtitle, icon, logo, custom view, and navigation icon and description. Each piece is
 * pushed to the toolbar only when the matching ActionBar.DISPLAY_* bit in displayOptions is set.
 * Setters store the value first and apply it only if the bit is on. setDisplayOptions XORs the old
 * and new masks so that only changed bits are re-applied. The constructor either reads ActionBar
 * style attributes from the theme or derives the options from the toolbar's current state.
 * Navigation clicks reach the window callback as a home menu item, and most other methods pass
 * straight through to the toolbar.
 */
package unnamed;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.core.view.ViewCompat;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.RestrictTo;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ToolbarMenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.appcompat.widget.Toolbar;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ToolbarWidgetWrapper implements ToolbarHost {

  Toolbar toolbar;

  /**
   * Receives navigation clicks as a home item once menuItemEnabled is true.
   */
  Window.Callback windowCallback;

  /**
   * The last title requested. It is kept even while titles are hidden, so turning
   * DISPLAY_SHOW_TITLE back on can push it again.
   */
  CharSequence title;
  private CharSequence subtitle;
  private Drawable icon;
  private Drawable logo;
  private View customView;
  private Drawable navigationIcon;
  private Drawable defaultNavigationIcon;
  /**
   * A bitmask of ActionBar.DISPLAY_* flags. It starts at 0, so the first setDisplayOptions call
   * treats every set bit as changed.
   */
  private int displayOptions;
  private View tabContainer;
  /**
   * False until setMenuPrepared. Until then, navigation clicks are dropped.
   */
  boolean menuItemEnabled;

  /**
   * Set once an explicit title exists, and from then on setWindowTitle is ignored.
   */
  private boolean titleSet;

  /**
   * Read by setEmbeddedTabView: tabs are added only in NAVIGATION_MODE_TABS.
   */
  private int navigationMode = ActionBar.NAVIGATION_MODE_STANDARD;

  private CharSequence navigationContentDescription;
  /**
   * A value of 0 means no resource. setNavigationDescriptionRes compares against it to skip
   * repeated ids.
   */
  private int navigationDescriptionRes = 0;

  private ToolbarMenuPresenter menuPresenter;

  /**
   * Uses the default up-description string and the default back-arrow drawable resources.
   */
  public ToolbarWidgetWrapper(Toolbar toolbar, boolean style) {
    this(toolbar, style, R.string.abc_action_bar_up_description, R.drawable.abc_ic_ab_back_material);
  }

  public ToolbarWidgetWrapper(Toolbar toolbar, boolean style, int navDescRes, int navIconRes) {
    this.toolbar = toolbar;
    title = toolbar.getTitle();
    subtitle = toolbar.getSubtitle();
    // A title already on the toolbar counts as explicit, so later window titles will not replace
    // it.
    titleSet = title != null;
    navigationIcon = toolbar.getNavigationIcon();

    // The attributes are read from the theme's actionBarStyle with no AttributeSet, and must be
    // recycled after the last read.
    StyledAttributes obtainedAttrs = StyledAttributes.obtainFromAttrsWithStyle(toolbar.getContext(),
            null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
    defaultNavigationIcon = obtainedAttrs.getDrawable(R.styleable.ActionBar_homeAsUpIndicator);
    if (style) {
      final CharSequence title = obtainedAttrs.getText(R.styleable.ActionBar_title);
      if (!TextUtils.isEmpty(title)) {
        setTitle(title);
      }

      final CharSequence subtitle = obtainedAttrs.getText(R.styleable.ActionBar_subtitle);
      if (!TextUtils.isEmpty(subtitle)) {
        setSubtitle(subtitle);
      }

      final Drawable logo = obtainedAttrs.getDrawable(R.styleable.ActionBar_logo);
      if (logo != null) {
        setLogo(logo);
      }

      final Drawable icon = obtainedAttrs.getDrawable(R.styleable.ActionBar_icon);
      if (icon != null) {
        setIcon(icon);
      }

      // The theme's up indicator replaces the icon only when the toolbar had none of its own.
      if (navigationIcon == null && defaultNavigationIcon != null) {
        setNavigationIcon(defaultNavigationIcon);
      }
      // displayOptions is still 0 here, so every bit set in the styled value counts as changed. A
      // title stored by setTitle above, which was not yet shown because DISPLAY_SHOW_TITLE was
      // off, is pushed to the toolbar now if that bit is set.
      setDisplayOptions(obtainedAttrs.getInt(R.styleable.ActionBar_displayOptions, 0));

      final int customNavId = obtainedAttrs.getResourceId(R.styleable.ActionBar_customNavigationLayout, 0);
      if (customNavId != 0) {
        setCustomView(LayoutInflater.from(this.toolbar.getContext()).inflate(customNavId,
                this.toolbar, false));
        // setCustomView only stored the view, because DISPLAY_SHOW_CUSTOM was off. Turning the bit
        // on here makes setDisplayOptions attach it.
        setDisplayOptions(displayOptions | ActionBar.DISPLAY_SHOW_CUSTOM);
      }

      final int height = obtainedAttrs.getLayoutDimension(R.styleable.ActionBar_height, 0);
      // A default of 0 stands for a missing attribute, so only a positive height is applied.
      if (height > 0) {
        final ViewGroup.LayoutParams lp = this.toolbar.getLayoutParams();
        lp.height = height;
        this.toolbar.setLayoutParams(lp);
      }

      final int contentInsetStart = obtainedAttrs.getDimensionPixelOffset(
              R.styleable.ActionBar_contentInsetStart, -1);
      final int contentInsetEnd = obtainedAttrs.getDimensionPixelOffset(
              R.styleable.ActionBar_contentInsetEnd, -1);
      // The -1 default marks a missing inset. If either inset exists, the missing one becomes 0;
      // for example, start 16 with end missing gives (16, 0).
      if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
        this.toolbar.setContentInsetsRelative(Math.max(contentInsetStart, 0),
                Math.max(contentInsetEnd, 0));
      }

      final int titleTextStyle = obtainedAttrs.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
      if (titleTextStyle != 0) {
        this.toolbar.setTitleTextAppearance(this.toolbar.getContext(), titleTextStyle);
      }

      final int subtitleTextStyle = obtainedAttrs.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
      if (subtitleTextStyle != 0) {
        this.toolbar.setSubtitleTextAppearance(this.toolbar.getContext(), subtitleTextStyle);
      }

      final int popupTheme = obtainedAttrs.getResourceId(R.styleable.ActionBar_popupTheme, 0);
      if (popupTheme != 0) {
        this.toolbar.setPopupTheme(popupTheme);
      }
    } else {
      // The options are assigned directly instead of going through setDisplayOptions, so nothing
      // is re-applied to the toolbar in this branch.
      displayOptions = resolveDisplayOptions();
    }
    obtainedAttrs.recycle();

    // The field starts at 0, so any non-zero id is stored. It is applied only if the toolbar has
    // no description yet.
    setNavigationDescriptionRes(navDescRes);
    // The field is synced with whatever description the toolbar ends up with.
    navigationContentDescription = this.toolbar.getNavigationContentDescription();

    // The home item is built with the title field's value at this point. Clicks are forwarded only
    // once a window callback is set and setMenuPrepared has set menuItemEnabled.
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      final ActionMenuItem homeItem = new ActionMenuItem(toolbar.getContext(), 0,
              android.R.id.home, 0, 0, title);

      @Override
      public void onClick(View v) {
        if (windowCallback != null && menuItemEnabled) {
          windowCallback.onMenuItemSelected(0, homeItem);
        }
      }
    });
  }

  public void setNavigationDescriptionRes(int desc) {
    if (desc == navigationDescriptionRes) {
      return;
    }
    navigationDescriptionRes = desc;
    // This only fills in a missing description. setProgressVisibility turns the id into a string
    // and sets it as the navigation content description.
    if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
      setProgressVisibility(navigationDescriptionRes);
    }
  }

  private int resolveDisplayOptions() {
    int options;
    // A toolbar that already has a navigation icon gets DISPLAY_HOME_AS_UP, and that icon becomes
    // the fallback default.
    if (toolbar.getNavigationIcon() != null) {
      options = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO
              | ActionBar.DISPLAY_HOME_AS_UP;
      defaultNavigationIcon = toolbar.getNavigationIcon();
    } else {
      options = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO;
    }
    return options;
  }

  @Override
  public ViewGroup getViewGroup() {
    return toolbar;
  }

  @Override
  public Context getContext() {
    return toolbar.getContext();
  }

  @Override
  public boolean hasExpandedActionView() {
    return toolbar.hasExpandedActionView();
  }

  @Override
  public void collapseActionView() {
    toolbar.collapseActionView();
  }

  @Override
  public void setWindowCallback(Window.Callback windowCallback) {
    this.windowCallback = windowCallback;
  }

  public void setWindowTitle(CharSequence title) {
    // Window titles apply only while no explicit title has been set.
    if (!titleSet) {
      setTitleInternal(title);
    }
  }

  @Override
  public CharSequence getTitle() {
    return toolbar.getTitle();
  }

  public void setTitle(CharSequence title) {
    titleSet = true;
    setTitleInternal(title);
  }

  private void setTitleInternal(CharSequence title) {
    this.title = title;
    // The title is always stored and pushed only while DISPLAY_SHOW_TITLE is on. setDisplayOptions
    // pushes it once the bit turns on.
    if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
      toolbar.setTitle(title);
    }
  }

  public void setSubtitle(CharSequence subtitle) {
    this.subtitle = subtitle;
    if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
      toolbar.setSubtitle(subtitle);
    }
  }

  @Override
  public void prepareProgress() {
    // Progress is not supported, so this only logs.
    Log.i("ToolbarWidgetWrapper", "Progress display unsupported");
  }

  @Override
  public void prepareIndeterminateProgress() {
    Log.i("ToolbarWidgetWrapper", "Progress display unsupported");
  }

  @Override
  public void setIcon(int resId) {
    // Resource 0 clears the icon by passing null.
    setIcon(resId != 0 ? AppCompatResources.getDrawable(getContext(), resId)
            : null);
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
    updateLogo();
  }

  @Override
  public void setNavigationIcon(int resId) {
    setNavigationIcon(resId != 0 ? AppCompatResources.getDrawable(getContext(), resId)
            : null);
  }

  public void setLogo(Drawable logo) {
    this.logo = logo;
    updateLogo();
  }

  private void updateLogo() {
    Drawable logo = null;
    // With DISPLAY_SHOW_HOME off no logo is shown. With DISPLAY_USE_LOGO on, the logo is used and
    // falls back to the icon. Otherwise the icon is shown.
    if ((displayOptions & ActionBar.DISPLAY_SHOW_HOME) != 0) {
      if ((displayOptions & ActionBar.DISPLAY_USE_LOGO) != 0) {
        logo = (this.logo != null) ? this.logo : icon;
      } else {
        logo = icon;
      }
    }
    toolbar.setLogo(logo);
  }

  @Override
  public boolean canShowOverflowMenu() {
    return toolbar.canShowOverflowMenu();
  }

  @Override
  public boolean isOverflowMenuShowing() {
    return toolbar.isOverflowMenuShowing();
  }

  @Override
  public boolean isOverflowMenuShowPending() {
    return toolbar.isOverflowMenuShowPending();
  }

  @Override
  public boolean showOverflowMenu() {
    return toolbar.showOverflowMenu();
  }

  @Override
  public boolean hideOverflowMenu() {
    return toolbar.hideOverflowMenu();
  }

  @Override
  public void setMenuPrepared() {
    // Enables forwarding of navigation clicks to the window callback.
    menuItemEnabled = true;
  }

  @Override
  public void setMenu(Menu menu, MenuPresenter.Callback presenterCallback) {
    // The presenter is created once and reused. Only its callback is replaced on later calls.
    if (menuPresenter == null) {
      menuPresenter = new ToolbarMenuPresenter(toolbar.getContext());
      menuPresenter.setId(R.id.action_menu_presenter);
    }
    menuPresenter.setCallback(presenterCallback);
    toolbar.setMenu((MenuBuilder) menu, menuPresenter);
  }

  @Override
  public void dismissPopupMenus() {
    toolbar.dismissPopupMenus();
  }

  @Override
  public int getDisplayOptions() {
    return displayOptions;
  }

  @Override
  public void setDisplayOptions(int options) {
    // XOR leaves only the changed bits. For example, old SHOW_TITLE|SHOW_HOME and new
    // SHOW_HOME|HOME_AS_UP give SHOW_TITLE|HOME_AS_UP: the navigation icon and description are
    // updated, the title and subtitle are cleared, and the logo is untouched.
    final int i = displayOptions ^ options;
    // The new mask is stored before the update calls because updateNavigationIcon,
    // updateNavigationDescription and updateLogo read the field.
    displayOptions = options;
    if (i != 0) {
      if ((i & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
        if ((options & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
          updateNavigationDescription();
        }
        updateNavigationIcon();
      }

      if ((i & (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO)) != 0) {
        updateLogo();
      }

      if ((i & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
        if ((options & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
          toolbar.setTitle(title);
          toolbar.setSubtitle(subtitle);
        } else {
          toolbar.setTitle(null);
          toolbar.setSubtitle(null);
        }
      }

      // The custom view is added or removed only when its bit changed and a view exists.
      if ((i & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && customView != null) {
        if ((options & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
          toolbar.addView(customView);
        } else {
          toolbar.removeView(customView);
        }
      }
    }
  }

  @Override
  public void setEmbeddedTabView(ScrollingTabContainerView tabView) {
    // The old container is removed only if this toolbar is still its parent.
    if (tabContainer != null && tabContainer.getParent() == toolbar) {
      toolbar.removeView(tabContainer);
    }
    tabContainer = tabView;
    // In tabs mode the container goes in at index 0, wraps its content and sits at the bottom
    // start.
    if (tabView != null && navigationMode == ActionBar.NAVIGATION_MODE_TABS) {
      toolbar.addView(tabContainer, 0);
      Toolbar.LayoutParams lp = (Toolbar.LayoutParams) tabContainer.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.START | Gravity.BOTTOM;
      tabView.setAllowCollapse(true);
    }
  }

  @Override
  public void setCollapsible(boolean collapsible) {
    toolbar.setCollapsible(collapsible);
  }

  @Override
  public int getNavigationMode() {
    return navigationMode;
  }

  public void setCustomView(View view) {
    // The view is detached only if it is currently shown, and the new view is attached only while
    // DISPLAY_SHOW_CUSTOM is on.
    if (customView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
      toolbar.removeView(customView);
    }
    customView = view;
    if (customView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
      toolbar.addView(customView);
    }
  }

  @Override
  public ViewPropertyAnimatorCompat setupAnimatorToVisibility(final int visibility, long dur) {
    // Fades alpha to 1 for VISIBLE and to 0 for any other visibility.
    return ViewCompat.animate(toolbar)
            .alpha(visibility == View.VISIBLE ? 1f : 0f)
            .setDuration(dur)
            .setListener(new ViewPropertyAnimatorListenerAdapter() {
              private boolean cancelled = false;

              @Override
              public void onAnimationStart(View view) {
                // The toolbar is made visible at the start so that a fade-in can be seen.
                toolbar.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAnimationEnd(View view) {
                // After a cancel the final visibility is skipped, so a cancelled fade-out leaves
                // the toolbar visible.
                if (!cancelled) {
                  toolbar.setVisibility(visibility);
                }
              }

              @Override
              public void onAnimationCancel(View view) {
                cancelled = true;
              }
            });
  }

  public void setNavigationIcon(Drawable icon) {
    navigationIcon = icon;
    updateNavigationIcon();
  }

  private void updateNavigationIcon() {
    // With HOME_AS_UP on, the explicit icon is used, or the default when none is set. With it off,
    // the icon is removed.
    if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
      toolbar.setNavigationIcon(navigationIcon != null ? navigationIcon
              : defaultNavigationIcon);
    } else {
      toolbar.setNavigationIcon(null);
    }
  }

  public void setNavigationContentDescription(CharSequence description) {
    navigationContentDescription = description;
    updateNavigationDescription();
  }

  @Override
  public void setProgressVisibility(int resId) {
    // Resource 0 clears the description; any other id is resolved to its string.
    setNavigationContentDescription(resId == 0 ? null : getContext().getString(resId));
  }

  private void updateNavigationDescription() {
    if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
      // An empty custom description falls back to the resource id.
      if (TextUtils.isEmpty(navigationContentDescription)) {
        toolbar.setNavigationContentDescription(navigationDescriptionRes);
      } else {
        toolbar.setNavigationContentDescription(navigationContentDescription);
      }
    }
  }

  @Override
  public void setNavigationMode(int visibility) {
    // The argument is applied as the toolbar's visibility; navigationMode is left unchanged.
    toolbar.setVisibility(visibility);
  }

  @Override
  public void setMenuCallbacks(MenuPresenter.Callback actionMenuPresenterCallback,
                               MenuBuilder.Callback menuBuilderCallback) {
    toolbar.setMenuCallbacks(actionMenuPresenterCallback, menuBuilderCallback);
  }

  @Override
  public Menu getMenu() {
    return toolbar.getMenu();
  }

  @Override
  public void setHomeButtonEnabled(boolean enable) {
    // Do nothing
  }
}

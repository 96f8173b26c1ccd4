/*
 * Builds a title bar with a back button, a row of menu action views and a bottom divider,
 * configured from XML attributes and themed through ThemePlugin. The constructor reads the styled
 * attributes, inflates the layout into this view and binds the child views. Only then does it
 * apply the back image, menu and divider, because those setters write to the bound views. A back
 * click goes to the listener first and falls back to BackBar.goBack unless the listener intercepts
 * it, and a menu click reports the menu item id. The stored back image id is reused by applyTheme,
 * so a theme change keeps the current image.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.theme.ThemePlugin;

import java.util.List;

import unnamed.ActionMenu;
import unnamed.AppResources;
import unnamed.DensityUtils;
import unnamed.Themable;
import unnamed.ThemeHelper;

/**
 * 带返回箭头的 ActionBar
 */

public class ActionBar extends BackBar implements Themable {

    @BindView(AppResources.ViewIds.title_bar_back_btn)
    View backBtn;

    @BindView(AppResources.ViewIds.title_bar_back_img)
    ImageView backImageView;

    @BindView(AppResources.ViewIds.action_bar_container)
    ViewGroup actionContainer;

    @BindView(AppResources.ViewIds.title_bar_divider)
    View barDivider;

    /**
     * Kept so applyTheme can re-apply the current back image; it defaults to title_bar_back when
     * the attribute is absent.
     */
    private int backImageResId;
    private int menuLayoutResId;
    private boolean dividerVisible;
    private ActionBarListener listener;

    public ActionBar(@NonNull Context context) {
        this(context, null);
    }

    public ActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(@NonNull Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // style
        TypedArray ta = context.obtainStyledAttributes(
                attrs, AppResources.Styleables.ActionBar, defStyleAttr, 0);
        backImageResId = ta.getResourceId(AppResources.Styleables.ActionBar_ActionBar_back_img,
                AppResources.Drawables.title_bar_back);
        // Zero means no menu attribute, and setMenu then leaves the action container untouched.
        menuLayoutResId = ta.getResourceId(AppResources.Styleables.ActionBar_ActionBar_menu_layout, 0);
        dividerVisible = ta.getBoolean(AppResources.Styleables.ActionBar_ActionBar_divider_visible, true);
        ta.recycle();

        LayoutInflater.from(context).inflate(AppResources.ResourceIds.action_bar, this);
        // Fills the @BindView fields; every setter below dereferences them, so the setters must
        // run after this call.
        ButterKnife.bind(this);

        setBackImageResource(backImageResId);
        setMenu(menuLayoutResId);
        setDividerVisible(dividerVisible);
        // Runs after setBackImageResource so the theme plugin receives the final back image id.
        applyTheme();

        backBtn.setOnClickListener(this::onBackClick);
    }


    private void onBackClick(View v) {
        // A listener whose onBackIntercept returns true suppresses goBack entirely.
        if (listener != null && listener.onBackIntercept()) {
            return;
        }
        goBack();
    }

    public ActionBar setBackImageResource(int resId) {
        backImageResId = resId;
        backImageView.setImageResource(backImageResId);
        return this;
    }

    public ActionBar setDividerVisible(boolean visible) {
        dividerVisible = visible;
        barDivider.setVisibility(dividerVisible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Rebuilds the action row from a menu resource. An item's own action view is used as is, an
     * item with only an icon gets an inflated action_bar_item ImageView, and an item with neither
     * is skipped. For items A, B and C, A and B get a 20 dp right margin and C gets none. Passing
     * 0 returns at once without clearing existing actions.
     */
    public ActionBar setMenu(int menuId) {
        if (menuId == 0) {
            return this;
        }
        actionContainer.removeAllViews();
        MenuInflater menuInflater = new MenuInflater(getContext());
        ActionMenu menu = new ActionMenu(getContext());
        menuInflater.inflate(menuId, menu);

        int margin = DensityUtils.dp2px(20.0F);
        List<MenuItem> items = menu.getItems();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            View actionView = item.getActionView();
            boolean isLastItem = i == items.size() - 1;
            if (actionView == null) {
                if (item.getIcon() != null) {
                    ImageView itemView = (ImageView) LayoutInflater.from(getContext())
                            .inflate(AppResources.ResourceIds.action_bar_item, null);
                    itemView.setImageDrawable(item.getIcon());
                    actionView = itemView;
                } else {
                    continue;
                }
            }

            // The margin is set after addView because the cast relies on the layout params the
            // container assigns while adding the view.
            actionContainer.addView(actionView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (!isLastItem) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
                lp.rightMargin = margin;
            }
            // The view takes the menu item id, which makes it reachable by findViewById with that
            // id; the click handler reports the same id.
            actionView.setId(item.getItemId());
            actionView.setOnClickListener((v) -> onMenuItemClick(item, v));
        }
        return this;
    }

    private void onMenuItemClick(MenuItem item, View v) {
        if (listener != null) {
            listener.onItemClick(item.getItemId());
        }
    }


    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the colors through ThemeHelper on every call, so calling it again after a theme switch
     * recolors the bar, the back image and the divider.
     */
    @Override
    public void applyTheme() {
        setBackgroundColor(ThemeHelper.getColor(
                getContext(), AppResources.Colors.title_bar_bg_default));
        getThemePlugin().applyImageResource(backImageView, backImageResId);
        barDivider.setBackgroundColor(ThemeHelper.getColor(
                getContext(), AppResources.Colors.title_bar_divider));
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }


    /**
     * A no-op listener for callers that need only one callback; by default back is not
     * intercepted.
     */
    public static class ActionBarListenerAdapter implements ActionBarListener {
        @Override
        public boolean onBackIntercept() {
            return false;
        }

        @Override
        public void onItemClick(int itemId) {

        }
    }

    public interface ActionBarListener {
        /**
         * @return true if intercept the back behavior
         */
        boolean onBackIntercept();

        /**
         * 菜单按钮点击事件
         *
         * @param itemId 菜单项 id
         */
        void onItemClick(int itemId);
    }
}

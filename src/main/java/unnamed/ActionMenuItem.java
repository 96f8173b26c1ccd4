/*
 * Holds the title, id, icon and action view of one menu entry created by ActionMenu. Most other
 * MenuItem setters return this without storing anything, and their getters return fixed defaults:
 * enabled, visible, unchecked, group and order 0. The action view is built lazily: the first
 * getActionView call inflates a layout, applies the icon resource recorded by setIcon(int), and
 * caches the view so later calls return the same instance. A setIcon(int) call after that first
 * getActionView changes getIcon but not the cached view's image.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;

public class ActionMenuItem implements MenuItem {

    private CharSequence title;
    private Drawable icon;
    private int itemId;
    private Context context;
    /**
     * Set only when setIcon(int) gets a non-zero id. It stays 0 after setIcon(Drawable), so the
     * lazily built action view then shows no image from this item.
     */
    private int iconResId;
    /**
     * Cached action view. It is null until getActionView builds one or setActionView supplies it.
     */
    private View actionView;

    public ActionMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Not part of MenuItem; ActionMenu.add relies on it because the interface has no id setter.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public View getActionView() {
        if (actionView == null) {
            // The cast requires the action_bar_item layout root to be an ImageView, otherwise
            // ClassCastException is thrown. Inflating with a null parent applies no parent layout
            // params.
            ImageView actionView = (ImageView)LayoutInflater.from(context).inflate(AppResources.ResourceIds.action_bar_item,null);
            // Zero means no icon resource was recorded, so the layout's own image is kept.
            if (iconResId != 0){
                actionView.setImageResource(iconResId);
            }
            // Caching makes the inflate run only once; any setActionView call replaces the cache.
            this.actionView = actionView;
        }
        return actionView;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // No separate condensed title is stored, so this mirrors getTitle.
        return title;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Replaces any cached view, so getActionView returns this view and skips the inflate path.
        // Passing null makes the next getActionView inflate the default layout again.
        actionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated immediately with no parent, unlike the lazy default. iconResId is not applied
        // to this view.
        actionView = LayoutInflater.from(context).inflate(resId,null);
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        return this;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // Zero is treated as no resource: the method returns without touching the current icon or
        // iconResId.
        if (iconRes == 0) {
            return this;
        }
        iconResId = iconRes;
        // iconResId is stored first, so a later first getActionView shows the same image that
        // getIcon returns.
        setIcon(context.getResources().getDrawable(iconRes));
        return this;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {

    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // Resolves the string resource through the context and stores the resulting text.
        return this.setTitle(context.getString(title));
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        return this;
    }
}

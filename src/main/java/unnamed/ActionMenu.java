/*
 * Keeps menu items in a plain list so code that expects an Android Menu can collect items without
 * a real menu view. add builds ActionMenuItem objects that carry only a title and an id, and
 * appends them in call order. getItems exposes that same live list, and findItem and removeItem
 * scan it for the first item with a matching id. Group, shortcut, submenu and intent operations do
 * nothing or return fixed values, so only item identity and title take effect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionMenu implements Menu {

    private Context context;
    /**
     * CopyOnWriteArrayList lets removeItem call remove while iterating. Each iterator reads a
     * snapshot and never throws ConcurrentModificationException.
     */
    private List<MenuItem> items = new CopyOnWriteArrayList<>();

    public ActionMenu(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and removals and can modify it
     * directly.
     */
    public List<MenuItem> getItems() {
        return items;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void close() {

    }

    @Override
    public MenuItem findItem(int id) {
        // Ids are not unique here: add without an id gives every item id 0, so findItem(0) returns
        // the earliest such item. Returns null when nothing matches.
        for (MenuItem item : items) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public MenuItem getItem(int index) {
        // The index follows insertion order; an out-of-range index throws
        // IndexOutOfBoundsException from the list.
        return items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public void removeGroup(int groupId) {

    }

    @Override
    public void removeItem(int id) {
        for (MenuItem item : items) {
            if (item.getItemId() == id) {
                // remove(Object) deletes the first equal element, and break stops after one, so
                // later items with the same id remain.
                items.remove(item);
                break;
            }
        }
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {

    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {

    }

    @Override
    public void setGroupVisible(int group, boolean visible) {

    }

    @Override
    public void setQwertyMode(boolean isQwerty) {

    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Group, id and order default to 0, so every item added this way shares id 0.
        return this.add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return this.add(0, 0, 0, titleRes);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // groupId and order are dropped; the item's position is simply where it was appended.
        ActionMenuItem item = new ActionMenuItem(context);
        item.setTitle(title);
        item.setItemId(itemId);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // Resolves the string resource here, so the item stores the text rather than the resource
        // id.
        return this.add(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return null;
    }
}

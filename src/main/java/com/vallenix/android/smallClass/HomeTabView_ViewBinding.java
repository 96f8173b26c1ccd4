/*
 * Assigns HomeTabView's icon, title and remind icon fields from the children with the tab icon,
 * tab title and remind icon ids, and nulls them again on unbind.
 */
package com.vallenix.android.smallClass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.SmallClassResources;
import unnamed.ViewFinder;

public class HomeTabView_ViewBinding implements Unbinder {
    private com.vallenix.android.smallClass.HomeTabView target;

    @UiThread
    public HomeTabView_ViewBinding(com.vallenix.android.smallClass.HomeTabView target, View source) {
        this.target = target;

        target.iconView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_tab_icon, "field 'iconView'", ImageView.class);
        target.titleView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_tab_title, "field 'titleView'", TextView.class);
        target.remindIconView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.remind_icon, "field 'remindIconView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        com.vallenix.android.smallClass.HomeTabView target = this.target;
        // A repeated unbind throws, because target is set to null on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the tab holds no references to its child views.
        target.iconView = null;
        target.titleView = null;
        target.remindIconView = null;
    }
}

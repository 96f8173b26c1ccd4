/*
 * Binds HomeCardView's eight view fields to the card's children by id and clears them again on
 * unbind. The fields are package-visible because this class assigns them directly from the same
 * package. Each lookup passes a string naming the field it fills.
 */
package com.vallenix.android.smallClass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.SmallClassResources;
import unnamed.ViewFinder;

public class HomeCardView_ViewBinding implements Unbinder {
    private com.vallenix.android.smallClass.HomeCardView target;

    @UiThread
    public HomeCardView_ViewBinding(com.vallenix.android.smallClass.HomeCardView target, View source) {
        this.target = target;

        target.iconView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_card_icon, "field 'iconView'", ImageView.class);
        target.titleView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_card_title, "field 'titleView'", TextView.class);
        target.moreView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_card_more, "field 'moreView'", TextView.class);
        target.contentArea = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_card_content, "field 'contentArea'", LinearLayout.class);
        // actionView is requested as a ViewGroup, matching the type getButton returns. Its icon
        // and label are looked up as separate fields under the same source.
        target.actionView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.smallclass_card_button, "field 'actionView'", ViewGroup.class);
        target.actionIcon = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.action_icon, "field 'actionIcon'", ImageView.class);
        target.actionLabelView = ViewFinder.findRequiredViewAsType(source, SmallClassResources.id.action_label, "field 'actionLabelView'", TextView.class);
        // bottomDivider is the only field fetched without a requested type, as a plain View.
        target.bottomDivider = ViewFinder.findRequiredView(source, SmallClassResources.id.bottom_divider, "field 'bottomDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        com.vallenix.android.smallClass.HomeCardView target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field releases the card's hold on its child views after unbind.
        target.iconView = null;
        target.titleView = null;
        target.moreView = null;
        target.contentArea = null;
        target.actionView = null;
        target.actionIcon = null;
        target.actionLabelView = null;
        target.bottomDivider = null;
    }
}

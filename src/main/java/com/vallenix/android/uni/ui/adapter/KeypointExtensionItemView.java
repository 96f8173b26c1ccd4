/*
 * Frame-based row for a keypoint in an extension list, made of a title, a tree-level indicator, a
 * right arrow and a divider container, all inflated from one layout and wired by annotation
 * injection. init inflates and injects the views, gives the row a fixed id, sets the arrow
 * background and fills the title when a keypoint is already held.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;
import com.live.puzzle.R;

import unnamed.KeypointTextHelper;
import unnamed.UiHelper;

public class KeypointExtensionItemView extends FbFrameLayout {
    /**
     * Converted from dp to pixels once, when the class is loaded.
     */
    private static final int indentSize = UiHelper.dpToPx(40);

    private Keypoint keypoint;

    // inner views.
    @ViewId(R.id.text_title)
    private TextView textTitle;
    @ViewId(R.id.indicator)
    private TreeLevelIndicator indicator;
    @ViewId(R.id.arrowRight)
    private ImageView arrowRight;
    @ViewId(R.id.divider_container)
    private View dividerContainer;

    public KeypointExtensionItemView(Context context) {
        super(context);
    }

    public KeypointExtensionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypointExtensionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every instance gets the same fixed id, and the arrow background is set in code rather than
     * by the layout.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_knowledge_extension_item, this);
        Injector.inject(this, this);
        setId(R.id.knowledge_extension_item_view);
        arrowRight.setBackgroundResource(R.drawable.ic_wrong_list_arrow);

        // The title is filled only if a keypoint is already held at this point; otherwise it stays
        // as the layout left it.
        if (keypoint != null) {
            bindTitle(keypoint);
        }
    }

    /**
     * The name is passed to KeypointTextHelper together with the optional flag, which decides any
     * prefix shown before it.
     */
    private void bindTitle(Keypoint keypoint) {
        //title
        KeypointTextHelper.setTextWithPrefix(getContext(), textTitle, keypoint.getName(), keypoint.isOptional());
    }
}

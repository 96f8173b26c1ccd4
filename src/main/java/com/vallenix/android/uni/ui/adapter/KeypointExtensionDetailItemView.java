/*
 * Shows one keypoint as a vertical block: its name as a title and its description rendered by a
 * UniUbbView together with a numeric index. init inflates the layout and injects both views, so
 * bindKeypoint works only after init has run.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

public class KeypointExtensionDetailItemView extends FbLinearLayout {

    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.content_view)
    private UniUbbView contentView;

    public KeypointExtensionDetailItemView(Context context) {
        super(context);
    }

    public KeypointExtensionDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypointExtensionDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_knowledge_extension_detail_item, this);
        Injector.inject(this, this);
    }

    /**
     * The index goes straight to the content view with the description; how it is drawn is up to
     * UniUbbView.setUbbWithIndex.
     */
    public void bindKeypoint(int index, Keypoint keypoint) {
        titleView.setText(keypoint.getName());
        contentView.setUbbWithIndex(index, keypoint.getDesc());
    }
}

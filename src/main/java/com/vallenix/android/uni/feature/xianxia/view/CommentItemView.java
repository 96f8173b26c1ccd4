/*
 * Row view for one lecture comment: a score bar, content text, time and appended comment. It
 * inflates its layout straight into itself and then binds those views by id. The @ViewId fields
 * stay null until init has inflated the layout and run the injector.
 */
package com.vallenix.android.uni.feature.xianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.ui.RatingBar;

public class CommentItemView extends FbLinearLayout {
    @ViewId(R.id.score)
    private RatingBar scoreBar;
    @ViewId(R.id.content)
    private TextView contentView;
    @ViewId(R.id.time)
    private TextView timeView;
    @ViewId(R.id.append_comment)
    private TextView appendComment;

    public CommentItemView(Context context) {
        super(context);
    }
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Passing true attaches the layout's children to this view. This must run before
        // Injector.inject so the @ViewId lookups can find their ids.
        inflater.inflate(R.layout.xianxia_lecture_comment_item, this, true);
        Injector.inject(this, this);
    }
}

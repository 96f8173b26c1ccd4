/*
 * Item view for a notification list: init inflates the item layout into this layout, then
 * ButterKnife assigns its eight child views to the fields below. The fields are left non-private
 * so the generated binding class can set them and callers can fill them.
 */
package com.vallenix.android.module.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.AppResources5;

/**
 *  Notification 列表页的 item view
 */
public class NotificationView extends FbRelativeLayout {

    @BindView(AppResources5.id.top_divider)
    View topDividerView;
    @BindView(AppResources5.id.avatar)
    ImageView avatarView;
    @BindView(AppResources5.id.official_sign)
    ImageView officialSignView;
    @BindView(AppResources5.id.user_name)
    TextView userNameView;
    @BindView(AppResources5.id.notification_content)
    TextView notificationContentView;
    @BindView(AppResources5.id.notification_like)
    ImageView notificationLikeView;
    @BindView(AppResources5.id.time)
    TextView timeView;
    @BindView(AppResources5.id.target_content)
    TextView targetContentView;

    public NotificationView(Context context, AttributeSet attrs, int defStyleArr) {
        super(context, attrs, defStyleArr);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationView(Context context) {
        super(context);

    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot is true, so the inflated children are added to this view and the returned
        // view is this view itself, which is what bind searches.
        View view = inflater.inflate(AppResources5.layout.feed_view_notification_item, this, true);
        // Must run after inflation, since before it there are no child views to assign.
        ButterKnife.bind(this, view);
    }
}

/*
 * Renders one notification row in a RecyclerView: the constructor inflates the item layout and
 * binds the annotated views, and bind fills them from a Notification and a click callback. bind
 * works in three passes. The first fills the sender row (avatar, VIP icon, name, relative time,
 * auth badges). The second fills the target preview chosen by target content type, and the third
 * the action summary chosen by notification type. Because rows are reused, the preview and summary
 * passes first hide their views and then show only what the current notification needs.
 */
package com.vallenix.android.moment.notifications;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.moment.notifications.data.Notification;

import java.util.Locale;

import unnamed.AppResources2;
import unnamed.AuthListHelper;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.MomentViews;
import unnamed.Router;
import unnamed.TimeFormatter3;
import unnamed.Transformer;
import unnamed.VipIconBinder;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ImageView avatar;

    @BindView
    ImageView vipIcon;

    @BindView
    TextView name;

    @BindView
    TextView time;

    @BindView
    TextView commentSummary;

    @BindView
    TextView opSummary;

    @BindView
    TextView textContent;

    @BindView
    ImageView imageContent;

    @BindView
    RecyclerView authListView;

    /**
     * Inflated with attachToRoot false so the RecyclerView, not this call, attaches the item view;
     * ButterKnife.bind then fills the annotated fields.
     */
    public NotificationViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(AppResources2.LayoutRes2.moment_notification_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    private static void openHome(Notification notification, View v) {
        Router.getInstance().openUrl(v.getContext(), "/moment/home/" + notification.getMsgSender().getUserId());
    }

    public void bind(final Notification notification, final Transformer<Notification, Boolean> listener) {
        avatar.setOnClickListener(v -> openHome(notification, v));
        MomentViews.loadAvatar(notification.getMsgSender(), avatar);
        VipIconBinder.setVipIcon(vipIcon, notification.getMsgSender().getUserRole());
        name.setText(notification.getMsgSender().getDisplayName());
        time.setText(TimeFormatter3.formatRelativeTime(notification.getIssueTime()));
        // Both previews are reset to INVISIBLE, which keeps their space, so a reused row never
        // shows the previous notification's text or image.
        imageContent.setVisibility(View.INVISIBLE);
        textContent.setVisibility(View.INVISIBLE);
        switch (notification.getTargetContentType()) {
            case 1:
                // Content type 1 shows the text on a light grey background with 5 dp rounded
                // corners; empty text leaves the text preview hidden.
                if (!TextUtils.isEmpty(notification.getTargetContent())) {
                    GradientDrawable background = new GradientDrawable();
                    background.setCornerRadius(DensityUtils.dp2px(5.0F));
                    background.setColor(0xFFF4F4F7);
                    textContent.setBackground(background);
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(notification.getTargetContent());
                }
                break;
            case 5:
                // Content type 5 treats the target content as an image URL and requests a 360 by
                // 360 version; other content types show no preview.
                imageContent.setVisibility(View.VISIBLE);
                ImageLoader.with(itemView).load(resizeImageUrl(notification.getTargetContent(), 360, 360)).into(imageContent);
                break;
        }
        // Summaries use GONE instead, so an unused one takes no space. Type 2 shows the comment
        // text in commentSummary, the other handled types show opSummary, and unknown types show
        // neither.
        opSummary.setVisibility(View.GONE);
        commentSummary.setVisibility(View.GONE);

        switch (notification.getType()) {
            case 1:
                opSummary.setVisibility(View.VISIBLE);
                setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_like_pressed);
                String targetTypeName = getTargetTypeName(notification.getTargetType());
                if (TextUtils.isEmpty(targetTypeName)) {
                    opSummary.setText("赞了你");
                } else {
                    // Example: type 1 with target type 5 gives "赞了你的" followed by "回答"; an
                    // unmapped target type falls back to "赞了你".
                    opSummary.setText(String.format("%s%s", "赞了你的", targetTypeName));
                }

                break;
            case 2:
                commentSummary.setVisibility(View.VISIBLE);
                commentSummary.setText(notification.getContent());
                break;
            case 4:
                opSummary.setVisibility(View.VISIBLE);
                setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_forward_icon);
                targetTypeName = getTargetTypeName(notification.getTargetType());
                if (TextUtils.isEmpty(targetTypeName)) {
                    opSummary.setText("转发了你");
                } else {
                    opSummary.setText(String.format("%s%s", "转发了你的", targetTypeName));
                }
                break;
            case 5:
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("有问题向你请教");
                setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_question_new);
                break;
            case 6:
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("回答了你的提问");
                setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_question_answer);
                break;
            case 7:
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("该问题已获得官方加精");
                setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_question_essence);
                break;
            case 8:
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("抱歉，该问题已被关闭");
                setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_question_close);
                break;
        }
        itemView.setOnClickListener(v -> onItemClick(listener, notification, v));
        // Auth badges come from the sender's auth types and are drawn into the nested
        // authListView.
        AuthListHelper.bindAuthTypes(notification.getMsgSender().getAuthTypes(), authListView);
    }

    private static void onItemClick(Transformer<Notification, Boolean> listener, Notification notification, View v) {
        Boolean ret = listener.apply(notification);
    }

    /**
     * Uses application resources and sets the icon on the left at its intrinsic size; passing null
     * for the other sides clears any icon a reused row had there.
     */
    private void setIconDrawable(TextView textView, @DrawableRes int drawableId) {
        Drawable drawable = Utils.getApp().getResources().getDrawable(drawableId);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Unlike the detail screen's mapping, target type 5 has a name here; any other unmapped type
     * returns null.
     */
    private String getTargetTypeName(int targetType) {
        switch (targetType) {
            case 1:
                return "文章";
            case 3:
                return "动态";
            case 2:
                return "评论";
            case 5:
                return "回答";
        }
        return null;
    }

    /**
     * Puts width and height query parameters in front of any existing query. Example: "a.jpg" with
     * 360, 360 becomes "a.jpg?width=360&height=360", and "a.jpg?x=1" becomes
     * "a.jpg?width=360&height=360&x=1". A null or empty URL is returned unchanged, and the fixed
     * locale keeps number formatting independent of the device.
     */
    private String resizeImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] s = url.split("\\?");
        if (s.length < 2) {
            return String.format(Locale.CHINA, "%s?width=%d&height=%d", s[0], width, height);
        } else {
            return String.format(Locale.CHINA, "%s?width=%d&height=%d&%s", s[0], width, height, s[1]);
        }
    }
}

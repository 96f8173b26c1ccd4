/*
 * Shows one like or forward notification: the header row comes straight from the Notification
 * handed over by the router, and the liked or forwarded item is fetched afterwards and drawn into
 * the content container. onCreate closes the screen when no notification arrived. Otherwise it
 * binds the header, starts observing detailLoader and then calls loadDetail. That result is posted
 * to detailLoader and reaches renderDetail through onDetail.
 */
package com.vallenix.android.moment.notifications;

import unnamed.TimeFormatter3;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.view.ArticleItemView;
import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.notifications.data.Notification;
import com.vallenix.android.moment.notifications.data.NotificationDetail;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.LiveSubject;
import unnamed.MomentViews;
import unnamed.NetworkCalls;
import unnamed.PostActionMenu;
import unnamed.PostContentUtils;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.TimeFormatter;
import unnamed.WebAppUrlBuilder;

@Route("/moment/notification/like")
public class LikeForwardDetailActivity extends BaseActivity {

    /**
     * Bound by LikeForwardDetailActivity_ViewBinding; renderDetail empties and refills it.
     */
    @BindView
    ViewGroup content;

    /**
     * Filled by the router from the "notification" request parameter.
     */
    @RequestParam
    private Notification notification;

    private LiveSubject<NotificationDetail> detailLoader = new LiveSubject<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no notification there is no sender or id to show, so the activity finishes before
        // touching any view.
        if (notification == null) {
            finish();
            return;
        }

        bindHeader(notification);
        detailLoader.observe(this, this::onDetail);

        loadDetail(notification.getId());
    }

    private void onDetail(NotificationDetail detail) {
        renderDetail(detail);
    }

    /**
     * Only types 4 and 1 set an icon and text; other types leave op_summary as the layout has it.
     * Example: type 4 with target type 2 gives "转发了你的" plus "评论", while target type 5 has no name
     * in this class and gives just "转发了你".
     */
    private void bindHeader(Notification notification) {
        ImageView avatar = findViewById(AppResources2.IdRes2.avatar);
        MomentViews.loadAvatar(notification.getMsgSender(), avatar);
        avatar.setOnClickListener(v -> openHome(notification, v));

        ((TextView) findViewById(AppResources2.IdRes2.name)).setText(notification.getMsgSender().getDisplayName());
        ((TextView) findViewById(AppResources2.IdRes2.time)).setText(TimeFormatter3.formatRelativeTime(notification.getIssueTime()));

        TextView opSummary = findViewById(AppResources2.IdRes2.op_summary);
        if (notification.getType() == 4) {
            setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_forward_icon);
            String targetTypeName = getTargetTypeName(notification.getTargetType());
            if (TextUtils.isEmpty(targetTypeName)) {
                opSummary.setText("转发了你");
            } else {
                opSummary.setText(String.format("%s%s", "转发了你的", targetTypeName));
            }
        } else if (notification.getType() == 1) {
            setIconDrawable(opSummary, AppResources2.DrawableRes2.moment_like_pressed);
            String targetTypeName = getTargetTypeName(notification.getTargetType());
            if (TextUtils.isEmpty(targetTypeName)) {
                opSummary.setText("赞了你");
            } else {
                opSummary.setText(String.format("%s%s", "赞了你的", targetTypeName));
            }
        }
    }

    private static void openHome(Notification notification, View v) {
        Router.getInstance().openUrl(v.getContext(), "/moment/home/" + notification.getMsgSender().getUserId());
    }

    /**
     * Uses the application's resources and puts the icon on the left at its intrinsic size,
     * clearing the other three sides.
     */
    private void setIconDrawable(TextView textView, @DrawableRes int drawableId) {
        Drawable drawable = Utils.getApp().getResources().getDrawable(drawableId);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Old children are removed so each delivered detail replaces what is shown; types other than 3
     * and 1 leave the container empty.
     */
    private void renderDetail(final NotificationDetail detail) {
        content.removeAllViews();

        switch (detail.getType()) {
            case 3: {
                PostViewHolder holder = new PostViewHolder(content);
                content.addView(holder.itemView);

                Post post = detail.getPost();
                PostActionMenu postActionMenu = new PostActionMenu.Builder().bindToActivity(this);
                // A forward (post type 2) with its origin present shows the origin in the card;
                // when the origin is null the card shows the forward itself.
                if (post.getPostType() == 2
                        && post.getOriginPost() != null) {

                    // 转发动态的转发、点赞、评论给用户的是原动态
                    holder.bind(post.getOriginPost(), postActionMenu);
                } else {
                    holder.bind(post, postActionMenu);
                }
                holder.hide();

                // Every forward puts its own text in op_content, with LinkMovementMethod so
                // clickable spans respond to taps, even when the card fell back to the forward
                // itself.
                if (post.getPostType() == 2) {
                    TextView forwardContent = findViewById(AppResources2.IdRes2.op_content);
                    forwardContent.setVisibility(View.VISIBLE);
                    forwardContent.setMovementMethod(LinkMovementMethod.getInstance());
                    forwardContent.setText(PostContentUtils.toContentItems(post).toSpannable());
                }

                break;
            }
            case 1:
                final ArticleItemView articleItemView = new ArticleItemView(this);
                final Article article = detail.getArticle();
                articleItemView.setArticle(article);
                // INVISIBLE hides the article's own divider but keeps its space.
                View divider = articleItemView.findViewById(AppResources2.IdRes2.divider);
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }

                articleItemView.setOnClickListener(v -> openArticle(article, v));
                content.addView(articleItemView);
                break;
        }
    }

    private void openArticle(Article article, View v) {
        final ApiRequest request = new ApiRequest.Builder()
                .setUrl(article.getContentURL())
                .addParam("article", article)
                .build();

        Router.getInstance().open(getActivity(), request);
    }

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_notification_like_forward_activity;
    }


    /**
     * Only onNext is handled: the detail is posted to detailLoader instead of touching views, so
     * drawing happens in the observer set up in onCreate; a failed load never reaches
     * renderDetail.
     */
    private void loadDetail(final int id) {
        NetworkCalls.requestAsync(() -> fetchDetail(id))
                .subscribe(new ResultObserver<NotificationDetail>() {

                    @Override
                    public void onNext(NotificationDetail detail) {
                        super.onNext(detail);
                        onDetailLoaded(detail);
                    }

                    private void onDetailLoaded(NotificationDetail detail) {
                        detailLoader.post(detail);
                    }
                });
    }

    /**
     * Sends id as the "id" parameter to the notification detail endpoint and parses the reply as
     * NotificationDetail, throwing failures into the requestAsync wrapper.
     */
    private static NotificationDetail fetchDetail(int id) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        return NetworkCalls.requestObject(WebAppUrlBuilder.buildUrl("/notification/v2/detailinfo"), params,
                NotificationDetail.class);
    }

    /**
     * Returns display names for target types 1, 3 and 2 and null for any other, which callers
     * treat as empty and answer with the shorter summary.
     */
    private String getTargetTypeName(int targetType) {
        switch (targetType) {
            case 1:
                return "文章";
            case 3:
                return "动态";
            case 2:
                return "评论";
        }
        return null;
    }
}

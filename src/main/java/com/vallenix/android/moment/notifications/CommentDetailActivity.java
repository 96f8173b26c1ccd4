/*
 * Extends the comment detail screen so that the comment list gains a header with the
 * notification's post or article. loadNotificationDetail wraps the blocking
 * fetchNotificationDetail in NetworkCalls.requestAsync and receives the result on the Android main
 * thread. It hands that result to addHeaderView and then appends the comments. headerView is the
 * only state kept between loads and makes the header a one-time addition; openArticle handles taps
 * on the article header.
 */
package com.vallenix.android.moment.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.view.ArticleItemView;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.notifications.data.NotificationDetail;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.DensityUtils;
import unnamed.HeaderFooterAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PostActionMenu;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.WebAppUrlBuilder;

/**
 * 在讨论详情页面增加文章组件
 */
@Route({"/moment/comment/detail"})
public class CommentDetailActivity extends com.vallenix.android.moment.comment.CommentDetailActivity {

    @RequestParam
    long reqId;
    private View headerView;
    @Override
    public void loadNotificationDetail(long commentId, final ListViewWithLoadMore loadMoreList,
                                       final HeaderFooterAdapter<Comment> adapter,
                                       final Runnable onFinished) {


        // The callbacks touch the list, the header and the adapter, so they are delivered on the
        // main thread.
        NetworkCalls.requestAsync(() -> fetchNotificationDetail(commentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NotificationDetail>() {

                    @Override
                    public void onNext(NotificationDetail detail) {
                        super.onNext(detail);
                        onDetailLoaded(detail);
                    }

                    // The header goes in before the comments; loading is switched off and the
                    // load-more footer removed, and onFinished runs last.
                    private void onDetailLoaded(NotificationDetail detail) {
                        addHeaderView(loadMoreList, detail);
                        loadMoreList.setLoading(false);
                        loadMoreList.clearLoadMoreView();
                        adapter.addItems(detail.getComments());
                        onFinished.run();
                    }

                    // On failure nothing is added, but the footer is still removed and onFinished
                    // still runs.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadMoreList.clearLoadMoreView();
                        onFinished.run();
                    }
                });

    }

    // Sends the comment id as the "id" parameter to the notification detail endpoint and parses
    // the reply as NotificationDetail; failures are thrown to the requestAsync wrapper.
    private static NotificationDetail fetchNotificationDetail(long commentId) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("id", commentId);
        return NetworkCalls.requestObject(WebAppUrlBuilder.buildUrl("/notification/v2/detailinfo"), params,
                NotificationDetail.class);
    }

    // The header is built at most once per activity. A detail without a post gets no header, except
    // for type 1, which shows the article. Once headerView is set, later calls return early.
    private void addHeaderView(ListView listView, NotificationDetail detail) {
        // Example: type 2 without a post returns here, while type 1 continues even when the post
        // is null.
        if (detail.getPost() == null && detail.getType() != 1) {
            return;
        }

        if (headerView != null) {
            return;
        }

        LinearLayout parentView = new LinearLayout(this);
        parentView.setOrientation(LinearLayout.VERTICAL);

        // Other types that still carry a post match no case, so the header then holds only the
        // divider line.
        switch (detail.getType()) {
            case 3:
                // The holder is inflated against the list, its item view moved into the header,
                // then bound with an action menu tied to this activity.
                PostViewHolder holder = new PostViewHolder(listView);
                parentView.addView(holder.itemView);
                holder.bind(detail.getPost(),
                        new PostActionMenu.Builder().bindToActivity(this));
                holder.hide();
                break;
            case 1:
                ArticleItemView articleItemView = new ArticleItemView(this);
                final Article article = detail.getArticle();
                articleItemView.setArticle(article);

                // INVISIBLE hides the article's own divider while keeping its space.
                View divider = articleItemView.findViewById(AppResources2.IdRes2.divider);
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }
                articleItemView.setOnClickListener(v -> openArticle(article, v));

                parentView.addView(articleItemView);
                break;
        }

        // line under post/NewArticle and before list
        ImageView line = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(1.0F));
        line.setLayoutParams(layoutParams);
        line.setImageDrawable(getResources().getDrawable(AppResources2.DrawableRes2.shape_list_divider));
        parentView.addView(line);

        // Set before attaching, so any later load hits the early return and never adds a second
        // header.
        headerView = parentView;

        listView.addHeaderView(headerView);
    }


    // Routes to the article's content URL and passes the Article itself as the "article"
    // parameter.
    private void openArticle(Article article, View v) {
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(article.getContentURL())
                .addParam("article", article)
                .build();

        Router.getInstance().open(getActivity(), request);
    }

}

/*
 * Lists the routes for the moment module's posts, articles, questions, notifications and user
 * pages: routeList returns a new list of twenty-three Routes, all passing Integer.MAX_VALUE. Post,
 * article and question detail are each registered both with and without a trailing id segment,
 * under a leading {device} placeholder. Two different classes named CommentDetailActivity are
 * targets: one is imported, and the other is written out by its full package name.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.moment.article.activity.ArticleDetailActivity;
import com.vallenix.android.moment.article.activity.ArticleReviewActivity;
import com.vallenix.android.moment.article.homepage.ColumnHomeActivity;
import com.vallenix.android.moment.forward.ForwardPostActivity;
import com.vallenix.android.moment.notifications.CommentDetailActivity;
import com.vallenix.android.moment.notifications.LikeForwardDetailActivity;
import com.vallenix.android.moment.notifications.NotificationListActivity;
import com.vallenix.android.moment.post.create.CreatePostActivity;
import com.vallenix.android.moment.post.create.CreatePostQuietActivity;
import com.vallenix.android.moment.post.detail.PostDetailActivity;
import com.vallenix.android.moment.post.homepage.UserHomeActivity;
import com.vallenix.android.moment.post.homepage.fund.FundActivity;
import com.vallenix.android.moment.question.answer.AnswerQuestionActivity;
import com.vallenix.android.moment.question.create.CreateQuestionActivity;
import com.vallenix.android.moment.question.detail.QuestionDetailActivity;
import com.vallenix.android.moment.question.detail.QuestionEvaluateActivity;
import com.vallenix.android.moment.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_moment implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        // The pattern without {postId} and the one with it both open PostDetailActivity. So
        // /x/post/detail and /x/post/detail/17 reach the same screen, and in the first case the
        // path carries no id.
        routes.add(new Route("/{device}/post/detail", Integer.MAX_VALUE, PostDetailActivity.class));
        routes.add(new Route("/{device}/post/detail/{postId}", Integer.MAX_VALUE, PostDetailActivity.class));
        // {userId} is the third segment, so this pattern needs a path such as /moment/home/8.
        routes.add(new Route("/moment/home/{userId}", Integer.MAX_VALUE, UserHomeActivity.class));
        routes.add(new Route("/moment/fund", Integer.MAX_VALUE, FundActivity.class));
        // /moment/post/create/quiet and /moment/post/create are patterns of different lengths that
        // open different Activities.
        routes.add(new Route("/moment/post/create/quiet", Integer.MAX_VALUE, CreatePostQuietActivity.class));
        routes.add(new Route("/moment/post/create", Integer.MAX_VALUE, CreatePostActivity.class));
        routes.add(new Route("/moment/search", Integer.MAX_VALUE, SearchActivity.class));
        routes.add(new Route("/moment/post/forward", Integer.MAX_VALUE, ForwardPostActivity.class));
        routes.add(new Route("/moment/comment/detail", Integer.MAX_VALUE, CommentDetailActivity.class));
        routes.add(new Route("/moment/notification/list", Integer.MAX_VALUE, NotificationListActivity.class));
        routes.add(new Route("/moment/notification/like", Integer.MAX_VALUE, LikeForwardDetailActivity.class));
        // ArticleDetailActivity has four entries: one with {articleId}, one without it, the
        // prefix-free /article/detail, and a path with an extra preview segment.
        routes.add(new Route("/{device}/article/detail", Integer.MAX_VALUE, ArticleDetailActivity.class));
        routes.add(new Route("/{device}/article/detail/{articleId}", Integer.MAX_VALUE, ArticleDetailActivity.class));
        routes.add(new Route("/article/detail", Integer.MAX_VALUE, ArticleDetailActivity.class));
        routes.add(new Route("/{device}/article/preview/detail", Integer.MAX_VALUE, ArticleDetailActivity.class));
        routes.add(new Route("/article/review/list", Integer.MAX_VALUE, ArticleReviewActivity.class));
        routes.add(new Route("/{device}/column/article_list/page", Integer.MAX_VALUE, ColumnHomeActivity.class));
        routes.add(new Route("/moment/question/evaluate", Integer.MAX_VALUE, QuestionEvaluateActivity.class));
        // Question detail follows the same with-and-without-id pairing as post detail.
        routes.add(new Route("/{device}/question/detail", Integer.MAX_VALUE, QuestionDetailActivity.class));
        routes.add(new Route("/{device}/question/detail/{questionId}", Integer.MAX_VALUE, QuestionDetailActivity.class));
        routes.add(new Route("/moment/question/create", Integer.MAX_VALUE, CreateQuestionActivity.class));
        // Here {questionId} is part of the pattern, so the answer screen's path needs a fourth
        // segment for the id.
        routes.add(new Route("/moment/question/answer/{questionId}", Integer.MAX_VALUE, AnswerQuestionActivity.class));
        // The fully qualified name is needed because the simple name CommentDetailActivity already
        // refers to the imported notifications class used for /moment/comment/detail.
        routes.add(new Route("/article/comment/detail", Integer.MAX_VALUE, com.vallenix.android.moment.comment.CommentDetailActivity.class));
        return routes;
    }
}

package com.vallenix.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.moment.article.activity.ArticleDetailActivity;
import com.vallenix.android.moment.article.activity.ArticleReviewActivity;
import com.vallenix.android.moment.article.homepage.ColumnHomeActivity;
import com.vallenix.android.moment.forward.ForwardPostActivity;
import com.vallenix.android.moment.notifications.LikeForwardDetailActivity;
import com.vallenix.android.moment.notifications.data.Notification;
import com.vallenix.android.moment.notifications.NotificationListActivity;
import com.vallenix.android.moment.post.create.CreatePostActivity;
import com.vallenix.android.moment.post.create.CreatePostQuietActivity;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.detail.PostDetailActivity;
import com.vallenix.android.moment.post.homepage.fund.FundActivity;
import com.vallenix.android.moment.question.answer.AnswerQuestionActivity;
import com.vallenix.android.moment.question.create.CreateQuestionActivity;
import com.vallenix.android.moment.question.detail.QuestionDetailActivity;
import com.vallenix.android.moment.question.detail.QuestionEvaluateActivity;
import com.vallenix.android.moment.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiRequest;
import unnamed.R;
import unnamed.Router;

/** The community's screens, opened by their router paths (device "moment", as the app's links name it). */
@RunWith(RobolectricTestRunner.class)
public class MomentScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    private static <T extends Activity> T open(String path, Class<T> expected) {
        Activity activity = Screens.open(path);
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    /** With no server, a screen that needs its item first closes, with its own toast where it gives one. */
    private static void assertClosesWithToast(Activity activity, String toast) {
        assertTrue(activity.isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleDetailClosesWhenTheArticleCannotLoad() {
        assertTrue(open("/moment/article/detail/1", ArticleDetailActivity.class).isFinishing());
    }

    @Test
    public void articleReviewListOpens() {
        assertFalse(open("/article/review/list", ArticleReviewActivity.class).isFinishing());
    }

    @Test
    public void columnHomeClosesWhenTheColumnCannotLoad() {
        assertClosesWithToast(open("/moment/column/article_list/page", ColumnHomeActivity.class), "加载失败");
    }

    @Test
    public void notificationCommentDetailOpens() {
        assertFalse(open("/moment/comment/detail", com.vallenix.android.moment.notifications.CommentDetailActivity.class).isFinishing());
    }

    @Test
    public void articleCommentDetailOpens() {
        assertFalse(open("/article/comment/detail", com.vallenix.android.moment.comment.CommentDetailActivity.class).isFinishing());
    }

    private static Activity forward(String postJson) {
        Post post = new Gson().fromJson(postJson, Post.class);
        Router.getInstance().open(RuntimeEnvironment.getApplication(),
                new ApiRequest.Builder().setUrl("/moment/post/forward").setType(1970).addParam("post", post).build());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Screens.start(intent);
        assertEquals(ForwardPostActivity.class, activity.getClass());
        return activity;
    }

    @Test
    public void forwardPostShowsThePostItForwards() {
        Activity activity = forward("{\"id\":5,\"postType\":1,\"userInfoRet\":{\"displayName\":\"u\"},"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"hi\"}]}");
        assertEquals(View.GONE, activity.findViewById(R.id.forward_original_removed).getVisibility());
    }

    @Test
    public void forwardingAForwardWhoseOriginalIsGoneShowsItRemoved() {
        Activity activity = forward("{\"id\":6,\"postType\":2,\"userInfoRet\":{\"displayName\":\"u\"},"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"hi\"}]}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forward_original_removed).getVisibility());
    }

    @Test
    public void likeDetailOpensForItsNotification() {
        Router.getInstance().open(RuntimeEnvironment.getApplication(), new ApiRequest.Builder().setUrl("/moment/notification/like")
                .addParam("notification", new Gson().fromJson("{\"id\":3,\"targetId\":4,\"msgSender\":{\"displayName\":\"u\"}}", Notification.class)).build());
        Activity activity = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LikeForwardDetailActivity.class, activity.getClass());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void likeDetailClosesWithoutItsNotification() {
        assertTrue(open("/moment/notification/like", LikeForwardDetailActivity.class).isFinishing());
    }

    @Test
    public void notificationListOpens() {
        assertFalse(open("/moment/notification/list", NotificationListActivity.class).isFinishing());
    }

    @Test
    public void createPostClosesWhenItsTopicsCannotLoad() {
        assertClosesWithToast(open("/moment/post/create", CreatePostActivity.class), "获取圈子信息失败");
    }

    @Test
    public void createPostQuietClosesWhenItsTopicsCannotLoad() {
        assertClosesWithToast(open("/moment/post/create/quiet", CreatePostQuietActivity.class), "获取圈子信息失败");
    }

    @Test
    public void postDetailClosesWhenThePostCannotLoad() {
        PostDetailActivity activity = open("/moment/post/detail/1", PostDetailActivity.class);
        Backend.await("the post's failed load", activity::isFinishing);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.network_error)));
    }

    @Test
    public void fundToastsAFailedLoad() {
        open("/moment/fund", FundActivity.class);
        // the stand-in has no fund stats: the app answers its 404 with the network-error tip
        String tip = RuntimeEnvironment.getApplication().getString(R.string.tip_load_failed_network_error);
        Backend.await("the fund's error tip", () -> ShadowToast.showedToast(tip));
    }

    @Test
    public void answerQuestionClosesWhenTheQuestionCannotLoad() {
        assertClosesWithToast(open("/moment/question/answer/1", AnswerQuestionActivity.class), "加载失败");
    }

    @Test
    public void answerQuestionWithoutAnIdClosesBeforeAnyRequest() {
        assertClosesWithToast(open("/moment/question/answer/0", AnswerQuestionActivity.class), null);
    }

    @Test
    public void createQuestionClosesWithoutItsTarget() {
        assertTrue(open("/moment/question/create", CreateQuestionActivity.class).isFinishing());
    }

    @Test
    public void questionDetailClosesWhenTheQuestionCannotLoad() {
        assertClosesWithToast(open("/moment/question/detail/1", QuestionDetailActivity.class), "加载失败");
    }

    @Test
    public void questionEvaluateClosesWhenTheQuestionCannotLoad() {
        assertClosesWithToast(open("/moment/question/evaluate", QuestionEvaluateActivity.class), "加载失败");
    }

    @Test
    public void searchOpens() {
        assertFalse(open("/moment/search", SearchActivity.class).isFinishing());
    }
}

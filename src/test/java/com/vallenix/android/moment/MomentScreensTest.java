/*
 * Drives the community screens on the backend. Each test either opens a router path through open,
 * which also checks the screen's class, or sends an ApiRequest through Router and starts the
 * intent the application captured. It then polls with Backend.await or Screens.stepUntil for text:
 * shows walks TextViews, and lists reads the items behind list adapters. It also checks title
 * bars, toasts, finishing and result intents. What one screen stores, such as a comment, post,
 * forward, follow or question, is checked by opening another screen on it, so the backend's state
 * carries across screens within a test.
 */
package com.vallenix.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.moment.article.activity.ArticleDetailActivity;
import com.vallenix.android.moment.article.activity.ArticleReviewActivity;
import com.vallenix.android.moment.article.homepage.ColumnHomeActivity;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.forward.ForwardPostActivity;
import com.vallenix.android.moment.notifications.LikeForwardDetailActivity;
import com.vallenix.android.moment.notifications.data.Notification;
import com.vallenix.android.moment.notifications.NotificationListActivity;
import com.vallenix.android.moment.post.create.CreatePostActivity;
import com.vallenix.android.moment.post.create.CreatePostQuietActivity;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.detail.PostDetailActivity;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadMoreAdapter;
import unnamed.R;
import unnamed.Router;

/**
 * The community's screens, opened by their router paths (device "moment", as the app's links name it),
 * on the backend stand-in's community (server.Moment: the seed's circle, post, questions, column and
 * article, and what the run makes).
 */
@RunWith(RobolectricTestRunner.class)
public class MomentScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /**
     * Fails at once when the path routes to another screen class, so the cast that follows cannot
     * fail.
     */
    private static <T extends Activity> T open(String path, Class<T> expected) {
        Activity activity = Screens.open(path);
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    /** A screen whose item is missing or cannot load closes, with its own toast where it gives one. */
    private static void assertClosesWithToast(Activity activity, String toast) {
        Screens.stepUntil(activity::isFinishing); // the question's fetch answers on the main thread later
        // A null toast means none is expected, as for question id 0. ShadowToast gives null when
        // no toast was shown.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Whether a TextView under the view holds the text. */
    private static boolean shows(View view, String text) {
        // A match uses contains, so "#打卡# 第一天" is found inside a longer text. The walk is
        // depth-first and stops at the first hit.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a list under the view holds a post or comment with the text (its rows are not laid out here). */
    private static boolean lists(View view, String text) {
        // Items come from two adapter kinds: a LoadMoreAdapter on a RecyclerView, and a
        // HeaderFooterAdapter behind an AdapterView.
        List<Object> items = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LoadMoreAdapter) {
            LoadMoreAdapter<?, ?> adapter = (LoadMoreAdapter<?, ?>) ((RecyclerView) view).getAdapter();
            // With only the footer, getItemCount() is 1 and the loop adds nothing.
            for (int i = 0; i < adapter.getItemCount() - 1; i++) { // the last row is the footer
                items.add(adapter.getItem(i));
            }
        }
        Object adapter = view instanceof AdapterView ? ((AdapterView<?>) view).getAdapter() : null;
        // A ListView with header or footer views wraps its adapter, so the wrapped adapter is
        // taken before the HeaderFooterAdapter check.
        adapter = adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
        if (adapter instanceof HeaderFooterAdapter) {
            items.addAll(((HeaderFooterAdapter<?>) adapter).getItems());
        }
        for (Object item : items) {
            // A FollowItem matches only the exact text user:<id>, as the fans test passes it. A
            // Post matches by a substring of its content, and a Comment only by its exact comment
            // text. Because && binds tighter than ||, each type check guards its own cast.
            if (item instanceof FollowItem && text.equals("user:" + ((FollowItem) item).getUserInfo().getUserId())
                    || item instanceof Post && ((Post) item).getContent().contains(text)
                    || item instanceof Comment && text.equals(((Comment) item).getComment())) {
                return true;
            }
        }
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once.
        // Children are searched depth-first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (lists(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Fails unless the title bar shows the title and the control on its right, each with a size of its own. */
    private static void assertTitleBar(Activity activity, String title, String right) {
        // The title must match exactly. A null right skips the right-hand control, as the comment
        // detail checks pass.
        assertEquals(title, ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        Screens.assertShown(activity.findViewById(R.id.title_bar_title));
        if (right != null) {
            assertEquals(right, ((TextView) activity.findViewById(R.id.title_bar_right_text)).getText().toString());
            Screens.assertShown(activity.findViewById(R.id.title_bar_right_text));
        }
    }

    private static void awaitShown(Activity activity, String text) {
        // The whole decor view is searched, so the text may sit anywhere in the window.
        Backend.await("\"" + text + "\" on screen", () -> shows(activity.getWindow().getDecorView(), text));
    }

    private static void awaitListed(Activity activity, String text) {
        Backend.await("\"" + text + "\" in a list", () -> lists(activity.getWindow().getDecorView(), text));
    }

    /** The post that a screen returned to its caller (create and forward give the new post). */
    private static Post resultPost(Activity activity) {
        // The result is read only after the screen finishes. The Post comes back serialized under
        // Post's class name, and a missing extra gives null.
        Backend.await("the screen's result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (Post) shadowOf(activity).getResultIntent().getSerializableExtra(Post.class.getName());
    }

    @Test
    public void articleDetailLoadsItsArticle() {
        ArticleDetailActivity activity = open("/moment/article/detail/1", ArticleDetailActivity.class);
        // Article 1 has loaded once comment_list has an adapter, and the screen must then still be
        // open.
        Backend.await("the article's page", () -> ((ListView) activity.findViewById(R.id.comment_list)).getAdapter() != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void articleDetailClosesWhenTheArticleIsMissing() {
        ArticleDetailActivity activity = open("/moment/article/detail/99", ArticleDetailActivity.class);
        // Article 99 does not exist, so finishing is the only sign checked.
        Backend.await("the failed load", activity::isFinishing);
    }

    @Test
    public void articleReviewShowsThePreviewAndOpensIt() {
        ArticleReviewActivity activity = open("/article/review/list", ArticleReviewActivity.class);
        ListView list = activity.findViewById(R.id.feed_review_list);
        // Both the adapter's count and the number of laid-out children must exceed one before row
        // 0 is read, since getChildAt needs rows in place.
        Backend.await("the previews", () -> list.getAdapter().getCount() > 1 && list.getChildCount() > 1);
        TextView title = list.getChildAt(0).findViewById(R.id.article_item_title);
        assertEquals("备考第二课", title.getText().toString());
        Screens.assertShown(title);
        TextView source = list.getChildAt(0).findViewById(R.id.nick_name);
        assertEquals("备考专栏", source.getText().toString());
        Screens.assertShown(source);
        // Clicking row 0 with position 0 and id 0 starts the article detail, which is taken from
        // the next started intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Screens.start(shadowOf(activity).getNextStartedActivity());
        assertEquals(ArticleDetailActivity.class, detail.getClass());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void columnHomeShowsItsColumn() {
        ColumnHomeActivity activity = open("/moment/column/article_list/page?sourceId=1", ColumnHomeActivity.class);
        // The column's name appears once its load answers, and its article count then reads 1.
        Backend.await("the column's name", () -> "备考专栏".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        assertEquals("1", ((TextView) activity.findViewById(R.id.article_count)).getText().toString());
    }

    @Test
    public void columnFansListTheUserOnceFollowed() {
        ColumnHomeActivity activity = open("/moment/column/article_list/page?sourceId=1", ColumnHomeActivity.class);
        TextView follow = activity.findViewById(R.id.follow_button);
        TextView name = activity.findViewById(R.id.name);
        Backend.await("the column", () -> "备考专栏".equals(name.getText().toString()));
        // Screens.idle runs before the name and the follow button are checked as shown.
        Screens.idle();
        Screens.assertShown(name);
        Screens.assertShown(follow);
        follow.performClick();
        Backend.await("the follow", () -> "已关注".equals(follow.getText().toString()));
        // The fan count reads 1 right after the follow changes the button's text.
        assertEquals("1", ((TextView) activity.findViewById(R.id.fan_count)).getText().toString());
        // A second screen on the same column must still show the follow. It must also list the
        // signed-in user on its second tab, matched through lists as user:<id>.
        ColumnHomeActivity again = open("/moment/column/article_list/page?sourceId=1", ColumnHomeActivity.class);
        com.vallenix.android.ui.tablayout.TabLayout tabs = again.findViewById(R.id.home_tab_layout);
        // Tab 1 can only be selected once the column's tabs have been added.
        Backend.await("the column's tabs", () -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).select();
        long me = unnamed.UserSession.getInstance().getUserId();
        Backend.await("the user among the fans", () -> lists(again.getWindow().getDecorView(), "user:" + me));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.follow_button)).getText().toString());
    }

    @Test
    public void columnHomeClosesWhenTheColumnIsMissing() {
        // Without a sourceId the column cannot load, so the screen closes with its load failure
        // toast.
        assertClosesWithToast(open("/moment/column/article_list/page", ColumnHomeActivity.class), "加载失败");
    }

    @Test
    public void notificationCommentDetailOpens() {
        // Two distinct CommentDetailActivity classes, one in notifications and one in comment,
        // each answer a route, and both share the title.
        Activity detail = open("/moment/comment/detail", com.vallenix.android.moment.notifications.CommentDetailActivity.class);
        assertFalse(detail.isFinishing());
        assertTitleBar(detail, "评论详情", null);
    }

    @Test
    public void articleCommentDetailOpens() {
        Activity detail = open("/article/comment/detail", com.vallenix.android.moment.comment.CommentDetailActivity.class);
        assertFalse(detail.isFinishing());
        assertTitleBar(detail, "评论详情", null);
    }

    @Test
    public void commentDetailStoresAReply() {
        // The primary comment is built from JSON and passed as the request's primaryComment
        // parameter.
        Comment comment = new Gson().fromJson("{\"id\":1,\"targetId\":1,\"targetType\":3,\"comment\":\"一起加油\","
                + "\"senderUser\":{\"userId\":501,\"displayName\":\"老王\"}}", Comment.class);
        ApiRequest request = new ApiRequest.Builder().setUrl("/article/comment/detail").addParam("primaryComment", comment).build();
        Router.getInstance().open(RuntimeEnvironment.getApplication(), request);
        Activity detail = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the direct children of the reply button's parent are scanned for R.id.input.
        ViewGroup page = (ViewGroup) detail.findViewById(R.id.reply_comment_btn).getParent();
        for (int i = 0; i < page.getChildCount(); i++) { // the page's own input, not a row's
            if (page.getChildAt(i).getId() == R.id.input) {
                ((EditText) page.getChildAt(i)).setText("好的");
            }
        }
        detail.findViewById(R.id.reply_comment_btn).performClick();
        awaitListed(detail, "好的");
        // The same request is sent again. The new screen listing the reply shows that the reply
        // was stored on the backend.
        Router.getInstance().open(RuntimeEnvironment.getApplication(), request);
        awaitListed(Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()), "好的");
    }

    private static Activity forward(String postJson) {
        // The post comes from JSON and reaches the forward screen as the request's post parameter.
        // The screen is started from the captured intent and must be ForwardPostActivity.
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
        // For this post the removed-original notice is gone. The removed case below differs only
        // in its id and postType.
        assertEquals(View.GONE, activity.findViewById(R.id.forward_original_removed).getVisibility());
    }

    @Test
    public void forwardIsStoredAsANewPostOfTheOriginal() {
        Activity activity = forward("{\"id\":1,\"communityId\":1,\"postType\":1,\"userInfoRet\":{\"displayName\":\"老王\"},"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"复习计划已定\"}]}");
        ((EditText) activity.findViewById(R.id.content)).setText("说得好");
        // The title bar reads 转发 with 发送 on its right, and clicking the right text sends the
        // forward.
        assertTitleBar(activity, "转发", "发送");
        activity.findViewById(R.id.title_bar_right_text).performClick();
        Post forward = resultPost(activity);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        // The forward's id, taken from the result, opens its detail, which must show the text
        // typed into the forward.
        PostDetailActivity detail = open("/moment/post/detail/" + forward.getId(), PostDetailActivity.class);
        awaitShown(detail, "说得好");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void forwardingAForwardWhoseOriginalIsGoneShowsItRemoved() {
        Activity activity = forward("{\"id\":6,\"postType\":2,\"userInfoRet\":{\"displayName\":\"u\"},"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"hi\"}]}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forward_original_removed).getVisibility());
    }

    @Test
    public void likeDetailOpensForItsNotification() {
        // The notification is built from JSON and passed as the notification parameter, and with
        // it the like detail stays open.
        Router.getInstance().open(RuntimeEnvironment.getApplication(), new ApiRequest.Builder().setUrl("/moment/notification/like")
                .addParam("notification", new Gson().fromJson("{\"id\":3,\"targetId\":4,\"msgSender\":{\"displayName\":\"u\"}}", Notification.class)).build());
        Activity activity = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LikeForwardDetailActivity.class, activity.getClass());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void likeDetailClosesWithoutItsNotification() {
        // Without a notification the screen has already finished when open returns, so no wait is
        // needed.
        assertTrue(open("/moment/notification/like", LikeForwardDetailActivity.class).isFinishing());
    }

    @Test
    public void notificationListOpens() {
        assertFalse(open("/moment/notification/list", NotificationListActivity.class).isFinishing());
    }

    @Test
    public void createPostJoinsTheCircleAndStoresThePost() {
        // The post text arrives encoded in the text query. The wait ends when the labels row holds
        // two children.
        CreatePostActivity activity = open("/moment/post/create?text=" + Uri.encode("今天背完一百个单词"), CreatePostActivity.class);
        Backend.await("the circle joined and the tags", () -> ((ViewGroup) activity.findViewById(R.id.labels)).getChildCount() == 2);
        assertTitleBar(activity, "发帖", "发布");
        activity.findViewById(R.id.title_bar_right_text).performClick();
        // The returned post's id then opens its detail, which must show the text.
        Post post = resultPost(activity);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        awaitShown(open("/moment/post/detail/" + post.getId(), PostDetailActivity.class), "今天背完一百个单词");
    }

    @Test
    public void createPostQuietPostsItsTopicAndText() {
        // The quiet create needs no click: it posts by itself and finishes with the new post. That
        // post's detail shows the topic between # signs, followed by the text.
        Activity activity = open("/moment/post/create/quiet?topic=" + Uri.encode("打卡") + "&text=" + Uri.encode("第一天"), CreatePostQuietActivity.class);
        Post post = resultPost(activity);
        awaitShown(open("/moment/post/detail/" + post.getId(), PostDetailActivity.class), "#打卡# 第一天");
    }

    @Test
    public void postDetailShowsThePostAndStoresAComment() {
        PostDetailActivity activity = open("/moment/post/detail/1", PostDetailActivity.class);
        awaitShown(activity, "复习计划已定");
        awaitShown(activity, "一起加油");
        ((EditText) activity.findViewById(R.id.input)).setText("我也是");
        // The comment typed into input is added. It must show on this screen and again on a fresh
        // detail screen for post 1.
        activity.findViewById(R.id.add_comment_btn).performClick();
        awaitShown(activity, "我也是");
        awaitShown(open("/moment/post/detail/1", PostDetailActivity.class), "我也是");
    }

    @Test
    public void postDetailShowsThePostAgainAfterARotation() {
        org.robolectric.android.controller.ActivityController<PostDetailActivity> screen =
                org.robolectric.Robolectric.buildActivity(PostDetailActivity.class, Screens.routed("/moment/post/detail/1")).setup();
        // recreate destroys the screen and builds a new instance, as a rotation does. screen.get()
        // then returns the new one, which must show the post again.
        screen.recreate();
        awaitShown(screen.get(), "复习计划已定");
    }

    @Test
    public void postDetailClosesWhenThePostIsMissing() {
        PostDetailActivity activity = open("/moment/post/detail/99", PostDetailActivity.class);
        Backend.await("the post's failed load", activity::isFinishing);
        // A missing post closes the screen with the network_error toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.network_error)));
    }

    @Test
    public void fundShowsTheUsersSumsNoneEarned() {
        Activity activity = open("/moment/fund", FundActivity.class);
        // The settled answer fund reads ￥0 for a user who has earned nothing.
        Backend.await("the fund's sums", () -> "￥0".equals(((TextView) activity.findViewById(R.id.settled_answer_fund_value)).getText().toString()));
    }

    @Test
    public void answerQuestionOpensForAQuestionThatWaitsAndClosesForAnAnsweredOne() {
        // Question 2 still waits for an answer, so its screen stays open. Question 1 is already
        // answered, so its screen closes with that toast.
        assertFalse(open("/moment/question/answer/2", AnswerQuestionActivity.class).isFinishing());
        assertClosesWithToast(open("/moment/question/answer/1", AnswerQuestionActivity.class), "该问题已解答或已过期");
    }

    @Test
    public void answerQuestionClosesWhenTheQuestionIsMissing() {
        assertClosesWithToast(open("/moment/question/answer/99", AnswerQuestionActivity.class), "加载失败");
    }

    @Test
    public void answerQuestionWithoutAnIdClosesBeforeAnyRequest() {
        // With id 0 the screen closes before any request, so no toast is expected.
        assertClosesWithToast(open("/moment/question/answer/0", AnswerQuestionActivity.class), null);
    }

    @Test
    public void createQuestionClosesWithoutItsTarget() {
        // Without a target user the create screen finishes at once.
        assertTrue(open("/moment/question/create", CreateQuestionActivity.class).isFinishing());
    }

    @Test
    public void questionDetailShowsAFreeQuestionsAnswer() {
        QuestionDetailActivity activity = open("/moment/question/detail/1", QuestionDetailActivity.class);
        awaitShown(activity, "英语怎么复习");
        awaitShown(activity, "每天背一百个");
    }

    @Test
    public void createQuestionTitlesKeyboardActionMovesToTheContent() {
        // The target user's id and encoded name come as query parameters.
        Activity create = open("/moment/question/create?targetUserId=501&targetUserName=" + Uri.encode("老王"), CreateQuestionActivity.class);
        EditText title = create.findViewById(R.id.title);
        title.requestFocus();
        title.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT); // a soft keyboard's action carries no key event
        // The content field must hold focus after the title's next action.
        assertTrue(create.findViewById(R.id.content).hasFocus());
    }

    @Test
    public void createdQuestionAsksForItsFeeAndStaysUnpaidWhenAlipayRefuses() {
        Activity create = open("/moment/question/create?targetUserId=501&targetUserName=" + Uri.encode("老王"), CreateQuestionActivity.class);
        ((EditText) create.findViewById(R.id.title)).setText("数学从哪里开始");
        ((EditText) create.findViewById(R.id.content)).setText("基础很差该先看什么");
        // The title bar names the target user, with 提交 on its right to submit.
        assertTitleBar(create, "向老王提问", "提交");
        create.findViewById(R.id.title_bar_right_text).performClick();
        // After submitting, the test steps until the 提交成功 toast shows, then waits for the buy
        // fragment to be added.
        Screens.stepUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await("the question's payment", () -> buyFragment(create) != null);
        // the fee's sheet: the answerer's product (stubs/seed/moment.json, 1) priced by Pay (the coupon's price break is above it), with no error
        Backend.await("the question's price", () -> {
            // getDialog is null until the fragment's dialog is made, so the total is read only
            // once the sheet exists. The wait ends when the total reads 1.
            android.app.Dialog sheet = ((androidx.fragment.app.DialogFragment) buyFragment(create)).getDialog();
            TextView total = sheet == null ? null : sheet.findViewById(R.id.pay_total_money);
            return total != null && "1".equals(total.getText().toString());
        });
        // No network error toast may have shown while the price loaded.
        assertFalse(ShadowToast.showedToast(create.getString(R.string.tip_load_failed_network_error)));
        ((androidx.fragment.app.DialogFragment) buyFragment(create)).getDialog().findViewById(R.id.pay_btn).performClick();
        Screens.stepUntil(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))); // Alipay refuses
        // The buy fragment's biz_context argument is JSON carrying the new question's id. That id
        // opens the question's detail after the refused payment.
        String bizContext = buyFragment(create).getArguments().getString("biz_context");
        long id = new Gson().fromJson(bizContext, com.google.gson.JsonObject.class).get("questionId").getAsLong();
        QuestionDetailActivity activity = open("/moment/question/detail/" + id, QuestionDetailActivity.class);
        awaitShown(activity, "数学从哪里开始");
        View header = activity.findViewById(R.id.question_title_view);
        Screens.assertShown(header);
        Screens.assertShown(activity.findViewById(R.id.question_content_view));
        // The unpaid question shows its title, its content, the no-answer tip and an input.
        Screens.assertShown(activity.findViewById(R.id.no_answer_tip_view));
        Screens.assertShown(activity.findViewById(R.id.input));
    }

    /**
     * Only the activity's own fragment list is searched, and the result is null until the buy
     * fragment has been added.
     */
    private static androidx.fragment.app.Fragment buyFragment(Activity activity) {
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.vallenix.android.moment.question.pay.question.QuestionBuyFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void questionDetailClosesWhenTheQuestionIsMissing() {
        assertClosesWithToast(open("/moment/question/detail/99", QuestionDetailActivity.class), "加载失败");
    }

    @Test
    public void questionEvaluateClosesWithoutItsQuestion() {
        // With no question given, the evaluate screen closes with the load failure toast.
        assertClosesWithToast(open("/moment/question/evaluate", QuestionEvaluateActivity.class), "加载失败");
    }

    @Test
    public void searchFindsTheUsersPostsOnThePostsTab() {
        // Two posts are made first through the quiet create route, and each is waited on until its
        // screen finishes.
        for (String text : new String[] {"真题笔记一", "真题笔记二"}) {
            resultPost(open("/moment/post/create/quiet?topic=" + Uri.encode("打卡") + "&text=" + Uri.encode(text), CreatePostQuietActivity.class));
        }
        SearchActivity activity = open("/moment/search", SearchActivity.class);
        EditText edit = activity.findViewById(R.id.search_bar_edit);
        Screens.assertShown(edit);
        edit.setText("真题笔记");
        // A key release of Enter on the search field starts the search; only ACTION_UP is sent.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        com.vallenix.android.ui.tablayout.TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 1 is selected, and Screens.idle runs before the tab bar is checked as shown.
        tabs.getTabAt(1).select();
        Screens.idle();
        Screens.assertShown(tabs);
        // Both posts must be listed, since lists matches a Post by a substring of its content.
        awaitListed(activity, "真题笔记一");
        awaitListed(activity, "真题笔记二");
    }

    @Test
    public void imageViewerClosedByATapReturnsTheImagesLeft() {
        ArrayList<com.vallenix.android.pickimage.Image> images = new ArrayList<>();
        for (String path : new String[]{"/sdcard/camera/a.gif", "/sdcard/camera/b.gif"}) {
            com.vallenix.android.pickimage.Image image = new com.vallenix.android.pickimage.Image();
            image.setPath(path);
            images.add(image);
        }
        // The two images and the delete action are passed as request parameters, and the viewer is
        // started from the captured intent.
        Router.getInstance().open(RuntimeEnvironment.getApplication(), new ApiRequest.Builder().setUrl("/moment/images/view")
                .addParam("images", images).addParam("action", "delete").build());
        Activity viewer = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        viewer.findViewById(R.id.title_bar_right_img).performClick(); // deletes a.gif
        Screens.idle();
        ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        // Tapping the current page closes the viewer. It returns the images left under the Image
        // class name: only b.gif, after a.gif was deleted.
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        List<?> left = (List<?>) shadowOf(viewer).getResultIntent().getSerializableExtra(com.vallenix.android.pickimage.Image.class.getName());
        assertEquals(1, left.size());
        assertEquals("/sdcard/camera/b.gif", ((com.vallenix.android.pickimage.Image) left.get(0)).getPath());
    }
}

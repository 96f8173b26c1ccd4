/*
 * Robolectric tests that drive the discovery tab, the column, comment, article, review and search
 * screens and the share callback hosts, each signed in first by the @Before. A test starts its
 * screen with Screens.start, waits with Backend.await until the screen's asynchronous load has
 * reached the views, and then asserts on them. Tests of storage open the same screen a second time
 * and read back what the first visit stored. Share tests call the share helpers directly and check
 * the intent they start or the callback the host activity answers.
 */
package com.vallenix.android.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.ui.EmptyView;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.feed.activity.ColumnActivity;
import com.vallenix.android.module.feed.activity.CommentDetailActivity;
import com.vallenix.android.module.feed.activity.DetailActivity;
import com.vallenix.android.module.feed.activity.ReviewActivity;
import com.vallenix.android.module.feed.activity.SearchActivity;
import com.vallenix.android.module.feed.view.ArticleDetailView;
import com.vallenix.android.module.home.activity.DiscoveryActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.TencentShareActivity;
import com.vallenix.android.module.share.callbackhost.VallenixShareActivity;
import com.vallenix.android.module.share.callbackhost.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.QqShareHelper;
import unnamed.R;
import unnamed.WeChatShareHelper;

/** Part home-feed-course: the discovery tab, the feed screens and the share callback hosts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedShareTest {
    /**
     * The application used as context for every intent built here and as the target of the
     * permission grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn();
        // Storage permissions are granted before each test, so no screen here has to wait on a
        // permission request being answered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * An explicit intent to one of the app's screens; callers add the extras that screen reads.
     */
    private Intent intent(Class<? extends Activity> cls) {
        return new Intent(app, cls);
    }

    /**
     * Reads the message of the screen's empty tip: the view with id view_tip must be an EmptyView
     * whose first child is a TextView, or the test fails with "no empty view".
     */
    private static String tip(Activity activity) {
        View view = activity.findViewById(R.id.view_tip);
        assertNotNull("no empty view", view);
        return ((TextView) ((EmptyView) view).getChildAt(0)).getText().toString();
    }

    /**
     * Only the title and jump link are set; the in-app share test expects this title back as the
     * post's text.
     */
    private static ShareInfo shareInfo() {
        ShareInfo info = new ShareInfo();
        info.setTitle("行测技巧");
        info.setJumpUrl("https://example.com/a/1");
        return info;
    }

    @Test
    public void discoveryTabShowsTheServedPages() {
        Activity a = Screens.start(intent(DiscoveryActivity.class));
        // Both tab titles must appear before the served pages count as loaded.
        Backend.await("the tabs", () -> HomeFeedCourseTest.shows(a, "资讯") && HomeFeedCourseTest.shows(a, "圈子"));
        // With pages served, the empty view stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        // the first page (news) takes no posts: its post button stays hidden
        assertEquals(View.GONE, a.findViewById(R.id.create_post).getVisibility());
    }

    @Test
    public void columnScreenListsItsColumnsArticles() {
        // The column is chosen by the sourceId extra; the test waits for one of its articles and
        // then checks the column's own name.
        Activity a = Screens.start(intent(ColumnActivity.class).putExtra("sourceId", "1"));
        Backend.await("the column's articles", () -> HomeFeedCourseTest.shows(a, "备考第一课"));
        assertTrue(HomeFeedCourseTest.shows(a, "备考专栏"));
    }

    @Test
    public void commentDetailWithoutACommentSaysThereAreNone() {
        // No primaryComment extra is given, so the screen has nothing to show: it shows the empty
        // tip and hides the reply input.
        Activity a = Screens.start(intent(CommentDetailActivity.class));
        assertEquals("暂无评论", tip(a));
        assertEquals(View.GONE, a.findViewById(R.id.input_container).getVisibility());
        assertEquals("评论详情", ((android.widget.TextView) a.findViewById(R.id.title_bar_title)).getText().toString());
        Screens.assertShown(a.findViewById(R.id.title_bar_title));
    }

    @Test
    public void commentDetailStoresAReplyAndListsItAgain() {
        // The primary comment is passed as JSON text in the primaryComment extra, with its sender
        // nested under senderUser.
        String comment = "{\"id\":2,\"targetId\":1,\"comment\":\"计划很实用\",\"targetType\":1,\"senderUser\":{\"userId\":502,\"displayName\":\"小李\"}}";
        Intent open = intent(CommentDetailActivity.class).putExtra("primaryComment", comment);
        Activity a = Screens.start(open);
        // The input only becomes visible once the screen has loaded, so typing before that would
        // be lost.
        Backend.await("the screen's load", () -> a.findViewById(R.id.input_container).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.input)).setText("说得对");
        a.findViewById(R.id.reply_comment_btn).performClick();
        ListView list = a.findViewById(R.id.comment_list);
        // More than one row means the reply has joined the primary comment in the list.
        Backend.await("the reply", () -> list.getAdapter().getCount() > 1);

        // The same intent is started again, so the reply is read back from the backend and not
        // from the first screen's memory; it is expected at position 1, after the primary comment.
        ListView again = Screens.start(open).findViewById(R.id.comment_list);
        Backend.await("the stored reply", () -> again.getAdapter().getCount() > 1);
        assertEquals("说得对", ((com.vallenix.android.module.feed.model.ArticleComment) again.getAdapter().getItem(1)).getComment());
    }

    /** Opens the article's detail and lets its page finish loading, which loads the article's info; answers the page's view. */
    private ArticleDetailView openArticle(String id) throws Exception {
        Activity a = Screens.start(intent(DetailActivity.class).putExtra("id", id));
        // The page view is held in a private field, read by reflection and polled until the
        // activity has created it.
        java.lang.reflect.Field field = DetailActivity.class.getDeclaredField("articleDetailView");
        field.setAccessible(true);
        Backend.await("the article", () -> {
            try {
                return field.get(a) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown as an assertion
                // failure.
                throw new AssertionError(e);
            }
        });
        ArticleDetailView page = (ArticleDetailView) field.get(a);
        // Robolectric's WebView runs no pages, so the client's onPageFinished is called by hand
        // with the last loaded URL; the article's info is loaded after that.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), shadowOf(page.getWebView()).getLastLoadedUrl());
        Screens.idle();
        // The comment input turns enabled once the article's info has arrived, which is the signal
        // that the page is ready.
        Backend.await("the article's info", () -> a.findViewById(R.id.input).isEnabled());
        return page;
    }

    @Test
    public void articleDetailStoresTheUsersLikeAndFavourite() throws Exception {
        ArticleDetailView page = openArticle("1");
        Activity a = (Activity) page.getContext();
        // The favourite button keeps its state as a Boolean tag, false before any click.
        assertEquals(false, a.findViewById(R.id.favorite_btn).getTag());
        page.findViewById(R.id.feed_like_container).performClick();
        a.findViewById(R.id.favorite_btn).performClick();
        // Idling lets the like and favourite requests go out before the screen is opened again.
        Screens.idle();

        ArticleDetailView again = openArticle("1");
        assertEquals(true, ((Activity) again.getContext()).findViewById(R.id.favorite_btn).getTag());
        assertTrue(again.findViewById(R.id.feed_like_container).isSelected());
        // One like is counted, the user's own.
        assertEquals("1", ((TextView) again.findViewById(R.id.like_count)).getText().toString());
    }

    @Test
    public void anArticlesAppLinkOpensItsScreen() throws Exception {
        ArticleDetailView page = openArticle("1");
        // An app link of the kyzz scheme is handed to the page's URL handler, which is expected to
        // start an in-app screen rather than load the URL.
        shadowOf(page.getWebView()).getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "kyzz://app/lecture/search/mine?searchType=1");
        Intent opened = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        // A null component would mean an implicit intent, one that leaves the app.
        assertNotNull("the link left the app", opened.getComponent());
        assertEquals("com.vallenix.android.ke.activity.LectureSearchMineActivity", opened.getComponent().getClassName());
    }

    @Test
    public void articleDetailStoresACommentAndListsItWithTheOthers() throws Exception {
        Activity a = (Activity) openArticle("1").getContext();
        ((EditText) a.findViewById(R.id.input)).setText("收藏了");
        a.findViewById(R.id.add_comment_btn).performClick();
        // The count reads 2 once the new comment joins the one already there.
        Backend.await("the comment", () -> "2".equals(((TextView) a.findViewById(R.id.comment_number)).getText().toString()));

        ListView comments = ((Activity) openArticle("1").getContext()).findViewById(R.id.comment_list);
        // The list has a header, so its adapter is a HeaderViewListAdapter wrapping the screen's
        // own adapter.
        DetailActivity.CommentAdapter2 adapter = (DetailActivity.CommentAdapter2) ((android.widget.HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
        Backend.await("the comments", () -> adapter.getDataCount() == 2);
        // The new comment comes first and the earlier one second.
        assertEquals("收藏了", adapter.getItems().get(0).getComment());
        assertEquals("计划很实用", adapter.getItems().get(1).getComment());
    }

    @Test
    public void articleDetailClosesWithoutAnArticleAndWhenItCannotLoad() {
        // Without an id extra the screen finishes at once.
        assertTrue(Screens.start(intent(DetailActivity.class)).isFinishing());
        // An id whose load fails: the screen closes after the error.
        Activity a = Screens.start(intent(DetailActivity.class).putExtra("id", "77"));
        // the load error closes it (its toast goes through the app's one shared Toast)
        Backend.await("the screen's load", a::isFinishing);
    }

    @Test
    public void reviewListShowsTheArticleWaitingForReview() {
        Activity a = Screens.start(intent(ReviewActivity.class));
        Backend.await("the articles", () -> HomeFeedCourseTest.shows(a, "备考第二课"));
        com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore list = a.findViewById(R.id.feed_review_list);
        // Once the articles are shown, the list is no longer loading.
        org.junit.Assert.assertFalse(list.isLoading());
    }

    @Test
    public void articleSearchListsTheArticlesWhoseTitleHoldsTheKey() {
        Activity a = Screens.start(intent(SearchActivity.class));
        EditText edit = a.findViewById(R.id.search_bar_edit);
        edit.setText("申论");
        // The search runs on an Enter key-up in the search field.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView list = a.findViewById(R.id.article_search_list);
        Backend.await("the results", () -> list.getAdapter().getCount() > 0);
        // Only one article's title holds the key.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("申论备考：归纳概括的三个步骤",
                ((com.vallenix.android.module.feed.model.Article) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void qqShareIsAnsweredAsCancelledAndTheHostCloses() {
        List<String> outcome = new ArrayList<>();
        // A bare FragmentActivity serves as the host the helper shares from.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QqShareHelper.shareToQq(host, shareInfo(), new IUiListener() {
            public void onComplete(Object o) { outcome.add("complete"); }
            public void onError(UiError e) { outcome.add("error"); }
            public void onCancel() { outcome.add("cancel"); }
        });
        // The helper starts the Tencent callback host rather than answering the listener itself.
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(TencentShareActivity.class.getName(), sent.getComponent().getClassName());
        Activity a = Screens.start(sent);
        // Starting the host answers the listener exactly once, with cancel, and the host then
        // finishes.
        assertEquals("[cancel]", outcome.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void inAppShareOpensPostCreationWithTheSharedText() {
        // The ShareInfo travels under its class name as the extra key.
        Activity a = Screens.start(intent(VallenixShareActivity.class).putExtra(ShareInfo.class.getName(), shareInfo()));
        // The host starts post creation for a result, with the share's title as the text extra.
        Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("行测技巧", post.getStringExtra("text"));
    }

    @Test
    public void weChatAnswersReachTheWaitingHandlerOnce() {
        List<Integer> codes = new ArrayList<>();
        // The handler is registered before the entry activity starts, so the activity has someone
        // to forward answers to.
        WeChatShareHelper.shareToWechat(shareInfo(), new IWXAPIEventHandler() {
            public void onReq(BaseReq req) { }
            public void onResp(BaseResp resp) { codes.add(resp.errCode); }
        });
        WXEntryActivity a = (WXEntryActivity) Screens.start(intent(WXEntryActivity.class));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        a.onResp(resp);
        // The same answer is delivered twice but recorded once: the waiting handler is answered a
        // single time, and the entry activity finishes.
        a.onResp(resp);
        assertEquals("[" + BaseResp.ErrCode.ERR_USER_CANCEL + "]", codes.toString());
        assertTrue(a.isFinishing());
    }
}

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
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Intent intent(Class<? extends Activity> cls) {
        return new Intent(app, cls);
    }

    private static String tip(Activity activity) {
        View view = activity.findViewById(R.id.view_tip);
        assertNotNull("no empty view", view);
        return ((TextView) ((EmptyView) view).getChildAt(0)).getText().toString();
    }

    private static ShareInfo shareInfo() {
        ShareInfo info = new ShareInfo();
        info.setTitle("行测技巧");
        info.setJumpUrl("https://example.com/a/1");
        return info;
    }

    @Test
    public void discoveryTabShowsTheServedPages() {
        Activity a = Screens.start(intent(DiscoveryActivity.class));
        Backend.await("the tabs", () -> HomeFeedCourseTest.shows(a, "资讯") && HomeFeedCourseTest.shows(a, "圈子"));
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        // the first page (news) takes no posts: its post button stays hidden
        assertEquals(View.GONE, a.findViewById(R.id.create_post).getVisibility());
    }

    @Test
    public void columnScreenListsTheColumnItWasGiven() {
        Activity a = Screens.start(intent(ColumnActivity.class).putExtra("sourceId", "12"));
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(f instanceof ColumnActivity.ColumnFragment);
        assertEquals(12, f.getArguments().getInt("column.id"));
        assertNotNull(((ListView) f.getView().findViewById(R.id.load_more_list_view)).getAdapter());
    }

    @Test
    public void commentDetailWithoutACommentSaysThereAreNone() {
        Activity a = Screens.start(intent(CommentDetailActivity.class));
        assertEquals("暂无评论", tip(a));
        assertEquals(View.GONE, a.findViewById(R.id.input_container).getVisibility());
    }

    @Test
    public void commentDetailShowsTheGivenCommentAndItsReplyBar() {
        String comment = "{\"id\":31,\"comment\":\"讲得好\",\"targetType\":1,\"senderUser\":{\"userId\":9,\"displayName\":\"小王\"}}";
        Activity a = Screens.start(intent(CommentDetailActivity.class).putExtra("primaryComment", comment));
        Backend.await("the screen's load", () -> a.findViewById(R.id.input_container).getVisibility() == View.VISIBLE);
        ListView list = a.findViewById(R.id.comment_list);
        assertEquals(31L, ((com.vallenix.android.module.feed.model.ArticleComment) list.getAdapter().getItem(0)).getId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_container).getVisibility());
    }

    @Test
    public void articleDetailClosesWithoutAnArticleAndWhenItCannotLoad() {
        assertTrue(Screens.start(intent(DetailActivity.class)).isFinishing());
        Activity a = Screens.start(intent(DetailActivity.class).putExtra("id", "77"));
        // the load error closes it (its toast goes through the app's one shared Toast)
        Backend.await("the screen's load", a::isFinishing);
    }

    @Test
    public void reviewListStopsLoadingWhenNothingComes() {
        Activity a = Screens.start(intent(ReviewActivity.class));
        com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore list = a.findViewById(R.id.feed_review_list);
        assertNotNull(list.getAdapter());
        org.junit.Assert.assertFalse(list.isLoading());
    }

    @Test
    public void articleSearchListsTheArticlesWhoseTitleHoldsTheKey() {
        Activity a = Screens.start(intent(SearchActivity.class));
        EditText edit = a.findViewById(R.id.search_bar_edit);
        edit.setText("申论");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView list = a.findViewById(R.id.article_search_list);
        Backend.await("the results", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("申论备考：归纳概括的三个步骤",
                ((com.vallenix.android.module.feed.model.Article) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void qqShareIsAnsweredAsCancelledAndTheHostCloses() {
        List<String> outcome = new ArrayList<>();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QqShareHelper.shareToQq(host, shareInfo(), new IUiListener() {
            public void onComplete(Object o) { outcome.add("complete"); }
            public void onError(UiError e) { outcome.add("error"); }
            public void onCancel() { outcome.add("cancel"); }
        });
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(TencentShareActivity.class.getName(), sent.getComponent().getClassName());
        Activity a = Screens.start(sent);
        assertEquals("[cancel]", outcome.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void inAppShareOpensPostCreationWithTheSharedText() {
        Activity a = Screens.start(intent(VallenixShareActivity.class).putExtra(ShareInfo.class.getName(), shareInfo()));
        Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("行测技巧", post.getStringExtra("text"));
    }

    @Test
    public void weChatAnswersReachTheWaitingHandlerOnce() {
        List<Integer> codes = new ArrayList<>();
        WeChatShareHelper.shareToWechat(shareInfo(), new IWXAPIEventHandler() {
            public void onReq(BaseReq req) { }
            public void onResp(BaseResp resp) { codes.add(resp.errCode); }
        });
        WXEntryActivity a = (WXEntryActivity) Screens.start(intent(WXEntryActivity.class));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        a.onResp(resp);
        a.onResp(resp);
        assertEquals("[" + BaseResp.ErrCode.ERR_USER_CANCEL + "]", codes.toString());
        assertTrue(a.isFinishing());
    }
}

/*
 * Runs the group-chat screens under Robolectric after Screens.signIn. Each test opens a screen in
 * one of two ways: it calls an app launcher from a plain host activity and takes the intent that
 * launcher recorded, or it builds an explicit intent by class name with intent(). It then starts
 * the screen through Screens.start and checks whether the screen is finishing, which toast was
 * shown, or what its views hold. settle() alternates short real sleeps with idling the main
 * looper, so work finished on other threads can post back before the asserts. files() and
 * firstName() reach the file adapter behind a ListView, even when the ListView has wrapped it.
 */
package com.vallenix.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.im.timchat.ui.GroupFileListActivity;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import unnamed.FileOpener;
import unnamed.GroupChatLauncher;
import unnamed.HeaderFooterAdapter;
import unnamed.R;

/**
 * The group chat, offline (the IM SDK answers its defaults here): each screen opens and shows its own offline
 * state; a course's shared files come from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    /**
     * A fresh bare Activity is built before each test, so getNextStartedActivity on it returns
     * only what the launcher under test started.
     */
    private Activity host;

    @Before
    public void signIn() {
        Screens.signIn();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The cls argument is a simple class name resolved inside the timchat.ui package, so a wrong
     * name only fails when the screen is started.
     */
    static Intent intent(String cls) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.vallenix.android.im.timchat.ui." + cls);
    }

    /**
     * Twenty rounds of 40 ms give roughly 800 ms of wall time, and each round runs the callbacks
     * queued on the main looper. An interrupt becomes an AssertionError, so the test stops instead
     * of asserting on a half-settled screen.
     */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void groupChatClosesForAGroupTheOfflineUserIsNotIn() {
        // Group 5 is expected to reach ChatActivity, which then finishes on its own because the
        // signed-in user is not a member offline.
        GroupChatLauncher.openGroupChat(host, 5);
        Activity chat = Screens.start(shadowOf(host).getNextStartedActivity());
        assertEquals("com.vallenix.android.im.timchat.ui.ChatActivity", chat.getClass().getName());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void groupChatIsNotOpenedBeforeItsGroupExists() {
        Application app = RuntimeEnvironment.getApplication();
        // Id 0 goes through the Application as context, so the started-activity check reads the
        // application's record; the launcher must start nothing and only toast.
        GroupChatLauncher.openGroupChat(app, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("群聊初始化中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupFilesOpenForAGroup() {
        // The group id is passed as the string "5". settle() lets any loading finish, so the
        // assert sees the screen after its callbacks have run.
        GroupFileListActivity.start(host, "5");
        Activity files = Screens.start(shadowOf(host).getNextStartedActivity());
        settle();
        assertFalse(files.isFinishing());
    }

    @Test
    public void courseFilesListTheServedFolderAndOpenIt() {
        GroupFileListActivity.start(host, null, 1, "gwy", "课程");
        Activity files = Screens.start(shadowOf(host).getNextStartedActivity());
        ListView top = files.findViewById(R.id.top_level_list);
        Backend.await("the course's files", () -> "讲义".equals(firstName(top)));
        // ListView positions count header rows first, so the position equal to the header count is
        // the first data row, the one named in the await above.
        top.performItemClick(null, files(top).getHeaderCount(), 0);
        ListView dir = files.findViewById(R.id.second_level_list);
        Backend.await("the folder's files", () -> "第一讲.pdf".equals(firstName(dir)));
    }

    /** After another course's files page was opened and closed, the first page still opens its own folder. */
    @Test
    public void courseFilesStayWithTheirPageAfterAnotherCoursesPage() {
        GroupFileListActivity.start(host, null, 1, "gwy", "课程");
        Activity files = Screens.start(shadowOf(host).getNextStartedActivity());
        ListView top = files.findViewById(R.id.top_level_list);
        Backend.await("the course's files", () -> "讲义".equals(firstName(top)));
        // A second course page (course 2) is opened from the first page and finished. The first
        // page's click must still open its own folder afterwards.
        GroupFileListActivity.start(files, null, 2, "gwy", "另一课程");
        Screens.start(shadowOf(files).getNextStartedActivity()).finish();
        settle();
        top.performItemClick(null, files(top).getHeaderCount(), 0);
        ListView dir = files.findViewById(R.id.second_level_list);
        Backend.await("the folder's files", () -> "第一讲.pdf".equals(firstName(dir)));
    }

    @SuppressWarnings("unchecked")
    private static HeaderFooterAdapter<GroupFile> files(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (HeaderFooterAdapter<GroupFile>) adapter;
    }

    private static String firstName(ListView list) {
        HeaderFooterAdapter<GroupFile> files = files(list);
        // The result is null while the adapter holds no data, so the awaited conditions above stay
        // false until the first file arrives.
        return files.getDataCount() == 0 ? null : files.getItems().get(0).getName();
    }

    @Test
    public void groupListTitlesItsTypeAndHoldsNoGroupOffline() {
        Activity list = Screens.start(intent("GroupListActivity").putExtra("type", "Public"));
        assertEquals("公开群", ((android.widget.TextView) list.findViewById(R.id.groupListTitle)
                .findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals(0, ((android.widget.ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void groupTypesHaveTheirTitles() {
        // A null type must fall back to the general group title.
        assertEquals("讨论组", unnamed.ConversationInfoCache.getTitle("Private"));
        assertEquals("聊天室", unnamed.ConversationInfoCache.getTitle("ChatRoom"));
        assertEquals("群组", unnamed.ConversationInfoCache.getTitle(null));
    }

    @Test
    public void groupNoticesOpen() {
        assertFalse(Screens.start(intent("GroupManageMessageActivity")).isFinishing());
    }

    @Test
    public void memberPickerOpensForTheChatsGroup() {
        Activity members = Screens.start(intent("GroupMemberActivity")
                .putExtra("id", "5").putExtra("type", "").putExtra("isNeedSetChosenResult", true));
        assertFalse(members.isFinishing());
    }

    @Test
    public void groupProfileRefusesAGroupMissingFromTheOfflineCache() {
        Activity profile = Screens.start(intent("GroupProfileActivity").putExtra("identify", "5"));
        assertTrue(profile.isFinishing());
        assertEquals(profile.getString(R.string.illegal_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupSearchOpensWithItsInputAndList() {
        Activity search = Screens.start(intent("SearchGroupActivity"));
        assertFalse(search.isFinishing());
        for (int id : new int[]{R.id.inputSearch, R.id.cancel, R.id.list}) {
            Screens.assertShown(search.findViewById(id));
        }
    }

    @Test
    public void imageViewerClosesWhenTheImageCannotLoad() {
        // The image cannot be loaded offline, and after settle() the viewer is expected to have
        // closed itself.
        FileOpener.openImage(host, "http://img.example/a.png", android.R.color.black, true, true);
        Activity viewer = Screens.start(shadowOf(host).getNextStartedActivity());
        settle();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoClosesWhenItsFileCannotBeRead() {
        // The ShadowMediaPlayer exception is registered before the screen starts. Any MediaPlayer
        // given that path as its data source then throws IOException while the activity is
        // created.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new IOException("missing"));
        Activity video = Screens.start(intent("VideoActivity").putExtra("path", "/sdcard/missing.mp4"));
        assertTrue(video.isFinishing());
    }
}

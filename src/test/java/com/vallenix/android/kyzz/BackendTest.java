/*
 * Checks the app's start-up and home data against the local BackendServer: member states, course
 * sets, the region tree stored into the place table, the update check, unread notice counts,
 * lecture courses and the chat identity. Each test calls the app's own managers or APIs, then
 * waits with Backend.await until a callback, stored value or LiveData is set, because replies come
 * back on other threads; loadCoursesSync needs no wait. The server also counts requests per path,
 * which lets a test show that no extra fetch happened. setUp and signOut bracket every test,
 * because the server and UserSession persist across tests on the same host.
 */
package com.vallenix.android.kyzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.module.account.activity.LoginActivity;
import com.vallenix.android.module.address.table.Place;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import unnamed.CourseManager;
import unnamed.CurrentUser;
import unnamed.DistrictSyncThread;
import unnamed.ImManager;
import unnamed.LectureApi;
import unnamed.MemberManager;
import unnamed.NotificationCountViewModel;
import unnamed.PlaceQuery;
import unnamed.PreferenceManager;
import unnamed.PreferenceStore;
import unnamed.UpdateChecker;
import unnamed.UserSession;

/** The app's start-up and home data against the backend stand-in: memberships, courses, regions, the update check, notices, the chat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Kept so that tests can read per-path request counts through count.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** The app's user store outlives a test on this host: each test leaves it signed out. */
    @After
    public void signOut() {
        // Clears the signed-in user, so a test that does not sign in runs with no user, whatever
        // ran before.
        UserSession.getInstance().setUser(null);
    }

    @Test
    public void aSignedInUserIsNoMemberAndHeldStatesAreNotFetchedAgain() {
        // Registers a fresh 138-prefixed number through Backend.signUp, so the member data belongs
        // to a new account.
        Screens.signIn();
        AtomicReference<Boolean> refreshed = new AtomicReference<>();
        // The callback records the refresh's outcome and returns it; a null in the reference means
        // no answer has come yet.
        MemberManager.getInstance().refreshWithCallback(ok -> {
            refreshed.set(ok);
            return ok;
        });
        Backend.await("the member refresh", () -> refreshed.get() != null);
        assertTrue(refreshed.get());
        // The count is taken after the refresh, so only fetches caused by the reads below could
        // raise it.
        int fetched = server.count("/members/member_static_config");
        UserMemberState state = MemberManager.getInstance().getUserMemberState("kyzz");
        assertFalse(state.isMember());
        assertFalse(state.isHasBeenMember());
        assertEquals(0, MemberManager.getInstance().getUserMemberState("shenlun").getPaperCorrentCount());
        assertNull(MemberManager.getInstance().getTrailMemberByPrefix("kyzz"));
        assertTrue(MemberManager.getInstance().getMemberInfos().isEmpty());
        // Screens.idle runs one second of main-looper time, giving any refresh that the reads
        // queued a chance to send its request before the counts are compared.
        Screens.idle();
        assertEquals(fetched, server.count("/members/member_static_config")); // states held: no more refreshes
    }

    @Test
    public void theCourseSetsCoursesComeFromTheServer() {
        // Loads synchronously, so the list can be read at once; the server answers with one course
        // set whose first module has the type smart.
        CourseManager.getInstance().loadCoursesSync(0);
        List<CourseWithConfig> courses = CourseManager.getInstance().getCourses();
        assertEquals(1, courses.size());
        assertEquals("kyzz", courses.get(0).getPrefix());
        assertEquals("smart", courses.get(0).getModules()[0].getType());
    }

    @Test
    public void theRegionTreeIsFetchedIntoThePlaceTable() {
        // Clears the stored district version, so the version awaited below can only come from this
        // sync.
        PreferenceStore.put("module.address", "district.list.version2", null);
        new DistrictSyncThread(RuntimeEnvironment.getApplication()).start();
        // The sync stores a version ending in the list's path when it finishes; the place table is
        // read only after that.
        Backend.await("the regions", () -> DistrictSyncThread.getDistrictVersion().endsWith("/district/list/1"));
        List<Place> provinces = PlaceQuery.getInstance().queryProvinces();
        assertEquals("北京市", provinces.get(0).getName());
        // Walks the tree by id: the first province's cities, then that city's districts, checking
        // names at both ends.
        Place city = PlaceQuery.getInstance().queryCities(provinces.get(0).getId()).get(0);
        assertEquals("东城区", PlaceQuery.getInstance().queryDistricts(city.getId()).get(0).getName());
    }

    @Test
    public void theUpdateCheckFindsTheAppCurrent() {
        // A fully set-up LoginActivity serves as the screen that checkUpdate is given.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UpdateChecker.getInstance().checkUpdate(screen);
        // Waits until the version info reply has been stored; after that, no newer version may be
        // reported and no dialog may have been shown.
        Backend.await("the version info", () -> PreferenceManager.getPreferenceManager().getVersionInfo() != null);
        assertFalse(UpdateChecker.getInstance().hasNewVersion());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewUserHasNoUnreadNotices() {
        Screens.signIn();
        NotificationCountViewModel notices = new NotificationCountViewModel();
        // refresh fills the LiveData; getValue stays null until the reply arrives, which is what
        // the await polls for.
        notices.refresh();
        Backend.await("the unread counts", () -> notices.getNotificationCount().getValue() != null);
        assertEquals(0, notices.getNotificationCount().getValue().getCommentCount());
    }

    @Test
    public void theLectureCoursesComeFromTheServer() {
        AtomicReference<List<LectureCourse>> courses = new AtomicReference<>();
        // The subscription sets the data when the response arrives; the await below polls for it.
        LectureApi.createApi().getCourses().subscribe(rsp -> courses.set(rsp.getData()));
        Backend.await("the lecture courses", () -> courses.get() != null);
        assertEquals("kaoyan", courses.get().get(0).getPrefix());
    }

    @Test
    public void theChatSignInGetsTheUsersIdentity() {
        User user = Screens.signIn();
        AtomicBoolean identified = new AtomicBoolean();
        ImManager.getInstance().identify(() -> identified.set(true));
        Backend.await("the chat identity", identified::get);
        // The identifier is the user's id with a u prefix: a user with id 42 must be identified as
        // u42.
        assertEquals("u" + user.getId(), CurrentUser.getInstance().getIdentifier());
    }
}

/*
 * Opens the live and replay player screens by their route paths and waits, through Backend.await,
 * for what the backend makes them show: chat lines, keynote pages, dialogs, toasts and download
 * rows. Each test starts signed in, with external storage mounted. The download tests take one of
 * two paths. Some run DownloadService by hand from the intent that DownloadController starts.
 * Others run EpisodeDownloader on a thread of their own and record its listener calls through a
 * dynamic proxy, with NetworkManager's private client swapped for one that has an extra
 * interceptor and put back afterwards.
 */
package com.vallenix.android.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.ke.KeScreensTest;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.account.activity.NickEditActivity;
import com.vallenix.android.module.video.activity.LiveActivity;
import com.vallenix.android.module.video.activity.OfflinePlayActivity;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


import unnamed.CourseRouter;
import unnamed.EpisodeDownloadQuery;
import unnamed.R;
import unnamed.UserSession;

/**
 * The player screens opened by their routes, against the backend stand-in; the live and replay players run on the
 * engine stand-in (module.video.engine in stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /** The app's user store outlives a test on this host: each test leaves it signed out. The device's storage is mounted. */
    @Before
    public void signIn() {
        Screens.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Gives the text of the latest dialog's message view, or null when no dialog was made, when it
     * is not showing, or when it has no view with that id. The null lets Backend.await keep
     * polling until the message appears.
     */
    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** The app's user goes by that nickname (the session's cookie stays). */
    private static void named(String nickname) {
        // The user object read from the session is changed and handed back through setUser, so the
        // session holds the new nickname and not only this local copy.
        User user = UserSession.getInstance().getUser();
        user.setNickname(nickname);
        UserSession.getInstance().setUser(user);
    }

    @Test
    public void liveAsksForANicknameFirst() {
        // No nickname is set in this test, so the live route is expected to start the nickname
        // editor, titled by its extra, instead of entering the room.
        Activity live = Screens.open("/kaoyan/lecture/1/episode/2/live");
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(NickEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("设置昵称", next.getStringExtra("title"));
    }

    @Test
    public void liveEntersTheRoomShowsItsKeynotePageAndChatAndASentLine() {
        // The nickname is set before the screen opens, because the sent line is later expected as
        // this nickname, a full-width colon and the text.
        named("小明");
        Activity live = Screens.open("/kaoyan/lecture/1/episode/4/live");
        View chat = live.findViewById(R.id.video_message_list);
        Backend.await("the room's chat", () -> KeScreensTest.lists(chat, "同学们好，我们准时开始"));
        TextView page = live.findViewById(R.id.live_page_index);
        Backend.await("the keynote page", () -> "1/2".equals(page.getText().toString()));
        for (View shown : new View[]{live.findViewById(R.id.play_area), live.findViewById(R.id.chat_area).findViewById(R.id.video_message_list), page, live.findViewById(R.id.chat_input), live.findViewById(R.id.chat_send_btn)}) {
            Screens.assertShown(shown);
        }

        View input = live.findViewById(R.id.chat_input_area);
        ((EditText) input.findViewById(R.id.chat_input)).setText("老师好");
        // Clicking send posts the text typed into chat_input. The wait ends when the chat lists
        // that text under the sender's nickname.
        input.findViewById(R.id.chat_send_btn).performClick();
        Backend.await("the sent line", () -> KeScreensTest.lists(chat, "小明：老师好"));
    }

    @Test
    public void replayPlaysTheRecordedClassToItsEnd() {
        OfflinePlayActivity replay = (OfflinePlayActivity) Screens.open("/kaoyan/lecture/1/episode/5/video");
        TextView time = replay.findViewById(R.id.replay_time);
        // The time label ends in /00:03 once the three-second replay's length is known, so this
        // wait also covers the replay's load.
        Backend.await("the replay's length", () -> time.getText().toString().endsWith("/00:03"));
        // the play bar shows as the replay starts (it hides itself after a while)
        Screens.assertShown(replay.findViewById(R.id.replay_progress));
        View chat = replay.findViewById(R.id.video_message_list);
        Backend.await("the recorded chat", () -> KeScreensTest.lists(chat, "[老师]王老师：这一讲讲唯物辩证法"));
        // The end-of-class dialog is looked up as a fragment tagged with its class's simple name.
        // Null means it has not been added yet, so the wait keeps polling.
        Backend.await("the end of the class", () -> replay.getSupportFragmentManager()
                .findFragmentByTag(OfflinePlayActivity.EndClassAlertDialog.class.getSimpleName()) != null);
        assertEquals("2/3", ((TextView) replay.findViewById(R.id.replay_page_index)).getText().toString());
        Screens.assertShown(replay.findViewById(R.id.chat_area).findViewById(R.id.video_message_list));
    }

    /** When the replay stops moving while it plays (the engine stalls), the loading dialog shows. */
    @Test
    public void replayShowsTheLoadingDialogWhenPlaybackStalls() throws Exception {
        OfflinePlayActivity replay = (OfflinePlayActivity) Screens.open("/kaoyan/lecture/1/episode/5/video");
        View chat = replay.findViewById(R.id.video_message_list);
        Backend.await("the recorded chat", () -> KeScreensTest.lists(chat, "[老师]王老师：这一讲讲唯物辩证法"));
        // The private field offlinePlay holds the engine. Pausing it directly stops the replay's
        // clock without going through the screen's own controls.
        java.lang.reflect.Field engine = OfflinePlayActivity.class.getDeclaredField("offlinePlay");
        engine.setAccessible(true);
        ((com.vallenix.android.module.video.engine.OfflinePlay) engine.get(replay)).pause(); // the engine's clock stops
        Backend.await("the loading dialog", () -> replay.getSupportFragmentManager()
                .findFragmentByTag(OfflinePlayActivity.LoadingDialog.class.getSimpleName()) != null);
    }

    @Test
    public void replayOfAnUnknownEpisodeEndsInTheInitFailureDialog() {
        // Episode 2 is unknown to the server, so this route ends in the dialog whose message is
        // the play_offline_init_fail string.
        Activity activity = Screens.open("/kaoyan/lecture/1/episode/2/video");
        String failure = activity.getString(R.string.play_offline_init_fail);
        Backend.await("the screen's load", () -> failure.equals(latestDialogMessage()));
        Screens.idle();
        Screens.assertShown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message));
        Screens.assertShown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn));
    }

    @Test
    public void replayDownloadFillsTheDownloadTable() {
        OfflinePlayActivity replay = (OfflinePlayActivity) Screens.open("/kaoyan/lecture/1/episode/5/video");
        TextView time = replay.findViewById(R.id.replay_time);
        Backend.await("the replay", () -> time.getText().toString().endsWith("/00:03"));
        // The landscape download switch starts the download. A confirming alert then appears, and
        // its positive button is clicked once the screen idles.
        replay.findViewById(R.id.land_download_switch).performClick();
        Screens.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // not on Wi-Fi: download anyway
        Backend.await("the download", () -> {
            // The row is looked up by episode 5 and the course key kaoyan. A missing row keeps the
            // wait going, and the wait ends once the row's status reads 2.
            EpisodeDownloadBean row = EpisodeDownloadQuery.find(DbHelper.createDao(EpisodeDownloadBean.class), 5, "kaoyan");
            return row != null && row.getStatus() == 2;
        });
    }

    /** A download kept from an older replay version: the download starts over on the server's version and succeeds once. */
    @Test
    public void replayDownloadOfAnOlderVersionSucceedsOnce() throws Exception {
        // The kept row carries an episode whose replayDataVersion is 0 and a meta whose
        // dataVersion is 1, which is the mismatch the resumed download must start over from.
        EpisodeDownloadBean kept = new EpisodeDownloadBean(5, "kaoyan", 0, "", "", new java.util.Date());
        kept.setUid(UserSession.getInstance().getUserId());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        kept.setEpisodeInfo(gson.fromJson("{\"id\":5,\"playStatus\":3,\"keynoteId\":12,\"replayDataVersion\":0}", com.vallenix.android.business.ke.data.Episode.class));
        kept.setMeta(gson.fromJson("{\"durationMs\":3000,\"cmdChunkCount\":1,\"dataVersion\":1}", com.vallenix.android.module.video.data.EpisodeMeta.class));
        DbHelper.createDao(EpisodeDownloadBean.class).createOrUpdate(kept);
        java.util.concurrent.atomic.AtomicInteger successes = new java.util.concurrent.atomic.AtomicInteger();
        // Each local broadcast with action.download.success adds one to the counter, so a second
        // success would show as a count of 2.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                successes.incrementAndGet();
            }
        }, new android.content.IntentFilter("action.download.success"));

        unnamed.DownloadController.resumeEpisode(5, "kaoyan"); // the download list's resume
        // resumeEpisode is expected to start a service. Robolectric only records that intent, so
        // the service is built from it and its command is run by hand.
        Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService(com.vallenix.android.module.video.service.DownloadService.class, resume).create().startCommand(0, 1);
        Backend.await("the download", () -> successes.get() > 0);
        // The pause and the idle give a late second success broadcast time to arrive before the
        // count must be exactly 1.
        Thread.sleep(500);
        Screens.idle();
        assertEquals(1, successes.get());
    }

    /** What a replay download of the episode tells its listener, in order (its progress left out). */
    private static java.util.List<String> downloadEvents(long episodeId) throws Exception {
        return downloadEvents(episodeId, null);
    }

    /**
     * The same, with the download cancelled as its request whose path ends with cancelAt goes out (null: none): the
     * app's client runs the cancel on the download's own thread, while that request is in flight.
     */
    private static java.util.List<String> downloadEvents(long episodeId, String cancelAt) throws Exception {
        // The list is synchronized because the listener adds names from the download's thread
        // while the test thread reads the list afterwards.
        java.util.List<String> events = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        Class<?> type = unnamed.EpisodeDownloader.DownloadListener2.class;
        // The proxy implements DownloadListener2. It records each call's method name except
        // onProgress and answers every call with null.
        unnamed.EpisodeDownloader downloader = new unnamed.EpisodeDownloader("kaoyan", 0, episodeId, true, (unnamed.EpisodeDownloader.DownloadListener2)
                java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                    if (!"onProgress".equals(method.getName())) {
                        events.add(method.getName());
                    }
                    return null;
                }));
        // The private client field is replaced with a copy that carries one more interceptor. The
        // original is kept so the finally block can restore it for later tests.
        java.lang.reflect.Field field = unnamed.NetworkManager.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.OkHttpClient client = unnamed.NetworkManager.getInstance().getClient();
        field.set(unnamed.NetworkManager.getInstance(), client.newBuilder().addInterceptor(chain -> {
            // Only a path ending in cancelAt triggers the cancel. Because /episodes/5/metapath
            // does not end in /episodes/5, each argument matches a single request. The request
            // still goes out after cancel() returns.
            if (cancelAt != null && chain.request().url().encodedPath().endsWith(cancelAt)) {
                downloader.cancel();
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            // EpisodeDownloader is a Runnable. Running it on its own thread and waiting until that
            // thread ends gives the full list of listener calls.
            Thread run = new Thread(downloader);
            run.start();
            Backend.await("the download", () -> !run.isAlive());
        } finally {
            // Restored in finally, so a failed wait does not leave later tests on the intercepting
            // client.
            field.set(unnamed.NetworkManager.getInstance(), client);
        }
        return events;
    }

    /** The next download fetches the episode's record and files afresh (an earlier test may have kept them). */
    private static void forgetEpisode(long episodeId) throws Exception {
        com.j256.ormlite.dao.RuntimeExceptionDao<EpisodeDownloadBean, Integer> dao = DbHelper.createDao(EpisodeDownloadBean.class);
        // Both the stored row and the files at the episode's replay data path are removed. When no
        // row is stored, the delete is skipped.
        EpisodeDownloadBean kept = EpisodeDownloadQuery.find(dao, episodeId, "kaoyan");
        if (kept != null) {
            dao.delete(kept);
        }
        unnamed.FileUtils2.delete(new java.io.File(unnamed.EpisodeFileHelper.getReplayDataPath(episodeId, "kaoyan")));
    }

    @Test
    public void aReplayDownloadSucceedsAndThenFinishesOnce() throws Exception {
        assertEquals(java.util.Arrays.asList("onStart", "onSuccess", "onFinish"), downloadEvents(5));
    }

    /** Episode 2 is unknown to the server. */
    @Test
    public void aFailedReplayDownloadTellsItsErrorAndThenFinishesOnce() throws Exception {
        assertEquals(java.util.Arrays.asList("onError", "onFinish"), downloadEvents(2));
    }

    @Test
    public void aReplayDownloadCancelledWhileItsEpisodeLoadsOnlyFinishes() throws Exception {
        // forgetEpisode runs first so the download must request the episode again, and the
        // interceptor sees the path it cancels at.
        forgetEpisode(5);
        // A cancel while the episode's request is in flight leaves only onFinish: no onStart,
        // onError or onSuccess.
        assertEquals(java.util.Arrays.asList("onFinish"), downloadEvents(5, "/episodes/5"));
    }

    @Test
    public void aReplayDownloadCancelledWhileItsMetaLoadsOnlyFinishes() throws Exception {
        forgetEpisode(5);
        assertEquals(java.util.Arrays.asList("onFinish"), downloadEvents(5, "/episodes/5/metapath"));
    }

    @Test
    public void aPlayerWithoutAnEpisodeIsAnIllegalCall() {
        Activity activity = Screens.open("/kaoyan/lecture/1/episode/0/live");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.illegal_call)));
    }

    @Test
    public void replayOfAnAuditionEpisodeShowsItsTeacherAndAddsItToTheFavorites() {
        // This route, an episode id with a lectureId query, opens the replay screen whose bar
        // holds a favorite button.
        Activity replay = Screens.open("/kaoyan/video/replay/3?lectureId=1");
        View favorite = replay.findViewById(R.id.replays_port_bar_favorite);
        // The favorite button's isShown is polled as the sign that the replay's files have loaded.
        Backend.await("the replay's files", favorite::isShown);
        assertFalse(replay.isFinishing());
        assertEquals("王老师", ((TextView) replay.findViewById(R.id.replays_teacher_name)).getText().toString());
        for (int id : new int[]{R.id.replays_video_view, R.id.replays_port_bar_progress, R.id.replays_teacher_name, R.id.replays_teacher_desc}) {
            Screens.assertShown(replay.findViewById(id));
        }
        // the teacher's avatar (stubs/seed/ke.json), served by the stand-in
        android.widget.ImageView avatar = replay.findViewById(R.id.replays_teacher_avatar);
        Backend.await("the teacher's avatar", () -> avatar.getDrawable() != null);
        Screens.assertShown(avatar);

        favorite.performClick();
        Backend.await("the favorite", () -> ShadowToast.showedToast(replay.getString(R.string.episode_favor_ok)));
        // The favorites screen is started from the intent that CourseRouter.openFavorites sends,
        // which KeScreensTest.sentBy captures.
        Activity favorites = Screens.start(KeScreensTest.sentBy(host -> CourseRouter.openFavorites(host, "kaoyan")));
        Backend.await("the favorites", () -> KeScreensTest.lists(favorites.findViewById(R.id.episode_list_view), "第一讲 马原导论"));
    }

    @Test
    public void replayOfAnAuditionEpisodePlaysOnceLoaded() {
        Activity replay = Screens.open("/kaoyan/video/replay/3?lectureId=1");
        Backend.await("the replay's files", replay.findViewById(R.id.replays_port_bar_favorite)::isShown);
        com.vallenix.android.videoplayer.FbVideoView video = replay.findViewById(R.id.replays_video_view);
        // getPlayer is checked for null first, since the video view may not have made its player
        // yet. The wait ends when the player is set to play when ready.
        Backend.await("the replay to play", () -> video.getPlayer() != null && video.getPlayer().getPlayWhenReady());
    }

    @Test
    public void replayTurnsToFullScreenWithItsLandscapeControls() {
        // Screens.routed gives the route's intent without starting it, so an ActivityController
        // can later pass the screen a configuration change. setup runs the screen through create,
        // start and resume.
        android.content.Intent intent = Screens.routed("/kaoyan/video/replay/3?lectureId=1");
        org.robolectric.android.controller.ActivityController<com.vallenix.android.module.video.module.replay.ReplaysActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.vallenix.android.module.video.module.replay.ReplaysActivity.class, intent).setup();
        View toLand = controller.get().findViewById(R.id.replays_port_bar_to_land);
        Backend.await("the replay's files", () -> {
            Screens.idle();
            return toLand.isShown();
        });
        toLand.performClick();
        // the device turns as the screen asked, and the screen takes the turn itself
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        // After the change the controller may hold a new activity instance, so the screen is read
        // again from controller.get().
        controller.configurationChange(org.robolectric.RuntimeEnvironment.getApplication().getResources().getConfiguration());
        Activity land = controller.get();
        Backend.await("the landscape controls", () -> {
            Screens.idle();
            // The landscape play button can be null until the landscape bar is in place, so it is
            // checked for null before isShown.
            return land.findViewById(R.id.replays_land_bar_play) != null && land.findViewById(R.id.replays_land_bar_play).isShown();
        });
        for (int id : new int[]{R.id.replays_land_bar_back, R.id.replays_land_bar_play, R.id.replays_land_bar_progress, R.id.replays_land_bar_speed, R.id.replays_land_bar_quality}) {
            Screens.assertShown(land.findViewById(id));
        }
    }

    @Test
    public void replayOfAnUnknownEpisodeSaysTheLoadFailedAndCloses() {
        // Episode 2 fails to load on this route: the screen finishes and shows the load_data_fail
        // toast, whose text is read from the application's resources.
        Activity activity = Screens.open("/kaoyan/video/replay/2");
        Backend.await("the screen's load", activity::isFinishing);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.load_data_fail)));
    }
}

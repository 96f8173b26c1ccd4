/*
 * Runs the settings screen: it binds a title bar and several profile cells, routes cell taps to
 * cache cleaning, customer service, feedback and about pages, and keeps badges on the service and
 * about cells in step with broadcasts and onResume. Cache handling pairs two background jobs that
 * share one rule for what counts as unused: a course-set download directory with no download
 * record in the database, or an episode subdirectory whose name is not a recorded episode ID. An
 * AsyncTask measures that unused size on each resume. CleanCacheThread deletes it and reports back
 * through a Handler created in onCreate, which then resets the shown size.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.easemob.helpdeskdemo.logic.EasemobLogic;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.ui.profile.SwitchProfileItem;
import com.live.puzzle.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.ApiRequest;
import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.ClickCounter;
import unnamed.DialogButtonClickIntent;
import unnamed.EpisodeFileHelper;
import unnamed.FileUtils2;
import unnamed.Router;
import unnamed.StorageUtils2;
import unnamed.TouristLimitManager;
import unnamed.UiHelper;
import unnamed.UmengStatistics;
import unnamed.UpdateChecker;
import unnamed.AlarmController;
import unnamed.UserSession;

public class SettingsActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener {

    @BindView
    TitleBar titleBar;
    @BindView
    SwitchProfileItem liveAlertView;
    @BindView
    ProfileItem cleanCacheCell;
    @BindView
    ProfileItem serviceCell;
    @BindView
    ProfileItem feedbackCell;
    @BindView
    ProfileItem aboutCell;

    /**
     * Whether an unread customer-service message is pending. The new-chat broadcast sets it; the
     * read and course-set broadcasts and a tap on the service cell clear it; onResume reads it to
     * show or hide the service badge.
     */
    private boolean chatting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // Created on the main thread, so CleanCacheThread's messages are handled there;
        // startCleanCache passes this handler to each new thread.
        cleanHandler = new Handler(this::handleCleanMessage);
    }

    /**
     * Handler callback for the cleaning thread. It acts only when the message comes from the
     * current cleanCacheTask and that task was not cancelled, so a finish posted by a thread that
     * startCleanCache has since replaced is ignored. Returning true marks every message as
     * handled.
     */
    private boolean handleCleanMessage(Message message) {
        if (message.what == CleanCacheThread.CLEAN_FINISHED && message.obj == cleanCacheTask
                && !cleanCacheTask.cancelled) {
            UiHelper.showToast("空间清理完成");
            cleanCacheCell.setDesc("0.00M");
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is re-applied from the flag here because tapping the service cell clears the
        // flag without hiding the badge.
        if (chatting) {
            serviceCell.showBadge();
        } else {
            serviceCell.hideBadge();
        }
        if (UpdateChecker.getInstance().hasNewVersion()) {
            aboutCell.showBadge();
        } else {
            aboutCell.hideBadge();
        }
        // Recomputed on every resume; updateCacheSize cancels any calculation that is still
        // running first.
        updateCacheSize();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cleaning thread only checks its flag between steps, so deletion may go on briefly
        // after this; cancel(true) on the AsyncTask keeps onPostExecute from touching views after
        // destroy.
        if (cleanCacheTask != null) {
            cleanCacheTask.cancel();
        }
        if (calcSizeTask != null) {
            calcSizeTask.cancel(true);
        }
    }

    /**
     * When the live alert switch is shown, it is primed from AlarmController and wired to
     * onLiveAlertChanged. This also installs the title listener that feeds title taps to
     * clickHelper, and refreshView reruns it, which replaces that listener.
     */
    private void setupViews() {
        if (!"gwy".equals("kaoyan")) {
            liveAlertView.setVisibility(View.GONE);
        } else {
            liveAlertView.setVisibility(View.VISIBLE);
            liveAlertView.setChecked(AlarmController.isEnabled());
            liveAlertView.setCheckListener(this::onLiveAlertChanged);
        }
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onTitleClick() {
                clickHelper.handleClick(titleBar);
            }
        });
    }

    /**
     * Logs an open or close statistics event, then enables or disables alarms to match the switch.
     */
    private void onLiveAlertChanged(boolean enabled) {
        if (enabled) {
            UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_lecture_remind_open");
            AlarmController.enable();
        } else {
            UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_lecture_remind_close");
            AlarmController.disable();
        }
    }

    /**
     * Called on the course.set.selected broadcast; it reruns setupViews to reapply the alert
     * switch state and the title listener.
     */
    private void refreshView() {
        setupViews();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the dialog-click, chat and course-set actions that onBroadcast handles on top of
        // the base configuration.
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("action.newChatMsg", this)
                .addListener("action.readMsgFromNotification", this)
                .addListener("ke.courseset.change", this)
                .addListener("course.set.selected", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The checks below are separate ifs, so each action is matched on its own. A dialog click
        // from the no-password warning opens the password reset route with the simple-password tip
        // turned off.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            final DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            if (dialogButtonClickIntent.isDialogOf(this, ClearDataHelper.NoPasswordWarningDialog.class)) {
                Router.getInstance().route(getActivity(), new ApiRequest.Builder()
                        .setUrl("/account/password/reset")
                        .addParam("isShowSimplePasswordTip", false).build());
            }
        }
        if (intent.getAction().equals("action.newChatMsg")) {
            // A new chat message raises the badge only when no chat is open at that moment.
            if (!EasemobLogic.getInstance().isChatting()) {
                chatting = true;
                serviceCell.showBadge();
            }
        }
        // Reading the message from a notification, or a course-set change, clears the
        // pending-message state and its badge.
        if (intent.getAction().equals("action.readMsgFromNotification") || intent.getAction().equals("ke.courseset.change")) {
            chatting = false;
            serviceCell.hideBadge();
        }
        if (intent.getAction().equals("course.set.selected")) {
            refreshView();
        }
        // Every broadcast is passed on to the base class after local handling.
        super.onBroadcast(intent);
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cleanCacheCell:
                startCleanCache();
                break;
            case R.id.serviceCell:
                BuglyLog.w("SettingsActivity", "enter customer service");
                UmengStatistics.getInstance().onEvent(this.getBaseContext(), "fb_my_online_service");
                // The badge is not hidden here; the next onResume re-applies the cleared flag.
                if (chatting) {
                    chatting = false;
                }
                if ("gwy".equals("kaoyan")) {
                    ActivityLauncher2.openCurrentUserPage(getActivity());
                } else {
                    ActivityLauncher2.openUserSpace(getActivity(), "kaoyan");
                }
                break;
            case R.id.aboutCell:
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_about_vallenix");
                ActivityLauncher2.launchActivity(this, AboutActivity.class);
                break;
            case R.id.feedbackCell:
                // Tourist users get a prompt instead of the feedback page, and no statistics event
                // is logged.
                if (UserSession.getInstance().isTouristLoggedIn()) {
                    TouristLimitManager.showTouristPrompt(getActivity());
                } else {
                    UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_problem_feedback");
                    ActivityLauncher2.launchActivity(getActivity(), FeedbackActivity.class);
                }
        }
    }

    /**
     * The current cleaning thread. It is replaced on each clean, and handleCleanMessage honours
     * only this thread's finish message.
     */
    private CleanCacheThread cleanCacheTask;
    private Handler cleanHandler;
    /**
     * The current size calculation. It is cancelled before a new one starts, before a clean and on
     * destroy.
     */
    private AsyncTask calcSizeTask;

    /**
     * Measures the unused download size off the main thread and writes the formatted result into
     * the clean cache cell. Cancelling the previous task keeps an older result from arriving after
     * a newer one.
     */
    private void updateCacheSize() {
        if (calcSizeTask != null) {
            calcSizeTask.cancel(true);
        }
        calcSizeTask = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                return CleanCacheThread.calculateCacheSize();
            }

            @Override
            protected void onPostExecute(Long cacheSize) {
                super.onPostExecute(cacheSize);
                cleanCacheCell.setDesc(StorageUtils2.formatSize(cacheSize));
            }
        }.execute();
    }

    private void startCleanCache() {
        // Cancelling the pending size calculation keeps its result from overwriting the 0.00M
        // shown when this clean finishes. A previous cleaning thread is flagged to stop, and its
        // late finish message no longer matches cleanCacheTask.
        if (calcSizeTask != null) {
            calcSizeTask.cancel(true);
        }
        if (cleanCacheTask != null) {
            cleanCacheTask.cancel();
        }
        cleanCacheTask = new CleanCacheThread(cleanHandler);
        cleanCacheTask.start();
    }

    @Override
    public int getWindowBgResId() {
        return 2131100312;
    }

    @Override
    public int getLayoutId() {
        return 2131493002;
    }

    /**
     * Background thread that deletes unused download directories and posts CLEAN_FINISHED with
     * itself as the message object, so the receiver can tell which thread finished.
     */
    static class CleanCacheThread extends Thread {

        public static final int CLEAN_FINISHED = 1;

        public CleanCacheThread(Handler handler) {
            super("clean.cache");
            this.handler = handler;
        }

        private Handler handler;

        /**
         * The main thread writes this through cancel and this thread reads it, hence volatile;
         * deletion stops at the next check after it is set.
         */
        private volatile boolean cancelled = false;

        @Override
        public void run() {
            super.run();
            cleanUnusedFiles();
            // A cancelled thread posts nothing, so it never updates the screen.
            if (cancelled) {
                return;
            }
            handler.obtainMessage(CLEAN_FINISHED, this).sendToTarget();
        }

        /**
         * Deletes exactly what calculateCacheSize counts. Example: disk {a:[5,6], b:[1]} and
         * database {a:[5]} delete all of b and then a/6. A missing or unlistable download
         * directory means there is nothing to do. removeAll edits the freshly scanned list, not
         * the database lists.
         */
        private void cleanUnusedFiles() {
            HashMap<String, List<String>> downloadedEpisodes = queryDownloadedEpisodes();
            HashMap<String, List<String>> downloadedDirs = scanDownloadDirs();
            if (downloadedDirs == null) {
                return;
            }
            // Checked before any deletion and before each episode directory; deleting a whole
            // course-set directory is not interrupted.
            if (cancelled) {
                return;
            }
            Set<String> downloadedEpisodeKeys = downloadedEpisodes.keySet();
            for (String dirName : downloadedDirs.keySet()) {
                String downloadDirPath = EpisodeFileHelper.getCourseSetDir(dirName);
                if (!downloadedEpisodeKeys.contains(dirName)) {
                    FileUtils2.delete(new File(downloadDirPath));
                    continue;
                }
                List<String> episodeDirs = downloadedEpisodes.get(dirName);
                List<String> downloadedEpisodeDirs = downloadedDirs.get(dirName);
                downloadedEpisodeDirs.removeAll(episodeDirs);
                for (String episodeDirName : downloadedEpisodeDirs) {
                    if (cancelled) {
                        return;
                    }
                    FileUtils2.delete(new File(downloadDirPath + "/" + episodeDirName));
                }
            }
        }

        /**
         * Same walk as cleanUnusedFiles, but it sums FileUtils2.getSize instead of deleting, so
         * the shown size matches what a clean removes. It returns 0 when the download directory
         * cannot be listed, and the AsyncTask runs it rather than this thread.
         */
        public static long calculateCacheSize() {
            HashMap<String, List<String>> downloadedEpisodes = queryDownloadedEpisodes();
            HashMap<String, List<String>> downloadedDirs = scanDownloadDirs();
            long size = 0;
            if (downloadedDirs == null) {
                return size;
            }
            Set<String> downloadedEpisodeKeys = downloadedEpisodes.keySet();
            for (String dirName : downloadedDirs.keySet()) {
                String downloadDirPath = EpisodeFileHelper.getCourseSetDir(dirName);
                if (!downloadedEpisodeKeys.contains(dirName)) {
                    size += FileUtils2.getSize(new File(downloadDirPath));
                    continue;
                }
                List<String> episodeDirs = downloadedEpisodes.get(dirName);
                List<String> downloadedEpisodeDirs = downloadedDirs.get(dirName);
                downloadedEpisodeDirs.removeAll(episodeDirs);
                for (String episodeDirName : downloadedEpisodeDirs) {
                    size += FileUtils2.getSize(new File(downloadDirPath + "/" + episodeDirName));
                }
            }
            return size;
        }

        @Nullable
        private static HashMap<String, List<String>> scanDownloadDirs() {
            final HashMap<String, List<String>> downloadedDirs = new HashMap<>();
            String downloadDir = EpisodeFileHelper.getDownloadDir();
            File downloadDirFile = new File(downloadDir);
            if (!downloadDirFile.exists() || !downloadDirFile.isDirectory() || downloadDirFile.listFiles() == null) {
                return null;
            }
            for (File subDir : downloadDirFile.listFiles()) {
                File[] subFiles = subDir.listFiles();
                if (subFiles == null) {
                    continue;
                }
                String dirName = subDir.getName();
                List<String> episodeDirs = new ArrayList<>();
                downloadedDirs.put(dirName, episodeDirs);
                for (File subFile : subFiles) {
                    episodeDirs.add(subFile.getName());
                }
            }
            return downloadedDirs;
        }

        @NonNull
        private static HashMap<String, List<String>> queryDownloadedEpisodes() {
            List<EpisodeDownloadBean> list = DbHelper.createDao(EpisodeDownloadBean.class).queryForAll();
            HashMap<String, List<String>> downloadedEpisodes = new HashMap<>();
            for (EpisodeDownloadBean bean : list) {
                String key = bean.getCourseSet();
                if (!downloadedEpisodes.containsKey(key)) {
                    downloadedEpisodes.put(key, new ArrayList<>());
                }
                downloadedEpisodes.get(key).add(bean.getEpisodeId() + "");
            }
            return downloadedEpisodes;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Receives the title taps forwarded by the listener from setupViews; only a count of exactly 5
     * does anything.
     */
    ClickCounter clickHelper = new ClickCounter(new ClickCounter.OnMultiClickListener() {

        @Override
        public void onClick(View v, int count) {
            if (count == 5) {
                // 5 连击进入文章审核页面
                Router.getInstance().open(getActivity(), "/article/review/list");
            }
        }
    });

}

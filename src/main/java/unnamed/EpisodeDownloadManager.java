/*
 * Manages episode downloads per course set. Each download is stored as an EpisodeDownloadBean row
 * through an ORMLite DAO, and its progress goes out as app-local broadcasts. Media type 0 episodes
 * run as EpisodeDownloader jobs on a three-thread pool per course and are tracked in tasks. Media
 * types 1 and 2 run through an AsyncTask that loads metadata and then hands the file to
 * PRDownloader; they are tracked by an EpisodeDownloadController in trackers.
 * startDownloadWithFormat sets the row status to 1 and routes by media type. Pause, stop and
 * delete remove the in-memory task or controller and cancel it, so later callbacks for that
 * episode return early.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.AsyncTask;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.api.GetEpisodeApi;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EpisodeDownloadManager {
    private static final String TAG = "EpisodeDownloadManager";
    private static EpisodeDownloadManager instance;
    /**
     * One ThreadPoolExecutor per course set, created on first submit by submitTask and never
     * removed here.
     */
    private Map<String, ThreadPoolExecutor> executors = new ConcurrentHashMap<String, ThreadPoolExecutor>();
    /**
     * Live media-type-0 downloaders, keyed first by course set and then by episode id; an entry
     * here makes startDownloadWithFormat treat the episode as already running.
     */
    private Map<String, Map<Long, EpisodeDownloader>> tasks = new ConcurrentHashMap<String, Map<Long, EpisodeDownloader>>();
    /**
     * Controllers for media types 1 and 2, keyed by trackerKey as "course_episodeId"; stopAll
     * splits this key on the underscore to recover both parts.
     */
    private Map<String, EpisodeDownloadController> trackers = new ConcurrentHashMap<String, EpisodeDownloadController>();
    private RuntimeExceptionDao<EpisodeDownloadBean, Integer> episodeDao = DbHelper.createDao(EpisodeDownloadBean.class);
    /**
     * Bridges EpisodeDownloader callbacks, which only media-type-0 jobs use, into this manager's
     * broadcasts and bookkeeping.
     */
    private EpisodeDownloader.DownloadListener2 listener = new EpisodeDownloader.DownloadListener2() {
        @Override
        public void onStart(long episodeId, String course) {
            broadcastStart(episodeId, course);
        }

        @Override
        public void onFinish(long episodeId, String course) {
            // Passes media type 0 so removeEntry drops the downloader from tasks rather than from
            // trackers.
            removeEntry(episodeId, course, 0);
        }

        @Override
        public void onError(long episodeId, String course, int errorCode) {
            broadcastError(episodeId, course, errorCode);
        }

        @Override
        public void onSuccess(long episodeId, String course) {
            EpisodeDownloadManager.this.onSuccess(episodeId, course);
        }

        @Override
        public void onProgress(long episodeId, String course, long downloadedBytes, long totalBytes, float speed) {
            broadcastProgress(episodeId, course, downloadedBytes, totalBytes, speed);
        }
    };
    /**
     * Holds the most recent GetEpisodeApi built by loadEpisode; it is replaced on every remote
     * fetch.
     */
    private GetEpisodeApi episodeApi;

    private EpisodeDownloadManager() {
    }

    /**
     * Lazily creates the single shared manager on the first call, with no locking around the null
     * check.
     */
    public static EpisodeDownloadManager getInstance() {
        if (instance == null) {
            instance = new EpisodeDownloadManager();
        }
        return instance;
    }

    public void startDownload(long episodeId, String courseSet, boolean forceDownload) {
        // A format of -1 is kept only when the stored row has no media metadata; loadEpisode
        // returns null for any negative format.
        startDownloadWithFormat(episodeId, courseSet, forceDownload, -1);
    }

    public void startDownloadWithFormat(long episodeId, String courseSet, boolean forceDownload, int format) {
        // Refuses a second start while either a type-0 task or a type-1/2 controller exists for
        // the pair, so one episode never has two live downloads.
        if (getTask(courseSet, episodeId) != null || getTracker(courseSet, episodeId) != null) {
            LogUtils.warn(TAG, String.format("Download %d repeated!", episodeId));
            return;
        }

        EpisodeDownloadBean entry = EpisodeDownloadQuery.find(episodeDao, episodeId, courseSet);
        // Without episode details the media type is unknown, so nothing is started and no
        // broadcast is sent.
        if (entry == null || entry.getEpisodeDetailObj() == null) {
            return;
        }
        // Status 1 is persisted before any work begins; resumeAll later selects rows by this value
        // to restart them.
        entry.setStatus(1);
        episodeDao.update(entry);

        broadcastWait(episodeId, courseSet);

        // A stored metadata format overrides the caller's format, so a resumed download keeps its
        // original format. Example: a caller passing 2 for a row saved with format 1 downloads
        // format 1.
        if (entry.getMediaEpisodeMetaObj() != null) {
            format = entry.getMediaEpisodeMetaObj().getFormat();
        }

        switch (entry.getEpisodeDetailObj().getMediaType()) {
            case 0:
                EpisodeDownloader downloader = new EpisodeDownloader(entry.getCourseSet(), 0,
                        episodeId, forceDownload, listener);
                // The task is registered before it is submitted, so a pause arriving while it
                // still waits in the queue can find and cancel it.
                putTask(courseSet, episodeId, downloader);
                LogUtils.info(TAG, String.format("%d enter executor queue.", episodeId));
                submitTask(downloader);
                break;
            case 1:
            case 2:
                // Types 1 and 2 fall through into an empty default, so both take the AsyncTask
                // path.
                runDownloadTask(episodeId, courseSet, entry.getEpisodeDetailObj().getMediaType(), format);
            default:
        }
    }

    public void addEpisode(Episode episode, String courseSet, boolean forceDownload, int format) {
        int uid = 0;
        try {
            // If the user is not logged in, an error with code 200 is broadcast, but the method
            // still continues with uid 0.
            uid = UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            e.printStackTrace();
            broadcastError(episode.getId(), courseSet, 200);
        }

        long episodeId = episode.getId();
        EpisodeDownloadBean entry = EpisodeDownloadQuery.find(episodeDao, episodeId, courseSet);
        // A row is created only the first time; an existing row keeps its stored status and
        // metadata and is simply restarted below.
        if (entry == null) {
            entry = new EpisodeDownloadBean(episodeId, courseSet, 1, "", "", new Date());
            entry.setEpisodeInfo(episode);
            entry.setUid(uid);
            entry.setCourseSet(courseSet);
            // The add broadcast follows the insert, so receivers can already query the new row.
            episodeDao.createIfNotExists(entry);
            notifyAdd(episodeId, courseSet);
        }

        startDownloadWithFormat(episodeId, courseSet, forceDownload, format);
    }

    public void pauseDownload(long episodeId, String courseSet) {
        EpisodeDownloader downloader = takeTask(courseSet, episodeId);
        if (downloader != null) {
            downloader.cancel();
        }

        EpisodeDownloadController tracker = removeTracker(courseSet, episodeId);
        if (tracker != null) {
            tracker.cancelDownload(episodeId, courseSet);
        }

        EpisodeDownloadBean entry = EpisodeDownloadQuery.find(episodeDao, episodeId, courseSet);
        if (entry != null) {
            entry.setStatus(0);
            episodeDao.update(entry);
        }
    }

    public void download(long episodeId, String courseSet) {
        startDownload(episodeId, courseSet, false);
    }

    public void resumeAll(boolean autoDownloadEnabled) {
        // Nothing is resumed for a logged-out user or while the network is down; the network state
        // is refreshed first so the check is current.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        EnvironmentInfo.getInstance().refreshNetworkInfo();
        if (!EnvironmentInfo.getInstance().isNetworkConnected()) {
            LogUtils.warn(TAG, "Network is unavailable. Don't resume all.");
            return;
        }

        LogUtils.debug(TAG, "resumeAll");
        List<Integer> status = new ArrayList<Integer>();
        status.add(1);
        List<EpisodeDownloadBean> downloads = new ArrayList<EpisodeDownloadBean>();
        try {
            int uid = UserSession.getInstance().getUserIdOrThrow();
            QueryBuilder<EpisodeDownloadBean, Integer> query = episodeDao.queryBuilder();
            // Loads this user's rows with status 1, newest ctime first, so newer downloads are
            // submitted to the queue first. On a query error the list stays empty and nothing
            // resumes.
            downloads = query.orderBy("ctime", false).where()
                    .eq("uid", uid)
                    .and()
                    .in("status", status)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }

        // Being on Wi-Fi by either check overrides the caller's flag; off Wi-Fi, only rows marked
        // force-not-Wi-Fi are resumed unless the caller enabled auto download.
        if (EnvironmentInfo.getInstance().isWifi() || com.blankj.utilcode.util.NetworkUtils.isWifiConnected()) {
            autoDownloadEnabled = true;
        }
        for (EpisodeDownloadBean entry : downloads) {
            LogUtils.debug(TAG, String.format("episodeId:%d, status:%d", entry.getEpisodeId(), entry.getStatus()));
            if (entry.getStatus() != 1) {
                continue;
            }
            if (autoDownloadEnabled || entry.isForceNotWifi()) {
                download(entry.getEpisodeId(), entry.getCourseSet());
            }
        }
    }

    /**
     * Unlike pauseDownload, this leaves the stored status unchanged and broadcasts a stop for each
     * live task or controller it cancels.
     */
    private void stopDownload(long episodeId, String courseSet) {
        EpisodeDownloader task = takeTask(courseSet, episodeId);
        if (task != null) {
            // Removing the job from the executor queue stops a job that has not started; cancel()
            // is still called for one already running.
            removeTask(task);
            task.cancel();
            broadcast("action.download.stop", episodeId, courseSet);
        }

        EpisodeDownloadController tracker = removeTracker(courseSet, episodeId);
        if (tracker != null) {
            tracker.cancelDownload(episodeId, courseSet);
            broadcast("action.download.stop", episodeId, courseSet);
        }
    }

    public void stopAll() {
        // Both maps are ConcurrentHashMaps, so stopDownload can remove entries while these loops
        // iterate over their key sets.
        for (String course : tasks.keySet()) {
            for (Long episodeId : tasks.get(course).keySet()) {
                stopDownload(episodeId, course);
            }
        }

        for (String key : trackers.keySet()) {
            String[] parts = key.split("_");
            // Keys come from trackerKey, so parts[0] is the course and parts[1] the episode id;
            // keys lacking either part are skipped.
            if (parts.length >= 2 && !StringUtils2.isEmpty(parts[0]) && !StringUtils2.isEmpty(parts[1])) {
                stopDownload(Long.valueOf(parts[1]), parts[0]);
            }
        }
    }

    public void delete(long episodeId, String courseSet) {
        // Stopping first keeps a running download from writing into files that are about to be
        // deleted.
        stopDownload(episodeId, courseSet);
        try {
            int uid = UserSession.getInstance().getUserIdOrThrow();
            DeleteBuilder<EpisodeDownloadBean, Integer> deleteBuilder = episodeDao.deleteBuilder();
            // Removes only this user's row for the episode and course set; when no one is logged
            // in, nothing is deleted but the delete broadcast is still sent.
            deleteBuilder.where().eq("uid", uid)
                    .and()
                    .eq("episodeId", episodeId)
                    .and()
                    .eq("course_set", courseSet);
            deleteBuilder.delete();
        } catch (NotLoginException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        broadcast("action.download.delete", episodeId, courseSet);

        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = EpisodeFileHelper.getFilePath(episodeId, courseSet);
                    FileUtils2.delete(new File(path));
                } catch (NoSdcardException e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    /**
     * Statuses 0 and 2 are returned as stored. For other values, 1 is returned only while a live
     * task or controller reports status 2; otherwise the result is 3.
     */
    public int getDownloadState(EpisodeDownloadBean entry) {
        if (2 == entry.getStatus()
                || entry.getStatus() == 0) {
            return entry.getStatus();
        }

        EpisodeDownloader task = getTask(entry.getCourseSet(), entry.getEpisodeId());
        EpisodeDownloadController tracker = getTracker(entry.getCourseSet(), entry.getEpisodeId());
        if ((task != null && 2 == task.getStatus())
                || (tracker != null && 2 == tracker.getState())) {
            return 1;
        }

        return 3;
    }

    private void updateStatus(long episodeId, String courseSet, int status) {
        EpisodeDownloadBean entry = EpisodeDownloadQuery.find(episodeDao, episodeId, courseSet);
        if (entry != null) {
            entry.setStatus(status);
            episodeDao.update(entry);
        }
    }

    /**
     * Each course gets a fixed pool of three threads with an unbounded deque, so at most three
     * downloads per course run at once and the rest wait in order.
     */
    private void submitTask(EpisodeDownloader downloader) {
        String courseSet = downloader.getCourseSet();
        if (executors.containsKey(courseSet)) {
            ThreadPoolExecutor executor = executors.get(courseSet);
            executor.execute(downloader);
        } else {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>());
            executors.put(courseSet, executor);
            executor.execute(downloader);
        }
    }

    /**
     * The controller is registered in trackers before execute(); onPreExecute then runs and finds
     * it, so the later cancellation checks have something to read.
     */
    private void runDownloadTask(final long episodeId, final String course, final int mediaType, final int format) {
        AsyncTask<Void, Void, EpisodeDownloadBean> task = new AsyncTask<Void, Void, EpisodeDownloadBean>() {
            // Captured on the UI thread in onPreExecute and read in the background; stays null if
            // no controller is registered.
            EpisodeDownloadController controller = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                String key = trackerKey(course, episodeId);
                if (trackers.containsKey(key)) {
                    controller = trackers.get(key);
                }
            }

            @Override
            protected EpisodeDownloadBean doInBackground(Void... params) {
                if (controller != null) {
                    // State 2 is what getDownloadState reads to report this episode as active.
                    controller.setState(2);
                }

                try {
                    EpisodeDownloadBean entry = loadEpisode(episodeId, course, format);
                    if (entry == null) {
                        // A null result from loadEpisode covers a negative format, an unsupported
                        // media type, an unplayable episode, missing metadata and cancellation
                        // during the fetch.
                        broadcastError(episodeId, course, 900);
                        LogUtils.error(TAG, "Load episode " + episodeId + " error");
                        return null;
                    }
                    // user canceled when loading episode meta
                    if (controller == null || controller.isCancelled()) {
                        return null;
                    }

                    broadcastStart(episodeId, course);
                    Statistics2.getInstance().trackEvent(AppRuntime.getInstance().getApplication(),
                            "fb_episode_download_start");
                    // Drops files from an older replay data version before the current version's
                    // path is cleared and reused.
                    deleteStaleFiles(episodeId, entry);

                    int version = entry.getEpisodeDetailObj().getReplayDataVersion();
                    String path = EpisodeFileHelper.getFilePath(episodeId, version, entry.getCourseSet());
                    FileUtils2.clear(new File(path));

                    // The size already on disk becomes the byte baseline and the current time the
                    // timestamp baseline. The first progress callback measures speed against these
                    // two values.
                    long fileSize = EpisodeFileHelper.getVersionPath(episodeId, version, course);
                    controller.setTotalBytes(fileSize);
                    controller.setProgressBytes(System.currentTimeMillis());
                    return entry;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (NoSdcardException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(EpisodeDownloadBean entry) {
                super.onPostExecute(entry);
                try {
                    if (entry == null) {
                        broadcastError(episodeId, course, 100);
                        removeEntry(episodeId, course, mediaType);
                        return;
                    }

                    int id = entry.getDownloadId();
                    // A download id saved earlier lets a paused PRDownloader job continue instead
                    // of starting over; in that case the row is not rewritten.
                    if (com.downloader.Status.PAUSED == com.downloader.PRDownloader.getStatus(id)) {
                        com.downloader.PRDownloader.resume(id);
                        return;
                    }

                    // The target path includes the replay data version, and the file is named
                    // "episodeId_format". Example: episode 42 in format 1 gives "42_1". The
                    // returned id is stored so a later run can resume it.
                    entry.setDownloadId(
                            com.downloader.PRDownloader.download(
                                    entry.getMediaEpisodeMetaObj().getUrl(),
                                    EpisodeFileHelper.getFilePath(episodeId, entry.getEpisodeDetailObj().getReplayDataVersion(), course),
                                    String.format("%s_%s", episodeId, format))
                                    .build()
                                    .setOnProgressListener((progress) -> onProgress(course, episodeId, progress))
                                    .start(new com.downloader.OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            EpisodeDownloadController tracker = getTracker(course, episodeId);
                                            // A missing or cancelled controller means the user
                                            // paused or stopped; the completion is ignored and the
                                            // status is not set.
                                            if (tracker == null) {
                                                return;
                                            }
                                            if (tracker.isCancelled()) {
                                                return;
                                            }

                                            EpisodeDownloadManager.this.onSuccess(episodeId, course);
                                            removeEntry(episodeId, course, mediaType);
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            broadcastError(episodeId, course, 100);
                                            removeEntry(episodeId, course, mediaType);
                                        }
                                    }));
                    // Persists the new download id together with the metadata loaded in the
                    // background step.
                    episodeDao.createOrUpdate(entry);
                } catch (NoSdcardException e) {
                    e.printStackTrace();
                    broadcastError(episodeId, course, 100);
                    removeEntry(episodeId, course, mediaType);
                }
            }

            private void onProgress(String course, long episodeId, com.downloader.Progress progress) {
                EpisodeDownloadController tracker = getTracker(course, episodeId);
                if (tracker == null) {
                    return;
                }
                // progress diff time
                long diffTime = System.currentTimeMillis() - tracker.getProgressBytes();
                // update total bytes
                if (tracker.getTotalBytes() > progress.currentBytes) {
                    // The total-bytes field holds the byte count at the last report; it is lowered
                    // when the current count is smaller, so the difference never goes negative.
                    tracker.setTotalBytes(progress.currentBytes);
                }
                // bytes diff between last time and now
                long diffBytes = progress.currentBytes - tracker.getTotalBytes();
                // calc speed, at most once per second
                if (diffTime > 1000) {
                    float speed = diffBytes * 1000 / diffTime;
                    tracker.setProgressBytes(System.currentTimeMillis());
                    tracker.setTotalBytes(progress.currentBytes);
                    broadcastProgress(episodeId, course, progress.currentBytes, progress.totalBytes, speed);
                }
            }
        };
        EpisodeDownloadController tracker = new EpisodeDownloadController();
        tracker.setTask(task);
        trackers.put(trackerKey(course, episodeId), tracker);
        task.execute();
    }

    private EpisodeDownloadBean loadEpisode(long episodeId, String course, int format)
            throws RequestAbortedException, ApiException, NotLoginException {
        // Any negative format, such as the -1 from startDownload, yields null before any lookup.
        if (format < 0) {
            return null;
        }

        EpisodeDownloadBean entry = EpisodeDownloadQuery.find(episodeDao, episodeId, course);
        // A cached row is reused only when its stored format matches the requested one. It must
        // also be media type 1 or 2, or null is returned. A row that does not match is refetched
        // from the server below.
        if (entry != null && entry.getEpisodeDetailObj() != null && entry.getMediaEpisodeMetaObj() != null
                && entry.getMediaEpisodeMetaObj().getFormat() == format) {
            if (entry.getEpisodeDetailObj().getMediaType() != 1
                    && entry.getEpisodeDetailObj().getMediaType() != 2) {
                return null;
            }

            return entry;
        }

        int uid = UserSession.getInstance().getUserIdOrThrow();
        episodeApi = new GetEpisodeApi(course, episodeId);
        // A blocking network call; this method runs only from doInBackground, off the UI thread.
        Episode episode = ((GetEpisodeApi.ApiResult) episodeApi.syncCall(null)).getEpisode();
        // Only episodes whose play status equals 3 are downloadable; any other value ends the
        // load.
        if (episode == null || 3 != episode.getPlayStatus()) {
            return null;
        }

        entry = new EpisodeDownloadBean();
        MediaMeta mediaMeta = EpisodeFetcher.fetchMediaMeta(course, 0, episodeId, format, episode.getBizType());
        if (mediaMeta == null) {
            return null;
        }

        entry.setMediaMeta(mediaMeta);
        // Checked after the metadata fetch, so a pause during the network calls prevents the row
        // from being written.
        if (trackers.containsKey(trackerKey(course, episodeId))
                && trackers.get(trackerKey(course, episodeId)).isCancelled()) {
            return null;
        }

        entry.setUid(uid);
        entry.setEpisodeId(episodeId);
        entry.setCourseSet(course);
        entry.setForceNotWifi(false);
        entry.setStatus(1);
        entry.setCtime(new Date());
        entry.setEpisodeInfo(episode);
        // createOrUpdate replaces any existing row with this freshly built one, including
        // resetting force-not-Wi-Fi to false.
        episodeDao.createOrUpdate(entry);

        return entry;
    }

    private void deleteStaleFiles(long episodeId, EpisodeDownloadBean entry) {
        try {
            File file;
            int version = EpisodeFileHelper.getVersion(episodeId, entry.getCourseSet());
            // Files are kept when the version on disk is at least the current replay data version.
            // Otherwise the whole episode path is deleted, not only the old version's folder.
            if (version >= entry.getEpisodeDetailObj().getReplayDataVersion()) {
                return;
            } else {
                file = new File(EpisodeFileHelper.getFilePath(episodeId, entry.getCourseSet()));
            }

            FileUtils2.delete(file);
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
    }

    private void removeTask(EpisodeDownloader task) {
        String course = task.getCourseSet();
        if (executors.containsKey(course)) {
            ThreadPoolExecutor executor = executors.get(course);
            // ThreadPoolExecutor.remove only takes jobs still waiting in the queue; a running job
            // is unaffected.
            executor.remove(task);
        }
    }

    private EpisodeDownloadController getTracker(String course, long episodeId) {
        String key = trackerKey(course, episodeId);
        if (trackers.containsKey(key)) {
            return trackers.get(key);
        }
        return null;
    }

    private EpisodeDownloader getTask(String course, long episodeId) {
        if (tasks.containsKey(course) && tasks.get(course).containsKey(episodeId)) {
            return tasks.get(course).get(episodeId);
        }
        return null;
    }

    private String trackerKey(String course, long episodeId) {
        return String.format("%s_%s", course, episodeId);
    }

    private void putTask(String course, long episodeId, EpisodeDownloader task) {
        if (tasks.containsKey(course)) {
            tasks.get(course).put(episodeId, task);
        } else {
            Map<Long, EpisodeDownloader> map = new ConcurrentHashMap<Long, EpisodeDownloader>();
            map.put(episodeId, task);
            tasks.put(course, map);
        }
    }

    /**
     * A lookup followed by removal; a missing course or episode returns null and leaves the maps
     * untouched.
     */
    private EpisodeDownloader takeTask(String course, long episodeId) {
        EpisodeDownloader task = getTask(course, episodeId);
        if (task != null) {
            tasks.get(course).remove(episodeId);
        }

        return task;
    }

    /**
     * Returns the removed controller so the caller can cancel it; null if none was registered.
     */
    private EpisodeDownloadController removeTracker(String course, long episodeId) {
        EpisodeDownloadController tracker = getTracker(course, episodeId);
        if (tracker != null) {
            return trackers.remove(trackerKey(course, episodeId));
        }

        return null;
    }

    private void broadcastStart(long episodeId, String course) {
        broadcast("action.download.start", episodeId, course);
    }

    public void notifyAdd(long episodeId, String course) {
        LogUtils.debug(TAG, "notifyAdd " + episodeId);
        broadcast("action.download.add", episodeId, course);
    }

    private void broadcastWait(long episodeId, String course) {
        broadcast("action.download.wait", episodeId, course);
    }

    /**
     * Status 2 is persisted before the broadcast, so receivers querying the row already see it.
     */
    private void onSuccess(long episodeId, String course) {
        updateStatus(episodeId, course, 2);
        broadcast("action.download.success", episodeId, course);
    }

    /**
     * Media type 0 entries live in tasks and types 1 and 2 in trackers. Case 0 reads
     * tasks.get(course) directly, so it relies on putTask having created the course map.
     */
    private void removeEntry(long episodeId, String course, int mediaType) {
        switch (mediaType) {
            case 0:
                tasks.get(course).remove(episodeId);
                break;
            case 1:
            case 2:
                trackers.remove(trackerKey(course, episodeId));
            default:
        }
    }

    private void broadcastError(long episodeId, String course, int errorCode) {
        LogUtils.warn(TAG, String.format("sendBroadcast %s %d", "action.download.error", episodeId));
        // Error broadcasts carry an extra error code alongside the episode id and course set that
        // every broadcast sets.
        Intent intent = new Intent("action.download.error");
        intent.putExtra("key.episode.id", episodeId);
        intent.putExtra("key.course.set", course);
        intent.putExtra("key.error.code", errorCode);
        sendBroadcast(intent);
    }

    private void broadcastProgress(long episodeId, String course, long downloadedBytes,
                                   long totalBytes, float speed) {
        Intent intent = new Intent("action.download.progress");
        intent.putExtra("key.episode.id", episodeId);
        intent.putExtra("key.course.set", course);
        intent.putExtra("key.episode.download.downloadedBytes", downloadedBytes);
        intent.putExtra("key.episode.id.totalBytes", totalBytes);
        intent.putExtra("key.episode.download.speed", speed);
        sendBroadcast(intent);
    }

    private void broadcast(String action, long episodeId, String course) {
        LogUtils.info(TAG, String.format("sendBroadcast %s %d %s", action, episodeId, course));
        Intent intent = new Intent(action);
        intent.putExtra("key.episode.id", episodeId);
        intent.putExtra("key.course.set", course);
        sendBroadcast(intent);
    }

    /**
     * LocalBroadcastManager keeps these intents inside the application process.
     */
    private void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication()).sendBroadcast(intent);
    }
}

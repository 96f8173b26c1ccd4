/*
 * Downloads one episode replay on the thread that runs it. It first loads the episode record from
 * the database, or fetches and stores it, and deletes local replay data older than the server
 * version. It then fetches the keynote, the cmd stream, the rtp or rtp_new stream and, if present,
 * the video stream. Chunk URLs are requested in batches of 20 and each URL is tried in turn. Bytes
 * flow from FileDownloader into ProgressTracker and out to the listener's onProgress, offset by
 * what was already on disk. The shared cancelled flag, set by cancel(), is checked between steps.
 * A newer server version found mid-stream restarts the whole sequence in a nested call.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.api.GetEpisodeApi;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.module.video.api.EpisodeChunkUrlApi;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下载器，负责一个回放的完整下载.
 */
public class EpisodeDownloader implements Runnable {

    /**
     * Sent only with the chunk URL requests.
     */
    private long ownerId;
    private long episodeId;
    private String courseSet;
    /**
     * Only copied into a newly created database record.
     */
    private boolean forceNotWifi;

    // 当前下载器自身状态
    private int status = 1;
    /**
     * Set by cancel(), and by a restart once it has run the download to its end; download() and
     * downloadChunks() check it between steps and then stop with only onFinish, neither success
     * nor error.
     */
    private boolean cancelled = false;

    /**
     * Set by download() and replaced on a version restart. ProgressTracker.start and reset read
     * it, so it must be loaded before either runs.
     */
    private EpisodeDownloadBean episodeBean;
    private DownloadListener2 listener;
    /**
     * Used to look up the cached record and to save a freshly fetched one.
     */
    private RuntimeExceptionDao<EpisodeDownloadBean, Integer> episodeDao;
    /**
     * Bytes already on disk when this run began. Every progress report adds them to the tracker's
     * own count.
     */
    private long downloadedBaseBytes;

    // 当前正在进行的文件下载
    private FileDownloader downloader;
    /**
     * Shared by the keynote download and every chunk download, so its count covers the whole
     * episode.
     */
    private ProgressTracker progressTracker;
    /**
     * Set only in loadEpisode, so cancel() can abort a GetEpisodeApi call in flight.
     */
    private AbstractApi api;

    /**
     * episodeId 当前回放的 id
     */
    public EpisodeDownloader(String courseSet, long ownerId, long episodeId, boolean forceNotWifi, DownloadListener2 listener) {
        // Only stores arguments and creates the DAO and tracker. Nothing is fetched until run().
        this.ownerId = ownerId;
        this.episodeId = episodeId;
        this.courseSet = courseSet;
        this.forceNotWifi = forceNotWifi;
        this.episodeDao = DbHelper.createDao(EpisodeDownloadBean.class);
        this.progressTracker = new ProgressTracker();

        this.listener = listener;
    }

    /**
     * 取消当前的下载，同时中止正在进行的文件下载和接口请求
     */
    public void cancel() {
        // The flag is set before aborting, so the steps that fail after the abort see a cancel and
        // report no error.
        cancelled = true;
        if (downloader != null) {
            downloader.cancel();
        }
        if (api != null) {
            api.cancel();
        }
    }

    public int getStatus() {
        return status;
    }

    public String getCourseSet() {
        return courseSet;
    }

    /**
     * Passes true, so listeners get onStart once the record is loaded and onFinish when the run
     * ends.
     */
    @Override
    public void run() {
        download(true);
    }

    /**
     * 实际下载的函数：依次下载课件、cmd、rtp 和视频数据块
     */
    private void download(boolean notifyOnStart) {

        LogUtils.info("EpisodeDownloader", String.format("episodeId: %s run STATUS_START", episodeId));
        // getStatus returns this value. It stays 2 for the rest of the run.
        status = 2;
        boolean failed = false;
        try {
            // A null result means the episode is not playable (play status other than 3), its meta
            // could not be fetched, or a cancel arrived during the fetch.
            episodeBean = getEpisode(episodeId, courseSet);
            if (episodeBean == null && !cancelled) {
                // Type 900 is used only here, for a missing episode record. The finally block
                // still calls onFinish. A null after a cancel ends at the check below.
                notifyError(900);
                LogUtils.error("EpisodeDownloader", "Load episode " + episodeId + " error");
                return;
            }
            if (cancelled) {
                return;
            }
            if (notifyOnStart) {
                notifyStart();
            }

            // 本地保存的版本比服务端低时，删除本地数据
            clearOutdatedReplay();

            Episode episode = episodeBean.getEpisodeDetailObj();
            int version = episode.getReplayDataVersion();
            // The directory name includes the replay version, so files of different versions never
            // share a directory.
            String dirPath = EpisodeFileHelper.getEpisodeDirPath(episodeId, version, episodeBean.getCourseSet());
            FileUtils2.ensureDirectory(new File(dirPath));

            EpisodeMeta meta = episodeBean.getVallenixEpisodeMetaObj();
            // Measured before the tracker starts, so resumed chunks count as already done in
            // progress reports.
            downloadedBaseBytes = EpisodeFileHelper.getDownloadedBytes(episodeId, version, courseSet);

            // Resets the byte count and speed timer and reads the total offline size from
            // episodeBean.
            progressTracker.start();

            Episode episodeDetail = episodeBean.getEpisodeDetailObj();
            // 下载课件
            int keynoteId = episodeDetail.getKeynoteId();
            String keynotePath = EpisodeFileHelper.getKeynotePath(episodeId, version, episodeBean.getCourseSet());
            // The file's existence alone decides the skip. A partly written keynote file would
            // also be skipped.
            if (!new File(keynotePath).exists()) {
                EpisodeFetcher.downloadKeynote(episodeBean.getCourseSet(), episodeId, version,  keynoteId, episodeDetail.getBizType(), progressTracker);
            }
            // 下载 command 数据流
            downloadChunks("cmd", meta.getCmdChunkCount(), episodeDetail.getBizType());
            // 下载 rtp 数据流
            if (meta.getDataVersion() == 0) {
                downloadChunks("rtp", meta.getRtpChunkCount(), episodeDetail.getBizType());
            } else {
                downloadChunks("rtp_new", meta.getRtpChunkCount(), episodeDetail.getBizType());
            }
            // 下载视频流
            if (meta.getVideoChunkCount() > 0) {
                downloadChunks("video", meta.getVideoChunkCount(), episodeDetail.getBizType());
            }
            // A cancel inside downloadChunks returns normally rather than throwing, so this check
            // is what keeps onSuccess from firing.
            if (cancelled) {
                return;
            }
            // 没有取消，下载成功了
            notifySuccess();
        } catch (RequestAbortedException e) {
            // Every failure type is handled alike: printed, then reported as error type 100 in the
            // finally block, before onFinish, unless a cancel arrived (an aborted request or
            // transfer fails too).
            e.printStackTrace();
            failed = true;
        } catch (ApiException e) {
            e.printStackTrace();
            failed = true;
        } catch (NotLoginException e) {
            e.printStackTrace();
            failed = true;
        } catch (NoSdcardException e) {
            e.printStackTrace();
            failed = true;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }finally {
            // Runs on every exit from the try, including the early returns above. A restart
            // (notifyOnStart false) leaves onFinish to the run that started it, so listeners see
            // it once, after the success or error.
            if (failed && !cancelled) {
                notifyError(100);
            }
            if (notifyOnStart) {
                notifyEnd();
            }
        }
    }

    /**
     * 清除过期的录播数据
     */
    private void clearOutdatedReplay() {
        // Example: stored version 2 and server version 3 delete the replay data path, while stored
        // version 3 or higher keeps it. A NoSdcardException is only printed and the download goes
        // on.
        File replayFile;
        try {
            int storedVersion = EpisodeFileHelper.getStoredVersion(episodeId, episodeBean.getCourseSet());
            // 本地录播文件不旧就不删除，本地录播文件为旧则删除
            if (storedVersion >= episodeBean.getEpisodeDetailObj().getReplayDataVersion()) {
                return;
            }
            // 删除本地需要更新的录播文件
            replayFile = new File(EpisodeFileHelper.getReplayDataPath(episodeId, episodeBean.getCourseSet()));
            FileUtils2.delete(replayFile);
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取回放信息，优先使用本地缓存
     */
    private EpisodeDownloadBean getEpisode(long episodeId, String courseSet) throws RequestAbortedException, ApiException,
            NotLoginException {
        // Uses the cached record when it is complete. The forced reload is used only by the
        // version restart in downloadChunks.
        return loadEpisode(episodeId, courseSet, false);
    }

    /**
     * Returns the cached record unless force is set or it lacks detail or meta or has a keynote id
     * of 0 or less. In that case it needs a logged-in user id (NotLoginException otherwise) and
     * requires play status 3. It then fetches the meta with user id 0, builds a new record with
     * status 1 and saves it before returning. A cancel during the meta fetch returns null instead
     * of saving.
     */
    private EpisodeDownloadBean loadEpisode(long episodeId, String courseSet, boolean force)
            throws RequestAbortedException, ApiException, NotLoginException {
        EpisodeDownloadBean fbEpisode;
        fbEpisode = EpisodeDownloadQuery.find(episodeDao, episodeId, courseSet);
        /*
            非强制刷新下，本地存有 detail、元数据且课件 id 有效时，直接返回缓存的录播
            否则重新请求。
         */
        if (force || fbEpisode == null || fbEpisode.getEpisodeDetailObj() == null
                || fbEpisode.getVallenixEpisodeMetaObj() == null || fbEpisode.getEpisodeDetailObj().getKeynoteId() <= 0) {
            int userId = UserSession.getInstance().getUserIdOrThrow();
            api = new GetEpisodeApi(courseSet, episodeId);
            Episode episode = ((GetEpisodeApi.ApiResult) ((GetEpisodeApi) api).syncCall(null)).getEpisode();
            if (episode != null && 3 == episode.getPlayStatus()) {
                // 获取回放的元数据
                EpisodeMeta meta = EpisodeFetcher.fetchEpisodeMeta(courseSet, 0, episodeId, episode.getBizType());
                if (cancelled) {
                    return null;
                }
                if (null == meta) {
                    return null;
                }
                fbEpisode = new EpisodeDownloadBean();
                fbEpisode.setUid(userId);
                fbEpisode.setEpisodeId(episodeId);
                fbEpisode.setCourseSet(courseSet);
                fbEpisode.setForceNotWifi(forceNotWifi);
                fbEpisode.setStatus(1);
                fbEpisode.setCtime(new Date());
                fbEpisode.setEpisodeInfo(episode);
                fbEpisode.setMeta(meta);
                //及时保存
                episodeDao.createOrUpdate(fbEpisode);
            } else {
                return null;
            }
        }
        return fbEpisode;
    }

    /**
     * How many chunk ids go into one URL request.
     */
    private static final int CHUNK_SIZE = 20;
    /**
     * 下载直播回放的 video 块，或者下载 cmd，rtp 块
     */
    private void downloadChunks(String typeName, int chunkCount, int bizType) throws Exception {
        int chunkId = 0;
        int fileNotFoundCount = 0;

        for (int i = 0; i < chunkCount && !cancelled; i = i + CHUNK_SIZE) {
            List<Integer> chunks = new ArrayList<Integer>();
            // 一次请求 20 块的下载地址
            for (; chunkId < i + CHUNK_SIZE && chunkId < chunkCount; chunkId++) {
                chunks.add(chunkId);
            }

            EpisodeChunkUrlApi urlApi = new EpisodeChunkUrlApi(courseSet, ownerId, episodeId, typeName, chunks, bizType);
            EpisodeChunkUrlApi.ApiResult result = urlApi.syncCall(null);
            for (EpisodeChunkUrlApi.ChunkData data : result.getDatas()) {
                if (cancelled) {
                    return;
                }
                // Read again for every chunk, so a version written by a restart is seen by the
                // chunks that follow.
                int version = EpisodeFileHelper.getStoredVersion(episodeId, episodeBean.getCourseSet());
                // 服务端的回放版本更新，清理本地数据后重新下载
                if (data.getReplayVersion() > version) {
                    // Aborts the current file transfer and API call, then clears the flag so the
                    // nested download is not stopped by this cancel.
                    cancel();
                    cancelled = false;
                    episodeBean = loadEpisode(episodeId, courseSet, true);
                    File replayFile = new File(EpisodeFileHelper.getReplayDataPath(episodeId, courseSet));
                    if (replayFile.exists()) {
                        FileUtils2.delete(replayFile);
                    }
                    progressTracker.reset();
                    // Restarts the whole sequence with the new record and without a second
                    // onStart or onFinish. This call returns once the restart finishes.
                    download(false);
                    // The restart has reported its success or error, so this run skips the old
                    // meta's later streams and its own success, and only reports the end.
                    cancelled = true;
                    return;
                }
                // cmd chunk paths omit the stream type. The other streams pass typeName so their
                // chunk files stay apart.
                String filePath = "cmd".equals(typeName)
                        ? EpisodeFileHelper.getChunkPath(episodeId, version, episodeBean.getCourseSet(), data.getChunkId())
                        : EpisodeFileHelper.getChunkPath(episodeId, version, episodeBean.getCourseSet(), data.getChunkId(), typeName);
                int chunkResult = downloadChunk(data, filePath);
                if (404 == chunkResult) {
                    fileNotFoundCount++;
                } else if (3 == chunkResult) {
                    // 下载错误
                    throw new Exception(String.format("Download episode:%s chunkId:%s fail.", episodeId, data.getChunkId()));
                }
                if (fileNotFoundCount > 3) {
                    throw new Exception("3 chunk not fount.");
                }
            }
        }
    }

    /**
     * 下载直播回放文件的 chunk 内容，依次尝试各个地址
     */
    private int downloadChunk(EpisodeChunkUrlApi.ChunkData chunkData, String path)  throws Exception {
        File file = new File(path);
        if (file.exists()) {
            return 1;
        }
        int big = 3;
        for (String url : chunkData.getUrls()) {
            try {
                // Stored in the field so cancel() can abort this transfer.
                downloader = new FileDownloader(url, path, progressTracker);
                big = downloader.download();
                if (1 == big || 2 == big) {
                    break;
                }
            } catch (Exception e) {
                // http 出错
                if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 404) {
                    big = 404;
                }
            }
        }
        return big;
    }


    private void notifyStart() {
        LogUtils.info("EpisodeDownloader", "notifyStart " + episodeId);
        // Also records a statistics event, once per top-level run.
        Statistics2.getInstance().trackEvent(AppRuntime.getInstance().getApplication(), "fb_episode_download_start");
        if (listener != null) {
            listener.onStart(episodeId, courseSet);
        }
    }

    private void notifyEnd() {
        if (listener != null) {
            listener.onFinish(episodeId, courseSet);
        }
    }

    private void notifySuccess() {
        LogUtils.info("EpisodeDownloader", "notifySuccess " + episodeId);
        if (listener != null) {
            listener.onSuccess(episodeId, courseSet);
        }
    }

    private void notifyError(int errorType) {
        LogUtils.error("EpisodeDownloader", "Download " + episodeId + " error " + errorType);
        if (listener != null) {
            listener.onError(episodeId, courseSet, errorType);
        }
    }

    /**
     * Only called by ProgressTracker.
     */
    private void notifyProgress(long downloadedBytes, long offlineSizeBytes, float speed) {
        if (listener != null) {
            listener.onProgress(episodeId, courseSet, downloadedBytes, offlineSizeBytes, speed);
        }
    }

    /**
     * 下载状态的监听者
     */
    public interface DownloadListener2 {
        void onStart(long episodeId, String courseSet);

        void onError(long episodeId, String courseSet, int type);

        void onProgress(long episodeId, String courseSet
                , long hasDownloadBytes, long offlineSizeBytes, float speedBytes);

        void onFinish(long episodeId, String courseSet);

        void onSuccess(long episodeId, String courseSet);
    }



    /**
     * Inner class, because it reads the downloader's episodeBean and downloadedBaseBytes.
     */
    class ProgressTracker implements FileDownloader.ProgressListener {
        long startTimeMillis = 0;
        long downloadedBytes = 0;
        long totalOfflineBytes;

        public void start() {
            startTimeMillis = System.currentTimeMillis();
            downloadedBytes = 0;

            totalOfflineBytes = episodeBean.getEpisodeDetailObj().getOfflineSizeBytes();
        }

        /**
         * Unlike start, this keeps startTimeMillis, so speed after a version restart is measured
         * from the first start.
         */
        public void reset() {
            downloadedBytes = 0;
            totalOfflineBytes = episodeBean.getEpisodeDetailObj().getOfflineSizeBytes();
        }

        @Override
        public void onProgress(long deltaBytes, long totalBytes, long totalBytesAllThreads) {
            downloadedBytes += deltaBytes;
            long timeInterval = System.currentTimeMillis() - startTimeMillis;
            float speed = 0;
            if (timeInterval > 0) {
                speed = downloadedBytes * 1000 / timeInterval;
            }
            notifyProgress(downloadedBaseBytes + downloadedBytes, totalOfflineBytes, speed);
        }
    }

}

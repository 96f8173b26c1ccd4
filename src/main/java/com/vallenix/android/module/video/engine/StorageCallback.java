/*
 * Resolves chunk keys to local file paths and starts background downloads for chunks not yet on
 * disk. get parses a key of the form title:episodeId or title:episodeId:index and takes the
 * resource type from the second underscore-separated piece of the title. It then returns the
 * episode's original metadata, the path of an existing chunk file, or an empty string while a
 * download runs. Download failures are counted per key in a map guarded by a lock, and once a key
 * has failed more than three times get returns the overlap marker instead. Download callbacks can
 * also replace the data version used to build later paths.
 */
package com.vallenix.android.module.video.engine;

import com.vallenix.android.module.video.data.EpisodeMeta;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ChunkDownloader;
import unnamed.EpisodeFileHelper;
import unnamed.LogUtils;

public class StorageCallback {

    private static final String TAG = "StorageCallback";

    /**
     * Splits the title into pieces; the piece at position 1 is the resource type.
     */
    private static final String SPLIT_TYPE_CHAR = "_";
    /**
     * Splits a key into title, episode id and an optional chunk index.
     */
    private static final String SPLIT_NUM_CHAR = ":";

    public static final String RESOURCE_TYPE_VIDEO = "video";
    public static final String RESOURCE_TYPE_RTP = "rtp";
    public static final String RESOURCE_TYPE_RTP_NEW = "rtp_new";
    public static final String RESOURCE_TYPE_CMD = "cmd";
    public static final String RESOURCE_TYPE_MEDIA = "media";

    /**
     * Returned for null or malformed keys and for chunks not yet on disk, so callers get an empty
     * path to test for.
     */
    public static final String RESOURCE_TYPE_UNKOWN = "";

    /**
     * Returned instead of a path once a key has failed to download more than MAX_ERROR_COUNT
     * times.
     */
    private static final String OVERLAP_KEY = "overlap";

    private String kePrefix;
    private long lectureId;
    private long episodeId;
    /**
     * Starts as the bizId passed in and is overwritten from download callbacks, so it is volatile;
     * later path lookups and downloads use the newest value.
     */
    private volatile int replayDataVersion;
    private int bizType;
    private EpisodeMeta episodeMeta;

    /**
     * Failure count per full key, written by download callbacks and read in get; only touched
     * while errorKeyLock is held.
     */
    private HashMap<String, Integer> errorKeyMap = new HashMap<String, Integer>();
    /**
     * The check is count greater than this value, so a key is blocked from its fourth recorded
     * failure on.
     */
    private static final int MAX_ERROR_COUNT = 3;
    private ReentrantLock errorKeyLock = new ReentrantLock();

    public StorageCallback(String kePrefix, long lectureId, long episodeId, int bizId, int bizType,
                           EpisodeMeta episodeMeta) {
        this.kePrefix = kePrefix;
        this.lectureId = lectureId;
        this.episodeId = episodeId;
        this.replayDataVersion = bizId;
        this.bizType = bizType;
        this.episodeMeta = episodeMeta;
    }

    /**
     * A missing file triggers a download and an empty answer, so the same key has to be asked for
     * again later to get its path.
     */
    public String get(final String key) {
        LogUtils.debug(TAG, "java get start " + key);

        if (key == null) {
            return RESOURCE_TYPE_UNKOWN;
        }

        errorKeyLock.lock();
        if (errorKeyMap.containsKey(key) && errorKeyMap.get(key) > MAX_ERROR_COUNT) {
            errorKeyLock.unlock();
            return OVERLAP_KEY;
        }
        errorKeyLock.unlock();

        String resType = RESOURCE_TYPE_UNKOWN;
        long keyEpisodeId;
        int chunkIndex;

        String[] arr = key.split(SPLIT_NUM_CHAR);
        switch (arr.length) {
            // For example "x_cmd:12" splits into two parts and gets chunk 0, while "x_cmd:12:3"
            // splits into three parts and gets chunk 3.
            case 2:
                // ":" 没有序号的情况设定为0
                chunkIndex = 0;
                break;
            case 3:
                chunkIndex = Integer.valueOf(arr[2]);
                break;
            default:
                //wrong format
                LogUtils.error(TAG, "Illegal key:" + key);
                return resType;
        }

        // Only the media branch compares this id with the instance's episodeId; the other branches
        // build paths and downloads from the instance's own episodeId.
        keyEpisodeId = Long.valueOf(arr[1]);
        String title = arr[0];
        String[] arrType = title.split(SPLIT_TYPE_CHAR);
        // A title without an underscore leaves the type empty, which falls through to the
        // illegal-type branch below.
        if (arrType.length >= 2) {
            resType = arrType[1];
        }

        String path = RESOURCE_TYPE_UNKOWN;
        try {
            if (resType.equals(RESOURCE_TYPE_MEDIA)) {
                if (episodeId == keyEpisodeId) {
                    // If the key names a different episode the path stays empty.
                    path = episodeMeta.getOriginalMeta();
                }
            } else if (resType.equals(RESOURCE_TYPE_CMD)) {
                // 指令key
                path = EpisodeFileHelper.getCmdChunkPath(episodeId, replayDataVersion, kePrefix, chunkIndex);
                File file = new File(path);
                // A missing file gives an empty path for now and asks ChunkDownloader for the
                // chunk; each call that still finds no file asks again.
                if (!file.exists()) {
                    // 异步下载
                    path = RESOURCE_TYPE_UNKOWN;
                    ChunkDownloader.getInstance().downloadChunk(kePrefix, lectureId, episodeId, replayDataVersion, bizType, chunkIndex,
                            new ChunkDownloader.DownloadCallback() {
                                @Override
                                public void onFail(Exception e) {
                                    LogUtils.error(TAG, String.format("Download %s chunk error.", key));
                                    // Failures feed the per-key counter that get checks before
                                    // parsing.
                                    onDownloadFail(key);
                                }
                                @Override
                                public void onDownloadVersionUpdate(int bizId) {
                                    replayDataVersion = bizId;
                                }
                            });
                }
            } else if (resType.equals(RESOURCE_TYPE_RTP) || resType.equals(RESOURCE_TYPE_VIDEO)) {

                String partialTag = RESOURCE_TYPE_VIDEO;
                // RTP keys use the rtp_new tag by default and the plain rtp tag when the episode
                // metadata reports data version 0; video keys keep the video tag.
                if (resType.equals(RESOURCE_TYPE_RTP)) {
                    partialTag = RESOURCE_TYPE_RTP_NEW;
                    // 数据版本为0时用rtp标记
                    if (episodeMeta.getDataVersion() == 0) {
                        partialTag = RESOURCE_TYPE_RTP;
                    }
                }

                path = EpisodeFileHelper.getPartialChunkPath(episodeId, replayDataVersion, kePrefix, chunkIndex, partialTag);
                File file = new File(path);
                if (!file.exists()) {
                    path = RESOURCE_TYPE_UNKOWN;
                    // 异步下载
                    final String tag = partialTag;
                    ChunkDownloader.getInstance().downloadChunk(kePrefix, lectureId, episodeId, replayDataVersion, bizType, chunkIndex, tag,
                            new ChunkDownloader.DownloadCallback() {
                                @Override
                                public void onFail(Exception e) {
                                    LogUtils.error(TAG, String.format("Download %s chunk error.", key));
                                    onDownloadFail(key);
                                }
                                @Override
                                public void onDownloadVersionUpdate(int bizId) {
                                    replayDataVersion = bizId;
                                }
                            });
                }
            } else {
                LogUtils.error("Error","StorageCallback illegal chunk type.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "java get return " + path);

        return path;
    }

    /**
     * Starts a key's count at 1 or adds one, under the same lock that get reads the map under.
     */
    private void onDownloadFail(String key) {
        errorKeyLock.lock();
        if (!errorKeyMap.containsKey(key)) {
            errorKeyMap.put(key, 1);
        } else {
            int currentCount = errorKeyMap.get(key);
            errorKeyMap.put(key, ++currentCount);
        }
        errorKeyLock.unlock();
    }
}

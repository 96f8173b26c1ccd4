/*
 * Turns each chunk request into a task on one shared single-thread executor, so fetches run one
 * after another in the order they were submitted. A task asks EpisodeChunkUrlApi for the addresses
 * of that one chunk and takes the storage path from EpisodeFileHelper, using the version the
 * server may have raised. It skips the download when the file already exists and otherwise tries
 * each address in turn with FileDownloader. Any exception in the task reaches the callback's
 * onFail, including the ones thrown when there is no address, a directory can't be made or every
 * address fails.
 */
package unnamed;

import com.vallenix.android.module.video.api.EpisodeChunkUrlApi;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches single replay chunks the player asks for while they are not on disk yet, one at a
 * time on a background thread. A chunk whose replay version is newer than the one asked for is
 * stored under the new version, and the caller is told of it.
 */
public class ChunkDownloader {

    private static final String CMD_TYPE = "cmd";

    private static final ChunkDownloader INSTANCE = new ChunkDownloader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface DownloadCallback {
        void onFail(Exception e);

        void onDownloadVersionUpdate(int version);
    }

    public static ChunkDownloader getInstance() {
        return INSTANCE;
    }

    /** A cmd chunk. */
    public void downloadChunk(String kePrefix, long lectureId, long episodeId, int version, int bizType,
                              int chunkIndex, DownloadCallback callback) {
        downloadChunk(kePrefix, lectureId, episodeId, version, bizType, chunkIndex, CMD_TYPE, callback);
    }

    /** A chunk of the given type (cmd, rtp, rtp_new or video). */
    public void downloadChunk(final String kePrefix, final long lectureId, final long episodeId, final int version,
                              final int bizType, final int chunkIndex, final String type,
                              final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(kePrefix, lectureId, episodeId, version, bizType, chunkIndex, type, callback);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e);
                    }
                }
            }
        });
    }

    private void fetch(String kePrefix, long lectureId, long episodeId, int version, int bizType,
                       int chunkIndex, String type, DownloadCallback callback) throws Exception {
        List<Integer> chunkIds = Collections.singletonList(chunkIndex);
        EpisodeChunkUrlApi api = new EpisodeChunkUrlApi(kePrefix, lectureId, episodeId, type, chunkIds, bizType);
        // This is a blocking call, which is acceptable because it runs on the executor thread and
        // not on the caller's thread.
        EpisodeChunkUrlApi.ApiResult result = api.syncCall(null);
        if (result == null || result.getDatas() == null || result.getDatas().isEmpty()) {
            throw new IllegalStateException("No address for chunk " + type + ":" + chunkIndex);
        }
        EpisodeChunkUrlApi.ChunkData data = result.getDatas().get(0);
        int chunkVersion = version;
        // Only a higher server replay version replaces the requested one, and the callback hears
        // of it before anything is downloaded; asking for version 3 when the server reports 5
        // stores the chunk under version 5.
        if (data.getReplayVersion() > version) {
            chunkVersion = data.getReplayVersion();
            if (callback != null) {
                callback.onDownloadVersionUpdate(chunkVersion);
            }
        }
        String path = EpisodeFileHelper.getChunkPath(episodeId, chunkVersion, kePrefix, data.getChunkId(), type);
        File file = new File(path);
        // An existing file counts as done, and its contents are not checked.
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("Cannot create " + parent);
        }
        // This starting status is what the failure message reports when the chunk has no addresses
        // at all.
        int status = 3;
        if (data.getUrls() != null) {
            for (String url : data.getUrls()) {
                status = new FileDownloader(url, path).download();
                // Statuses 1 and 10 end the task without an error; any other status moves on to
                // the next address, and the status of the last address tried goes into the
                // exception.
                if (status == 1 || status == 10) {
                    return;
                }
            }
        }
        throw new IllegalStateException("Download of chunk " + type + ":" + chunkIndex + " ended with " + status);
    }
}

/*
 * Holds the state of one download (a cancel flag, a state code and byte counts) and stops it in
 * two places: the attached AsyncTask and the PRDownloader transfer whose id is stored in the
 * episode's database record. cancelDownload and pauseDownload both call cancelTask first, so the
 * flag is set and the task is cancelled even when no record is found. They then look the record up
 * by episode id and course set, and act on the transfer only when its status allows it.
 */
package unnamed;

import android.os.AsyncTask;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;

/**
 * 视频下载控制类
 */
public class EpisodeDownloadController {

    /**
     * Set to true only by cancelTask and never set back to false, so one controller cannot be
     * reused after a cancel or pause.
     */
    private boolean cancelled;
    /**
     * Starts at 1 and changes only through setState.
     */
    private int state;
    private long progressBytes;
    private long totalBytes;

    /**
     * May be null. cancelTask checks for that before cancelling.
     */
    private AsyncTask task;

    public EpisodeDownloadController() {
        cancelled = false;
        state = 1;
        progressBytes = 0L;
        totalBytes = 0L;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getProgressBytes() {
        return progressBytes;
    }

    public void setProgressBytes(long progressBytes) {
        this.progressBytes = progressBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTask(AsyncTask task) {
        this.task = task;
    }

    /**
     * Cancels the local task, then cancels the stored transfer. With no record nothing more
     * happens.
     */
    public void cancelDownload(long episodeId, String courseSet) {
        cancelTask();
        EpisodeDownloadBean epi = EpisodeDownloadQuery.find(DbHelper.createDao(EpisodeDownloadBean.class), episodeId, courseSet);
        if (epi != null) {
            final int downloadId = epi.getDownloadId();
            // The manager is touched only while the stored download is running or paused. Any other
            // status leaves it as it is.
            final Status status = PRDownloader.getStatus(downloadId);
            if (Status.RUNNING == status || Status.PAUSED == status) {
                PRDownloader.cancel(downloadId);
            }
        }
    }

    /**
     * Pauses only a RUNNING transfer. A paused, finished or unknown transfer is left as it is,
     * though the local task is still cancelled.
     */
    public void pauseDownload(long episodeId, String courseSet) {
        cancelTask();
        EpisodeDownloadBean epi = EpisodeDownloadQuery.find(DbHelper.createDao(EpisodeDownloadBean.class), episodeId, courseSet);
        if (epi != null) {
            final int downloadId = epi.getDownloadId();
            if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
                PRDownloader.pause(downloadId);
            }
        }
    }

    /**
     * cancel(true) lets AsyncTask interrupt the worker thread if the task is already running.
     */
    public void cancelTask() {
        cancelled = true;
        if (task != null) {
            task.cancel(true);
        }
    }
}

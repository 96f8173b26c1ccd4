/*
 * Downloads group files on a fixed pool of three threads and reports each stage as a local
 * broadcast that carries the file name. download() rejects a file id that is already queued or
 * running and a file already on disk, then records a DownloadTask under its id and submits it. The
 * task resolves the file's URLs, tries them in turn with HttpDownloader, broadcasts the outcome
 * and frees its id in a finally block. Files are stored as storage dir/user
 * id/im_group_file_download/session key/group id/[folder/]file name, and listDownloadedFiles walks
 * that same layout to rebuild file entries.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

import com.vallenix.android.im.timchat.api.DownloadFileUrlApi;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.im.timchat.ui.customview.DownloadGroupFileItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GroupFileDownloader {
    private static final String TAG = GroupFileDownloader.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed downloader.
     */
    private static volatile GroupFileDownloader instance;

    private ThreadPoolExecutor executor;
    /**
     * Maps a file id to its queued or running task; it is only touched under this object's
     * monitor, by download and removeTask, so an entry lives from submission until its task
     * finishes.
     */
    private HashMap<Long, DownloadTask> tasks;

    private GroupFileDownloader() {
        // Core and maximum size are both three and the deque is unbounded, so extra tasks wait in
        // the queue instead of being rejected, and the zero keep-alive never retires a thread.
        executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>());
        tasks = new HashMap<Long, DownloadTask>();
    }

    public static GroupFileDownloader getInstance() {
        if (instance == null) {
            synchronized (GroupFileDownloader.class) {
                if (instance == null) {
                    instance = new GroupFileDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so the check on tasks and the later put are atomic; a second call for the same
     * file id only broadcasts the in-progress action.
     */
    public synchronized void download(String sessionKey, String groupId, String folderName,
                         long fileId, String fileName) throws NoSdcardException {
        if (tasks.keySet().contains(fileId)) {
            notifyInProgress(fileName);
            return;
        }
        // isDownloaded returns false when storage is missing or the path is rejected, so those
        // cases still create a task, whose run then fails in buildFilePath and broadcasts failure.
        if (isDownloaded(sessionKey, groupId, folderName, fileName)) {
            notifyExists(fileName);
            return;
        }
        DownloadTask task = new DownloadTask(sessionKey, groupId,
                folderName, fileId, fileName);
        // The add broadcast is sent before the task is submitted, so it is queued ahead of that
        // task's success or failure broadcast.
        notifyAdded(fileName);
        tasks.put(fileId, task);
        executor.execute(task);
    }

    /**
     * Checks only that something exists at the computed path, not its size or contents; storage or
     * path errors are logged and give false.
     */
    public boolean isDownloaded(String sessionKey, String groupId, String folderName, String fileName) {
        try {
            String filePath = buildFilePath(sessionKey, groupId, folderName, fileName);
            File file = new File(filePath);
            return file.exists();
        } catch (NoSdcardException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called from the worker thread; synchronized with download so a removal cannot land between
     * that method's check and its put.
     */
    private synchronized void removeTask(long fileId) {
        tasks.remove(fileId);
    }

    /**
     * Example: with download dir D, group g1 and file a.pdf, an empty folder gives D/g1/a.pdf and
     * folder docs gives D/g1/docs/a.pdf. A path that leaves D throws IllegalArgumentException.
     */
    public static String buildFilePath(String sessionKey, String groupId, String folderName,
                                       String fileName) throws NoSdcardException {
        String downloadDir = getDownloadDir(sessionKey);
        String filePath;
        if (StringUtils2.isEmpty(folderName)) {
            filePath = String.format("%s/%s/%s", downloadDir, groupId, fileName);
        } else {
            filePath = String.format("%s/%s/%s/%s", downloadDir,
                    groupId, folderName, fileName);
        }
        ensureInsideDir(downloadDir, filePath);
        return filePath;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test, and appending the separator
     * makes a sibling such as D2 or D itself fail against D. Example: group g1 with file ../../x
     * gives D/g1/../../x, which resolves beside D and is rejected.
     */
    private static void ensureInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            if (!target.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Path outside download directory: " + filePath);
            }
        } catch (IOException e) {
            // An IOException is rethrown as IllegalArgumentException, so callers catch a single
            // unchecked type for every rejected path.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The user id comes from ImManager's UserIdProvider, so ImManager.init must have run first;
     * throws NoSdcardException when external storage is not mounted.
     */
    public static String getDownloadDir(String sessionKey) throws NoSdcardException {
        if (!EnvironmentInfo.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        } else {
            return String.format("%s/%s/im_group_file_download/%s",
                    EnvironmentInfo.getInstance().getStorageDir(), ImManager.getInstance().getUserId(),
                    sessionKey);
        }
    }

    /**
     * Every entry under the session directory is taken as a group directory. Its plain files
     * become entries with a null folder, and the children of its subdirectories become entries
     * named by that folder, added without checking whether they are files. Missing storage or a
     * missing directory yields an empty list.
     */
    public ArrayList<DownloadGroupFileItemView.FileInfo> listDownloadedFiles(String sessionKey) {
        ArrayList<DownloadGroupFileItemView.FileInfo> downloadedFiles = new ArrayList<DownloadGroupFileItemView.FileInfo>();
        try {
            String downloadDirPath = getDownloadDir(sessionKey);
            File downloadDir = new File(downloadDirPath);
            DownloadGroupFileItemView.FileInfo fileInfo = null;
            if (!downloadDir.exists()) {
                return downloadedFiles;
            }
            // 群组文件夹
            for (File groupDownloadDir : downloadDir.listFiles()) {
                // 群文件夹顶层文件
                File[] downloadFiles = groupDownloadDir.listFiles();
                if (!ArrayUtils2.isEmpty(downloadFiles)) {
                    for (File file : downloadFiles) {
                        if (file.isDirectory()) {
                            // 文件夹中的文件
                            File[] files = file.listFiles();
                            for (File f : files) {
                                fileInfo = new DownloadGroupFileItemView.FileInfo(f.getName(), sessionKey,
                                        groupDownloadDir.getName(), file.getName(), f.length(), f.lastModified());
                                downloadedFiles.add(fileInfo);
                            }
                        } else if (file.isFile()) {
                            // 文件
                            downloadedFiles.add(new DownloadGroupFileItemView.FileInfo(file.getName(), sessionKey,
                                    groupDownloadDir.getName(), null, file.length(), file.lastModified()));
                        }
                    }
                }
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
        return downloadedFiles;
    }

    private void notifyAdded(String fileName) {
        sendBroadcast(fileName, "action.download.file.add");
    }

    private void notifySucceeded(String fileName) {
        sendBroadcast(fileName, "action.download.file.succ");
    }

    private void notifyFailed(String fileName) {
        sendBroadcast(fileName, "action.download.file.fail");
    }

    private void notifyExists(String fileName) {
        sendBroadcast(fileName, "action.download.file.exist");
    }

    private void notifyInProgress(String fileName) {
        sendBroadcast(fileName, "action.download.file.in.progress");
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process see
     * these actions.
     */
    private void sendBroadcast(String fileName, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.group.file.name", fileName);
        LocalBroadcastManager
                .getInstance(AppRuntime.getInstance().getApplication().getBaseContext())
                .sendBroadcast(intent);
    }

    /**
     * One task per file id; it is an inner class so it can call the enclosing downloader's notify
     * methods and removeTask.
     */
    public class DownloadTask implements Runnable {
        private String sessionKey;
        private String groupId;
        private long fileId;
        private HttpDownloader downloader;
        private DownloadFileUrlApi urlApi;
        private String fileName;
        private String folderName;

        public DownloadTask(String sessionKey, String groupId,
                            String folderName, long fileId, String fileName) {
            this.sessionKey = sessionKey;
            this.groupId = groupId;
            this.folderName = folderName;
            this.fileId = fileId;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            try {
                String path = GroupFileDownloader.buildFilePath(sessionKey, groupId,
                        folderName, fileName);
                urlApi = new DownloadFileUrlApi(fileId);
                // Kept as the outcome when no download returns, for example when the URL list is
                // empty or every attempt throws.
                int result = 3;
                // Blocking call made on the pool thread to fetch the candidate URLs for this file
                // id.
                DownloadFileUrlApi.ApiResult apiResult = (DownloadFileUrlApi.ApiResult) urlApi.syncCall(null);
                // URLs are tried in order; an exception on one is logged and the next is tried,
                // while a failed return code carries over to the next attempt.
                for (String url : apiResult.getData()) {
                    try {
                        downloader = new HttpDownloader(url, path, null);
                        result = downloader.download();
                        // A cancel also ends the loop, so no further URL is tried after the user
                        // stops the download.
                        if (HttpDownloader.DOWNLOAD_SUCCEEDED == result
                                || HttpDownloader.DOWNLOAD_CANCELED == result) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A canceled download sends no broadcast; any other result besides success reports
                // failure.
                if (HttpDownloader.DOWNLOAD_SUCCEEDED == result) {
                    notifySucceeded(fileName);
                } else if (HttpDownloader.DOWNLOAD_CANCELED == result) {
                    // do nothing
                } else {
                    notifyFailed(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailed(fileName);
            } finally {
                // Runs on every outcome so the file id is freed and a later download call can
                // retry it.
                removeTask(fileId);
            }
        }
    }
}

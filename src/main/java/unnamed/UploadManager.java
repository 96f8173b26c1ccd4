/*
 * Keeps a per-user database of video file upload jobs and drives them through VideoUploadManager.
 * It pauses and resumes those jobs as connectivity changes. init must run first: it loads the DAO,
 * registers a connectivity receiver and resumes any stored jobs. saveUpload stores a job and
 * starts it. startUpload fetches an upload sign, hands the file to VideoUploadManager, and writes
 * status and progress back to the row from its callbacks while notifying listeners. Every query is
 * filtered by the current user's id.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 回放文件上传管理
 */
public class UploadManager {
    /**
     * volatile is needed so the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile UploadManager instance;

    /**
     * CopyOnWriteArrayList lets listeners add or remove themselves from inside a callback.
     * forEachListener iterates over a snapshot of the list.
     */
    private List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This field is set only by init. queryUploads and startUpload use it, so calling them before
     * init throws a NullPointerException. The other methods fetch their own DAO from
     * MnmsDatabaseHelper.
     */
    RuntimeExceptionDao<UploadBean,Integer> uploadDao;

    /**
     * Holds the last result of NetworkUtils.isConnected(), not whether the network is Wi-Fi. The receiver
     * compares against it to tell a reconnect from a network switch.
     */
    boolean wifiConnected;

    private UploadManager() {
    }

    /**
     * The unsynchronized first check avoids taking the lock once the instance exists. The second
     * check stops two threads that both saw null from creating two instances.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        uploadDao = MnmsDatabaseHelper.getRuntimeDao(UploadBean.class);
        // Example transitions: no network to mobile resumes only the non-Wi-Fi-only jobs. Mobile
        // to Wi-Fi resumes all jobs. Wi-Fi to mobile while still connected pauses the Wi-Fi-only
        // jobs. Losing the network pauses all running jobs.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean available = NetworkUtils.isConnected();
                if (available) {
                    // Any change from no network to a network resumes tasks. resumePendingUploads
                    // itself leaves out Wi-Fi-only tasks when NetworkUtils.isWifiConnected() is false.
                    if (!wifiConnected) {
                        // 之前没网络，现在有网络
                        resumePendingUploads();
                    }else if (NetworkUtils.isWifiConnected()) {
                        // wifi网络
                        resumePendingUploads();
                    }else {
                        // 切换到非wifi网络，暂停仅wifi任务
                        pauseUploads(true);
                    }
                } else {
                    // 网络断开，暂停所有任务
                    pauseUploads(false);
                }
                // The state is updated after handling, so the next broadcast is compared with this
                // one.
                wifiConnected = available;
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The initial state is read directly, so the first broadcast has something to compare
        // with. resumePendingUploads then restarts jobs left over from earlier.
        wifiConnected = NetworkUtils.isConnected();
        resumePendingUploads();
    }

    /**
     * 查询当前用户当前练习下的上传任务列表
     *
     * @param exerciseId
     * @return
     */
    public List<UploadBean> queryUploads(long exerciseId) {
        List<UploadBean> list;
        try {
            // On a SQLException the method returns an empty list, never null.
            list = uploadDao.queryBuilder().where()
                    .eq("uid", UserSession.getInstance().getUserId()).and()
                    .eq("exerciseId", exerciseId).query();
        } catch (SQLException e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 清除指定练习下所有上传任务（上传已完成时）
     *
     * @param exerciseId
     */
    public void clearExerciseUploads(long exerciseId) {
        List<UploadBean> list = queryUploads(exerciseId);
        // 50: 上传完成
        boolean allUploaded = true;
        // Status 50 is the value startUpload sets on success. An empty list counts as all uploaded
        // and falls through to a delete that matches no rows.
        for (UploadBean t : list) {
            if (50 != t.status) {
                allUploaded = false;
                break;
            }
        }
        if (!allUploaded) {
            return;
        }
        // Local files are deleted first. The rows are then removed with the same uid and
        // exerciseId filter that queryUploads uses.
        for (UploadBean bean : list) {
            FileUtils.deleteFile(bean.filePath);
        }
        RuntimeExceptionDao<UploadBean,Integer> dao = MnmsDatabaseHelper
                .getRuntimeDao(UploadBean.class);
        try {
            DeleteBuilder<UploadBean, Integer> builder = dao.deleteBuilder();
            builder.where().eq("uid", UserSession.getInstance().getUserId())
                    .and().eq("exerciseId", exerciseId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存上传任务
     *
     * @param kePrefix 题类型前缀
     * @param exerciseId 练习ID
     * @param questionId 问题id
     * @param index 序号
     * @param filePath 文件路径
     * @param wifiOnly 是否为仅wifi网络任务
     */
    public void saveUpload(String kePrefix, long exerciseId, long questionId, int index,
                           String filePath, boolean wifiOnly) {
        RuntimeExceptionDao<UploadBean,Integer> dao = MnmsDatabaseHelper
                .getRuntimeDao(UploadBean.class);
        UploadBean bean = new UploadBean(UserSession.getInstance().getUserId(), kePrefix,
                exerciseId, questionId, index, filePath, wifiOnly);
        // The row is written before the transfer starts, so a network change or a later init can
        // find and resume it.
        dao.createOrUpdate(bean);

        startUpload(bean);
    }

    /**
     * 暂停上传任务
     *
     * @param exerciseId
     * @param questionId
     * @param index
     */
    public void pauseUpload(long exerciseId, long questionId, int index) {
        RuntimeExceptionDao<UploadBean,Integer> dao = MnmsDatabaseHelper
                .getRuntimeDao(UploadBean.class);
        QueryBuilder<UploadBean, Integer> builder;
        try {
            builder = dao.queryBuilder();
            Where<UploadBean, Integer> where = builder.where();
            UploadBean bean = where.eq("uid", UserSession.getInstance().getUserId())
                    .and().eq("exerciseId", exerciseId)
                    .and().eq("questionId", questionId)
                    .and().eq("index", index)
                    .queryForFirst();
            // No matching job means there is nothing to pause, and listeners are not called.
            if (bean == null) {
                return;
            }

            // The transfer is cancelled before the row is marked 3. resumePendingUploads only
            // selects statuses 1, 2 and 10, so a job paused here stays paused through network
            // changes and init.
            VideoUploadManager.getInstance().cancelPublish(bean.filePath);

            bean.setStatus(3);
            dao.update(bean);
            notifyPaused(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    private void startUpload(UploadBean bean) {
        // If VideoUploadManager is already sending this path, the method returns without touching
        // the row. This prevents a second transfer when resumePendingUploads runs again over rows
        // that are still marked 10.
        if (VideoUploadManager.getInstance().isPublishing(bean.filePath)) {
            return;
        }
        // The row is marked 10 and saved before the sign request, so it is resumable if the
        // process stops mid-upload.
        bean.status = 10;
        uploadDao.update(bean);

        Observable<BaseRsp<UploadSign>> signCall = RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(bean.kePrefix), InterviewQaApi.class)
                .getUploadSign(bean.exerciseId, bean.questionId);

        VideoUploadManager.getInstance().upload(signCall, bean.filePath, new VideoUploadManager.UploadCallback() {
            // uploadId is captured in onUploadStart so that onUploadSuccess can include it in the
            // server report.
            String uploadId;
            @Override
            public void onUploadStart(String uploadId) {
                this.uploadId = uploadId;
            }

            @Override
            public void onUploadProgress(String url, long current, long total) {
                // Every progress event writes the row, so uploadBytes is stored before listeners
                // receive current and total.
                bean.uploadBytes = current;
                uploadDao.update(bean);
                notifyProgress(bean, current, total);
            }

            @Override
            public void onUploadSuccess(String url, String resultUrl) {
                // Status 50 is what clearExerciseUploads checks before it deletes an exercise's
                // files and rows.
                bean.status = 50;
                uploadDao.update(bean);
                notifyFinished(bean);

                // 上传成功，生成回放上传结果
                reportVideoUpload(bean.kePrefix, bean.exerciseId, bean.questionId, uploadId, resultUrl);
            }

            @Override
            public void onUploadFail(String url) {
                // Status 51 is not among the statuses resumePendingUploads selects, so a failed
                // job is not retried on a network change.
                bean.status = 51;
                uploadDao.update(bean);
                notifyError(bean);
            }
        });
    }

    /**
     * 调用服务端保存回放上传结果
     *
     * @param kePrefix 题类型
     * @param exerciseId 练习id
     * @param questionId 问题id
     * @param uploadId 上传id
     * @param resultUrl 最终地址
     */
    private void reportVideoUpload(String kePrefix, long exerciseId, long questionId,
                                   String uploadId, String resultUrl) {
        // The report is sent on an IO thread. handleReportResult receives the response, and errors
        // are only printed.
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .saveMediaResult(new VideoUploadReportData(exerciseId, questionId, uploadId, resultUrl))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(UploadManager::handleReportResult, Throwable::printStackTrace);
    }

    /**
     * 暂停所有上传任务
     *
     * @param wifiOnly 是否仅wifi任务
     */
    private void pauseUploads(boolean wifiOnly) {
        List<UploadBean> list = new ArrayList<>();
        RuntimeExceptionDao<UploadBean,Integer> dao = MnmsDatabaseHelper
                .getRuntimeDao(UploadBean.class);
        QueryBuilder<UploadBean, Integer> builder;
        try {
            builder = dao.queryBuilder();
            // Only the current user's jobs with status 1 or 10 are selected. The wifiOnly flag
            // narrows this to Wi-Fi-only jobs.
            Where<UploadBean, Integer> where = builder.where()
                    .eq("uid", UserSession.getInstance().getUserId())
                    .and().in("status", 1, 10);
            if (wifiOnly) {
                where.and().eq("onlyWifi", true);
            }
            list = where.query();
            for (UploadBean bean : list) {
                VideoUploadManager.getInstance().cancelPublish(bean.filePath);
                // Statuses are changed in memory here and saved together below.
                bean.setStatus(2);
            }

            //更新数据库
            List<UploadBean> pausedList = list;
            // The reassigned list is not effectively final, so it is copied into pausedList for
            // the lambda. callBatchTasks runs all the updates as one ORMLite batch.
            dao.callBatchTasks(() -> updateAll(pausedList, dao));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The method returns null only to satisfy the Callable that callBatchTasks expects.
     */
    private static Object updateAll(List<UploadBean> list,RuntimeExceptionDao dao) throws Exception {
        for (UploadBean bean : list) {
            dao.update(bean);
        }
        return null;
    }

    /**
     * 恢复暂停的任务
     */
    private void resumePendingUploads() {
        // Without a network nothing is resumed. The receiver calls this again when a connection
        // appears.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        List<UploadBean> list = new ArrayList<>();
        RuntimeExceptionDao<UploadBean,Integer> dao = MnmsDatabaseHelper
                .getRuntimeDao(UploadBean.class);
        QueryBuilder<UploadBean, Integer> builder;
        try {
            builder = dao.queryBuilder();
            // Status 10 is included so that jobs cut off by a restart start again. Jobs still
            // running are skipped by startUpload's isPublishing check.
            Where<UploadBean, Integer> where = builder.where()
                    .eq("uid", UserSession.getInstance().getUserId())
                    .and().in("status", 1, 2, 10);
            // 非wifi状态，不获取仅wifi的任务
            if (!NetworkUtils.isWifiConnected()) {
                where.and().eq("onlyWifi", false);
            }
            list = where.query();
            for (UploadBean bean : list) {
                startUpload(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void notifyFinished(UploadBean bean) {
        forEachListener(bean, l -> {
            l.onFinished(bean);
            return null;
        });
    }

    private void notifyError(UploadBean bean) {
        forEachListener(bean, l -> {
            l.onError(bean);
            return null;
        });
    }

    private void notifyPaused(UploadBean bean) {
        forEachListener(bean, l -> {
            l.onPaused(bean);
            return null;
        });
    }

    private void notifyProgress(UploadBean bean, long current, long total) {
        forEachListener(bean, l -> {
            l.onProgress(bean, current, total);
            return null;
        });
    }

    /**
     * Each listener is called in turn, and the consumer's Void result is ignored.
     */
    private void forEachListener(UploadBean bean, Transformer<UploadListener, Void> consumer) {
        for (UploadListener listener : listeners) {
            consumer.apply(listener);
        }
    }

    private static void handleReportResult(BaseRsp rsp) throws Exception {
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    public interface UploadListener {

        default void onProgress(UploadBean upload, long uploaded, long total) {

        }

        default void onFinished(UploadBean upload) {

        }

        default void onError(UploadBean upload) {

        }

        default void onPaused(UploadBean upload) {

        }
    }
}

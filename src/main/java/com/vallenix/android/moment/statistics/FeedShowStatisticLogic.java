/*
 * Tracks how many seconds each feed article stays on screen and uploads the totals per article.
 * Unsent totals sit in pendingShows, keyed by article id, and are saved to preferences under a key
 * for the current user; the constructor reloads them. A timer on the io scheduler fires every 3
 * minutes: it folds the time elapsed for entries in visibleShows into pendingShows, then tries an
 * upload. stop() does the same fold and upload once, after clearing visibleShows. Uploads are
 * throttled by the last successful upload time. On success, only the durations that were sent are
 * subtracted, so time added while the request was running stays pending.
 */
package com.vallenix.android.moment.statistics;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ActionBuilder;
import unnamed.JsonParams;
import unnamed.PreferenceStore;
import unnamed.UserActionUploadRequest;
import unnamed.UserSession;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 动态曝光统计
 */
public class FeedShowStatisticLogic {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FeedShowStatisticLogic instance;
    /**
     * Article id to accumulated seconds not yet confirmed as uploaded. It is a concurrent map
     * because the timer tick and the upload callback can touch it off the main thread.
     */
    private Map<Long, FeedShowInfo> pendingShows = new ConcurrentHashMap<>();
    /**
     * Each entry's startTime marks the start of the time not yet folded into pendingShows.
     */
    private Map<Long, FeedShowInfo> visibleShows = new ConcurrentHashMap<>();
    private Disposable disposable;

    private FeedShowStatisticLogic() {
        // Restores durations left pending from an earlier run. The cache key uses the user id
        // current at construction.
        loadCache();
    }

    public static FeedShowStatisticLogic getInstance() {
        if (null == instance) {
            synchronized (FeedShowStatisticLogic.class) {
                if (null == instance) {
                    instance = new FeedShowStatisticLogic();
                }
            }
        }

        return instance;
    }

    public void start() {
        // Disposing any earlier subscription keeps a second start() from running two timers.
        if (null != disposable) {
            disposable.dispose();
        }
        // The interval emits its first tick after 3 minutes, not at once.
        disposable = Observable.interval(3 * 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onTick);
    }

    private void onTick(Long tick) throws Exception {
        // Folding elapsed time before uploading makes the upload include the newest seconds.
        accumulateElapsed();
        uploadPending();
    }

    public void stop() {
        if (null != disposable) {
            disposable.dispose();
        }
        // This must run before visibleShows is cleared, or the time since the last tick would be
        // lost. If the throttle skips the upload, the totals stay cached.
        accumulateElapsed();
        visibleShows.clear();
        uploadPending();
    }

    private void accumulateElapsed() {
        long currentMills = System.currentTimeMillis();
        boolean needUpdate = false;
        for (FeedShowInfo info : visibleShows.values()) {
            // Gaps of 2000 ms or less keep accumulating. Example: startTime 10000, now 12500 gives
            // 2500 ms, so 2 whole seconds are added; startTime becomes 12500, and the 500 ms
            // remainder is dropped.
            if (currentMills - info.startTime > 2000) {
                // A copy is merged so the pending map never shares an object with visibleShows.
                FeedShowInfo cumulateInfo = new FeedShowInfo(info);
                cumulateInfo.setDuration((currentMills - info.startTime) / 1000);
                mergeShowInfo(cumulateInfo);
                // reset startTime
                info.startTime = currentMills;
                needUpdate = true;
            }
        }
        if (needUpdate) {
            saveCache();
        }
    }

    /**
     * 上报间隔至少3分钟
     */
    private void uploadPending() {
        // The throttle timestamp is kept per user id.
        final String lastTimeKey = String.format("%s_%s",
                "feed.statistics.time.upload",
                UserSession.getInstance().getUserId()
        );

        final long currentMills = System.currentTimeMillis();
        long lastTime = PreferenceStore.get("module.feed.pref", lastTimeKey, 0L);
        // 180000 ms. The timestamp is written only on success, so a failed upload is retried at
        // the next tick. A missing value reads as 0, which lets the first upload through.
        if ((currentMills - lastTime) < 3 * 60 *1000) {
            return;
        }

        if (pendingShows.size() > 0) {
            List<JsonParams> list = new LinkedList<>();
            // Snapshot of the entries sent, so that only the sent durations are subtracted when
            // the request succeeds.
            final List<FeedShowInfo> successSend = new ArrayList<>();
            for (FeedShowInfo showInfo : pendingShows.values()) {
                // The copy freezes the duration as it was when sent.
                showInfo = new FeedShowInfo(showInfo);
                successSend.add(showInfo);
                list.add(new JsonParams().put("reqId", showInfo.getReqId())
                        .put("id", showInfo.getArticleId())
                        .put("type", 1)
                        .put("duration", showInfo.getDuration())
                );
            }

            JsonParams objects = new JsonParams().putArray("objects", list);
            JsonParams params = ActionBuilder.create(16)
                    .put("subjectType", 1)
                    .putActionInfo(objects);

            new UserActionUploadRequest("vallenix.home", params){
                @Override
                public void onSuccess(Object bObj) {
                    Boolean b = (Boolean) bObj;
                    super.onSuccess(b);
                    for (FeedShowInfo showInfo : successSend) {
                        // Removes only what was sent. Example: 5 s sent while the entry grew to 8
                        // s leaves 3 s. A result of 0 or less returns null, which removes the
                        // entry.
                        pendingShows.computeIfPresent(showInfo.getArticleId(), (id, current) -> {
                            FeedShowInfo rest = new FeedShowInfo(current);
                            rest.duration -= showInfo.duration;
                            return rest.duration > 0 ? rest : null;
                        });
                    }
                    saveCache();
                    // update last time
                    PreferenceStore.put("module.feed.pref", lastTimeKey, currentMills);
                }
            }.call(null);
        }
    }

    private void mergeShowInfo(FeedShowInfo info) {
        // An absent id inserts info as is. A present id is replaced by a new copy with the two
        // durations summed, so no existing object is mutated.
        pendingShows.merge(info.getArticleId(), info, (originInfo, added) -> {
            FeedShowInfo merged = new FeedShowInfo(originInfo);
            merged.duration += added.duration;
            return merged;
        });
    }


    public static class FeedShowInfo extends BaseData {
        @Expose
        public long startTime;
        private long reqId;
        private long articleId;
        private long duration;

        public FeedShowInfo() {
        }

        public FeedShowInfo(long articleId, long reqId, long startTime, long duration) {
            this.startTime = startTime;
            this.reqId = reqId;
            this.articleId = articleId;
            this.duration = duration;
        }

        public FeedShowInfo(FeedShowInfo info) {
            this.startTime = info.startTime;
            this.reqId = info.reqId;
            this.articleId = info.articleId;
            this.duration = info.duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getReqId() {
            return reqId;
        }

        public void setReqId(long reqId) {
            this.reqId = reqId;
        }

        public long getArticleId() {
            return articleId;
        }

        public void setArticleId(long articleId) {
            this.articleId = articleId;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            return String.format("articleId:%s, startTime:%s, duration:%s", articleId, startTime, duration);
        }
    }

    private void saveCache() {
        // Writes the whole current map values; loadCache reads them back as a list.
        PreferenceStore.put("module.feed", cacheKey(), pendingShows.values());
    }

    private void loadCache() {
        List<FeedShowInfo> cached = (List<FeedShowInfo>) PreferenceStore.getObject("module.feed", cacheKey(), new TypeToken<List<FeedShowInfo>>(){} .getType());
        if (null == cached) {
            return;
        }
        for (FeedShowInfo showInfo : cached) {
            // If the cached list repeats an article id, the later entry wins.
            pendingShows.put(showInfo.getArticleId(), showInfo);
        }
    }

    private String cacheKey() {
        return String.format("%s_%s",
                "feed.statistics.show",
                UserSession.getInstance().getUserId());
    }

}

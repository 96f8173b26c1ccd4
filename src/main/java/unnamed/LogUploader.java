/*
 * Buffers log items per key in memory and ships them in batches; subclasses decide how a batch is
 * assembled and sent. A key is flushed at once when it reaches ten items. Otherwise a worker
 * thread wakes after ten seconds, drains every key, and starts a successor while logging stays
 * enabled and items remain. Batches are taken out with a conditional remove, so only the path that
 * removes a list builds and uploads it.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

abstract class LogUploader {

    protected abstract void upload(LogContent logContent);

    protected abstract LogContent buildLogGroup(String key, List<LogItem> items);

    Map<String, List<LogItem>> recordsByKey = new ConcurrentHashMap<>();

    boolean enable = false;

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (this.enable) {
            startWorker();
        } else {
            stopWorker();
        }
    }

    /**
     * Swallows every exception, so logging can never throw into the caller.
     */
    public void log(String key, Map<String, String> extra, String message) {
        try {
            write(key, extra, message);
        } catch (Exception ignore) {

        }
    }

    private void write(String key, Map<String, String> extra, String message) {
        if (!enable) {
            return;
        }
        LogItem item = new LogItem();
        if (extra != null) {
            for (String k : extra.keySet()) {
                item.put(k, extra.get(k));
            }
        }
        // This is put after the extras, so an extra named message is overwritten.
        item.put("message", message);
        // compute runs atomically per key in the ConcurrentHashMap. Concurrent writers therefore
        // either create the list or append to the same one, and no items are lost.
        recordsByKey.compute(key, (k, items) -> {
            if (items == null) {
                items = new CopyOnWriteArrayList<>();
            }
            items.add(item);
            return items;
        });

        flushIfFull(key);
        if (recordsByKey.size() > 0) {
            startWorker();
        }
    }

    private int intervalMs = 10 * 1000;
    private int maxBatchSize = 10;

    private void flushIfFull(String key) {
        List<LogItem> items = recordsByKey.get(key);
        if (items == null) {
            return;
        }

        // remove(key, items) succeeds only while the map still holds this exact list. If the
        // worker has already taken the list, nothing is uploaded twice.
        if (items.size() >= maxBatchSize && recordsByKey.remove(key, items)) {
            LogContent logGroup = buildLogGroup(key, items);
            upload(logGroup);
        }
    }

    private UploadThread thread;

    /**
     * Synchronized so that two callers cannot both see no live thread and start two workers.
     */
    private synchronized void startWorker() {
        if (thread == null || thread.isStopped()) {
            thread = new UploadThread(intervalMs);
            thread.start();
        }
    }

    private void stopWorker() {
        if (thread != null) {
            thread.cancel();
        }
    }

    public class UploadThread extends Thread {

        private volatile boolean stopped;

        private AtomicInteger interval = new AtomicInteger(1000);

        public UploadThread(int interval) {
            super("LogUploader.IntervalChecker");
            this.interval.set(interval);
        }

        /**
         * Each thread runs one cycle only. cancel is checked between keys, not during the sleep,
         * so a cancelled thread still waits out its interval and then exits without uploading.
         */
        @Override
        public void run() {
            super.run();
            try {
                sleep(interval.get());
                for (String key : recordsByKey.keySet()) {
                    if (stopped) {
                        break;
                    }
                    List<LogItem> items = recordsByKey.get(key);
                    if (!recordsByKey.remove(key, items)) {
                        continue;
                    }
                    if (items == null || items.size() <= 0) {
                        continue;
                    }

                    LogContent logGroup = buildLogGroup(key, items);
                    upload(logGroup);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopped = true;
            if (enable && !recordsByKey.isEmpty()) {
                startWorker();
            }
        }


        public boolean isStopped() {
            return stopped;
        }


        public void cancel() {
            stopped = true;
        }
    }

}

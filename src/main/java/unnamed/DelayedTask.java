package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread once a second, the first time a second after start(), until
 * cancel(). Used to keep time-dependent texts (such as sale times) current.
 */
public class DelayedTask {
    private static final long INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            task.run();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public DelayedTask(Runnable task) {
        this.task = task;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

/*
 * Counts the seconds spent on an exercise. A Handler on the creating thread bumps a counter once a
 * second and reports it to the attached TimerListener. The count and pause time live in
 * TimerState, which serialize and restore carry across as JSON. startTime and pausedElapsed track
 * wall-clock time separately for getElapsedSeconds. Ticker does the work: start seeds the count,
 * markPausedAt and markResumedAt stop and restart ticks, and setPausedElapsed adds time given from
 * outside. Attach a listener before start, since the tick callback calls it directly.
 */
package unnamed;

import android.os.Handler;

import com.vallenix.android.business.question.data.Exercise;

public class ExerciseTimer {

    private Ticker ticker = new Ticker();
    private TimerListener listener;
    private final TimerState state = new TimerState();
    private long startTime;

    public void resume(Exercise exercise, boolean force) {
        // Runs only once a first start has set startTime, unless forced. base is the exercise's
        // total time, or 0 for a null exercise.
        if (startTime != 0 || force) {
            int base = exercise != null ? exercise.getTotalTime() : 0;
            ticker.start(base);
        }
    }

    public void stopTicking() {
        ticker.stop();
    }

    public void setElapsed(long elapsed) {
        ticker.setPausedElapsed(elapsed);
    }

    public void pause() {
        ticker.markPausedAt();
    }

    public void resume() {
        ticker.markResumedAt();
    }

    /**
     * Returns the time since the previous reading and moves startTime to now, so each call
     * measures a fresh span. While paused, it measures up to pausedAt and then moves pausedAt to
     * now as well. Example: startTime 10000 and now 25000, not paused, give toSeconds(15000), and
     * startTime becomes 25000.
     */
    public int getElapsedSeconds() {
        if (startTime == 0) {
            return 0;
        }
        long now = System.currentTimeMillis();
        long startTime0 = startTime;
        int elapsed;
        if (state.pausedAt != 0) {
            long elapseMs = state.pausedAt - startTime0;
            elapsed = TimeUtils2.toSeconds(elapseMs);
            state.pausedAt = now;
        } else {
            long elapseMs = now - startTime0;
            elapsed = TimeUtils2.toSeconds(elapseMs);
        }
        startTime0 = now;
        startTime = startTime0;
        return elapsed;
    }

    public int getCount() {
        return state.count;
    }

    public String serialize() {
        return GsonHelper.toJsonSafe(state);
    }

    public void restore(String json) {
        TimerState loaded = GsonHelper.fromJsonStrict(json, TimerState.class);
        state.count = loaded.count;
        state.pausedAt = loaded.pausedAt;
    }

    static class TimerState {
        private int count;
        private long pausedAt;

        private TimerState() {
        }
    }

    class Ticker {
        private Handler handler = new Handler();
        private long pausedElapsed;
        private boolean running;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // addCount returns the value before the increment, so the listener sees the count
                // without this tick added.
                int count = addCount(1);
                listener.onCountChanged(count);
                handler.postDelayed(this, 1000);
            }
        };

        private Ticker() {
        }

        // Returns the count as it was before the increment.
        public int addCount(int increment) {
            int val = 0;
            synchronized (state) {
                val = state.count;
                state.count = val + increment;
            }
            return val;
        }

        public void start(int base) {
            synchronized (state) {
                if (running) {
                    return;
                }
                running = true;
                // A restored pause: report the stored count less one, restart the clock at now and
                // stay paused with no tick posted.
                if (state.pausedAt != 0) {
                    listener.onCountChanged(state.count - 1);
                    startTime = System.currentTimeMillis();
                    markPausedAt();
                    return;
                }
                // Example: base 30 and pausedElapsed 5500 give count 35 and a startTime 5500 ms in
                // the past; pausedElapsed is then consumed.
                state.count = base + (int) (pausedElapsed / 1000);
                startTime = System.currentTimeMillis() - pausedElapsed;
                pausedElapsed = 0L;
                handler.post(runnable);
            }
        }

        public void stop() {
            handler.removeCallbacks(runnable);
            running = false;
        }

        public void setPausedElapsed(long elapsed) {
            synchronized (state) {
                // Before start, the time is held for start to apply. While running, whole seconds
                // go to the count and startTime moves back by the full amount, e.g. 2500 ms adds 2
                // and moves startTime back 2500.
                if (!running) {
                    pausedElapsed = elapsed;
                } else {
                    addCount((int) (elapsed / 1000));
                    startTime -= elapsed;
                }
            }
        }

        public void markPausedAt() {
            state.pausedAt = System.currentTimeMillis();
            handler.removeCallbacks(runnable);
            if (listener != null) {
                listener.onRunningChanged(false);
            }
        }

        public void markResumedAt() {
            // Moving startTime forward by the paused span keeps paused time out of
            // getElapsedSeconds. pausedAt must be read here before it is cleared.
            startTime += System.currentTimeMillis() - state.pausedAt;
            handler.post(runnable);
            state.pausedAt = 0L;
            if (listener != null) {
                listener.onRunningChanged(true);
            }
        }
    }

    public static abstract class TimerListener{
        public abstract void onCountChanged(int count);

        public abstract void onRunningChanged(boolean isActivityInResumed);

        /**
         * The timer has no other way to receive a listener, so attach must be called before ticks
         * start.
         */
        public void attach(ExerciseTimer timer){
            timer.listener = this;
        }
    }
}

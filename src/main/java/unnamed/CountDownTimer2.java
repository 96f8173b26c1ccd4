package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {

	/**
	 * Total length of the countdown in millis.
	 */
	private final long totalMillis;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long intervalMillis;

	/**
	 * Based on elapsedRealtime, so wall clock changes do not shift the end.
	 */
	private long targetTime;

	private boolean cancelled = false;

	/**
	 *
	 * @param totalMillis
	 *            The number of millis in the future from the call to start()
	 *            until the countdown is done and onFinish() is called.
	 * @param intervalMillis
	 *            The interval along the way to receive onTick(long) callbacks.
	 */
	public CountDownTimer2(long totalMillis, long intervalMillis) {
		this.totalMillis = totalMillis;
		this.intervalMillis = intervalMillis;
	}

	/**
	 * Cancel the countdown.
	 */
	public final synchronized void cancel() {
		cancelled = true;
		// Message 1 is the only one used. The flag also stops a message already being handled.
		handler.removeMessages(1);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimer2 start() {
		cancelled = false;
		// A total of zero or less finishes at once on the calling thread, with no tick.
		if (totalMillis <= 0) {
			onFinish();
			return this;
		}
		targetTime = SystemClock.elapsedRealtime() + totalMillis;
		// The first tick is sent right away, not after one interval.
		handler.sendMessage(handler.obtainMessage(1));
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	/**
	 * Built without a Looper, it binds to the constructing thread's looper, and all callbacks run
	 * on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer2.this) {
				if (cancelled) {
					return;
				}
				long millisLeft = targetTime - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < intervalMillis) {
					sendMessageDelayed(obtainMessage(1), millisLeft); // no tick, just delay until done
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + intervalMillis - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to complete, skip to next interval
					while (delay < 0)
						delay += intervalMillis;

					// With a 1000 ms interval and an onTick of 2300 ms, delay goes -1300, then
					// -300, then 700.
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}
		}
	};
}

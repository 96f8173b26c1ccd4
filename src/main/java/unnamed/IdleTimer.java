/*
 * Polls once a second and calls a listener whenever no activity has been recorded for longer than
 * a timeout. start stamps the current time and runs a countdown that practically never finishes.
 * markActive or setLastActiveTime move the stamp forward, and stop cancels the polling.
 */
package unnamed;

import android.os.CountDownTimer;

/**
 * 计时器，计算用户是否空闲
 */
public class IdleTimer {

    private CountDownTimer countDownTimer;
    private long idleTimeoutMillis;
    private long lastActiveTime;
    private IdleListener idleListener;

    public IdleTimer(long idleTimeoutMillis, IdleListener idleListener) {
        this.idleTimeoutMillis = idleTimeoutMillis;
        this.idleListener = idleListener;
    }

    public void markActive() {
        setLastActiveTime(System.currentTimeMillis());
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void start() {
        // Cancelling the previous countdown means a restart never leaves two timers polling.
        if(null != countDownTimer) {
            countDownTimer.cancel();
        }

        lastActiveTime = System.currentTimeMillis();
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                long now = System.currentTimeMillis();
                // The check is strictly greater: with a 5000 ms timeout, a tick 6 s after the last
                // activity fires. onIdle then repeats on every tick until activity is recorded or
                // stop is called.
                if (now - lastActiveTime > idleTimeoutMillis) {
                    if(null!=idleListener) {
                        idleListener.onIdle();
                    }
                }
            }
            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }


    public void stop() {
        if(null != countDownTimer){
            countDownTimer.cancel();
        }
    }


    public interface IdleListener {

        void onIdle();

    }
}

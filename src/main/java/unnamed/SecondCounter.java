/*
 * Counts seconds in a live value, adding one on each tick of a one-second interval, and hands out
 * the time elapsed between reads through consumeDelta.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import java.util.concurrent.TimeUnit;

public class SecondCounter {
    private LiveSubject<Integer> seconds = new LiveSubject<>();

    private Disposable timerSubscription;

    public LiveSubject<Integer> getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds.postValue(Integer.valueOf(seconds));
        // 暂停后继续计时
        start();
    }

    public void start() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        // Disposing the old interval first means at most one timer adds to the count.
        timerSubscription = Observable.interval(1L, TimeUnit.SECONDS).subscribe(this::tick);
    }

    private void tick(Long aLong) throws Exception {
        // Adds to the current value, so counting continues from a value set by setSeconds.
        seconds.postValue(Integer.valueOf(seconds.getValue().intValue() + 1));
    }

    public void stop() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
    }

    private int lastCount;

    /**
     * Returns the seconds since the previous call, at least 1. For example, reads at 10 then 14
     * return 4; a further read at 14 returns 1 and moves lastCount to 15, so a read at 16 then
     * returns 1.
     */
    public int consumeDelta() {
        int delta = seconds.getValue().intValue() - lastCount;
        lastCount = seconds.getValue().intValue();
        if (delta == 0) {
            // 至少返回 1 秒间隔
            delta = 1;
            lastCount++;
        }
        return delta;
    }
}

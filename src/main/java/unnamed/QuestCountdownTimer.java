/*
 * Drives a quest start button. Each run recomputes the TextView's text and enabled state from the
 * quest's open time windows, and reposts itself on a Handler every second for as long as it
 * returns true. start() runs the first tick immediately and stop() removes the pending callback;
 * ticking continues until stop is called or the quest data is missing.
 */
package unnamed;

import android.os.Handler;
import android.widget.TextView;

import com.vallenix.android.module.pk.quest.home.QuestState;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class QuestCountdownTimer implements Runnable {
    /**
     * Built with the no-argument constructor, so the Handler binds to the Looper of the thread
     * creating the timer. Construct it on the main thread so that run updates the TextView there.
     */
    private final Handler handler = new Handler();
    private final TextView textView;
    private final QuestState questState;

    public QuestCountdownTimer(TextView textView, QuestState questState) {
        this.textView = textView;
        this.questState = questState;
    }

    public void start() {
        run();
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (updateCountdown()) {
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Returns false only when the quest data or its open times are missing, which ends the
     * ticking. In every other case it keeps ticking, even when no window lies ahead.
     */
    private boolean updateCountdown() {
        if (questState == null || questState.getQuestUser() == null
                || questState.getQuestUser().getCurrentTask() == null
                || CollectionUtils.isEmpty(questState.getQuestUser().getCurrentTask().getOpenTimes())) {
            textView.setText("试炼营暂未开启，敬请期待");
            textView.setEnabled(false);
            return false;
        }
        final long now = System.currentTimeMillis();
        QuestState.OpenTime nextOpenTime = null;
        // Windows are scanned in list order, stopping at the first one that contains now or starts
        // after it, so they are expected to be sorted by start time. A start equal to now counts
        // as open, while the end time is exclusive.
        for (QuestState.OpenTime openTime : questState.getQuestUser().getCurrentTask().getOpenTimes()) {
            if (now >= openTime.getStartTime() && now < openTime.getEndTime()) {
                textView.setEnabled(true);
                textView.setText("立即挑战");
                return true;
            } else if (now < openTime.getStartTime()) {
                nextOpenTime = openTime;
                break;
            }
        }
        // When every window is past, the button is disabled but its text is left as it was.
        if (nextOpenTime == null) {
            textView.setEnabled(false);
            return true;
        }
        long diff = nextOpenTime.getStartTime() - now;
        textView.setEnabled(false);
        textView.setText(String.format("距离挑战 %s", formatCountdown(diff)));
        return true;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds without wrapping the hours. For example,
     * 90061000 ms gives 25, then 1501 % 60 = 1, then 1000 / 1000 = 1, which renders as 25:01:01.
     */
    private static CharSequence formatCountdown(long duration) {
        return new StringBuilder().
                append(twoDigitTwo(duration / TimeUnit.HOURS.toMillis(1))).
                append(":").
                append(twoDigitTwo((duration / TimeUnit.MINUTES.toMillis(1)) % TimeUnit.HOURS.toMinutes(1))).
                append(":").
                append(twoDigitTwo((duration % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1)));
    }

    private static CharSequence twoDigitTwo(long n) {
        return String.format(Locale.getDefault(), "%02d", n);
    }
}

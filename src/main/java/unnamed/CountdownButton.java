/*
 * Disables a button and shows a countdown on it, then re-enables it, sets the finish text and
 * notifies an optional listener when time runs out. The constructor builds the timer and start
 * runs it. setListener may be called before or during the countdown, because onFinish reads the
 * field when it fires.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountdownButton {
    private Button button;
    private CountDownTimer timer;
    private FinishListener listener;

    /**
     *
     * @param btn: 对应的按钮
     * @param finishText: 结束后要显示的文字
     * @param runningText: 计数时按钮显示的文字
     * @param total: 总计数时间（秒）
     * @param interval: 每次计数的时间间隔（秒）
     */
    public CountdownButton(final Button btn, final String finishText, final String runningText, final int total, final int interval) {
        button = btn;

        // The tick interval is 10 ms short of the given interval; for example, interval 1 gives
        // ticks every 990 ms.
        timer = new CountDownTimer(total * 1000, interval * 1000 -10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps a value like 58995 ms showing 59
                // rather than 58.
                btn.setText(runningText + "(" + (millisUntilFinished+15)/1000 + ")");
            }

            @Override
            public void onFinish() {
                btn.setEnabled(true);
                btn.setText(finishText);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }

    public interface FinishListener {
        void onFinished();
    }

    public void setListener(FinishListener finishListener) {
        listener = finishListener;
    }
}

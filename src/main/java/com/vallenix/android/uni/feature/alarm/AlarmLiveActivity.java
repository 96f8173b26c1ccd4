/*
 * Shows a full-screen alarm for a live session that can appear over the lock screen and wake the
 * display. It shows the current time, refreshed every second while the screen is in the
 * foreground, and a message built from the episode named in the alarm's extra data. One button
 * just closes the screen; the other opens the home profile tab, stops the alarm and closes. The
 * clock runs as a Handler loop: updateTime posts its next call a second ahead, onResume starts the
 * loop and onPause cancels it.
 */
package com.vallenix.android.uni.feature.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.easemob.helpdeskdemo.R;
import com.vallenix.android.base.activity.NoBackActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Calendar;
import java.util.Random;

import unnamed.ActivityPresenter;
import unnamed.ActivityPresenter2;
import unnamed.AlarmScheduler;
import unnamed.JsonUtils;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import org.apache.commons.lang3.StringUtils;

@Route("/alarm/live/activity")
public class AlarmLiveActivity extends NoBackActivity {

    /**
     * Injected from the route parameters and may be null, which updateContentFromExtra handles by
     * falling back to generic text.
     */
    @RequestParam
    private AlarmInfo alarmInfo;
    @BindView
    TextView timeView;
    @BindView
    TextView contentView;
    @BindView
    TextView knownView;
    @BindView
    TextView enterView;

    private Handler tickHandler;
    /**
     * A random tag for tick messages, so the handler reacts only to its own messages and
     * removeMessages cancels only those.
     */
    private int messageWhat = new Random().nextInt();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show over the lock screen and wake the device
        final int flag = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        Window window = getWindow();
        window.addFlags(flag);

        // The no-argument Handler uses the Looper of the thread that creates it, here the main
        // thread, so updateTime can touch views.
        tickHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == messageWhat)
                    updateTime();
            }
        };
        registerLayoutListener();
    }

    private void registerLayoutListener(){
        // Without an episode name, the format placeholder is filled with an empty string.
        if(!updateContentFromExtra()){
            contentView.setText(String.format(getString(R.string.kaoyan_alarm_live_content), ""));
        }
        knownView.setText(R.string.btn_know);
        enterView.setText(R.string.kaoyan_alarm_live_btn_enter);

        knownView.setOnClickListener(this::onKnownClick);
        enterView.setOnClickListener(this::onEnterClick);
    }

    private void onKnownClick(View view){
        finish();
    }

    private void onEnterClick(View view){
        // stopAlarm runs here and again in onDestroy once finish() takes effect.
        Router.getInstance().route(getActivity(), "/home?tab=profile");
        AlarmScheduler.getInstance().stopAlarm();
        finish();
    }

    private boolean updateContentFromExtra(){
        if(alarmInfo==null)
            return false;
        // Gson returns null for a null or empty string, which the next check covers; malformed
        // JSON throws JsonSyntaxException.
        Episode episode = JsonUtils.getGson().fromJson(alarmInfo.getExtraInfo(), Episode.class);
        if(episode != null && !StringUtils.isEmpty((CharSequence) episode.getName())) {
            contentView.setText(String.format(getString(R.string.kaoyan_alarm_live_content), episode.getName()));
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the time right away and starts the one-second loop.
        updateTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending tick so the loop stops while the screen is not visible; onResume
        // restarts it.
        stopTimeUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the alarm here covers every way the screen closes, including the know button
        // and system back.
        AlarmScheduler.getInstance().stopAlarm();
    }

    @Override
    public ActivityPresenter onCreateActivityDelegate() {
        return new ActivityPresenter2(this);
    }

    private void updateTime(){
        int[] time = getCurrentTime();
        // HOUR_OF_DAY is 24-hour, so 7:05 pm shows as "19:05" and 7:05 am as "07:05".
        timeView.setText(String.format("%02d:%02d",time[0], time[1]));
        // Each update schedules the next one about 1000 ms later, which keeps the loop going until
        // removeMessages cancels it.
        tickHandler.sendMessageDelayed(tickHandler.obtainMessage(messageWhat), 1000);
    }

    private void stopTimeUpdate(){
        tickHandler.removeMessages(messageWhat);
    }

    private int[] getCurrentTime(){
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new int[]{hour, minute};
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), android.R.color.transparent);
        StatusBarUtils2.setLightMode(getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_alarm;
    }
}

/*
 * Keeps one shared instance that starts the chat service, listens for incoming messages and chat
 * screen lifecycle broadcasts, and shuts the service down after 30 idle minutes. init marks the
 * service started, initialises DemoHelper, registers a local receiver, then registers a message
 * listener. Each new or offline message is rebroadcast locally, and when no chat screen is showing
 * it restarts the countdown. A chat screen's destroy broadcast restarts it too. When the countdown
 * finishes, shutDownEasemob unregisters the listener and calls logout, which broadcasts
 * "action.logout" and clears the started flag. Logging, navigation and agents are injected through
 * setters or the delegates' delegate() methods.
 */
package com.easemob.helpdeskdemo.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.helpdeskdemo.DemoHelper;
import com.easemob.helpdeskdemo.statistics.MobclickAgent;
import com.easemob.helpdeskdemo.utils.CourseSetAgent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EasemobLogic
{
    private static final String TAG = "EasemobLogic";

    // 自动停止环信服务 存活时间
    private static final int EASEMOB_AUTO_STOP_TIME_LIMIT = 30*60;

    /**
     * volatile lets other threads see a fully built instance through the unlocked check in
     * getInstance.
     */
    private static volatile EasemobLogic instance;

    private EasemobLogic()
    {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static EasemobLogic getInstance()
    {
        if(instance == null)
        {
            synchronized (EasemobLogic.class)
            {
                if(instance == null)
                {
                    instance = new EasemobLogic();
                }
            }
        }

        return instance;
    }

    private EMEventListener emEventListener = null;

    private MobclickAgent mobclickAgent;

    private CourseSetAgent courseSetAgent;

    private BroadcastReceiver receiver;

    private Context startEasemobContext;

    // 自动关闭环信计时器
    private CountDownTimer timer = new CountDownTimer(1000 * EASEMOB_AUTO_STOP_TIME_LIMIT, 1000)
    {
        // Ticks are ignored because only the end of the countdown matters.
        @Override
        public void onTick(long millisUntilFinished)
        {

        }

        @Override
        public void onFinish()
        {
            buglyLogDelegate.w(TAG, "timer onFinish : shutDownEasemob()");
            shutDownEasemob();
        }
    };

    // 判断自动关闭定时器 布尔开关
    private boolean isAutoStopStart = false;

    // 判断当前是否正在聊天页面 可见
    private boolean isChatOnResume = false;
    // 判断当前是否正在聊天页面 之后 关闭环信
    private boolean isChatOnDestroy = false;

    /**
     * Set true by init and false by logout, and shutDownEasemob returns early while it is false.
     */
    private boolean isEasemobStarted = false;


    //**************** start 对外接口 ****************//

    public void init(Context appContext)
    {
        isEasemobStarted = true;

        DemoHelper.getInstance().init(appContext);
        // register() needs the context for the local broadcast manager
        this.startEasemobContext = appContext;
        register();

        setEasemobListeners(appContext);
    }

    private void setEasemobListeners(final Context appContext)
    {
        // Sets the same context init already stored, because the listener below sends its
        // broadcasts through it.
        this.startEasemobContext = appContext;
        emEventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event)
            {
                // Every new or offline message is rebroadcast locally as "action.newChatMsg",
                // whether or not a chat is open.
                Intent intent = new Intent("action.newChatMsg");
                LocalBroadcastManager.getInstance(startEasemobContext).sendBroadcast(intent);

                // 每次收到消息时，需要判断是否在聊天页面，如果不在则 开启定时器
                if(!isChatting())
                {
                    buglyLogDelegate.w(TAG, "setEasemobListeners() : startAutoStopEasemob");
                    startAutoStopEasemob();
                }
            }
        };

        // The listener is only registered for new and offline message events.
        EMChatManager.getInstance().registerEventListener(emEventListener, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
    }

    /**
     * Unregisters any earlier receiver first, so calling init again does not leave two receivers
     * that both react to each broadcast.
     */
    private void register()
    {
        if(receiver != null)
            LocalBroadcastManager.getInstance(startEasemobContext).unregisterReceiver(receiver);

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if(intent.getAction().equals("ChatAcyivity.onResume"))
                {
                    isChatOnResume = true;
                    // Clearing the destroy flag makes isChatting true again when a chat screen
                    // resumes after an earlier one was destroyed.
                    if(isChatOnDestroy)
                        isChatOnDestroy = false;
                }
                else if(intent.getAction().equals("ChatActivity.onDestroy"))
                {
                    // Marks the chat as ended, then restarts the countdown from its full length.
                    isChatOnDestroy = true;

                    buglyLogDelegate.w(TAG, "register() : startAutoStopEasemob");
                    startAutoStopEasemob();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ChatAcyivity.onResume");
        filter.addAction("ChatActivity.onDestroy");

        LocalBroadcastManager.getInstance(startEasemobContext).registerReceiver(receiver, filter);
    }

    /**
     * Cancelling before starting makes each call restart the full 30 minutes. For example, a
     * message that arrives with 5 minutes left pushes shutdown back to 30 minutes from then.
     */
    public void startAutoStopEasemob()
    {
        if(isAutoStopStart)
        {
            timer.cancel();
            isAutoStopStart = false;
        }

        timer.start();
        isAutoStopStart = true;
    }

    /**
     * Logs out of chat only when the service was started and a user is logged in. It still sends
     * "action.logout" and clears the started flag in every case.
     */
    public void logout()
    {
        buglyLogDelegate.w(TAG, "logout");

        if(isEasemobStarted())
        {
            if(EMChat.getInstance().isLoggedIn())
            {

                DemoHelper.getInstance().logout(true, null);
                buglyLogDelegate.w(TAG, "DemoHelper.getInstance().logout(true, null)");
            }
        }

        Intent intent = new Intent("action.logout");
        LocalBroadcastManager.getInstance(startEasemobContext).sendBroadcast(intent);

        isEasemobStarted = false;
    }

    public void shutDownEasemob()
    {
        buglyLogDelegate.w(TAG, "shutDownEasemob");

        if(!isEasemobStarted())
        {
            buglyLogDelegate.w(TAG, "shutDownEasemob() : !isEasemobStarted()");
            return;
        }

        // The listener is removed before logout so that later messages cannot restart the
        // countdown after shutdown.
        if(emEventListener != null)
            EMChatManager.getInstance().unregisterEventListener(emEventListener);

        logout();
    }

    //**************** end 对外接口 ****************//


    /**
     * 获取是否正在进行 客服聊天
     */
    public boolean isChatting()
    {
        // True only between a resume and a destroy. Resume then destroy gives false, and destroy
        // then resume gives true.
        return isChatOnResume && !isChatOnDestroy;
    }


    private String currUserAvatar;

    public String getCurrUserAvatar()
    {
        return currUserAvatar;
    }

    public void setCurrUserAvatar(String currUserAvatar)
    {
        this.currUserAvatar = currUserAvatar;
    }

    public boolean isEasemobStarted()
    {
        return isEasemobStarted;
    }

    public void setMobclickAgent(MobclickAgent agent)
    {
        this.mobclickAgent = agent;
    }

    public MobclickAgent getMobclickAgent()
    {
        return mobclickAgent;
    }

    public void setCourseSetAgent(CourseSetAgent courseSetAgent)
    {
        this.courseSetAgent = courseSetAgent;
    }

    public CourseSetAgent getCourseSetAgent()
    {
        return courseSetAgent;
    }

    private ActivitySwitchDelegate activitySwitchDelegate;

    public ActivitySwitchDelegate getActivitySwitchDelegate()
    {
        return activitySwitchDelegate;
    }

    public void setActivitySwitchDelegate(ActivitySwitchDelegate activitySwitchDelegate)
    {
        this.activitySwitchDelegate = activitySwitchDelegate;
    }

    /**
     * Subclasses supply navigation to a lecture screen, and delegate() installs the subclass on
     * the given instance.
     */
    public abstract static class ActivitySwitchDelegate
    {
        public void delegate(EasemobLogic easemobLogic)
        {
            easemobLogic.setActivitySwitchDelegate(this);
        }

        public abstract void toLectureDetail(Context context, String lectureId);
    }

    private BuglyLogDelegate buglyLogDelegate;

    public BuglyLogDelegate getBuglyLogDelegate()
    {
        return buglyLogDelegate;
    }

    public void setBuglyLogDelegate(BuglyLogDelegate buglyLogDelegate)
    {
        this.buglyLogDelegate = buglyLogDelegate;
    }

    /**
     * The timer, listener, receiver, logout and shutdown paths all call w(), so a subclass has to
     * be installed through delegate() or setBuglyLogDelegate before those paths run.
     */
    public abstract static class BuglyLogDelegate
    {
        public void delegate(EasemobLogic easemobLogic)
        {
            easemobLogic.setBuglyLogDelegate(this);
        }

        public abstract void v(String tag, String msg);

        public abstract void d(String tag, String msg);

        public abstract void i(String tag, String msg);

        public abstract void w(String tag, String msg);

        public abstract void e(String tag, String msg);
    }
}

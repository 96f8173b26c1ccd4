/*
 * Handles uncaught exceptions for the whole process; it is created lazily as a single instance and
 * installed by register. Every crash is logged to logcat and sent as a formatted message to the
 * log uploader. Only a crash on the main thread ends the process. Depending on whether the main
 * activity is showing and an activity is resumed, it either schedules a relaunch and exits, or
 * kills the process at once or after a short notice. A crash on any other thread returns after the
 * upload, and the process keeps running.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.vallenix.android.common.FbAppConfig;

/**
 * 未捕获异常处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	// 异常处理器单例
	private static volatile CrashHandler instance;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		// Double-checked locking. The volatile field makes the instance built inside the
		// synchronized block visible to threads that take the unsynchronized fast path.
		if (instance == null)
		{
			synchronized (CrashHandler.class)
			{
				if (instance == null)
				{
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	public void register()
	{
		// Replaces the default handler for all threads. Whatever handler was installed before is
		// no longer called.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		Log.e(getClass().getSimpleName(), "", e);
		String msg = ExceptionFormatter.format(e);
		AliLogUploader.getInstance().log("crash", null, msg);
		final Application application = AppRuntime.getInstance().getApplication();
		// Threads are compared by id with the main looper's thread. A crash on any other thread
		// skips everything below and the method simply returns.
		if (thread.getId() == Looper.getMainLooper().getThread().getId())
		{
			// 如果当前是main线程, 退出整个应用.
			if (FbAppConfig.getInstance().isDebugMode() || !FbAppConfig.getInstance().isOnline())
			{
				// 如果是debug模式或者不是线上版本, 保存崩溃日志
				ExceptionUtils.saveCrashLog(e);
			}
			// Three outcomes follow. If the main activity is not showing, the app restarts. If it
			// is showing but no activity is resumed, the process is killed at once. Otherwise a
			// notice is shown, then the process is killed.
			if (!AppRuntime.getInstance().isMainActivityShowing())
			{
				// 如果主界面没有显示, 先提示用户并等待2秒, 然后重启应用
				new Thread()
				{
					@Override
					public void run()
					{
						// A Toast needs a Looper on the thread that posts it, and the main looper
						// is stuck in this crash. A fresh thread therefore prepares its own looper
						// and loops so the message can display.
						Looper.prepare();
						Toast.makeText(application, AppResources.Strings.application_error_restart, Toast.LENGTH_SHORT).show();
						Looper.loop();
					}
				}.start();
				try
				{
					// The crashing thread sleeps 2 seconds so the toast can appear before the
					// process exits.
					Thread.sleep(2000);
				}
				catch (InterruptedException e1)
				{
				}
				AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
				// The alarm fires 10 ms from now and starts the configured launch activity,
				// because System.exit below ends this process.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10,
						PendingIntent.getActivity(AppRuntime.getInstance().getApplication().getBaseContext(), 0,
								new Intent(application, FbAppConfig.getInstance().getLaunchActivityClass()), 0));
				// 关闭当前应用程序的进程
				System.exit(2);
			}
			else if (!AppRuntime.getInstance().isActivityResumed())
			{
				// 界面不在resume状态时, 直接结束进程
				android.os.Process.killProcess(android.os.Process.myPid());
				// 关闭当前应用程序的进程
				System.exit(1);
			}
			else
			{
				new Thread()
				{
					@Override
					public void run()
					{
						Looper.prepare();
						Toast.makeText(application, AppResources.Strings.application_error_exit, Toast.LENGTH_SHORT).show();
						Looper.loop();
					}
				}.start();
				// 提示用户后等待3秒再结束进程
				try
				{
					Thread.sleep(3000);
				}
				catch (InterruptedException e1)
				{
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				// 关闭当前应用程序的进程
				System.exit(1);
			}
		}
	}
}

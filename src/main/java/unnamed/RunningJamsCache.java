/*
 * Process-wide cache of the running-jams response. getRunningJams returns the cached value if it
 * is under 5 seconds old, and otherwise makes a blocking request and stores the result with its
 * time. The method is synchronized, so concurrent callers wait for one request rather than sending
 * several. A local login broadcast clears the cached value, so the next call fetches again.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class RunningJamsCache {
	/**
	 * volatile because the login receiver clears this outside the lock.
	 */
	private volatile RunningJams cachedJams;
	private long cachedAt;

	private static volatile RunningJamsCache instance;
	public static RunningJamsCache getInstance() {
		if (instance == null) {
			synchronized (RunningJamsCache.class) {
				if (instance == null) {
					instance = new RunningJamsCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Registration needs AppRuntime's application to be available when the first instance is
	 * created.
	 */
	public RunningJamsCache() {
		this.registerLoginReceiver(AppRuntime.getInstance().getApplication());
	}

	private void registerLoginReceiver(Context immutableApplication) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.account.login");

		LocalBroadcastManager.getInstance(immutableApplication).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cachedJams = null;
			}
		}, filter);
	}


	public synchronized RunningJams getRunningJams(FbActivity activity) throws RequestAbortedException, ApiException {
		RunningJams jams = this.cachedJams;
		// Example: cached at t, a call at t+4999 reuses it and a call at t+5000 fetches again; a
		// null cached value always fetches again.
		if (jams != null && (System.currentTimeMillis() - cachedAt) < 5000) {
			return jams;
		}
		RunningJamsRequest request = new RunningJamsRequest();
		// If the request throws, the previous value and timestamp stay as they were.
		this.cachedJams = request.syncCall(activity);
		this.cachedAt = System.currentTimeMillis();

		return this.cachedJams;
	}
}

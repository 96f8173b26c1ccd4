/*
 * Ties the shared delegate behaviour to one activity, which serves as both host and activity, and
 * records when that activity is destroyed; fragment and dialog delegates read this flag through
 * the activity.
 */
package unnamed;

import androidx.loader.app.LoaderManager;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.TaskMovedOnBack;

public class ActivityDelegate<T extends FbActivity> extends ContextDelegate {
	private volatile boolean destroyed = false;
	private T activity;

	public ActivityDelegate(T activity) {
		this.activity = activity;
	}

	@Override
	public void onHostDestroy() {
		// The destroyed flag is set only after broadcast unregistering, executor shutdown and
		// request cancellation have run.
		super.onHostDestroy();
		cancelRequests();
		destroyed = true;
	}

	public boolean moveToBackIfAnnotated() {
		if (activity.getClass().isAnnotationPresent(TaskMovedOnBack.class)) {
			// Passing true moves the whole task back even when this activity is not the task's
			// root.
			activity.moveTaskToBack(true);
			return true;
		}
		return false;
	}

	@Override
	protected void onSetup(Bundle savedInstanceState) {
	}

	@Override
	public FbActivity getActivity() {
		return activity;
	}

	@Override
	protected ContextHost getHost() {
		return activity;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	public LoaderManager getLoaderManager() {
		return getActivity().getSupportLoaderManager();
	}
}

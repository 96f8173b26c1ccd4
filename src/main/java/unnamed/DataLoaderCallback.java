/*
 * Loader callbacks that fetch data in the background with an AsyncTaskLoader, reusing data already
 * held through getData. When loading starts, they show the subclass's dialog on the UI thread, or
 * call onLoadEmpty when there is no dialog. When data arrives, the dialog is removed and
 * onDataLoaded then onAfterLoad run. Failures are posted to onLoadError, which shows a toast and
 * may finish the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.network.exception.ApiException;

public abstract class DataLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T> {
	/**
	 * getDialogClass is called during construction, before subclass field initializers run, so it
	 * must not read subclass fields; null means no dialog.
	 */
	private Class<? extends FbDialogFragment> dialogClass = getDialogClass();

	protected abstract T getData();

	protected abstract T loadData() throws Exception;

	protected abstract void onDataLoaded(T data);

	protected abstract void onAfterLoad();

	protected abstract Class<? extends FbDialogFragment> getDialogClass();

	protected abstract ContextDelegate getDelegate();

	protected void onDialogVisibility(boolean visible) {
	}

	protected void onLoadEmpty() {
	}

	@Override
	public Loader<T> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<T>(getDelegate().getActivity()) {
			@Override
			protected void onStartLoading() {
				// Non-null cached data is delivered without a background load.
				if (getData() != null) {
					deliverResult(getData());
				} else {
					forceLoad();
				}
			}

			@Override
			public T loadInBackground() {
				try {
					// Posted before loadData runs, so the dialog appears while loading is under
					// way.
					handleLoadSuccess();
					return loadData();
				} catch (final Throwable t) {
					AppRuntime.getInstance().postToActivity(new Runnable() {
						@Override
						public void run() {
							onLoadError(t);
						}
					});
				}
				return null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<T> loader, T data) {
		// With a dialog class, the dialog is removed whether or not data arrived; without one,
		// onDialogVisibility gets true only for non-null data.
		setDialogVisible(data != null);

		if (data != null) {
			onDataLoaded(data);
			onAfterLoad();
		}
	}

	private void handleLoadSuccess() {
		AppRuntime.getInstance().postToActivity(new Runnable() {
			@Override
			public void run() {
				try {
					if (dialogClass == null) {
						if (getDelegate().getActivity() == AppRuntime.getInstance().getCurrentActivity()) {
							onLoadEmpty();
						}
						return;
					}
					getDelegate().showDialog(dialogClass);
				} catch (Throwable t) {
					LogUtils.error(this, t);
				}
			}
		});
	}

	private void setDialogVisible(boolean visible) {
		if (dialogClass == null) {
			if (getDelegate().getActivity() == AppRuntime.getInstance().getCurrentActivity()) {
				onDialogVisibility(visible);
			}
		} else {
			getDelegate().removeDialog(dialogClass);
		}
	}

	@Override
	public void onLoaderReset(Loader<T> loader) {
		// Implementations receive null here when the loader is reset.
		onDataLoaded(null);
	}

	protected String getErrorMessage(Throwable t) {
		if (t instanceof ApiException) {
			return AppRuntime.getInstance().getApplication().getString(R.string.tip_load_failed_server_error);
		}
		return AppRuntime.getInstance().getApplication().getString(R.string.tip_load_failed_network_error);
	}

	protected void onLoadError(Throwable t) {
		// Aborted connections, timeouts and 406 responses end silently, with no toast and no
		// finish.
		if (ExceptionUtils.isConnectionAborted(t)) {
			return;
		}
		if (ExceptionUtils.isTimeout(t)) {
			return;
		}
		if (ExceptionUtils.isStatus406(t)) {
			return;
		}

		LogUtils.error(this, t);
		String errorMessage = getErrorMessage(t);
		if (errorMessage != null) {
			UiHelper.showToast(errorMessage);
		}
		// For example, with a dialog class, any other error finishes the activity; without one,
		// the activity stays open only if it is the current activity.
		if (dialogClass == null && getDelegate().getActivity() == AppRuntime.getInstance().getCurrentActivity()) {
			return;
		}

		Activity activity = getDelegate().getActivity();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}

/*
 * Shared lifecycle helper for activities, fragments and dialogs. Hosts forward their lifecycle
 * calls, and the delegate registers or unregisters the host's broadcast configuration at the
 * matching stage. It also shows and removes fragments tagged by their class's simple name, sends
 * local broadcasts and runs background work on one lazily created thread. Subclasses supply the
 * activity, the ContextHost and the destroyed flag that removal and lookup methods check.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ContextDelegate {
	/**
	 * Created lazily from the host and dropped after unregistering, so a later access asks the
	 * host for a new one.
	 */
	private BroadcastRegistry broadcastConfig;
	private ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();

	/**
	 * Single-thread executor used by postToBackground; it is null until first use and again after
	 * onHostDestroy.
	 */
	private ExecutorService executor;

	protected abstract void onSetup(Bundle savedInstanceState);

	public void onHostCreate(Bundle savedInstanceState) {
		// Initial count 1 registers in onHostCreate, 2 in onStart; max count 4 unregisters in onStop,
		// 3 in onHostDestroy.
		if (!getBroadcastConfig().isEmpty() && getBroadcastConfig().getInitialCount() == 1) {
			getBroadcastConfig().register(LocalBroadcaster.getInstance(getActivity()));
		}

		// onSetup runs only when state is being restored, not on a first creation.
		if (savedInstanceState != null) {
			onSetup(savedInstanceState);
		}
	}

	public void onHostResume() {
	}

	public void onStart() {
		if (!getBroadcastConfig().isEmpty() && getBroadcastConfig().getInitialCount() == 2) {
			getBroadcastConfig().register(LocalBroadcaster.getInstance(getActivity()));
		}
	}

	public void onStop() {
		if (!getBroadcastConfig().isEmpty() && getBroadcastConfig().getMaxCount() == 4) {
			getBroadcastConfig().unregister(LocalBroadcaster.getInstance(getActivity()));
			broadcastConfig = null;
		}
	}

	public void onHostPause() {
	}

	public void onHostDestroy() {
		if (!getBroadcastConfig().isEmpty() && getBroadcastConfig().getMaxCount() == 3) {
			getBroadcastConfig().unregister(LocalBroadcaster.getInstance(getActivity()));
			broadcastConfig = null;
		}
		// shutdown lets queued tasks finish but accepts no new ones; a later postToBackground
		// builds a fresh executor.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	// The lifecycle, dialog and broadcast calls under the other names that hosts use.
	public void onCreate(Bundle savedInstanceState) {
		onHostCreate(savedInstanceState);
	}

	public void onResume() {
		onHostResume();
	}

	public void onPause() {
		onHostPause();
	}

	public void onDestroy() {
		onHostDestroy();
	}

	public <T extends DialogFragment> void dismissDialog(Class<T> dialogClass) {
		removeDialog(dialogClass);
	}

	public <T extends DialogFragment> T showDialogWithArgs(Class<T> dialogClass, Bundle args) {
		return showDialog(dialogClass, args);
	}

	public void dispatchIntent(ArgsIntent intent) {
		registerBroadcast(intent);
	}

	public void broadcast(ArgsIntent intent) {
		registerBroadcast(intent);
	}

	public void sendLocalBroadcast(String action) {
		sendBroadcast(action);
	}

	public void addOnBackPressedListener(FbActivity.BackPressedCallback callback) {
		addBackPressedCallback(callback);
	}

	public void addBackPressListener(FbActivity.BackPressedCallback callback) {
		addBackPressedCallback(callback);
	}

	/**
	 * The host's onCreateBroadcastConfig is called only when no configuration is held.
	 */
	private BroadcastRegistry getBroadcastConfig() {
		if (broadcastConfig == null) {
			broadcastConfig = getHost().onCreateBroadcastConfig();
		}
		return broadcastConfig;
	}

	public abstract FbActivity getActivity();

	protected abstract ContextHost getHost();

	public abstract boolean isDestroyed();

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public <T extends DialogFragment> T showDialog(Class<T> dialogClass) {
		return showDialog(dialogClass, null);
	}

	public <T extends DialogFragment> T showDialog(Class<T> dialogClass, Bundle args) {
		return addFragment(dialogClass, args);
	}

	public <T extends Fragment> T showFragment(Class<T> fragmentClass) {
		return addFragment(fragmentClass, null);
	}

	public <T extends Fragment> T showFragment(Class<T> fragmentClass, Bundle args) {
		return addFragment(fragmentClass, args);
	}

	/**
	 * A fragment already tagged with the class's simple name is returned as is, and args are
	 * ignored. Otherwise a new instance is made with the no-argument constructor, given args plus
	 * the activity's hash under "component_hash", and added. Any exception is logged and null is
	 * returned.
	 */
	public <T extends Fragment> T addFragment(Class<T> fragmentClass, Bundle args) {
		try {
			Fragment f = getFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
			if (f != null) {
				return (T) f;
			}

			f = fragmentClass.newInstance();
			if (args == null) {
				args = new Bundle();
			}
			putComponentHash(args, getActivity());
			f.setArguments(args);
			FragmentTransaction ft = getFragmentManager().beginTransaction();

			// Dialog fragments are added without a container because a DialogFragment shows its
			// own window; other fragments go into the activity's content view.
			if (f instanceof DialogFragment) {
				ft.add(f, fragmentClass.getSimpleName());
			} else {
				ft.add(android.R.id.content, f, fragmentClass.getSimpleName());
			}

			ft.commitAllowingStateLoss();
			// Runs the commit at once, so the returned fragment is attached and a repeated call
			// finds it by its tag.
			getActivity().getSupportFragmentManager().executePendingTransactions();

			return (T) f;
		} catch (Exception e) {
			LogUtils.error(this, e);
			return null;
		}
	}

	/**
	 * Removal is posted 50 ms later when postToActivityDelayed accepts the task; when it returns
	 * false, the fragment is removed right away.
	 */
	public <T extends Fragment> void removeFragmentDelayed(final Class<T> fragmentClass) {
		if (AppRuntime.getInstance().postToActivityDelayed(new Runnable() {
			@Override
			public void run() {
				removeFragment(fragmentClass);
			}
		}, 50)) {
			return;
		}
		removeFragment(fragmentClass);
	}

	public <T extends DialogFragment> void removeDialog(final Class<T> dialogClass) {
		// Only progress dialogs get the 50 ms delay; other dialogs are removed at once.
		if (FbProgressDialogFragment.class.isAssignableFrom(dialogClass)
				&& AppRuntime.getInstance().postToActivityDelayed(new Runnable() {
					@Override
					public void run() {
						removeFragment(dialogClass);
					}
				}, 50)) {
			return;
		}
		removeFragment(dialogClass);
	}

	public <T extends Fragment> void removeFragment(Class<T> fragmentClass) {
		// Does nothing once the host is destroyed.
		if (isDestroyed()) {
			return;
		}

		try {
			Fragment f = getFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());

			if (f != null) {
				// A dialog is dismissed first and then also removed in a transaction; commit is
				// not state-loss tolerant, so a failure after the state is saved is caught and
				// only logged.
				if (f instanceof DialogFragment) {
					((DialogFragment) f).dismiss();
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(f);
				ft.commit();
			}
		} catch (Throwable t) {
			LogUtils.warn(this, t);
		}
	}

	public <T extends Fragment> boolean isFragmentShowing(Class<T> fragmentClass) {
		if (isDestroyed()) {
			return false;
		}
		Fragment f = getFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
		// The class must match exactly, so a different class registered under the same simple name
		// does not count.
		return f != null && f.getClass() == fragmentClass;
	}

	public <T extends Fragment> boolean isFragmentShown(Class<T> fragmentClass) {
		return isFragmentShowing(fragmentClass);
	}

	public void registerBroadcast(ArgsIntent intent) {
		// Sends asynchronously through LocalBroadcastManager, so receivers run later on the main
		// thread.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent.getIntent());
	}

	public void sendBroadcast(String action) {
		sendBroadcast(action, null);
	}

	/**
	 * A null args bundle sends the bare action.
	 */
	public void sendBroadcast(String action, Bundle args) {
		ArgsIntent intent = new ArgsIntent(action);
		if (args != null) {
			intent.setArgs(args);
		}
		registerBroadcast(intent);
	}

	public void unregisterBroadcast(ArgsIntent intent) {
		// Sends synchronously, so receivers run before this call returns.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent.getIntent());
	}

	protected final FragmentManager getFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	public void cancelRequests() {
		LogUtils.debug(this, "cancelContextHttpRequests: " + getActivity().getClass().getSimpleName());
		getActivity().getRequestManager().cancelAll();
	}

	public void addBackPressedCallback(FbActivity.BackPressedCallback callback) {
		getActivity().registerOnBackPressedCallback(callback);
	}

	public void removeBackPressedCallback(FbActivity.BackPressedCallback callback) {
		getActivity().unregisterOnBackPressedCallback(callback);
	}

	protected void putComponentHash(Bundle args, ContextHost host) {
		args.putInt("component_hash", host.hashCode());
	}

	public void postToBackground(Runnable runnable) {
		// Tasks run one at a time, in submission order, on a single thread.
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(runnable);
	}
}

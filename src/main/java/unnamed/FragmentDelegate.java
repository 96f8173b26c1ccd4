/*
 * Delegate for a fragment: the fragment is the host and supplies its loader manager, while the
 * activity and the destroyed state come from the fragment's activity.
 */
package unnamed;

import androidx.loader.app.LoaderManager;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;

public class FragmentDelegate extends ContextDelegate {
	private FbFragment fragment;

	public FragmentDelegate(FbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onSetup(Bundle savedInstanceState) {
	}

	@Override
	public FbActivity getActivity() {
		return fragment.getFbActivity();
	}

	@Override
	protected ContextHost getHost() {
		return fragment;
	}

	// use the fragment's host activity's destruction flag
	@Override
	public boolean isDestroyed() {
		// A detached fragment (null activity) or an activity without a delegate counts as
		// destroyed, so fragment removal and lookup do nothing.
		if (getActivity() == null || getActivity().getContextDelegate() == null) {
			return true;
		}
		return getActivity().getContextDelegate().isDestroyed();
	}

	public LoaderManager getLoaderManager() {
		return fragment.getLoaderManager();
	}
}

/*
 * Delegate for a dialog fragment: the dialog serves as host, the activity comes from the dialog,
 * and destruction follows the activity's own delegate.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogDelegate extends ContextDelegate {
	private FbDialogFragment dialog;

	public DialogDelegate(FbDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	protected ContextHost getHost() {
		return dialog;
	}

	@Override
	protected void onSetup(Bundle savedInstanceState) {
		// On restore, puts the current activity's hash code under "component_hash" in the dialog's
		// arguments.
		putComponentHash(dialog.getArguments(), getActivity());
	}

	@Override
	public FbActivity getActivity() {
		return dialog.getFbActivity();
	}

	@Override
	public boolean isDestroyed() {
		return getActivity().getContextDelegate().isDestroyed();
	}
}

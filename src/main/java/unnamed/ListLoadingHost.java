/*
 * Interface for hosts that show, hide and report a loading state around a ListView.
 */
package unnamed;

import android.widget.ListView;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ListLoadingHost {
	void showLoading();
	void hideLoading();
	boolean isLoading();
	ListView getListView();
}

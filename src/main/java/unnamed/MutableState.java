package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * An observable value holder for view models: a MutableLiveData under the project's name.
 */
public class MutableState<T> extends MutableLiveData<T> {
    /** Callers also set it from their io threads (Rx results observed on io): those values are posted. */
    @Override
    public void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postValue(value);
            return;
        }
        super.setValue(value);
    }
}

package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * A MutableLiveData that can be fed from any thread: emit sets the value at once on the main
 * thread and posts it from others; post always posts.
 */
public class LiveSubject<T> extends MutableLiveData<T> {

    public void emit(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void post(T value) {
        postValue(value);
    }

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

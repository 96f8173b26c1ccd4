package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * An observable value holder for view models: a MutableLiveData under the project's name.
 */
public class MutableState<T> extends MutableLiveData<T> {
}

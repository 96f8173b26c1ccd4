package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models; they are created through ViewModelProvider factories and live
 * as long as their owner's ViewModelStore.
 */
public class BaseViewModel extends ViewModel {
}

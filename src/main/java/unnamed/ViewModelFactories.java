package unnamed;

import androidx.annotation.NonNull;

/**
 * Factories for the app's view models (subclasses of BaseViewModel).
 */
public class ViewModelFactories {

    public interface Factory {
        @NonNull
        <T extends BaseViewModel> T create(@NonNull Class<T> modelClass);
    }
}

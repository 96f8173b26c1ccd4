package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factories for the app's view models (subclasses of BaseViewModel).
 */
public class ViewModelFactories {

    public interface Factory {
        @NonNull
        <T extends BaseViewModel> T create(@NonNull Class<T> modelClass);
    }

    /** Lets ViewModelProviders use one of these factories. */
    @SuppressWarnings("unchecked")
    public static ViewModelProvider.Factory wrap(final Factory factory) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) factory.create((Class) modelClass);
            }
        };
    }
}

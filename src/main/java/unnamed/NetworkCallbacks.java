/*
 * Holds `SimpleCallback`, an `ApiCallback` with empty defaults so a subclass overrides only the
 * events it needs.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

public interface NetworkCallbacks {

    public static abstract class SimpleCallback<Result> implements ApiCallback<Result> {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(Result result) {
        }

        @Override
        public void onPartialResult(Result result) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onApiError(ApiException e) {
        }

        /**
         * Returns false by default; subclasses override it to return a different value.
         */
        @Override
        public boolean onHttpError(HttpStatusException e) {
            return false;
        }

        @Override
        public void onFinish() {
        }
    }
}

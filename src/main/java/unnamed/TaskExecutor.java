/*
 * Abstract contract for running a task now or after a delay, and for telling whether the caller is
 * on the main thread.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class TaskExecutor {
    public abstract void execute(@NonNull Runnable runnable);

    public abstract void executeDelayed(@NonNull Runnable runnable);

    public abstract boolean isMainThread();
}

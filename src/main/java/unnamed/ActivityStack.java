package unnamed;

/**
 * The app runtime (current activity, application, main and activity threads) under the name some
 * callers use; getInstance() is AppRuntime's.
 */
public abstract class ActivityStack extends AppRuntime {
}

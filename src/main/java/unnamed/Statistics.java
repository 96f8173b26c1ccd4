package unnamed;

/**
 * The app's event statistics under the name the essay and course screens use; the logging is
 * Statistics2's.
 */
public abstract class Statistics extends Statistics2 {
}

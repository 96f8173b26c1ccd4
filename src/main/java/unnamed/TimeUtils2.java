/*
 * Rounds milliseconds to the nearest second: 1499 gives 1, and 1500 gives 2.
 */
package unnamed;

public class TimeUtils2 {
    public static int toSeconds(long millis) {
        return Math.round(millis / 1000f);
    }
}

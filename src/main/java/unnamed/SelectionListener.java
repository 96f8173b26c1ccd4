/*
 * Receives index changes, and start-end range changes that return a boolean.
 */
package unnamed;

public interface SelectionListener {
    void onIndexChanged(int position);

    boolean onRangeChanged(int start, int end);
}

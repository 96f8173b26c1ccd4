/*
 * A start and end pair describing a selection, where -1 in both fields means no selection.
 */
package unnamed;

public class SelectInfo {
    public static final SelectInfo EMPTY = new SelectInfo(-1, -1);
    public int start;
    public int end;

    public SelectInfo() {
    }

    public SelectInfo(int s, int e) {
        this.start = s;
        this.end = e;
    }

    @Override
    public String toString() {
        return String.format("SelectInfo: %s, %s", start, end);
    }

    /**
     * Resets both fields to the values EMPTY holds, so isEmpty returns true afterwards.
     */
    public void clear() {
        start = -1;
        end = -1;
    }

    public boolean isEmpty() {
        // Equality is field by field, so any instance holding -1 and -1 matches EMPTY; a
        // zero-length range such as (4, 4) also counts as empty.
        return EMPTY.equals(this) || start == end;
    }

    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof SelectInfo)) {
            return false;
        }

        SelectInfo info = (SelectInfo)obj;

        return info.start == start && info.end == end;
    }
}

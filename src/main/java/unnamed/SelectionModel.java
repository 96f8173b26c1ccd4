/*
 * A named, countable list of ids with a selected position that can be set.
 */
package unnamed;

import java.util.List;

public interface SelectionModel {
    List<Long> getIds();

    int getCount();

    String getName();

    void setSelectedIndex(int position);
}

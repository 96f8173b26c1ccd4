package unnamed;

import java.util.List;

/**
 * A screen that pages through solutions: the fragments and answer cards inside it read the id
 * list and move it to another page.
 */
public interface SolutionHost extends IdsProvider {

    /** The question ids, in page order. */
    @Override
    List<Long> getIds();

    /** Moves to the page at index; out-of-range indexes are ignored. */
    void setSelectedIndex(int index);

    int getCurrentIndex();

    /** The ti course the solutions belong to. */
    String getName();
}

package unnamed;

import java.util.List;

/**
 * The nodes of a tree (such as a keypoint tree), top level first, handed to a tree adapter.
 */
public class TreeData<T> {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}

/*
 * Contract for items that SelectableAdapter shows, selects and compares.
 */
package unnamed;

public interface Selectable {
    boolean isEnable();
    boolean isSelected();
    void setSelected(boolean selected);

    /**
     * An overload taking Selectable, separate from Object.equals.
     */
    boolean equals(Selectable other);
    String getTitle();
}

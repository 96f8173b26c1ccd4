/*
 * Plain holder of a text, a description and a count, all in public mutable fields.
 */
package unnamed;

public class ItemData {
    public String text;
    public String description;
    public int count;
}

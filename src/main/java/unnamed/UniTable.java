package unnamed;

/**
 * Marks a table of the main question bank database.
 */
public interface UniTable {
}

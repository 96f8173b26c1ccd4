package unnamed;

/**
 * Formats a byte count for display ("1.5G", "5M", "0.50M").
 */
public class SizeFormatter {
    public static String format(long size) {
        return StorageUtils2.formatSize(size);
    }
}

package unnamed;

/**
 * Reads big-endian values from byte arrays.
 */
public class ByteUtils {

    /** The 4 bytes from offset, big-endian. */
    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24)
                | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }
}

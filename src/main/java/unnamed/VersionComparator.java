package unnamed;

/**
 * Compares dotted version names part by part as numbers: "6.10.0" is after "6.9.2", and "6.1" equals "6.1.0".
 * Non-digit characters in a part are ignored; null or empty sorts first.
 */
public class VersionComparator {

    /** Negative, zero or positive as version a is before, equal to or after version b. */
    public static int compare(String a, String b) {
        boolean aEmpty = a == null || a.trim().isEmpty();
        boolean bEmpty = b == null || b.trim().isEmpty();
        if (aEmpty || bEmpty) {
            return aEmpty == bEmpty ? 0 : (aEmpty ? -1 : 1);
        }
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? partValue(pa[i]) : 0;
            long vb = i < pb.length ? partValue(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long partValue(String part) {
        long value = 0;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c >= '0' && c <= '9' && value < Long.MAX_VALUE / 10) {
                value = value * 10 + (c - '0');
            }
        }
        return value;
    }
}

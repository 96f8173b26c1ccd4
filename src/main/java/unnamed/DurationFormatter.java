package unnamed;

public class DurationFormatter {
    /**
     * 格式化时间长度
     * @param duration 秒
     * @return String
     */
    public static String formatDuration(long duration) {
        // Seconds are not zero-padded: 125 gives "2'5".
        long minutes = duration / 60;
        long seconds = duration % 60;

        return String.format("%d'%d", minutes, seconds);
    }
}

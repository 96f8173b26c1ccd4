package unnamed;

/**
 * The mute durations offered by the pickers. labels[i] is shown for durations[i] (seconds).
 */
public class ShutUpOptions {
    public static final String[] labels = {"10分钟", "1小时", "12小时", "1天", "7天", "30天"};

    public static final long[] durations = {
            10 * 60L,
            60 * 60L,
            12 * 60 * 60L,
            24 * 60 * 60L,
            7 * 24 * 60 * 60L,
            30 * 24 * 60 * 60L
    };
}

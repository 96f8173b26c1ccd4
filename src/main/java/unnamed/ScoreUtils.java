package unnamed;

/**
 * Formats a score with at most one decimal: 85.0 gives "85", 72.36 gives "72.4".
 */
public class ScoreUtils {
    public static String formatScore(double score) {
        return ViewUtils.formatDouble(score);
    }
}

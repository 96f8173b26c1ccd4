package unnamed;

import android.util.Pair;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * The size (width, height in px) a lecture-set brief banner is requested at: the screen width,
 * at the banner's fixed 2.8845:1 ratio.
 */
public final class BriefArgs {
    private static final double BANNER_RATIO = 2.8845;

    private BriefArgs() {
    }

    public static Pair<Integer, Integer> getArgs() {
        int width = ScreenUtils.getScreenWidth();
        return new Pair<>(width, (int) (width / BANNER_RATIO));
    }
}

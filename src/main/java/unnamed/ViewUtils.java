/*
 * View helpers for reading dimensions, sizing views, formatting numbers for display and wiring
 * pull-to-refresh frames. setupRefresh creates a PullRefreshHeaderView and hands it to
 * setupRefreshWithHeader, which does all the configuration.
 */
package unnamed;

import in.srain.cube.views.ptr.PtrHandler;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.ui.PullRefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ViewUtils {

    public static int getDimensionPixel(Context context, int dimensionResId) {
        return context.getResources().getDimensionPixelOffset(dimensionResId);
    }

    /**
     * 输出float的字符串不补零，最多2位
     *
     */
    public static String formatFloat(float num) {
        // The double remainders decide the precision. 1.35 leaves about 0.05, so it shows two
        // decimals. 1.0 % 0.1 comes out just under 0.1 in double arithmetic, so the upper bound
        // sends it on, and its remainder of 0 after whole numbers prints "1". 14.6 prints "14.6".
        if ((num % 0.1) >= 0.001 && (num % 0.1 < 0.099999)) { // case 1.35 2.35
            return String.format("%.2f", num);
        } else {
            // case 14.6  14.0  14.3  5.1
            if ((num % 1) >= 0.099999) {
                return String.format("%.1f", num);  // 14.6
            } else {
                return String.valueOf((int) num);
            }
        }
    }

    public static void setViewWidth(View v, int width) {
        setViewSize(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void setViewSize(View v, int width, int height) {
        // The view must already have layout params, because they are changed in place and then set
        // back so that the view lays out again.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * 浮点数保留一位小数
     */
    public static String formatDouble(double num) {
        // Rounds to one decimal first. 2.04 becomes 2.0 and prints "2", while 2.36 becomes 2.4 and
        // prints "2.4".
        double r = ((double) (Math.round(num * 10))) / 10;
        if (Math.abs(r % 1) < 0.099) {
            return String.valueOf((int) r);
        }
        return String.format("%.1f", r);
    }

    /**
     * 设置下拉刷新
     */
    public static void setupRefresh(Context c, final PtrFrameLayout frame,
                                    PtrHandler handler) {
        PullRefreshHeaderView pullRefreshHeaderView = new PullRefreshHeaderView(c);
        setupRefreshWithHeader(c, frame, pullRefreshHeaderView, handler);
    }

    /**
     * 设置下拉刷新
     */
    public static void setupRefreshWithHeader(Context c, final PtrFrameLayout frame,
                                              PullRefreshHeaderView pullRefreshHeaderView, PtrHandler handler) {
        frame.setDurationToCloseHeader(800);
        frame.setHeaderView(pullRefreshHeaderView);
        // The header is also added as a UI handler, so it receives the pull and refresh state
        // changes that it draws.
        frame.addPtrUIHandler(pullRefreshHeaderView);
        frame.setLoadingMinTime(300);
        frame.disableWhenHorizontalMove(false);
        frame.setPtrHandler(handler);
    }

}

/*
 * Builds two EXACTLY measure specs, width then height, that keep height equal to ratio times
 * width. The width drives the result when matchWidth is set, and the height drives it otherwise.
 */
package unnamed;

import android.view.View;

public class AspectRatioMeasurer {
    private boolean matchWidth;

    private double ratio;

    private int scale(int length) {
        // The cast truncates, so ratio 0.75 and width 401 give 300.
        return (int) (ratio * length);
    }

    public int[] makeMeasureSpecs(View view) {
        int[] specs = new int[2];
        if (matchWidth) {
            int length = view.getMeasuredWidth();
            specs[0] = View.MeasureSpec.makeMeasureSpec(length, View.MeasureSpec.EXACTLY);
            specs[1] = View.MeasureSpec.makeMeasureSpec(scale(length), View.MeasureSpec.EXACTLY);
        } else {
            int height = view.getMeasuredHeight();
            specs[0] = View.MeasureSpec.makeMeasureSpec((int) (height / ratio), View.MeasureSpec.EXACTLY);
            specs[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        return specs;
    }

}

// Stand-in for CircleDialog's TextParams (the message body).
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class TextParams {
    public int textColor = Color.parseColor("#333333");
    /** Text size in pixels. */
    public int textSize = 45;
    /** Padding left, top, right, bottom in pixels. */
    public int[] padding = new int[]{50, 45, 50, 45};
}

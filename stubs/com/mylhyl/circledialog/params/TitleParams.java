// Stand-in for CircleDialog's TitleParams.
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class TitleParams {
    public int textColor = Color.parseColor("#000000");
    /** Text size in pixels. */
    public int textSize = 54;
}

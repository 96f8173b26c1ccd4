// Stand-in for CircleDialog's ButtonParams.
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class ButtonParams {
    public int textColor = Color.parseColor("#007AFF");
    /** Text size in pixels. */
    public int textSize = 54;
}

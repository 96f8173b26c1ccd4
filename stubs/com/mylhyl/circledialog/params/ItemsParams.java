// Stand-in for CircleDialog's ItemsParams (list rows).
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class ItemsParams {
    public int textColor = Color.parseColor("#007AFF");
    /** Text size in pixels. */
    public int textSize = 54;
}

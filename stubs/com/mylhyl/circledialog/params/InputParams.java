// Stand-in for CircleDialog's InputParams (the text box).
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class InputParams {
    public int strokeColor = Color.parseColor("#E5E5E5");
}

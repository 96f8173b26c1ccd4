// Stand-in for CircleDialog's DialogParams (whole-dialog settings).
package com.mylhyl.circledialog.params;

public class DialogParams {
    /** Window animation style resource; 0 keeps the default. */
    public int animStyle;
    /** Width as a fraction of the screen width. */
    public float width = 0.9f;
}

/*
 * Holds a bitmap with a rotation in degrees and derives its rotated display size and a drawing
 * matrix.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private int rotation;
    private Bitmap bitmap;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Wraps the angle, e.g. 450 to 90; setRotation does not wrap it.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();

        if (bitmap != null && rotation != 0) {
            // For a 400x300 bitmap at 90 degrees the centre moves to the origin (-200, -150), is
            // rotated, then moves to (150, 200), the centre of the 300x400 display box.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }

        return matrix;
    }

    public boolean isQuarterTurn() {
        // Odd multiples of 90 swap width and height: 90, 270 and -90 are quarter turns, while 180
        // is not.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        if (bitmap == null) return 0;
        return isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        if (bitmap == null) return 0;
        return isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

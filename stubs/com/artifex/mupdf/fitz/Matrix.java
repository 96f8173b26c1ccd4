// Stand-in for MuPDF's Matrix (affine a b c d e f).
package com.artifex.mupdf.fitz;

public class Matrix {
    public float a;
    public float b;
    public float c;
    public float d;
    public float e;
    public float f;

    public Matrix(float a, float b, float c, float d, float e, float f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public static Matrix Identity() {
        return new Matrix(1, 0, 0, 1, 0, 0);
    }

    /** Pre-scales by s in both directions. */
    public Matrix scale(float s) {
        a *= s;
        b *= s;
        c *= s;
        d *= s;
        return this;
    }

    android.graphics.Matrix toAndroid() {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setValues(new float[]{a, c, e, b, d, f, 0, 0, 1});
        return m;
    }
}

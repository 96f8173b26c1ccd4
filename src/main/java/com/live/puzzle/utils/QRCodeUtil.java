/*
 * Turns a string into a QR code bitmap of any width and height, with a caller-chosen charset,
 * error correction level, margin and pair of colours. The short form fills in UTF-8, level H,
 * margin 0, and black on white. Empty content or a negative size returns null before any encoding,
 * and an encoding failure is printed and also gives null.
 */
package com.live.puzzle.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {


    public static @Nullable Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
    }

    public static @Nullable Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
            @Nullable String character_set,
            @Nullable String errorCorrectionLevel,
            @Nullable String margin,
            @ColorInt int color_black,
            @ColorInt int color_white) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
        /* 配置参数 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // A null or empty hint string is left out of the table, so ZXing's own default applies
            // for that setting.
            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            int[] pixels = new int[widthPix * heightPix];

            // Pixels are stored row by row, so with width 200 the pixel x=5, y=1 goes to index
            // 205. Each position takes one of the two given colours.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = color_black;
                    } else {
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Renders text into square QR code bitmaps with ZXing, black modules on white, and can paste a
 * logo over the centre. Both paths encode at the final pixel size, copy the bit matrix into a
 * row-major ARGB array and build a new bitmap from it. A WriterException is printed and yields
 * null. The logo path first writes the shared static half-width, so each call sizes its logo from
 * its own requested side.
 */
package com.live.puzzle.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCode {
	/**
	 * Half the side, in pixels, of the central logo square. Every logo call overwrites it with a
	 * tenth of the requested side, so 50 holds only until the first such call.
	 */
	private static int IMAGE_HALFWIDTH = 50;//宽度值，影响中间图片大小


	/**
	 * 生成二维码，边长为500
	 * @param url
	 * @return
	 */
	public static Bitmap createQRCode(String url ) {
		return createQRCode(url, 500);
	}

	/**
	 * 生成二维码
	 * @param url
	 * @param widthAndHeight
	 * @return
	 */
	public static Bitmap createQRCode(String url, int widthAndHeight) {
		try {
            /*是使用了Hashtable类的一些属性和方法，通过这个类的一些操作来对二维码的生成进行一些设置：*/
			Hashtable hst = new Hashtable();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			/*其中EncodeHintType包含了二维码的一些属性  如：容错率；编码等*/
            /*生成二维码相关设置：*/
			QRCodeWriter writer = new QRCodeWriter();

			/*生成二位矩阵,编码时指定大小,不要生成了图片以后再进行缩放；这样会导致图片不清晰*/
			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight,hst);

			/*二维矩阵转为一维像素数组*/
			int[] pixes = new int[widthAndHeight * widthAndHeight];

			// Rows are outer and columns inner. matrix.get takes (x, y), so j is the column; with
			// a side of 500, pixel x=3, y=2 lands at index 2*500+3 = 1003.
			for (int i = 0; i < widthAndHeight; i++) {
				for (int j = 0; j < widthAndHeight; j++) {
					/*用boolean值返回该点的颜色值，选择自己需要的颜色*/
					if (matrix.get(j, i)) {
						pixes[i * widthAndHeight + j] = 0xff000000;
					} else {
						pixes[i * widthAndHeight + j] = 0xffffffff;
					}
				}
			}

			/*按照一位数组的构造方法需要1.需要一个一维的像素数组 2.一维源图片的大小的宽高*/
			Bitmap result = Bitmap.createBitmap(widthAndHeight, widthAndHeight,Bitmap.Config.ARGB_8888);

			/*从指定位置开始将指定宽高的区域的像素设置为数组的形式。*/
			result.setPixels(pixes, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);

			return result;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成二维码，中间包含logo
	 * @param url
	 * @param widthAndHeight
	 * @param logo
	 * @return
	 */
	public static Bitmap createQRCodeWithLogo(String url, int widthAndHeight, Bitmap logo) {
		try {
            // A 240 pixel code gives 24 here, so the logo covers a 48 by 48 square in the centre.
            IMAGE_HALFWIDTH = widthAndHeight/10;
			/*是使用了Hashtable类的一些属性和方法，通过这个类的一些操作来对二维码的生成进行一些设置：*/
			Hashtable hst = new Hashtable();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");    // 文本编码
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置了容错性高，可以在二维码染色，也可以中间加入图片
            // A zero margin drops the quiet zone, so the modules fill the whole bitmap.
            hst.put(EncodeHintType.MARGIN, 0);

			/*其中EncodeHintType包含了二维码的一些属性  如：容错率；编码等*/
 			/*生成二维码相关设置：*/
			QRCodeWriter writer = new QRCodeWriter();

			/*生成二位矩阵,编码时指定大小,不要生成了图片以后再进行缩放；这样会导致图片不清晰*/
			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight,hst);

			Bitmap bmp = Bitmap.createScaledBitmap(logo,widthAndHeight,widthAndHeight,false);
			int  width  = matrix.getWidth();
			int height = matrix.getHeight();
			int halfW = width / 2;
			int halfH = height / 2;

			Matrix m = new Matrix();
			// The logo was first stretched to the full side, so for 240 pixels each scale factor
			// is 48/240 = 0.2, which yields a 48 by 48 bitmap.
			float sx = (float) 2 * IMAGE_HALFWIDTH / bmp.getWidth();
			float sy = (float) 2 * IMAGE_HALFWIDTH / bmp.getHeight();
			m.setScale(sx, sy);// 设置缩放信息
			//将logo图片按martix设置的信息缩放
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
			int [] pixels=new int[widthAndHeight*widthAndHeight];
			for(int y=0;y<widthAndHeight;y++){
				for(int x=0;x<widthAndHeight;x++){
					// The bounds are strict. With halfW 120 and a half-width of 24, only columns
					// 97 to 143 take logo pixels, read from logo columns x - 96, that is 1 to 47.
					// Every other position is drawn from the matrix.
					if(x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH &&
							y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH){//该位置用于存放图片信息
						//记录图片每个像素信息
						pixels[y * width + x] = bmp.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
					}
					else {
						if(matrix.get(x, y)){
							pixels[y*widthAndHeight+x]=0xff000000;
						}
						else {
							pixels[y*widthAndHeight+x]=0xffffffff;
						}
					}
				}
			}
			Bitmap result = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
			result.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
			return result;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

}

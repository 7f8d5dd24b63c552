/*
 * Scales a bitmap to an exact width and height through a matrix built from the two size ratios.
 */
package com.brilavan.ad.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
	// 将图片缩放到指定的宽高
	public static Bitmap changeBitmapSize(Bitmap bitmap, int w, int h) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// The x and y factors are independent, so 200x100 scaled to 50x50 uses 0.25 and 0.5.
		matrix.postScale((float) w / srcWidth, (float) h / srcHeight);
		Bitmap desBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
				srcHeight, matrix, true);
		desBitmap.getWidth();
		desBitmap.getHeight();
		return desBitmap;
	}

}

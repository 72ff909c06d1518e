package com.prileria.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class ImageUtils {

	private ImageUtils() {
	}

	/**
	 *  对照片进行镜像处理并旋转照片
	 * @param bm  照片
	 * @param mirror  是否镜像，true镜像，false非镜像
	 * @param orientationDegree 照片的方向
	 * @return 处理后的照片; bm itself when there is nothing to change or no memory for a new one,
	 *         never null
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, boolean mirror, int orientationDegree) {
        // Mirror first. 
        // Then, rotation.
        Matrix m = new Matrix();
        if (mirror) {
            m.postScale(-1, 1);   // Mirror the image
        }
        // Rotation is about the centre after mirroring. createBitmap sizes the result to the
        // transformed bounds, so 90 degrees swaps width and height.
        m.postRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2); // Rotate the image
        Bitmap bitmap = bm;
        try {
        	bitmap = Bitmap.createBitmap(bm,0,0,bm.getWidth(), bm.getHeight(),m, false);
        }catch(OutOfMemoryError e){
        	// out of memory: hand back the original
        }
        return bitmap;
	}
}

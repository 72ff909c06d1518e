/*
 * Finds a face in a Bitmap and either crops the bitmap to a region around it or outlines that
 * region in red for debugging. Each public entry point decodes or accepts a bitmap, cropFace
 * converts it to a gray Mat and runs FaceSuDetector, and the first face found decides a
 * CropResult: the bitmap plus the rectangle to keep. A face narrower than faceMinSize, or no face,
 * selects the whole bitmap. cropped then cuts that rectangle out, while drapCroppedBox draws it
 * onto the bitmap instead.
 */
package com.quaroren.opencvcamera.quality;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.prileria.android.utils.ImageUtils;
import com.prileria.android.utils.TaskUtils;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.FaceSuDetector;
import com.quaroren.opencvcamera.utils.BitmapUtils;
import com.quaroren.opencvcamera.utils.RectUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class EvaluateFaceCropper {
	static interface IEvaluateListener{
		void headerSizeEvaluate();
	}
	
	private static final String TAG = "EvaluateFaceCropper";
	private static final int MAX_FACES = 1;
	private static final int MIN_FACE_SIZE = 200;
	/**
	 * Minimum face width in pixels, 200 by default; a narrower detected face leaves the image
	 * uncropped.
	 */
	private int faceMinSize = MIN_FACE_SIZE;
	private int maxFaces = MAX_FACES;
	private final CascadeClassifier cascadeClassifier;
	
	public EvaluateFaceCropper(CascadeClassifier classifier) {
		cascadeClassifier = classifier;
	}
	
	public int getMaxFaces() {
		return maxFaces;
	}
	
	public void setMaxFaces(int maxFaces) {
		this.maxFaces = maxFaces;
	}
	
	public int getFaceMinSize() {
		return faceMinSize;
	}
	
	public void setFaceMinSize(int faceMinSize) {
		this.faceMinSize = faceMinSize;
	}
	
	/**
	 * The copy is a mutable ARGB_8888 bitmap, which drapCroppedBox needs to draw through a Canvas;
	 * the intermediate is recycled only when it is a different object from that copy.
	 */
	protected Bitmap bitmap(Bitmap original) {
		final Bitmap fixedBitmap = BitmapUtils.forceEvenBitmapSize(original);
		final Bitmap mutableBitmap = fixedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (fixedBitmap != mutableBitmap) {
			fixedBitmap.recycle();
		}
		return mutableBitmap;
	}
	
	/**
	 * The Mat is only for detection and is released here; the bitmap goes unchanged into the
	 * result.
	 */
	protected CropResult cropFace(Bitmap mutableBitmap) {
		Mat mat = new Mat();
		Utils.bitmapToMat(mutableBitmap, mat);
		CropResult result = cropFace(mat, mutableBitmap);
		mat.release();
		return result;
	}
	/**
	 * mat supplies both the pixels to search and the size handed to RectUtils, so it must hold the
	 * same image as mutableBitmap; only faces[0] is considered.
	 */
	private CropResult cropFace(Mat mat, Bitmap mutableBitmap) {
		Mat mGray = new Mat();
		Imgproc.cvtColor(mat, mGray, Imgproc.COLOR_BGR2GRAY);
		FaceSuDetector detector = new FaceSuDetector(cascadeClassifier, false);
		CropResult result;
		Face[] faces = detector.detect(mGray);
		mGray.release();

		if (faces != null && faces.length >= 1) {
			final Face face = faces[0];
			if (face.faceRect.width < faceMinSize) {
				result = new CropResult(mutableBitmap);
			} else {
				// RectUtils turns the face and the Mat size into an Android Rect, whose left, top,
				// width and height become the crop.
				Rect rect = RectUtils.rectf(RectUtils.cafrect(RectUtils.credOrginalSize(mat.size(), face)));
				result = new CropResult(mutableBitmap, rect.left, rect.top, rect.width(), rect.height());
			}
		} else {
			result = new CropResult(mutableBitmap);
		}

		return result;
	}

	public Bitmap getFullDebugImage(Context ctx, int resDrawable) {
		final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return getFullDebugImage(BitmapFactory.decodeResource(ctx.getResources(), resDrawable, bitmapOptions));
	}

	/**
	 * The red box is drawn on the mutable copy from bitmap(), which is also what is returned.
	 */
	public Bitmap getFullDebugImage(Bitmap bitmap) {
		final Bitmap mutableBitmap = bitmap(bitmap);
		CropResult result = cropFace(mutableBitmap);
		return drapCroppedBox(result);
	}
	
	public Bitmap getCroppedImage(Context ctx, int resDrawable) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return getCroppedImage(BitmapFactory.decodeResource(ctx.getResources(), resDrawable, bitmapOptions)); 
	}
	
	/**
	 * If adjustPhotoRotation can't rotate, the unrotated decode is cropped instead.
	 */
	public Bitmap getCroppedImage(ContentResolver resolver,Uri uri, boolean mirror, int rotation) throws FileNotFoundException {
		// outPadding only receives any padding the decoder reports; the image is decoded at full
		// size.
		Rect outPadding = new Rect();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		InputStream input = resolver.openInputStream(uri);
		Bitmap obitmap = BitmapFactory.decodeStream(input, outPadding, opts);
		TaskUtils.closeSafe(input);
		
		Bitmap rotationBitmap = ImageUtils.adjustPhotoRotation(obitmap, mirror,rotation);
		// keep the original when rotation failed, it is used as fallback below
		if(rotationBitmap!=null && rotationBitmap!=obitmap){
			obitmap.recycle();
		}
		return getCroppedImage(rotationBitmap==null?obitmap:rotationBitmap);
	}
	
	/**
	 * The passed bitmap is recycled once the crop is cut, unless the crop is that same object, so
	 * callers must not use it afterwards.
	 */
	public Bitmap getCroppedImage(Bitmap bitmap) {
		final CropResult result = cropFace(bitmap);
		return cropped(result);
	}
	
	/**
	 * mat is used for detection only and stays owned by the caller.
	 */
	public Bitmap getCroppedImage(Mat mat, Bitmap bitmap){
		final CropResult result = cropFace(mat, bitmap);
		return cropped(result);
	}
	
	private Bitmap cropped(CropResult result){
		final Bitmap cropped = Bitmap.createBitmap(result.bitmap, 
				result.faceRect.x, 
				result.faceRect.y, 
				result.faceRect.width, 
				result.faceRect.height);
		// When the rectangle covers the whole bitmap, createBitmap may return the source itself,
		// and recycling it would then recycle the result.
		if (result.bitmap != cropped) {
			result.bitmap.recycle();
		}
		return cropped;
	}

	private Bitmap drapCroppedBox(CropResult result){
		Bitmap cropped = result.bitmap;
		Canvas canvas = new Canvas(cropped);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		// Right and bottom come from br(), x + width and y + height: a rect at 10, 20 sized 100 by
		// 50 is drawn from 10, 20 to 110, 70.
		canvas.drawRect(result.faceRect.x, result.faceRect.y, Double.valueOf(result.faceRect.br().x).floatValue(),  Double.valueOf(result.faceRect.br().y).floatValue(), paint);
		return cropped;
	}
	/**
	 * Pairs a bitmap with the rectangle to keep or mark; the one-argument constructor selects the
	 * whole bitmap from 0, 0.
	 */
	static class CropResult {
		final Bitmap bitmap;
		final org.opencv.core.Rect faceRect;
		public CropResult(Bitmap bitmap, int x, int y, int width, int height) {
			this.bitmap = bitmap;
			this.faceRect = new org.opencv.core.Rect(x, y, width, height);
		}
		public CropResult(Bitmap bitmap) {
			this.bitmap = bitmap;
			this.faceRect = new org.opencv.core.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
	
}

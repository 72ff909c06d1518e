/*
 * Turns a captured camera picture into a saved JPEG, cropped to the first detected face when one
 * is found. onNV21Data and onJPEGData each start a worker thread. Both worker types share
 * ThreadFaceCropSaver: each decodes the data, runs cascade face detection on a gray copy, records
 * frame size, face and crop in an EvaluateResult, and writes the image to Storage.picFilePath. The
 * result is reported through IRawDataHandledListener on that worker thread.
 */
package com.quaroren.opencvcamera.quality;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import com.prileria.android.utils.ImageUtils;
import com.prileria.android.utils.TaskUtils;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.FaceSuDetector;
import com.quaroren.opencvcamera.YUV420Utils;
import com.quaroren.opencvcamera.utils.RectUtils;
import com.quaroren.opencvcamera.utils.Storage;
import com.quaroren.opencvcamera.utils.TakePictureHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class Yuv420spRawDataHandler implements TakePictureHandler.ITakenPicListener {
	private static final String TAG = "Yuv420spRawDataHandler";
	private final CascadeClassifier cascadeClassifier;
	/**
	 * When true, NV21 data is refused and onNV21Data returns false; only onJPEGData produces
	 * pictures.
	 */
	private final boolean jpegonly;
	private final int jpegQuality;
	private boolean debug;
	private IRawDataHandledListener listener;

	public Yuv420spRawDataHandler(IRawDataHandledListener listener,
			CascadeClassifier classifier,
			boolean debug,
			final int jpegQuality,
			final boolean jpegOnly) {
		this.listener = listener;
		this.debug = debug;
		this.jpegonly = jpegOnly;
		this.jpegQuality = jpegQuality;
		this.cascadeClassifier = classifier;
	}

	@Override
	public boolean onNV21Data(byte[] data, boolean mirror, int cameraOrientation, int width, int height) {
		boolean handled = false;
		int nw = width;
		int nh = height;
		if (!jpegonly) {
			boolean rotate = false;
			if (cameraOrientation % 180 != 0) {
				rotate = true;
				nw = height;
				nh = width;
			}
			byte[] rotatedData = data;
			if (rotate) {
				// The mirror flag picks the rotation routine. With orientation 0 or 180 the data
				// stays as is and mirror is only passed on.
				if (mirror) {
					rotatedData = YUV420Utils.rotateYUV420SPDegree90AntiMirror(data, width, height);
				} else {
					rotatedData = YUV420Utils.rotateYUV240SP_Clockwise(data, width, height);
				}
			}
			ThreadYUVN21Saver n21Tasker =
			        new ThreadYUVN21Saver(rotatedData, cascadeClassifier,mirror, cameraOrientation, listener, nw, nh, jpegQuality, debug);
			n21Tasker.start();
			handled = true;

		}
		return handled;
	}

	@Override
	public void onJPEGData(byte[] data, boolean mirror, int cameraOrientation, int width, int height) {
		// Rotation and mirroring for JPEG data happen in the worker, after decoding.
		ThreadJpgSaver jpgTasker =
		        new ThreadJpgSaver(data, cascadeClassifier, mirror, cameraOrientation, listener, jpegQuality, debug);
		jpgTasker.start();
	}

	/**
	 * Shared base for both workers. It holds the raw bytes and settings, and its helpers detect
	 * the face, crop the image and save it.
	 */
	abstract static class ThreadFaceCropSaver extends Thread {

		private static final int RADUIS_EYE = 12;
		protected final String TAG = getClass().getSimpleName();
		protected final IRawDataHandledListener listener;
		protected final byte[] data;
		protected final boolean mirror;
		protected final int cameraOrientation;
		protected final boolean debug;
		private final int jQuality;
		private final CascadeClassifier cascadeClassifier;

		ThreadFaceCropSaver(byte[] data, CascadeClassifier classifier,
			        boolean mirror,
			        int cameraOrientation,
					IRawDataHandledListener listener,
					int jpegQuality,
					final boolean debug) {
			this.data = data;
			this.listener = listener;
			this.mirror = mirror;
			this.cameraOrientation = cameraOrientation;
			this.debug = debug;
			this.jQuality = jpegQuality;
			this.cascadeClassifier = classifier;
		}

		/**
		 * Compresses at the configured quality, recycles the bitmap and reports the file Uri. If
		 * the file cannot be opened, it reports onSaveFailure and leaves the bitmap unrecycled, so
		 * both run methods recycle it again afterwards.
		 */
		protected void saveData(Bitmap bmp, EvaluateResult evaluate, File file) {
			OutputStream o = null;
			try {
				o = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, jQuality, o);
				bmp.recycle();
				listener.onTakenPic(Uri.fromFile(file), evaluate);
			} catch (FileNotFoundException e) {
				Log.e(TAG, "save jpeg file " + Uri.fromFile(file).toString(), e);
				listener.onSaveFailure(file, e);
			} finally {
				TaskUtils.closeSafe(o);
			}
		}

		/**
		 * Copies the raw bytes unchanged to the file in 10 KB chunks. Errors are only logged; the
		 * listener is never told.
		 */
		protected void saveOrginalData(EvaluateResult evaluate, File file) {
			OutputStream fos = null;
			ByteArrayInputStream input = null;
			try {
				fos = new FileOutputStream(file);
				input = new ByteArrayInputStream(data);
				int len;
				byte[] buff = new byte[10 * 1024];
				while ((len = input.read(buff)) != -1) {
					fos.write(buff, 0, len);
				}
				Log.w(TAG, "save orginal file " + Uri.fromFile(file).toString());
			} catch (FileNotFoundException e) {
				Log.e(TAG, "save orginal file " + Uri.fromFile(file).toString(), e);
			} catch (IOException e) {
				Log.e(TAG, "save orginal file " + Uri.fromFile(file).toString(), e);
			} finally {
				TaskUtils.closeSafe(fos);
				TaskUtils.closeSafe(input);
			}
		}

		/**
		 * Only the first detected face is used. It is stored in evaluate, and its rectangle goes
		 * through the RectUtils conversions to give the crop. Returns null when no face is found,
		 * and callers then keep the whole frame.
		 */
		protected Rect cvFaceArea(Mat gray, EvaluateResult evaluate) {
			FaceSuDetector detector = new FaceSuDetector(cascadeClassifier, false);
			Face[] faces = detector.detect(gray);
			Rect sub = null;
			if (faces != null && faces.length >= 1) {
				final Face face = faces[0];
				evaluate.setFace(face);
				sub = RectUtils.rectf(RectUtils.cafrect(RectUtils.credOrginalSize(gray.size(), face)));
			}
			return sub;
		}

		protected Bitmap subBitmap(Bitmap bmp,Rect cropRect) {

			Matrix m = new Matrix();
			// Unit scale, so createBitmap copies the region unscaled; the rectangle must lie
			// inside bmp or createBitmap throws IllegalArgumentException.
			m.setScale(1.0f, 1.0f);
			return Bitmap.createBitmap(bmp, cropRect.left, cropRect.top, cropRect.width(),cropRect.height(), m, false);
		}

		protected void indicate(EvaluateResult evaluate, Bitmap bmp) {
			// Debug only. It needs evaluate to hold a face and bmp to be mutable, because a Canvas
			// cannot draw on an immutable bitmap.
			if (debug) {
				Face f = evaluate.getFace();
				Canvas cav = new Canvas(bmp);
				Paint p = new Paint();
				p.setStrokeWidth(2f);
				p.setColor(Color.BLUE);
				p.setAlpha(128);
				RectF rect = RectUtils.cafrect(f.faceRect);
				// Every four floats are one segment: top, right, bottom and left edges in turn.
				float[] pts = new float[] {
				        rect.left, rect.top, rect.right, rect.top,
				        rect.right, rect.top, rect.right, rect.bottom,
				        rect.right, rect.bottom, rect.left, rect.bottom,
				        rect.left, rect.bottom, rect.left, rect.top
				};
				cav.drawLines(pts, p);
			}
		}

		protected void indicate(EvaluateResult evaluate, Mat mat) {
			if (debug) {
				Face f = evaluate.getFace();
				final Scalar color = new Scalar(128f, 0X00, 0XFF, 128f);
				int thickness = 2;
				// Walks the corners clockwise from top-left to top-right, bottom-right,
				// bottom-left and back, drawing one edge per step.
				Point pl = f.faceRect.tl();
				Point pr = f.faceRect.br();
				Point pc = pl;
				Point pn = new Point(pr.x, pc.y);
				Imgproc.line(mat, pc, pn, color, thickness);
				pc = pn;
				pn = pr;
				Imgproc.line(mat, pc, pn, color, thickness);
				pc = pn;
				pn = new Point(pl.x, pr.y);
				Imgproc.line(mat, pc, pn, color, thickness);
				pc = pn;
				pn = pl;
				Imgproc.line(mat, pc, pn, color, thickness);
			}
		}

	}

	static class ThreadJpgSaver extends ThreadFaceCropSaver {

		ThreadJpgSaver(byte[] data, CascadeClassifier classifier,
			        boolean mirror,
			        int cameraOrientation,
					IRawDataHandledListener listener,
					int jpegQuality,
					final boolean debug) {
			super(data, classifier, mirror, cameraOrientation, listener, jpegQuality, debug);
		}

		@Override
		public void run() {
			//解析
			Bitmap bmp = decodeDataInBitmap();
			EvaluateResult evaluate = new EvaluateResult();
			evaluate.setFrameWidth(bmp.getWidth());
			evaluate.setFrameHeight(bmp.getHeight());

			//人脸检测
			org.opencv.core.Mat mat = new org.opencv.core.Mat();
			Utils.bitmapToMat(bmp, mat, true);
			final org.opencv.core.Mat gray = new org.opencv.core.Mat();
			Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGB2GRAY);
			mat.release();

			Rect cropRect = cvFaceArea(gray, evaluate);

			evaluate.setCropRect(cropRect);

			gray.release();

			// No face: the full rotated frame is saved.
			if (cropRect != null) {
				Bitmap cropped = subBitmap(bmp, cropRect);
				bmp.recycle();
				bmp = cropped;
			}

			File file = Storage.picFilePath();
			
			saveData(bmp, evaluate, file);

			// Covers the path where saveData failed to open the file and returned without
			// recycling.
			bmp.recycle();
			
		}

		private Bitmap decodeDataInBitmap() {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// ARGB_8888 so bitmapToMat below gets a four-channel image.
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			
			Bitmap bitmap = ImageUtils.adjustPhotoRotation(bmp, mirror, cameraOrientation);
			
			// adjustPhotoRotation may return the same bitmap; only a different one replaces the
			// decoded bitmap, which is then recycled.
			if (bitmap != bmp) {
				bmp.recycle();
				bmp = bitmap;
			}
			return bmp;
		}

	}

	static class ThreadYUVN21Saver extends ThreadFaceCropSaver {

		/**
		 * Size after any rotation done in onNV21Data.
		 */
		private int frameWidth;
		private int frameHeight;

		ThreadYUVN21Saver(byte[] data, CascadeClassifier classifier,
			        boolean mirror,
			        int cameraOrientation,
					IRawDataHandledListener listener,
					int width,
					int height,
					int jpegQuality,
					final boolean debug) {
			super(data, classifier, mirror, cameraOrientation, listener, jpegQuality, debug);
			this.frameWidth = width;
			this.frameHeight = height;
		}

		@Override
		public void run() {
			EvaluateResult evaluate = new EvaluateResult();
			evaluate.setFrameWidth(frameWidth);
			evaluate.setFrameHeight(frameHeight);

			org.opencv.core.Mat mat = new org.opencv.core.Mat(YUV420Utils.saveNv21ToJpeg(data, frameWidth, frameHeight));
			final org.opencv.core.Mat mGray = new org.opencv.core.Mat();
			// The frame is handled as three-channel BGR here and in the RGB conversion below.
			Imgproc.cvtColor(mat, mGray, Imgproc.COLOR_BGR2GRAY);

			Rect cropRect = cvFaceArea(mGray, evaluate);
			evaluate.setCropRect(cropRect);
			mGray.release();
			// matToBitmap takes three channels as RGB
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
			final Bitmap bmp;
			if (cropRect != null) {
				org.opencv.core.Rect facerect = new org.opencv.core.Rect(cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
				// A region header sharing mat's pixels; releasing it does not free mat, which is
				// released after saving.
				final Mat matFace = new Mat(mat, facerect);
				bmp = Bitmap.createBitmap(matFace.width(), matFace.height(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(matFace, bmp);
				matFace.release();
			} else {
				bmp = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(mat, bmp);
			}

			File file = Storage.picFilePath();
			saveData(bmp, evaluate, file);

			mat.release();
			bmp.recycle();
		}
	}

	/**
	 * Both methods are called on the worker thread, not the caller's thread.
	 */
	public static interface IRawDataHandledListener {
		void onTakenPic(Uri picUri, EvaluateResult evaluate);

		void onSaveFailure(File file, FileNotFoundException e);
	}

}
